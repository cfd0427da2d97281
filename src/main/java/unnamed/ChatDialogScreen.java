package unnamed;

/**
 * Paged chat. players holds the tiles of the current page, and selectedPlayer is the tile last
 * chosen from it.
 */
public final class ChatDialogScreen extends PagedMenu {
   private final PlayerPunisher ignoreHandler;
   private final MessageSender2 chatSender;
   private final IpBanSender ignoreList;
   private Tile[] players;
   private Tile selectedPlayer;
   private short chatType;
   private String chatName;
   private String pendingText;
   /**
    * Starts empty, so the first chat reply always writes the addressee prefix.
    */
   private String lastRecipient = "";
   private final TextBlock playerMenu;
   private final TextInputForm messageInput;
   /**
    * Set only by the edit command. Each onCommand clears it, so any other command leaves edit
    * mode.
    */
   private boolean editing = false;

   public ChatDialogScreen(GameContext2 var1, PlayerPunisher var2, MessageSender2 var3, IpBanSender var4) {
      super(var1);
      this.ignoreHandler = var2;
      this.chatSender = var3;
      this.ignoreList = var4;
      this.messageInput = new TextInputForm(400, "Текст");
      this.playerMenu = menuFactory.create();
   }

   public final void init(short var1, ObjectList var2) {
      if(var1 == 1) {
         short var3;
         // Type 7 is a private dialog with a named player
         if((var3 = var2.getShort(0)) == 7) {
            this.chatName = var2.getString(1);
         } else {
            this.chatName = "";
         }

         ScaledOption var5;
         (var5 = new ScaledOption(this.settings.get())).enabled = false;
         var5.scale = 2;
         super.setPageInfo(var5);
         short var6 = var3;
         ChatDialogScreen var7 = this;
         // chatType must be set before the title, because the title lookup reads it.
         var7.chatType = var6;
         ChatDialogScreen var4 = var7;
         String var8;
         if(var7.chatType == 7) {
            var8 = new StringBuffer("Диалог с ").append(var4.chatName).toString();
         } else {
            var8 = ChatChannelNames.findChannelName(var4.chatType);
         }

         var4.titleBar.setTitle(var8, false);
         super.setWrap(true);
         super.resetOffset();
      }

   }

   public final void onResponse(PacketReader var1, String var2) {
      if(var2 == "gme" || var2 == "sme" || var2 == "dme") {
         PacketReader var3 = var1;
         ChatDialogScreen var4 = this;
         ImageLoader var5 = var4.chatType == 6?GameUtils.ordersNotif:GameUtils.messagesNotif;
         // Reply layout: total count, current page, a byte count, then that many tiles. The list
         // is replaced, not appended.
         var4.totalItems = var3.readInt32();
         var4.currentPage = var3.readInt32();
         var4.players = new Tile[var3.readByte()];

         for(int var6 = 0; var6 < var4.players.length; ++var6) {
            var4.players[var6] = GameUtils.readTile(var3, var5);
         }

         super.setItems(this.players, true);
      } else if(var2 != "ban" && var2 != "ipl" && var2 != "wp") {
         if(var2 == "edme") {
            // The edited text is applied to the tile only after the server confirms.
            this.selectedPlayer.setText(this.pendingText);
         } else if(var2 == "dame") {
            // Delete-all clears the list, page and total locally instead of reloading.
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

   public final void onNumberEntered(TextInputForm var1) {
      RequestBuilder var3;
      if(var1 == this.messageInput) {
         String var4;
         // Empty text sends no request.
         if((var4 = this.messageInput.getText(0)).equals("")) {
            return;
         }

         if(!this.editing) {
            this.offset = this.currentPage;
            boolean var6 = this.chatType == 4;
            // Channel posts go under the name "Neutral". The flag is true only for channel 4.
            this.chatSender.sendMessage("Neutral", this.chatType, this.currentPage, var4, var6, "");
            return;
         }

         // Unchanged text needs no edit request
         if(var4.equals(this.selectedPlayer.getText())) {
            menuFactory.clearCurrent();
            return;
         }

         // Kept until the "edme" reply, so a failed edit leaves the tile unchanged.
         this.pendingText = var4;
         (var3 = new RequestBuilder("edme")).setInt("mid", this.selectedPlayer.id);
         var3.setEncoded("mes", var4);
         this.sender.send(var3);
         return;
      }

      // Form 3 is the private-message form: field 0 is the recipient and field 1 is the text.
      if(this.formFactory.matches(var1, (short)3)) {
         String var7 = var1.getText(0);
         String var9 = var1.getText(1);
         this.offset = this.currentPage;
         this.chatSender.sendMessage(var7, this.chatType, this.currentPage, var9, false, this.chatName);
         return;
      }

      if(this.formFactory.matches(var1, (short)5)) {
         super.onNumberEntered(var1);
         return;
      }

      this.ignoreHandler.handlePunishResponse(var1);
   }

   public final void onConfirm(short var1) {
      RequestBuilder var3;
      // Codes 1 to 3 match the confirmation codes raised in onCommand for delete, delete all and
      // ignore. Other codes go to the punish handler.
      if(var1 == 1) {
         this.offset = this.currentPage;
         (var3 = new RequestBuilder("dme")).setInt("mid", this.selectedPlayer.id);
         var3.setInt("pl", this.currentPage);
         this.addCommonFields(var3);
         this.sender.send(var3);
         return;
      }

      if(var1 == 2) {
         (var3 = new RequestBuilder("dame")).setInt("ty", this.chatType);
         this.sender.send(var3);
         return;
      }

      if(var1 == 3) {
         this.ignoreList.sendIpBan(this.selectedPlayer.name);
         return;
      }

      this.ignoreHandler.onTimer(var1);
   }

   public final void onCommand(TextBlock var1, String var2) {
      // Captured before clearing, so a write right after an edit starts from an empty input.
      boolean var3 = this.editing;
      this.editing = false;
      TextInputForm var4;
      if(var2.equals("Написать")) {
         var4 = this.formFactory.create((short)3);
         // Channels 1 and 4 write through the shared input. Other types use the private form,
         // prefilled with the partner's name in type 7.
         if(this.chatType == 1 || this.chatType == 4) {
            if(var3) {
               this.messageInput.setText(0, "");
            }

            this.screen.showOverlay(this.messageInput);
            return;
         }

         if(this.chatType == 7) {
            var4.setText(0, this.chatName);
         }

         this.screen.showOverlay(var4);
      } else {
         if(var2.equals("Список смайлов")) {
            this.navigator.push((short)27);
            return;
         }

         if(var2.equals("Перейти к...")) {
            this.onAction(this.presetMenus.get((short)1));
            return;
         }

         if(var2.equals("К странице") || var2.equals("Обновить") || var2.equals("Пред. стр.") || var2.equals("След. стр.")) {
            super.onCommand(var1, var2);
            return;
         }

         if(var2.equals("К послед. своему")) {
            // Page -1 is passed through unchanged as "pl".
            this.onPageChanged(-1, this.pageSize);
            return;
         }

         if(var2.equals("Ответить в чате")) {
            String var6 = this.selectedPlayer.name;
            // Prefix the reply with the addressee unless it is already there
            if(this.messageInput.getText(0).equals("") || !var6.equals(this.lastRecipient)) {
               this.lastRecipient = var6;
               this.messageInput.setText(0, new StringBuffer().append(var6).append(", ").toString());
            }

            this.screen.showOverlay(this.messageInput);
            return;
         }

         if(var2.equals("Личное сообщ.")) {
            (var4 = this.formFactory.create((short)3)).setText(0, this.selectedPlayer.name);
            this.screen.showOverlay(var4);
            return;
         }

         if(var2.equals("Профиль игрока")) {
            ObjectList var8;
            (var8 = new ObjectList(1)).add((Object)this.selectedPlayer.name);
            this.navigator.send((short)24, (short)1, var8, true);
            return;
         }

         if(var2.equals("Назад") || var2.equals("Отмена")) {
            this.onAction(this.commands);
            return;
         }

         if(var2.equals("Удалить все")) {
            this.dialogs.show(var2, (short)2);
            return;
         }

         if(var1 == this.playerMenu) {
            if(var2.equals("Ответить")) {
               (var4 = this.formFactory.create((short)3)).setText(0, this.selectedPlayer.name);
               this.screen.showOverlay(var4);
               return;
            }

            if(var2.equals("Добавить в игнор")) {
               this.dialogs.show(var2, (short)3);
               return;
            }

            if(var2.equals("Удалить")) {
               this.dialogs.show(var2, (short)1);
               return;
            }

            if(var2.equals("Редактировать")) {
               this.messageInput.setText(0, this.selectedPlayer.getText());
               this.editing = true;
               this.screen.showOverlay(this.messageInput);
               return;
            }

            if(var2.equals("Забанить игрока") || var2.equals("Предупреждение")) {
               String var5 = this.selectedPlayer.name;
               boolean var7 = var2.equals("Предупреждение");
               this.ignoreHandler.openPunishDialog(var5, var7);
               return;
            }
         } else {
            // Commands from menus other than the player menu are taken as punishment reason
            // choices.
            this.ignoreHandler.handleReasonSelected(var1, var2);
            return;
         }
      }

   }

   /**
    * Type and page size are always sent. The partner name is added only for type 7 dialogs.
    */
   private void addCommonFields(RequestBuilder var1) {
      var1.setInt("rt", this.chatType);
      var1.setInt("c", this.pageSize);
      if(this.chatType == 7) {
         var1.setEncoded("dun", this.chatName);
      }

   }

   protected final void onItemSelected(int var1, String var2) {
      // var1 indexes the current page, so it must be below players.length.
      this.selectedPlayer = this.players[var1];
      ObjectList var4 = new ObjectList();
      String var5 = this.selectedPlayer.name;
      int var3 = this.selectedPlayer.terrainType;
      if(!var5.equals(this.player.nickname)) {
         if(this.chatType != 1 && this.chatType != 4) {
            if(this.chatType == 2 || this.chatType == 3 || this.chatType == 7) {
               var4.add((Object)"Ответить");
               var4.add((Object)"Добавить в игнор");
            }
         } else {
            var4.add((Object)"Ответить в чате");
            var4.add((Object)"Личное сообщ.");
         }
      }

      // Editing is allowed only in channel 1, for own messages or players with flag 2.
      if((var5.equals(this.player.nickname) || this.player.hasFlag(2)) && this.chatType == 1) {
         var4.add((Object)"Редактировать");
      }

      boolean var6 = this.player.canAct(var3);
      if(var5.equals(this.player.nickname) || var6 || this.chatType == 2 || this.chatType == 3 || this.chatType == 6 || this.chatType == 7 || this.player.hasFlag(16) && this.chatType == 4) {
         var4.add((Object)"Удалить");
      }

      // Warn and ban appear only in channel 1, against others, when isMuted holds for the target's
      // flags and the target lacks flag 1.
      if(var6 && this.chatType == 1 && !var5.equals(this.player.nickname) && !GameUtils.hasAllFlags(var3, 1)) {
         var4.add((Object)"Предупреждение");
         var4.add((Object)"Забанить игрока");
      }

      // No profile entry for own messages or those sent as "Neutral".
      if(!var5.equals(this.player.nickname) && !var5.equals("Neutral")) {
         var4.add((Object)"Профиль игрока");
      }

      this.playerMenu.setLines(var4);
      this.onAction(this.playerMenu);
   }

   protected final void onAction(TextBlock var1) {
      if(var1 == this.commands) {
         ObjectList var2 = new ObjectList();
         super.addCommands(var2);
         var2.add((Object)"Написать");
         if(this.chatType == 1) {
            var2.add((Object)"К послед. своему");
         }

         var2.add((Object)"Перейти к...");
         if(this.chatType == 2 || this.chatType == 3 || this.chatType == 6) {
            var2.add((Object)"Удалить все");
         }

         var2.add((Object)"Список смайлов");
         this.commands.setLines(var2);
      }

      menuFactory.show(var1);
   }

   protected final void onPageChanged(int var1, int var2) {
      RequestBuilder var3;
      (var3 = new RequestBuilder("gme")).setInt("pl", var1);
      this.addCommonFields(var3);
      this.sender.send(var3);
   }
}
