/*
 * Lists forum topics page by page, either for one section or as a search across titles, and offers
 * per-topic moderation. onData chooses the section or search mode and resets paging. sendPage and
 * sendRequest build the requests, and onText parses the page listing that comes back.
 * onItemSelected builds a menu from the viewer's and author's roles, and onChat and onNotify turn
 * menu choices into requests. One titleField serves both creating a topic and renaming one, and
 * editingTitle decides which of the two onSignal sends.
 */
package unnamed;

public final class TopicModerationScreen extends PagedScreen {

    /**
     * Receives ban and warning actions and any signals or notification codes this screen does not
     * handle itself.
     */
    private final PunishmentDialog parentHandler;
    /**
     * Entry for the section being viewed. Its id is sent as "pid" and also decides whether topic
     * creation and deletion are offered.
     */
    private TopicEntry currentUser;
    /**
     * An empty string means section mode and any other value means search mode. Many menu and
     * request decisions depend on this.
     */
    private String searchQuery;
    private ThreadEntry[] topics;
    private ThreadEntry selectedTopic;
    /**
     * Holds a requested new title until the "efth" reply arrives, at which point it is copied into
     * selectedTopic.
     */
    private String pendingTitle;
    private final TextField keywordsField;
    private final TextField titleField;
    /**
     * False means titleField creates a new topic; true means it renames selectedTopic.
     */
    private boolean editingTitle;
    private final ItemList topicMenu;

    public TopicModerationScreen(ContextBundle bundle, PunishmentDialog handler) {
        super(bundle);
        parentHandler = handler;
        keywordsField = new TextField(30, "\u041a\u043b\u044e\u0447\u0435\u0432\u044b\u0435 \u0441\u043b\u043e\u0432\u0430");
        titleField = new TextField(32, "\u041d\u0430\u0437\u0432\u0430\u043d\u0438\u0435 \u0442\u0435\u043c\u044b");
        topicMenu = menuFactory.create();
    }

    @Override
    public void onData(short command, ObjectList data) {
        // Every command installs a fresh page view and resets the soft keys before the mode is
        // chosen.
        super.setPageInfo(new ItemListScreen(timer.getWorld()));
        session.setSoftKeys("\u041c\u0435\u043d\u044e", "\u041d\u0430\u0437\u0430\u0434", "");
        if(command == -1) {
            currentUser = (TopicEntry)data.getAt(0);
            // Clearing the search switches the screen back to section mode, so requests carry this
            // entry's id as "pid".
            searchQuery = "";
            header.setTitle(currentUser.title, false);
            super.resetPage();
        } else if(command == -2) {
            searchQuery = (String)data.getAt(0);
            header.setTitle(new StringBuffer("\u041f\u043e\u0438\u0441\u043a: ").append(searchQuery).toString(), false);
            super.resetPage();
        }
    }

    @Override
    public void onText(ByteReader reader, String action) {
        // Listing, delete, close, reopen and create requests are all answered with a page of
        // topics, so they share this parser.
        if(action == "gfpt" || action == "dft" || action == "cft" || action == "roft" || action == "aft") {
            pageCount = reader.readShort();
            topics = new ThreadEntry[reader.readByte()];
            for(int i = 0; i < topics.length; i++) {
                ThreadEntry tf = topics[i] = new ThreadEntry();
                tf.id = reader.readInt();
                tf.author = reader.readString();
                tf.status = reader.readShort();
                String name = reader.readString();
                // If the name is empty, a role name based on the status is shown instead of the
                // colour-parsed name.
                tf.displayName = name.equals("") ? RoleNames.roleNameOf(tf.status) : GameUtils.parseColor(name);
                tf.category = (short)reader.readByte();
                tf.flags = (short)reader.readByte();
                tf.title = reader.readString();
                tf.statsText = GameUtils.readUnitStats(reader).describe(true, false);
                tf.updated = reader.readShort();
            }
            // The page only counts as current once its data has arrived; pageOffset was recorded
            // when the request was sent.
            currentPage = pageOffset;
            super.setItems(topics, true);
        } else if(action == "ban" || action == "wp") {
            messageSink.show("\u0423\u0441\u043f\u0435\u0448\u043d\u043e \u0441\u0434\u0435\u043b\u0430\u043d\u043e");
        } else if(action == "efth") {
            // The rename is applied locally only after the server confirms it.
            selectedTopic.title = pendingTitle;
        }
    }

    @Override
    public void onSignal(TextField field) {
        if(field == titleField) {
            String title = titleField.getText(0);
            // An empty title is rejected with a message, and no request is made.
            if(title.equals("")) {
                messageSink.show("\u041d\u0435\u0434\u043e\u043f\u0443\u0441\u0442\u0438\u043c\u043e\u0435 \u0437\u043d\u0430\u0447\u0435\u043d\u0438\u0435");
                return;
            }
            if(!editingTitle) {
                QueryBuilder query = new QueryBuilder("aft");
                query.putEncoded("he", title);
                query.put("tpid", currentUser.id);
                // The new topic is requested along with page 0, so the reply lists the first page.
                sendRequest(query, 0);
            } else {
                // An unchanged title only refreshes the menu and sends no request.
                if(title.equals(selectedTopic.getTitle())) {
                    menuFactory.refresh();
                    return;
                }
                pendingTitle = title;
                QueryBuilder query = new QueryBuilder("efth");
                query.put("tid", selectedTopic.id);
                query.putEncoded("h", pendingTitle);
                // This is sent directly rather than through sendRequest, so pageOffset and the
                // paging fields stay as they are.
                sender.send(query);
            }
        } else if(field == keywordsField) {
            String keywords = keywordsField.getText(0);
            if(keywords.equals("")) {
                messageSink.show("\u041d\u0435\u0434\u043e\u043f\u0443\u0441\u0442\u0438\u043c\u043e\u0435 \u0437\u043d\u0430\u0447\u0435\u043d\u0438\u0435");
                return;
            }
            // Submitting the same keywords again does not reload; new keywords restart paging from
            // the first page.
            if(!searchQuery.equals(keywords)) {
                searchQuery = keywords;
                super.resetPage();
            }
        } else if(!parentHandler.onResponse(field)) {
            super.onSignal(field);
        }
    }

    @Override
    public void onNotify(short action) {
        // Codes 1, 2 and 3 are the same codes onChat passes to messageSink.show for the delete,
        // close and reopen entries. Each one re-requests currentPage so the list refreshes where
        // it is.
        if(action == 1) {
            QueryBuilder query = new QueryBuilder("dft");
            query.put("tid", selectedTopic.id);
            sendRequest(query, currentPage);
        } else if(action == 2) {
            QueryBuilder query = new QueryBuilder("cft");
            query.put("tid", selectedTopic.id);
            sendRequest(query, currentPage);
        } else if(action == 3) {
            QueryBuilder query = new QueryBuilder("roft");
            query.put("tid", selectedTopic.id);
            sendRequest(query, currentPage);
        } else {
            // Any other code is passed on to parentHandler.
            parentHandler.onTimer(action);
        }
    }

    @Override
    public void onChat(ItemList source, String action) {
        if(source == buttons) {
            if(action.equals("\u041f\u043e\u0438\u0441\u043a \u043f\u043e \u0437\u0430\u0433\u043e\u043b\u043e\u0432\u043a\u0430\u043c")) {
                // The keyword field is pre-filled with the current query so it can be refined.
                keywordsField.setText(0, searchQuery);
                navigator.show(keywordsField);
            } else if(action.equals("\u0421\u043e\u0437\u0434\u0430\u0442\u044c \u0442\u0435\u043c\u0443")) {
                editingTitle = false;
                titleField.setText(0, "");
                navigator.show(titleField);
            } else {
                super.onChat(source, action);
            }
        } else if(source == topicMenu) {
            if(action.equals("\u041f\u0435\u0440\u0435\u0439\u0442\u0438")) {
                navigateToTopic();
            } else if(action.equals("\u0417\u0430\u043a\u0440\u044b\u0442\u044c \u0442\u0435\u043c\u0443")) {
                messageSink.show(action, (short)2);
            } else if(action.equals("\u041e\u0442\u043a\u0440\u044b\u0442\u044c \u0442\u0435\u043c\u0443 \u0437\u0430\u043d\u043e\u0432\u043e")) {
                messageSink.show(action, (short)3);
            } else if(action.equals("\u0423\u0434\u0430\u043b\u0438\u0442\u044c \u0442\u0435\u043c\u0443")) {
                messageSink.show(action, (short)1);
            } else if(action.equals("\u0418\u0437\u043c\u0435\u043d\u0438\u0442\u044c \u0437\u0430\u0433\u043e\u043b\u043e\u0432\u043e\u043a")) {
                editingTitle = true;
                titleField.setText(0, selectedTopic.getTitle());
                navigator.show(titleField);
            } else if(action.equals("\u0417\u0430\u0431\u0430\u043d\u0438\u0442\u044c \u0430\u0432\u0442\u043e\u0440\u0430") || action.equals("\u041f\u0440\u0435\u0434\u0443\u043f\u0440\u0435\u0436\u0434\u0435\u043d\u0438\u0435")) {
                // Both entries open parentHandler for the topic's author; the flag is true only
                // for the second label.
                boolean silent = action.equals("\u041f\u0440\u0435\u0434\u0443\u043f\u0440\u0435\u0436\u0434\u0435\u043d\u0438\u0435");
                parentHandler.open(selectedTopic.author, silent);
            }
        }
    }

    @Override
    protected void onItemSelected(int index, String action) {
        selectedTopic = topics[index];
        ObjectList items = new ObjectList();
        items.add("\u041f\u0435\u0440\u0435\u0439\u0442\u0438");
        String author = selectedTopic.author;
        int status = selectedTopic.status;
        // isStaff is judged from the topic author's status, not from the viewer's.
        boolean isStaff = LinkOpener.isStaff(status);
        // Closing and deletion are offered to the topic's author, to viewers with role 2, or, in
        // category 0, when the author's status counts as staff.
        if(author.equals(LinkOpener.playerName) || LinkOpener.hasRole(2) || (selectedTopic.category == 0 && isStaff)) {
            if(!selectedTopic.isClosed()) {
                items.add("\u0417\u0430\u043a\u0440\u044b\u0442\u044c \u0442\u0435\u043c\u0443");
            }
            // In section mode, deletion is withheld from viewers without role 2 when the section
            // entry's id is 6.
            if(LinkOpener.hasRole(2) || !searchQuery.equals("") || currentUser.id != 6) {
                items.add("\u0423\u0434\u0430\u043b\u0438\u0442\u044c \u0442\u0435\u043c\u0443");
            }
        }
        if(LinkOpener.hasRole(2)) {
            if(selectedTopic.isClosed()) {
                items.add("\u041e\u0442\u043a\u0440\u044b\u0442\u044c \u0442\u0435\u043c\u0443 \u0437\u0430\u043d\u043e\u0432\u043e");
            }
            items.add("\u0418\u0437\u043c\u0435\u043d\u0438\u0442\u044c \u0437\u0430\u0433\u043e\u043b\u043e\u0432\u043e\u043a");
        }
        // Warning and banning require an author who is not the viewer, has a staff status and
        // whose status fails the flag-1 check.
        if(!author.equals(LinkOpener.playerName) && isStaff && !GameUtils.hasAllFlags(status, 1)) {
            items.add("\u041f\u0440\u0435\u0434\u0443\u043f\u0440\u0435\u0436\u0434\u0435\u043d\u0438\u0435");
            items.add("\u0417\u0430\u0431\u0430\u043d\u0438\u0442\u044c \u0430\u0432\u0442\u043e\u0440\u0430");
        }
        // only the "go to topic" entry is available: open it directly
        if(items.size() == 1) {
            navigateToTopic();
        } else {
            topicMenu.setItems(items);
            fillMenu(topicMenu);
        }
    }

    @Override
    protected void fillMenu(ItemList menu) {
        if(menu == buttons) {
            ObjectList items = new ObjectList();
            super.addButtons(items);
            // In search mode the search button is offered; otherwise the create button appears
            // unless the section entry's id is 6.
            if(!searchQuery.equals("")) {
                items.add("\u041f\u043e\u0438\u0441\u043a \u043f\u043e \u0437\u0430\u0433\u043e\u043b\u043e\u0432\u043a\u0430\u043c");
            } else if(currentUser.id != 6) {
                items.add("\u0421\u043e\u0437\u0434\u0430\u0442\u044c \u0442\u0435\u043c\u0443");
            }
            buttons.setItems(items);
        }
        // Called for every menu, including topicMenu from onItemSelected, after any button list
        // has been set.
        menuFactory.populate(menu);
    }

    @Override
    protected void sendPage(int page, int direction) {
        sendRequest(new QueryBuilder("gfpt"), page);
    }

    private void navigateToTopic() {
        ObjectList data = new ObjectList(1);
        data.add(selectedTopic);
        // The selected topic itself is handed on as the data for command 80/1.
        connection.send((short)80, (short)1, data, true);
    }

    private void sendRequest(QueryBuilder query, int page) {
        // The page is remembered here so that onText can commit it as currentPage when the reply
        // arrives.
        pageOffset = page;
        // the section id is sent only when not searching
        query.put("pid", searchQuery.equals("") ? currentUser.id : 0);
        query.putEncoded("se", searchQuery);
        // For example, requesting page 3 in section mode for entry 6 sends pid 6, an empty se and
        // pl 3.
        query.put("pl", page);
        query.put("c", totalPages);
        sender.send(query);
    }
}
