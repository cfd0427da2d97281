/*
 * Shows one topic's messages page by page and handles posting, replying, editing, deleting and
 * moderation. Initialisation with type 1 takes the Topic and requests the first page through
 * onPageChanged. Replies "gtm", "dtm" and "atm" are parsed by loadMessages. Choosing a message
 * stores it as selectedMessage and builds a per-message menu from the player's nickname, flags and
 * the topic's lock state. The single reply overlay either posts or edits, depending on the editing
 * flag. Any form, confirmation or menu this screen does not claim goes to the shared
 * PlayerPunisher.
 */
package unnamed;

public final class ThreadMessagesScreen extends PagedMenu
{
    /**
     * Shared punishment helper. It receives the warn and ban requests plus any forms, confirmation
     * codes and menus this screen leaves unhandled.
     */
    private final PlayerPunisher moderator;
    /**
     * Handles only the private-message form (form type 3). Screen navigation goes through
     * super.navigator instead.
     */
    private final MessageSender2 navigator;

    private Topic currentMessage;
    private Tile[] messages;
    /**
     * Set in onItemSelected. Reply, edit, delete, punish, profile and the "edtm" reply all read
     * it, so it must be set before any of them.
     */
    private Tile selectedMessage;

    private final TextInputForm replyField;
    /**
     * Keeps the edited text between sending "edtm" and getting its reply, so the message text only
     * changes after the server answers.
     */
    private String pendingText;
    /**
     * When false, the reply overlay posts a new message with "atm". When true, it edits
     * selectedMessage with "edtm".
     */
    private boolean editing;

    private final TextBlock messageMenu;

    public ThreadMessagesScreen(GameContext2 ctx, PlayerPunisher moderator, MessageSender2 navigator)
    {
        super(ctx);

        this.moderator = moderator;
        this.navigator = navigator;

        this.replyField = new TextInputForm(400, "Написать");

        this.messageMenu = menuFactory.create();
    }

    @Override
    public void init(short type, ObjectList params)
    {
        if (type == 1)
        {
            this.currentMessage = (Topic) params.get(0);
            this.titleBar.setTitle(this.currentMessage.getTitle(), false);
            super.setPageInfo(new ScaledOption(this.settings.get()));
            // Asks for start index -1, the same request the refresh command sends.
            this.onPageChanged(-1, this.pageSize);
        }
    }

    @Override
    public void onResponse(PacketReader reader, String packet)
    {
        if (packet == "gtm" || packet == "dtm")
        {
            this.loadMessages(reader);
        }
        else if (packet == "atm")
        {
            this.loadMessages(reader);
            // Only a new post also calls setWrap(false) after reloading.
            super.setWrap(false);
        }
        else if (packet == "ban" || packet == "sme" || packet == "wp")
        {
            this.dialogs.showMessage("Успешно сделано");
        }
        else if (packet == "edtm")
        {
            // Uses whichever message is selected when the reply arrives; pendingText was stored
            // when the request went out.
            this.selectedMessage.setText(this.pendingText);
        }
    }

    @Override
    public void onNumberEntered(TextInputForm field)
    {
        if (field == this.replyField)
        {
            String text = this.replyField.getText(0);

            // Empty text is rejected for both new posts and edits, and nothing is sent.
            if (text.equals(""))
            {
                this.dialogs.showMessage("Недопустимое значение");
                return;
            }

            if (!this.editing)
            {
                RequestBuilder packet = new RequestBuilder("atm");
                packet.setInt("mtid", this.currentMessage.id);
                packet.setEncoded("mes", text);
                // Sent with start index -1; the "atm" reply carries a fresh page that loadMessages
                // shows.
                this.sendRequest(packet, -1);
            }
            else
            {
                // An unchanged edit sends nothing and clears the current menu.
                if (text.equals(this.selectedMessage.getText()))
                {
                    menuFactory.clearCurrent();
                }
                else
                {
                    this.pendingText = text;
                    RequestBuilder packet = new RequestBuilder("edtm");
                    packet.setInt("tid", this.currentMessage.id);
                    packet.setInt("mid", this.selectedMessage.id);
                    packet.setEncoded("mes", text);
                    this.sender.send(packet);
                }
            }
        }
        else
        {
            // Form type 3 is the private-message form created from the message menu, so it goes to
            // the message sender.
            if (this.formFactory.matches(field, (short) 3))
            {
                this.navigator.handleIncomingMessage(field);
                return;
            }

            // The punisher gets the next chance; only forms it does not claim reach the base
            // class.
            if (!this.moderator.handlePunishResponse(field))
            {
                super.onNumberEntered(field);
            }
        }
    }

    @Override
    public void onConfirm(short code)
    {
        if (code == 1)
        {
            RequestBuilder packet = new RequestBuilder("dtm");
            packet.setInt("mid", this.selectedMessage.id);
            // Deletion re-requests the current page; the "dtm" reply reloads the list through
            // loadMessages.
            this.sendRequest(packet, this.currentPage);
        }
        else
        {
            // Every confirmation code other than 1 belongs to the punisher's dialogs.
            this.moderator.onTimer(code);
        }
    }

    @Override
    public void onCommand(TextBlock menu, String label)
    {
        if (menu == this.commands)
        {
            if (label.equals("Написать"))
            {
                this.editing = false;
                this.screen.showOverlay(this.replyField);
                return;
            }

            if (label.equals("Список смайлов"))
            {
                super.navigator.push((short) 27);
                return;
            }

            if (label.equals("Обновить"))
            {
                this.onPageChanged(-1, this.pageSize);
                return;
            }

            super.onCommand(menu, label);
        }
        else if (menu == this.messageMenu)
        {
            if (label.equals("Ответить"))
            {
                // A reply is an ordinary new post prefilled with the author's name and a comma.
                this.replyField.setText(0, this.selectedMessage.name + ", ");
                this.editing = false;
                this.screen.showOverlay(this.replyField);
            }
            else if (label.equals("Личное сообщ."))
            {
                TextInputForm field = this.formFactory.create((short) 3);
                field.setText(0, this.selectedMessage.name);
                this.screen.showOverlay(field);
            }
            else if (label.equals("Редактировать"))
            {
                this.replyField.setText(0, this.selectedMessage.getText());
                this.editing = true;
                this.screen.showOverlay(this.replyField);
            }
            else if (label.equals("Удалить"))
            {
                // Code 1 here matches the delete branch in onConfirm.
                this.dialogs.show(label, (short)1);
            }
            else if (label.equals("Забанить игрока") || label.equals("Предупреждение"))
            {
                boolean warn = label.equals("Предупреждение");
                // Both entries open the same dialog; the flag is true only for a warning.
                this.moderator.openPunishDialog(this.selectedMessage.name, warn);
            }
            else if (label.equals("Профиль игрока"))
            {
                ObjectList params = new ObjectList(1);
                params.add(this.selectedMessage.name);
                super.navigator.send((short) 24, (short)1, params, true);
            }
        }
        else
        {
            this.moderator.handleReasonSelected(menu, label);
        }
    }

    @Override
    protected void onItemSelected(int index, String label)
    {
        this.selectedMessage = this.messages[index];
        // Opening the menu through onAction rebuilds its entries for the newly selected message.
        this.onAction(this.messageMenu);
    }

    @Override
    protected void onAction(TextBlock menu)
    {
        if (menu == this.commands)
        {
            ObjectList items = new ObjectList();
            super.addCommands(items);

            if (!this.currentMessage.isLocked())
            {
                items.add("Написать");
                items.add("Список смайлов");
            }

            this.commands.setLines(items);
        }
        else if (menu == this.messageMenu)
        {
            ObjectList items = new ObjectList();

            String author  = this.selectedMessage.name;
            // The message's terrainType is passed to canAct and hasAllFlags as the author's rank
            // value.
            int    authDft = this.selectedMessage.terrainType;

            // The entries depend on who wrote the message. For the player's own message in an
            // unlocked topic, only "Редактировать" and "Удалить" appear. For someone else's
            // message, with no flag 2 and canAct false, the menu shows "Ответить", "Личное сообщ."
            // and "Профиль игрока".
            if (!author.equals(this.player.nickname) && !this.currentMessage.isLocked())
            {
                items.add("Ответить");
            }

            if (!author.equals(this.player.nickname))
            {
                items.add("Личное сообщ.");
            }

            if (author.equals(this.player.nickname) || this.player.hasFlag(2))
            {
                items.add("Редактировать");
            }

            boolean canEven = this.player.canAct(authDft);

            if (author.equals(this.player.nickname) || canEven)
            {
                items.add("Удалить");
            }

            // Warn and ban need someone else's message, canAct true, and hasAllFlags false for the
            // author's value with flag 1.
            if (!author.equals(this.player.nickname) && canEven && !GameUtils.hasAllFlags(authDft, 1))
            {
                items.add("Предупреждение");
                items.add("Забанить игрока");
            }

            // Messages signed "Neutral" offer no profile link.
            if (!author.equals(this.player.nickname) && !author.equals("Neutral"))
            {
                items.add("Профиль игрока");
            }

            this.messageMenu.setLines(items);
        }

        // Runs for either menu, after its entries have been rebuilt.
        menuFactory.show(menu);
    }

    @Override
    protected void onPageChanged(int pageNumber, int pageSize)
    {
        RequestBuilder packet = new RequestBuilder("gtm");
        this.sendRequest(packet, pageNumber);
    }

    private void loadMessages(PacketReader reader)
    {
        // A reply starts with a short total count and a short current page, then a count byte and
        // that many tiles. The array replaces the previous page.
        this.totalItems = reader.readShort();
        this.currentPage = reader.readShort();

        this.messages = new Tile[reader.readByte()];

        for (int i = 0; i < this.messages.length; i++)
        {
            this.messages[i] = GameUtils.readTile(reader, GameUtils.messagesNotif);
        }

        super.setItems(this.messages, true);
    }

    private void sendRequest(RequestBuilder packet, int startIndex)
    {
        // Every paged request carries the topic id, the start index and the page size, so all
        // three must be set before sending.
        packet.setInt("tid", this.currentMessage.id);
        packet.setInt("pl", startIndex);
        packet.setInt("c", this.pageSize);
        this.sender.send(packet);
    }
}
