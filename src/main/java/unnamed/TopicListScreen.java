/*
 * Shows a paged list of topics, either for one forum section or for a title search across
 * sections. Initialisation with type -1 takes the section row and clears the search text. Type -2
 * takes a search string instead. Each list request goes through sendTopicRequest, which records
 * the offset used. The "gfpt", "dft", "cft", "roft" and "aft" replies are all parsed the same way,
 * and the page is taken from that recorded offset. Selecting a topic builds a menu from the
 * player's permissions. Confirmation codes 1 to 3 delete, close or reopen the topic. Anything else
 * goes to the shared PlayerPunisher.
 */
package unnamed;

public final class TopicListScreen extends PagedMenu
{
    private final PlayerPunisher moderator;

    /**
     * The section row from a type -1 init; a type -2 init does not set it. Code that reads its
     * sortOrder only does so after checking that searchText is empty.
     */
    private ForumSummaryRow currentTopic;

    /**
     * An empty string means section mode and any other value means search mode; every mode check
     * compares it with "".
     */
    private String searchText;

    private Topic[] topics;
    private Topic selectedTopic;

    /**
     * Keeps the requested title until "efth" arrives, so the title only changes after the server
     * answers.
     */
    private String newTitle;

    private final TextInputForm searchField;
    private final TextInputForm titleField;
    /**
     * When false, the title overlay creates a topic with "aft". When true, it renames
     * selectedTopic with "efth".
     */
    private boolean             editingTitle;

    private final TextBlock     topicMenu;

    public TopicListScreen(GameContext2 ctx, PlayerPunisher mShared)
    {
        super(ctx);

        this.moderator = mShared;

        this.searchField = new TextInputForm(30, "Ключевые слова");
        this.titleField  = new TextInputForm(32, "Название темы");

        this.topicMenu = menuFactory.create();
    }

    @Override
    public void init(short type, ObjectList params)
    {
        // Page info is set on every init, before the first request goes out through resetOffset.
        super.setPageInfo(new ScaledOption(this.settings.getContentArea()));

        if (type == -1)
        {
            this.currentTopic = (ForumSummaryRow) params.get(0);
            // Clearing the search text puts the screen in section mode, so requests carry the
            // section's sortOrder.
            this.searchText = "";

            this.titleBar.setTitle(this.currentTopic.header, false);
            this.resetOffset();
        }
        else if (type == -2)
        {
            this.searchText = (String) params.get(0);

            this.titleBar.setTitle("Поиск: " + this.searchText, false);
            this.resetOffset();
        }
    }

    @Override
    public void onResponse(PacketReader reader, String packet)
    {
        if (packet == "gfpt" || packet == "dft"
                || packet == "cft" || packet == "roft"
                || packet == "aft")
        {
            this.totalItems = reader.readShort();
            this.topics = new Topic[reader.readByte()];

            // Each topic is read in this order: int id, string author, short rank, string colour,
            // byte status, byte flags, string title, stats block, short lastPost.
            for (int i = 0; i < this.topics.length; i++)
            {
                Topic topic = new Topic();
                topic.id = reader.readInt32();
                topic.author = reader.readString();
                topic.rank = reader.readShort();

                String color = reader.readString();
                // An empty colour string falls back to the role table colour for the topic's rank.
                topic.icon = (color.equals("")) ? RoleTables.getColor(topic.rank) : GameUtils.parseColor(color);

                topic.status = (short) reader.readByte();
                topic.flags = (short) reader.readByte();
                topic.title = reader.readString();
                topic.preview = Stats.format(GameUtils.readStats(reader), true, false);
                topic.lastPost = reader.readShort();

                this.topics[i] = topic;
            }

            // The reply has no page field, so the page is the offset stored by the request that
            // produced it.
            this.currentPage = this.offset;

            this.applyItems(this.topics, true);
        }
        else if (packet == "ban" || packet == "wp")
        {
            this.dialogs.showMessage("Успешно сделано");
        }
        else if (packet == "efth")
        {
            this.selectedTopic.title = this.newTitle;
        }
    }

    @Override
    public void onNumberEntered(TextInputForm field)
    {
        if (field == this.titleField)
        {
            String title = this.titleField.getText(0);

            if (title.equals(""))
            {
                this.dialogs.showMessage("Недопустимое значение");
                return;
            }

            if (!this.editingTitle)    // create topic
            {
                RequestBuilder packet = new RequestBuilder("aft");
                packet.setEncoded("he", title);
                // A new topic goes into the current section, and start index 0 reloads the first
                // page from the reply. This branch is only reachable in section mode, where
                // "Создать тему" is offered.
                packet.setInt("tpid", this.currentTopic.sortOrder);
                this.sendTopicRequest(packet, 0);
            }
            else
            {
                // An unchanged title sends nothing and clears the current menu.
                if (title.equals(this.selectedTopic.getTitle()))
                {
                    menuFactory.clearCurrent();
                }
                else
                {
                    this.newTitle = title;

                    RequestBuilder packet = new RequestBuilder("efth");
                    packet.setInt("tid", this.selectedTopic.id);
                    packet.setEncoded("h", this.newTitle);
                    this.sender.send(packet);
                }
            }
        }
        else if (field == this.searchField)
        {
            String keywords = this.searchField.getText(0);

            if (keywords.equals(""))
            {
                this.dialogs.showMessage("Недопустимое значение");
                return;
            }

            // Submitting the same keywords does nothing. New keywords restart paging through
            // resetOffset.
            if (!this.searchText.equals(keywords))
            {
                this.searchText = keywords;
                this.resetOffset();
            }
        }
        else if (!this.moderator.handlePunishResponse(field))
        {
            super.onNumberEntered(field);
        }
    }

    @Override
    public void onConfirm(short code)
    {
        if (code == 1)
        {
            RequestBuilder packet = new RequestBuilder("dft");
            packet.setInt("tid", this.selectedTopic.id);
            // Delete, close and reopen all resend the current page so the list refreshes from the
            // reply.
            this.sendTopicRequest(packet, this.currentPage);
        }
        else if (code == 2)
        {
            RequestBuilder packet = new RequestBuilder("cft");
            packet.setInt("tid", this.selectedTopic.id);
            this.sendTopicRequest(packet, this.currentPage);
        }
        else if (code == 3)
        {
            RequestBuilder packet = new RequestBuilder("roft");
            packet.setInt("tid", this.selectedTopic.id);
            this.sendTopicRequest(packet, this.currentPage);
        }
        else
        {
            // Other confirmation codes belong to the punisher's dialogs.
            this.moderator.onTimer(code);
        }
    }

    @Override
    public void onCommand(TextBlock menu, String label)
    {
        if (menu == this.commands)
        {
            if (label.equals("Поиск по заголовкам"))
            {
                // The search field opens prefilled with the current search text.
                this.searchField.setText(0, this.searchText);
                this.screen.showOverlay(this.searchField);
                return;
            }

            if (label.equals("Создать тему"))
            {
                this.editingTitle = false;
                this.titleField.setText(0, "");
                this.screen.showOverlay(this.titleField);
                return;
            }

            super.onCommand(menu, label);
        }
        else if (menu == this.topicMenu)
        {
            if (label.equals("Перейти"))
            {
                this.openTopic();
                return;
            }

            if (label.equals("Закрыть тему"))
            {
                // Codes 2, 3 and 1 here match the close, reopen and delete branches of onConfirm.
                this.dialogs.show(label, (short)2);
                return;
            }

            if (label.equals("Открыть тему заново"))
            {
                this.dialogs.show(label, (short)3);
                return;
            }

            if (label.equals("Удалить тему"))
            {
                this.dialogs.show(label, (short)1);
                return;
            }

            if (label.equals("Изменить заголовок"))
            {
                this.editingTitle = true;
                this.titleField.setText(0, this.selectedTopic.getTitle());
                this.screen.showOverlay(this.titleField);
                return;
            }

            if (label.equals("Забанить автора") || label.equals("Предупреждение"))
            {
                boolean warn = label.equals("Предупреждение");
                this.moderator.openPunishDialog(this.selectedTopic.author, warn);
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
        // The menu is rebuilt on each selection, so its entries always reflect the chosen topic.
        this.selectedTopic = this.topics[index];

        ObjectList items = new ObjectList();
        items.add("Перейти");

        String author  = this.selectedTopic.author;
        int    authDft = this.selectedTopic.rank;
        // Close and delete need your own topic, permission 2, or status 0 together with canPunish
        // on the author's rank. In section sortOrder 6, deleting also needs permission 2; search
        // results, sent with no section, count as another section.
        boolean canEven = this.player.canAct(authDft);

        if (author.equals(this.player.nickname)
                || this.player.hasFlag(2)
                || this.selectedTopic.status == 0 && canEven)
        {
            if (!this.selectedTopic.isLocked())
            {
                items.add("Закрыть тему");
            }

            if (this.player.hasFlag(2) || !this.searchText.equals("") || this.currentTopic.sortOrder != 6)
            {
                items.add("Удалить тему");
            }
        }

        // Only permission flag 2 can reopen a locked topic or rename one.
        if (this.player.hasFlag(2))
        {
            if (this.selectedTopic.isLocked())
            {
                items.add("Открыть тему заново");
            }

            items.add("Изменить заголовок");
        }

        // Warn and ban need someone else's topic, canAct true for the author's rank, and
        // hasAllFlags false for that rank with flag 1.
        if (!author.equals(this.player.nickname) && canEven && !GameUtils.hasAllFlags(authDft, 1))
        {
            items.add("Предупреждение");
            items.add("Забанить автора");
        }

        // When "Перейти" is the only entry, the topic opens directly. An example is someone else's
        // topic when the player has no flag 2 and canAct is false.
        if (items.size() == 1)
        {
            this.openTopic();
            return;
        }

        this.topicMenu.setLines(items);
        this.onAction(this.topicMenu);
    }

    @Override
    protected void onAction(TextBlock menu)
    {
        if (menu == this.commands)
        {
            ObjectList items = new ObjectList();
            super.addCommands(items);

            // Search mode offers only a new search. Section mode offers topic creation, except in
            // section 6.
            if (!this.searchText.equals(""))
            {
                items.add("Поиск по заголовкам");
            }
            else if (this.currentTopic.sortOrder != 6)
            {
                items.add("Создать тему");
            }

            this.commands.setLines(items);
        }

        menuFactory.show(menu);
    }

    @Override
    protected void onPageChanged(int pageNumber, int pageSize)
    {
        RequestBuilder packet = new RequestBuilder("gfpt");
        this.sendTopicRequest(packet, pageNumber);
    }

    private void openTopic()
    {
        ObjectList params = new ObjectList(1);
        params.add(this.selectedTopic);
        // ThreadMessagesScreen handles init type 1 by reading this Topic from position 0.
        this.navigator.send((short) 80, (short) 1, params, true);
    }

    private void sendTopicRequest(RequestBuilder packet, int startIndex)
    {
        // The offset is stored before sending, so the reply handler can set currentPage from it.
        this.offset = startIndex;

        // Searches send section id 0 with the keywords; section mode sends the section's
        // sortOrder.
        packet.setInt("pid", this.searchText.equals("") ? this.currentTopic.sortOrder : 0);
        packet.setEncoded("se", this.searchText);
        packet.setInt("pl", startIndex);
        packet.setInt("c", this.pageSize);
        this.sender.send(packet);
    }

    private void applyItems(Fragment[] items, boolean reset) {
        super.setItems(items, reset);
    }
}
