/*
 * Runs a paged message screen for several chat and mailbox types. handleServer sets the type,
 * pager and title and requests page 0; onPageSelect and the delete and edit actions send requests;
 * onResponse parses the replies into the MessageEntry array that the inherited list shows.
 * onRefresh builds a context menu for the selected entry from its sender, the dialog type and
 * permission flags. onSelect handles codes 1 to 4, the same codes this class passes to
 * GameClient.showStatus. The fields editing, message, reason, duration and warning carry state
 * from a menu choice to a form submit or confirmation and then to the server reply, so those steps
 * must run in that order.
 */
package unnamed;

import fendelix.main.GameClient;
import fendelix.main.GameState;
import fendelix.main.GameTexts;

public class ChatDialog extends PagedScreen {
   /**
    * Filled together with nameToId by registerType, so the two maps always hold the same pairs;
    * shared by every instance.
    */
   private static final Captions idToName = new Captions();
   private static final Captions nameToId = new Captions();
   /**
    * Replaced on each page response and emptied after a delete-all. Indexed by the list view's
    * selected index, so it must stay in step with the items passed to setItems.
    */
   private MessageEntry[] entries;
   /**
    * Type 7 is a dialog with one named partner. The other codes come from initTypes. Type 1 and 4
    * chats post through the inline inputField, while the others use GameClient.messageField.
    */
   private short dialogType;
   /**
    * Set by showPenaltyMessage: the days typed into banField, or 0 when a preset reason is picked
    * from listPanel. Read by onSelect when it sends a ban.
    */
   private int duration;
   /**
    * Chosen when the penalty item is picked; selects sendAuth or sendBan in onSelect and the
    * wording of the confirmation text.
    */
   private boolean warning;
   private String dialogName;
   /**
    * Holds the edited text between the edme request and its response, when it is copied into the
    * selected entry.
    */
   private String message;
   private String reason;
   /**
    * Sender whose name was last put in front of the chat input, so a draft addressed to the same
    * sender is kept.
    */
   private String lastSender;
   private final ChoiceMenu listPanel;
   private final ChoiceMenu menuPanel;
   private final InputForm inputField;
   /**
    * True only after the edit menu item. onMenuAction clears it on every other choice, so the next
    * inputField submit posts a new message instead of editing.
    */
   private boolean editing;

   public ChatDialog() {
      this.lastSender = "";
      this.editing = false;
      this.entries = new MessageEntry[0];
      this.inputField = new InputForm(400, "\u0422\u0435\u043a\u0441\u0442");
      this.listPanel = new ChoiceMenu(GameTexts.penaltyReasons);
      // Starts with no items; onRefresh fills it for each selected entry.
      this.menuPanel = new ChoiceMenu((String[])null);
   }

   /**
    * Returns -1 for a name not in the tables and not the private-dialog name.
    */
   public static short idFromName(String name) {
      initTypes();
      short id = -1;
      if (nameToId.containsKey(name)) {
         id = nameToId.getShort(name);
      } else if (name.equals("\u0414\u0438\u0430\u043b\u043e\u0433\u0438")) {
         // private dialogs are not registered in the type tables
         id = 7;
      }

      return id;
   }

   public final void handleServer(short type, Packet data) {
      // Fills the lookup tables before idToName is read below.
      initTypes();
      if (type == 7) {
         this.dialogName = (String)data.getFirst();
      } else {
         this.dialogName = "";
      }

      ViewOptions options;
      (options = new ViewOptions()).minIndex = GameState.slot2;
      options.showHeader = false;
      options.step = 2;
      super.setPager(options);
      this.dialogType = type;
      String title = "";
      if (this.dialogType == 7) {
         title = "\u0414\u0438\u0430\u043b\u043e\u0433 \u0441 " + this.dialogName;
      } else if (idToName.containsKey(this.dialogType)) {
         title = (String)idToName.get(this.dialogType);
      }

      // The title is empty when a type other than 7 was never registered.
      GameClient.showInput(title, false);
      this.listView.reset();
      // The first page is requested and not loaded here; entries stay as they are until onResponse
      // handles the gme reply.
      this.onPageSelect(0);
   }

   public final void update() {
   }

   public final void onResponse(DataReader reader, String command) {
      // The commands are compared with != and ==, which compares references and not text, so these
      // branches match only when the same String instances are passed in.
      if (command != "gme" && command != "sme" && command != "dme") {
         if (command != "ban" && command != "ipl" && command != "wp") {
            if (command == "edme") {
               MessageEntry entry;
               (entry = this.entries[this.listView.getSelectedIndex()]).setText(this.message);
               this.listView.refresh();
            } else if (command == "dame") {
               this.entries = new MessageEntry[0];
               // Resets the page state to zero, so the pager shows an empty list.
               this.pageIndex = 0;
               this.rowsPerPage = 0;
               this.updateStatus();
               GameClient.showMessage((Object)"Успешно сделано");
            }

         } else {
            GameClient.showMessage((Object)"Успешно сделано");
         }
      } else {
         int width = GameClient.getWidth();
         // Leaves 5 pixels of margin, for example 240 wide gives 235 for the text.
         int textWidth = width - 3 - 2;
         Icon2 icon = this.dialogType == 6 ? GameUtil.itemDefBigN : GameUtil.itemDefBigK;
         // The reply starts with the row count and the page index, then a counted list of entries,
         // and must be read in that order.
         this.rowsPerPage = reader.readInt();
         this.pageIndex = reader.readInt();
         this.entries = new MessageEntry[reader.readCount()];

         for(int i = 0; i < this.entries.length; ++i) {
            this.entries[i] = MessageEntry.read(reader, textWidth, icon);
         }

         this.updateStatus();
      }
   }

   public final void onInputSubmit(InputForm form) {
      int selected = this.listView.getSelectedIndex();
      String text;
      if (form == this.inputField) {
         // An empty submit sends nothing and keeps edit mode as it is.
         if ((text = this.inputField.getText(0)).equals("")) {
            return;
         }

         if (!this.editing) {
            // Records the current page as pageOffset before the send, as the other send and delete
            // paths do.
            this.pageOffset = this.pageIndex;
            boolean clanChat = this.dialogType == 4;
            GameUtil.sendMessage("Neutral", this.dialogType, this.pageIndex, text, clanChat, "");
         } else {
            this.message = text;
            Request request;
            (request = new Request("edme")).putInt("mid", this.entries[selected].level);
            request.putString("mes", text);
            GameClient.setSessionInfo(request);
         }
      } else {
         int days;
         if (form == GameClient.banField) {
            // The ban form gives the days in field 0 and the reason in field 1.
            days = form.getInt(0);
            this.showPenaltyMessage(form.getText(1), days);
         } else if (form == GameClient.messageField) {
            String recipient = GameClient.messageField.getText(0);
            text = GameClient.messageField.getText(1);
            this.pageOffset = this.pageIndex;
            // dialogName is empty for every type except 7, so only private dialogs pass a partner
            // name here.
            GameUtil.sendMessage(recipient, this.dialogType, this.pageIndex, text, false, this.dialogName);
         } else if (form == GameClient.gotoPageField) {
            super.onInputSubmit(form);
         }
      }

   }

   public final void onSelect(short action) {
      int selected = this.listView.getSelectedIndex();
      Request request;
      String sender;
      // Code 1 deletes the selected message and repeats the page and dialog fields, so the reply
      // is a fresh page read by onResponse.
      if (action == 1) {
         this.pageOffset = this.pageIndex;
         (request = new Request("dme")).putInt("mid", this.entries[selected].level);
         request.putInt("pl", this.pageIndex);
         this.fillRequest(request);
         GameClient.setSessionInfo(request);
      } else if (action == 2) {
         (request = new Request("dame")).putShort("ty", this.dialogType);
         GameClient.setSessionInfo(request);
      } else if (action == 3) {
         // Code 3 sends the selected sender's label to GameUtil.sendIplRequest.
         GameUtil.sendIplRequest(this.entries[selected].label);
      } else if (action == 4) {
         // Code 4 uses the reason and duration stored by showPenaltyMessage.
         sender = this.entries[selected].label;
         if (this.warning) {
            GameUtil.sendAuth(this.reason, sender);
         } else {
            GameUtil.sendBan(this.reason, sender, this.duration);
         }
      }
   }

   public final void onMenuAction(ChoiceMenu menu, String item) {
      int selected = this.listView.getSelectedIndex();
      // Edit mode is read and then cleared first, so picking any item except the edit one cancels
      // a pending edit.
      boolean wasEditing = this.editing;
      this.editing = false;
      if (item.equals("\u041d\u0430\u043f\u0438\u0441\u0430\u0442\u044c")) {
         if (this.dialogType != 1 && this.dialogType != 4) {
            if (this.dialogType == 7) {
               GameClient.messageField.setText(0, this.dialogName);
               GameClient.setActiveField(GameClient.messageField);
            } else {
               GameClient.setActiveField(GameClient.messageField);
            }
         } else {
            // Clears text left over from an edit so a new message does not start from the old one.
            if (wasEditing) {
               this.inputField.setText(0, "");
            }

            GameClient.setActiveField(this.inputField);
         }
      } else {
         if (item.equals("\u0421\u043f\u0438\u0441\u043e\u043a \u0441\u043c\u0430\u0439\u043b\u043e\u0432")) {
            GameClient.showScreen((short)28, (short)1, (Packet)null, true);
            return;
         }

         if (item.equals("\u041f\u0435\u0440\u0435\u0439\u0442\u0438 \u043a...")) {
            this.onNavigate(GameClient.mainMenu);
            return;
         }

         // Page movement and refresh items go to the inherited handler.
         if (!item.equals("\u041a \u0441\u0442\u0440\u0430\u043d\u0438\u0446\u0435") && !item.equals("\u041e\u0431\u043d\u043e\u0432\u0438\u0442\u044c") && !item.equals("\u041f\u0440\u0435\u0434. \u0441\u0442\u0440.") && !item.equals("\u0421\u043b\u0435\u0434. \u0441\u0442\u0440.")) {
            if (item.equals("\u041a \u043f\u043e\u0441\u043b\u0435\u0434. \u0441\u0432\u043e\u0435\u043c\u0443")) {
               // Page -1 is sent in the gme request for this item, and the server works out the
               // page.
               this.onPageSelect(-1);
            } else {
               if (item.equals("\u041e\u0442\u0432\u0435\u0442\u0438\u0442\u044c \u0432 \u0447\u0430\u0442\u0435")) {
                  String sender = this.entries[selected].label;
                  // Puts the sender's name and a comma in front only when the field is empty or
                  // the sender changed; for the same sender the draft stays as typed.
                  if (this.inputField.getText(0).equals("") || !sender.equals(this.lastSender)) {
                     this.lastSender = sender;
                     this.inputField.setText(0, sender + ", ");
                  }

                  GameClient.setActiveField(this.inputField);
                  return;
               }

               if (item.equals("\u041b\u0438\u0447\u043d\u043e\u0435 \u0441\u043e\u043e\u0431\u0449.")) {
                  GameClient.messageField.setText(0, this.entries[selected].label);
                  GameClient.setActiveField(GameClient.messageField);
                  return;
               }

               if (item.equals("\u041f\u0440\u043e\u0444\u0438\u043b\u044c \u0438\u0433\u0440\u043e\u043a\u0430")) {
                  Packet args;
                  (args = new Packet(1)).add(this.entries[selected].label);
                  GameClient.showScreen((short)24, (short)1, args, true);
                  return;
               }

               if (!item.equals("\u041d\u0430\u0437\u0430\u0434") && !item.equals("\u041e\u0442\u043c\u0435\u043d\u0430")) {
                  if (item.equals("\u0423\u0434\u0430\u043b\u0438\u0442\u044c \u0432\u0441\u0435")) {
                     GameClient.showStatus(item, (short)2);
                  } else if (menu == this.listPanel) {
                     // This item opens banField with both fields cleared, so the user types the
                     // days and reason; any other reason item applies with a duration of 0.
                     if (item.equals("\u0414\u0440\u0443\u0433\u0430\u044f \u043f\u0440\u0438\u0447\u0438\u043d\u0430")) {
                        GameClient.banField.setText(0, "");
                        GameClient.banField.setText(1, "");
                        GameClient.setActiveField(GameClient.banField);
                        return;
                     }

                     this.showPenaltyMessage(item, 0);
                  } else if (menu == this.menuPanel) {
                     if (item.equals("\u041e\u0442\u0432\u0435\u0442\u0438\u0442\u044c")) {
                        GameClient.messageField.setText(0, this.entries[selected].label);
                        GameClient.setActiveField(GameClient.messageField);
                     } else if (item.equals("\u0414\u043e\u0431\u0430\u0432\u0438\u0442\u044c \u0432 \u0438\u0433\u043d\u043e\u0440")) {
                        GameClient.showStatus(item, (short)3);
                     } else if (item.equals("\u0423\u0434\u0430\u043b\u0438\u0442\u044c")) {
                        GameClient.showStatus(item, (short)1);
                     } else if (item.equals("\u0420\u0435\u0434\u0430\u043a\u0442\u0438\u0440\u043e\u0432\u0430\u0442\u044c")) {
                        this.inputField.setText(0, this.entries[selected].toString());
                        this.editing = true;
                        GameClient.setActiveField(this.inputField);
                     } else if (item.equals("\u0417\u0430\u0431\u0430\u043d\u0438\u0442\u044c \u0438\u0433\u0440\u043e\u043a\u0430") || item.equals("\u041f\u0440\u0435\u0434\u0443\u043f\u0440\u0435\u0436\u0434\u0435\u043d\u0438\u0435")) {
                        // The same listPanel path serves both penalty items, and the warning flag
                        // records which one started it.
                        this.warning = item.equals("\u041f\u0440\u0435\u0434\u0443\u043f\u0440\u0435\u0436\u0434\u0435\u043d\u0438\u0435");
                        this.onNavigate(this.listPanel);
                     }
                  }
               } else {
                  this.onNavigate(this.navButtons);
               }
            }
         } else {
            super.onMenuAction(menu, item);
         }
      }

   }

   protected final void onRefresh() {
      int selected = this.listView.getSelectedIndex();
      // With no entries nothing happens, so the selected index is read only when an entry exists.
      if (this.entries.length > 0) {
         Packet items = new Packet();
         String sender = this.entries[selected].label;
         int senderFlags = this.entries[selected].value;
         // Reply items are offered only for another sender's message; type 6 and registered type 8
         // get none of them.
         if (!sender.equals(GameState.text1)) {
            if (this.dialogType != 1 && this.dialogType != 4) {
               if (this.dialogType == 2 || this.dialogType == 3 || this.dialogType == 7) {
                  items.add("Ответить");
                  items.add("Добавить в игнор");
               }
            } else {
               items.add("Ответить в чате");
               items.add("Личное сообщ.");
            }
         }

         // In the general chat (type 1), the sender or a holder of counter7 flag 2 can edit.
         if ((sender.equals(GameState.text1) || GameUtil.hasAllFlags(GameState.counter7, 2)) && this.dialogType == 1) {
            items.add("Редактировать");
         }

         boolean canModerate = GameUtil.canUseSkill(senderFlags);
         if (sender.equals(GameState.text1) || canModerate || this.dialogType == 2 || this.dialogType == 3 || this.dialogType == 6 || this.dialogType == 7 || GameUtil.hasAllFlags(GameState.counter7, 16) && this.dialogType == 4) {
            items.add("Удалить");
         }

         // Penalty items need moderation rights from the sender flags, the general chat, another
         // sender, and a sender without flag 1.
         if (canModerate && this.dialogType == 1 && !sender.equals(GameState.text1) && !GameUtil.hasAllFlags(senderFlags, 1)) {
            items.add("Предупреждение");
            items.add("Забанить игрока");
         }

         // No profile item for one's own messages or the "Neutral" sender that onInputSubmit uses
         // for chat posts.
         if (!sender.equals(GameState.text1) && !sender.equals("Neutral")) {
            items.add("Профиль игрока");
         }

         ChoiceMenu menu = this.menuPanel;
         menu.setItems(items);
         this.onNavigate(menu);
      }
   }

   protected final void onNavigate(ChoiceMenu menu) {
      // Only the navigation menu is rebuilt here, with the inherited page buttons first and then
      // the items for the current type; other menus open as they are.
      if (menu == this.navButtons) {
         Packet items = new Packet();
         super.addNavButtons(items);
         items.add("Написать");
         if (this.dialogType == 1) {
            items.add("К послед. своему");
         }

         items.add("Перейти к...");
         if (this.dialogType == 2 || this.dialogType == 3 || this.dialogType == 6) {
            items.add("Удалить все");
         }

         items.add("Список смайлов");
         this.navButtons.setItems(items);
      }

      GameClient.openMenu(menu);
   }

   protected final void onPageSelect(int page) {
      // The page is recorded before the reply arrives; onResponse then stores the page index that
      // the server returns.
      this.pageOffset = page;
      Request request;
      (request = new Request("gme")).putInt("pl", page);
      this.fillRequest(request);
      GameClient.setSessionInfo(request);
   }

   private void updateStatus() {
      super.setItems(this.entries, true);
   }

   private void fillRequest(Request request) {
      // Every page and delete request carries the dialog type, the value of GameState.slot2 and
      // the partner name, so the server knows which conversation is meant.
      request.putShort("rt", this.dialogType);
      request.putInt("c", GameState.slot2);
      request.putString("dun", this.dialogName);
   }

   /**
    * Stores the reason and duration for onSelect code 4, then shows a confirmation naming the
    * selected sender with code 4.
    */
   private void showPenaltyMessage(String reason, int duration) {
      this.reason = reason;
      this.duration = duration;
      int selected = this.listView.getSelectedIndex();
      String sender = this.entries[selected].label;
      GameClient.showStatus((this.warning ? "Предупредить" : "Забанить") + " " + sender + " по причине" + ": " + reason, (short)4);
   }

   // fills the type/name lookup tables on first use
   private static void initTypes() {
      // Runs only while nameToId is empty; type 7 is not registered and is handled by name in
      // idFromName instead.
      if (nameToId.isEmpty()) {
         registerType((short)1, "Общий чат");
         registerType((short)2, "Входящие");
         registerType((short)3, "Исходящие");
         registerType((short)4, "Чат клана");
         registerType((short)6, "Оповещения");
         registerType((short)8, "Удалённые");
      }
   }

   private static void registerType(short id, String name) {
      idToName.put(id, name);
      nameToId.put(name, id);
   }
}
