/*
 * Shows a paged list of chat messages for one channel or private dialog and lets the user write,
 * edit, delete and moderate them. init stores the channel type and sets the title. onPageChanged
 * sends a "gme" request, and onResponse parses that reply (and "sme" and "dme" replies) into the
 * players array shown as list items. Selecting an item stores it in selectedPlayer and builds a
 * context menu whose labels onCommand sends to input forms, confirmation dialogs or the punishment
 * handler. Confirmations come back through onConfirm and typed text through onNumberEntered, and
 * both rely on selectedPlayer, chatType and currentPage being set earlier.
 */
package unnamed;

public final class ChatDialogScreen extends PagedMenu {
   private final PlayerPunisher ignoreHandler;
   private final MessageSender2 chatSender;
   private final IpBanSender ignoreList;
   /**
    * Messages of the current page from the last list reply; onItemSelected indexes into it, so a
    * reply must arrive before any selection.
    */
   private Tile[] players;
   /**
    * Message chosen by the last onItemSelected; the reply, edit, delete, ignore, ban and profile
    * actions all read its name, id or text.
    */
   private Tile selectedPlayer;
   /**
    * Channel type from init; 7 marks a private dialog, and types 1 and 4 are written through
    * messageInput instead of the recipient form.
    */
   private short chatType;
   private String chatName;
   /**
    * Edited text held until the "edme" reply arrives, which then writes it into selectedPlayer.
    */
   private String pendingText;
   /**
    * Addressee last written as a prefix into messageInput, so choosing "Ответить в чате" for the
    * same author again keeps the typed text.
    */
   private String lastRecipient = "";
   private final TextBlock playerMenu;
   private final TextInputForm messageInput;
   /**
    * Set by "Редактировать" and cleared by the next onCommand call; while set, submitting
    * messageInput sends an edit instead of a new message.
    */
   private boolean editing = false;

   public ChatDialogScreen(GameContext2 context, PlayerPunisher ignoreHandler, MessageSender2 chatSender, IpBanSender ignoreList) {
      super(context);
      this.ignoreHandler = ignoreHandler;
      this.chatSender = chatSender;
      this.ignoreList = ignoreList;
      this.messageInput = new TextInputForm(400, "Текст");
      this.playerMenu = menuFactory.create();
   }

   /**
    * Only code 1 does anything: args holds the channel type as a short at index 0 and, for type 7,
    * the partner name at index 1.
    */
   public final void init(short code, ObjectList args) {
      if(code == 1) {
         short type;
         // Type 7 is a private dialog with a named player
         if((type = args.getShort(0)) == 7) {
            this.chatName = args.getString(1);
         } else {
            this.chatName = "";
         }

         ScaledOption pageInfo = new ScaledOption(this.settings.get());
         pageInfo.enabled = false;
         pageInfo.scale = 2;
         super.setPageInfo(pageInfo);
         this.chatType = type;
         String title;
         if(this.chatType == 7) {
            // For example, a partner named "Foo" gives the title "Диалог с Foo".
            title = new StringBuffer("Диалог с ").append(this.chatName).toString();
         } else {
            title = ChatChannelNames.findChannelName(this.chatType);
         }

         this.titleBar.setTitle(title, false);
         super.setWrap(true);
         super.resetOffset();
      }

   }

   public final void onResponse(PacketReader reader, String command) {
      // List replies carry the total count, the current page, a one-byte item count and that many
      // tiles, and they are read in exactly that order.
      if(command == "gme" || command == "sme" || command == "dme") {
         // Channel type 6 tiles get the orders icon, all other channels the messages icon.
         ImageLoader icon = this.chatType == 6?GameUtils.ordersNotif:GameUtils.messagesNotif;
         this.totalItems = reader.readInt32();
         this.currentPage = reader.readInt32();
         this.players = new Tile[reader.readByte()];

         for(int i = 0; i < this.players.length; ++i) {
            this.players[i] = GameUtils.readTile(reader, icon);
         }

         super.setItems(this.players, true);
      } else if(command != "ban" && command != "ipl" && command != "wp") {
         if(command == "edme") {
            // Applies the text stored by onNumberEntered, so selectedPlayer must still be the
            // edited message.
            this.selectedPlayer.setText(this.pendingText);
         } else if(command == "dame") {
            // "dame" deletes every message of the channel, so the list is emptied locally without
            // asking for a page again.
            this.players = new Tile[0];
            this.currentPage = 0;
            super.totalItems = 0;
            super.setItems(this.players, true);
            this.dialogs.showMessage("Успешно сделано");
         }
      } else {
         this.dialogs.showMessage("Успешно сделано");
      }

   }

   /**
    * Handles every submitted form: messageInput sends a new message or an edit, form kind 3 sends
    * an addressed message, kind 5 goes to the base paging logic, and any other form goes to the
    * punishment handler.
    */
   public final void onNumberEntered(TextInputForm form) {
      RequestBuilder request;
      if(form == this.messageInput) {
         String text;
         // Empty text sends nothing.
         if((text = this.messageInput.getText(0)).equals("")) {
            return;
         }

         if(!this.editing) {
            this.offset = this.currentPage;
            // Messages in channel type 4 go out with the masquerade flag set and the sender name
            // "Neutral".
            boolean needsMasquerade = this.chatType == 4;
            this.chatSender.sendMessage("Neutral", this.chatType, this.currentPage, text, needsMasquerade, "");
            return;
         }

         // Unchanged text needs no edit request
         if(text.equals(this.selectedPlayer.getText())) {
            menuFactory.clearCurrent();
            return;
         }

         this.pendingText = text;
         (request = new RequestBuilder("edme")).setInt("mid", this.selectedPlayer.id);
         request.setEncoded("mes", text);
         this.sender.send(request);
         return;
      }

      if(this.formFactory.matches(form, (short)3)) {
         // Field 0 is the recipient and field 1 the text; in a type 7 dialog the partner name is
         // passed as the last argument.
         String recipient = form.getText(0);
         String text = form.getText(1);
         this.offset = this.currentPage;
         this.chatSender.sendMessage(recipient, this.chatType, this.currentPage, text, false, this.chatName);
         return;
      }

      if(this.formFactory.matches(form, (short)5)) {
         super.onNumberEntered(form);
         return;
      }

      this.ignoreHandler.handlePunishResponse(form);
   }

   /**
    * Codes 1, 2 and 3 come from the dialogs opened by "Удалить", "Удалить все" and "Добавить в
    * игнор" in onCommand; any other code goes to the punishment handler.
    */
   public final void onConfirm(short code) {
      RequestBuilder request;
      if(code == 1) {
         this.offset = this.currentPage;
         (request = new RequestBuilder("dme")).setInt("mid", this.selectedPlayer.id);
         // Besides the message id, the delete request carries the page and the common list fields,
         // and onResponse parses the "dme" reply as a new page.
         request.setInt("pl", this.currentPage);
         this.addCommonFields(request);
         this.sender.send(request);
         return;
      }

      if(code == 2) {
         (request = new RequestBuilder("dame")).setInt("ty", this.chatType);
         this.sender.send(request);
         return;
      }

      if(code == 3) {
         this.ignoreList.sendIpBan(this.selectedPlayer.name);
         return;
      }

      this.ignoreHandler.onTimer(code);
   }

   public final void onCommand(TextBlock menu, String label) {
      // Edit mode ends on any command, and the old value lets "Написать" clear text left over from
      // an edit.
      boolean wasEditing = this.editing;
      this.editing = false;
      TextInputForm form;
      if(label.equals("Написать")) {
         form = this.formFactory.create((short)3);
         // Channels 1 and 4 are written through the single-field messageInput instead of the
         // recipient form.
         if(this.chatType == 1 || this.chatType == 4) {
            if(wasEditing) {
               this.messageInput.setText(0, "");
            }

            this.screen.showOverlay(this.messageInput);
            return;
         }

         if(this.chatType == 7) {
            // In a private dialog the recipient field is filled with the partner name.
            form.setText(0, this.chatName);
         }

         this.screen.showOverlay(form);
      } else {
         if(label.equals("Список смайлов")) {
            this.navigator.push((short)27);
            return;
         }

         if(label.equals("Перейти к...")) {
            this.onAction(this.presetMenus.get((short)1));
            return;
         }

         // Paging labels are handled by the base class.
         if(label.equals("К странице") || label.equals("Обновить") || label.equals("Пред. стр.") || label.equals("След. стр.")) {
            super.onCommand(menu, label);
            return;
         }

         if(label.equals("К послед. своему")) {
            this.onPageChanged(-1, this.pageSize);
            return;
         }

         if(label.equals("Ответить в чате")) {
            String recipient = this.selectedPlayer.name;
            // Prefix the reply with the addressee unless it is already there
            if(this.messageInput.getText(0).equals("") || !recipient.equals(this.lastRecipient)) {
               this.lastRecipient = recipient;
               this.messageInput.setText(0, new StringBuffer().append(recipient).append(", ").toString());
            }

            this.screen.showOverlay(this.messageInput);
            return;
         }

         if(label.equals("Личное сообщ.")) {
            (form = this.formFactory.create((short)3)).setText(0, this.selectedPlayer.name);
            this.screen.showOverlay(form);
            return;
         }

         if(label.equals("Профиль игрока")) {
            ObjectList params = new ObjectList(1);
            params.add(this.selectedPlayer.name);
            this.navigator.send((short)24, (short)1, params, true);
            return;
         }

         if(label.equals("Назад") || label.equals("Отмена")) {
            // onAction rebuilds the command list before showing it.
            this.onAction(this.commands);
            return;
         }

         if(label.equals("Удалить все")) {
            this.dialogs.show(label, (short)2);
            return;
         }

         // Labels from the message menu are handled here; labels from any other menu, such as the
         // punishment dialogs, go to the punishment handler.
         if(menu == this.playerMenu) {
            if(label.equals("Ответить")) {
               (form = this.formFactory.create((short)3)).setText(0, this.selectedPlayer.name);
               this.screen.showOverlay(form);
               return;
            }

            if(label.equals("Добавить в игнор")) {
               this.dialogs.show(label, (short)3);
               return;
            }

            if(label.equals("Удалить")) {
               this.dialogs.show(label, (short)1);
               return;
            }

            if(label.equals("Редактировать")) {
               // Fills the input with the current text so that submitting it in onNumberEntered
               // sends "edme".
               this.messageInput.setText(0, this.selectedPlayer.getText());
               this.editing = true;
               this.screen.showOverlay(this.messageInput);
               return;
            }

            if(label.equals("Забанить игрока") || label.equals("Предупреждение")) {
               String targetName = this.selectedPlayer.name;
               // The same handler opens either a ban or a warning-only dialog.
               boolean warningOnly = label.equals("Предупреждение");
               this.ignoreHandler.openPunishDialog(targetName, warningOnly);
               return;
            }
         } else {
            this.ignoreHandler.handleReasonSelected(menu, label);
            return;
         }
      }

   }

   /**
    * Adds channel type, page size and, for type 7, the partner name; both list requests and delete
    * requests use these fields.
    */
   private void addCommonFields(RequestBuilder request) {
      request.setInt("rt", this.chatType);
      request.setInt("c", this.pageSize);
      if(this.chatType == 7) {
         request.setEncoded("dun", this.chatName);
      }

   }

   protected final void onItemSelected(int index, String name) {
      // index indexes the current page, so it must be below players.length.
      this.selectedPlayer = this.players[index];
      ObjectList lines = new ObjectList();
      String author = this.selectedPlayer.name;
      // The author's terrainType is used as a flag set for canAct and hasAllFlags.
      int authorFlags = this.selectedPlayer.terrainType;
      if(!author.equals(this.player.nickname)) {
         // For other people's messages, channels 1 and 4 offer a chat reply or a private message,
         // channels 2, 3 and 7 offer reply and ignore, and any other type offers neither.
         if(this.chatType != 1 && this.chatType != 4) {
            if(this.chatType == 2 || this.chatType == 3 || this.chatType == 7) {
               lines.add("Ответить");
               lines.add("Добавить в игнор");
            }
         } else {
            lines.add("Ответить в чате");
            lines.add("Личное сообщ.");
         }
      }

      // Editing exists only in channel 1, for your own messages or when the player has flag 2.
      if((author.equals(this.player.nickname) || this.player.hasFlag(2)) && this.chatType == 1) {
         lines.add("Редактировать");
      }

      boolean canModerate = this.player.canAct(authorFlags);
      // Delete appears for your own messages, when canAct allows it for the author, in every
      // channel of type 2, 3, 6 or 7, or in channel 4 with flag 16; someone else's message in
      // channel 1 shows it only if canAct is true.
      if(author.equals(this.player.nickname) || canModerate || this.chatType == 2 || this.chatType == 3 || this.chatType == 6 || this.chatType == 7 || this.player.hasFlag(16) && this.chatType == 4) {
         lines.add("Удалить");
      }

      // Warning and ban appear only in channel 1, for other people's messages that canAct allows
      // and whose author flags do not include all bits of 1.
      if(canModerate && this.chatType == 1 && !author.equals(this.player.nickname) && !GameUtils.hasAllFlags(authorFlags, 1)) {
         lines.add("Предупреждение");
         lines.add("Забанить игрока");
      }

      // The profile entry is hidden for your own messages and for the "Neutral" sender used by
      // masqueraded posts.
      if(!author.equals(this.player.nickname) && !author.equals("Neutral")) {
         lines.add("Профиль игрока");
      }

      this.playerMenu.setLines(lines);
      this.onAction(this.playerMenu);
   }

   /**
    * The command menu is rebuilt each time it opens, with the base commands first; any other menu
    * is shown unchanged.
    */
   protected final void onAction(TextBlock menu) {
      if(menu == this.commands) {
         ObjectList lines = new ObjectList();
         super.addCommands(lines);
         lines.add("Написать");
         if(this.chatType == 1) {
            lines.add("К послед. своему");
         }

         lines.add("Перейти к...");
         if(this.chatType == 2 || this.chatType == 3 || this.chatType == 6) {
            lines.add("Удалить все");
         }

         lines.add("Список смайлов");
         this.commands.setLines(lines);
      }

      menuFactory.show(menu);
   }

   /**
    * Sends "gme" with the page offset and the common fields, and onResponse turns the reply into
    * the list.
    */
   protected final void onPageChanged(int pageOffset, int count) {
      RequestBuilder request = new RequestBuilder("gme");
      request.setInt("pl", pageOffset);
      this.addCommonFields(request);
      this.sender.send(request);
   }
}
