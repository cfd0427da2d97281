/*
 * A three-level forum browser on top of PagedScreen: mode 1 lists sections, mode 2 lists topics of
 * a section or of a title search, and mode 3 lists one topic's messages. Each level is fetched
 * with a tagged Request, and onResponse rebuilds the matching array and passes it to setItems.
 * Choosing a row either descends from a section or opens a context menu whose entries depend on
 * authorship and rights bits. Destructive choices pass through GameClient.confirm and return to
 * onSelect as numeric codes. Paging values shared with the base class are saved in fields, so
 * leaving a topic restores the topic page.
 */
package unnamed;

import fendelix.main.GameClient;
import fendelix.main.GameState;
import fendelix.main.GameTexts;

public class ForumScreen extends PagedScreen {
    /**
     * Page offset of the last topic list loaded; restored when returning from messages and before
     * topic actions, so refreshes land on the same page.
     */
    private int baseLevel;
    /**
     * Page position read from the last message response, sent back as the level when deleting a
     * message.
     */
    private int messageLevel;
    /**
     * Rows per page from topic responses, reapplied when returning from mode 3.
     */
    private int topicLevel;
    /**
     * Rows per page from the last message response.
     */
    private int sectionLevel;
    /**
     * Section id sent as pid; 0 while browsing search results across sections.
     */
    private int selectedSectionId;
    /**
     * 0 for preset reasons, or the number typed in the reason form; passed to sendBan.
     */
    private int banDays;
    private short screenMode;
    /**
     * Set when the menu choice was a warning, so confirmation calls sendAuth instead of sendBan.
     */
    private boolean warnOnly;
    private boolean editingMessage;
    /**
     * True when topicTitleInput edits the selected topic's title (efth), false when it creates a
     * topic (aft).
     */
    private boolean creatingTopic;
    private TopicStatsRow[] sections;
    private TopicStatsRow selectedSection;
    private PostRow[] topics;
    private PostRow selectedTopic;
    private MessageEntry[] messages;
    /**
     * Text sent with an edit request and applied to the local row only once the server's reply
     * arrives.
     */
    private String pendingText;
    private String banReason;
    private String targetName;
    private String searchQuery;
    private final ChoiceMenu banMenu = new ChoiceMenu(GameTexts.penaltyReasons);
    private final ChoiceMenu topicMenu = new ChoiceMenu(null);
    private final InputForm topicTitleInput;
    private final InputForm messageInput;
    private final InputForm searchInput;

    public ForumScreen() {
        searchQuery = "";
        baseLevel = 0;
        messageLevel = 0;
        topicLevel = 0;
        sectionLevel = 0;
        selectedSectionId = 0;
        banDays = 0;
        messages = new MessageEntry[0];
        topics = new PostRow[0];
        sections = new TopicStatsRow[0];
        topicTitleInput = new InputForm(32, "Название темы");
        messageInput = new InputForm(400, "Написать");
        searchInput = new InputForm(30, "Ключевые слова");
    }

    public final void handleServer(short id, Packet packet) {
        if (id == 1) {
            setMode((short) 1);
            // Entering the screen always starts at the section list, filled in when the gfp reply
            // arrives.
            GameClient.sendCommand("gfp");
        }
    }

    public final void update() {
    }

    public final void onResponse(DataReader r, String tag) {
        if (tag == "gfp") {
            int count = r.readCount();
            sections = new TopicStatsRow[count];
            for (int i = 0; i < sections.length; ++i) {
                sections[i] = TopicStatsRow.read(r);
            }
            // Sections fit on one page, so the page size equals their count.
            rowsPerPage = sections.length;
            setItems(sections, true);
        }
        // Listing, deleting, closing, reopening and adding a topic all reply with a refreshed
        // topic page in the same layout.
        if (tag == "gfpt" || tag == "dft" || tag == "cft" || tag == "roft" || tag == "aft") {
            topicLevel = r.readInt();
            rowsPerPage = topicLevel;
            int count = r.readCount();
            topics = new PostRow[count];
            for (int i = 0; i < topics.length; ++i) {
                topics[i] = PostRow.read(r);
            }
            // Saves the offset this page was requested at, so later actions and the return from
            // mode 3 reuse it.
            baseLevel = pageOffset;
            pageIndex = baseLevel;
            setItems(topics, true);
        } else {
            if (tag == "gtm" || tag == "dtm") {
                loadMessages(r);
                return;
            }
            if (tag == "atm") {
                loadMessages(r);
                // After posting, the list direction is switched.
                setListDirection(false);
            } else {
                // Ban, warning and the sme and wp tags only report success; edits patch local rows
                // below.
                if (tag != "ban" && tag != "sme" && tag != "wp") {
                    if (tag == "edtm") {
                        // Relies on the selection not having moved since the edit form was
                        // submitted.
                        final MessageEntry message = messages[listView.getSelectedIndex()];
                        message.setText(pendingText);
                        listView.update();
                    }
                    // Any tag not matched above ends here with no effect.
                    if (tag != "efth") {
                        return;
                    }
                    final PostRow topic = topics[listView.getSelectedIndex()];
                    topic.setSubject(pendingText);
                    return;
                }
                GameClient.showMessage((Object) "Успешно сделано");
            }
        }
    }

    public final void onRelease(KeyEvent event) {
        if (event.keyCode == 9) {
            // Key 9 opens the navigation menu rebuilt for the current mode; key 10 steps up one
            // level.
            onNavigate(navButtons);
        } else if (event.keyCode == 10) {
            if (screenMode == 1) {
                GameClient.goBack();
            } else if (screenMode == 2) {
                setMode((short) 1);
            } else if (screenMode == 3) {
                setMode((short) 2);
            }
        }
    }

    public final void onInputSubmit(InputForm form) {
        if (form == topicTitleInput) {
            final String text;
            // Rename path: the new title is kept in pendingText so the efth reply can apply it to
            // the same row.
            if (creatingTopic) {
                pendingText = topicTitleInput.getText(0);
                final PostRow topic = topics[listView.getSelectedIndex()];
                final Request request = new Request("efth");
                request.putInt("tid", topic.postId);
                request.putString("h", pendingText);
                GameClient.send(request);
            } else {
                // A new topic reloads from the first page, so the aft reply sets baseLevel to 0.
                pageOffset = 0;
                text = topicTitleInput.getText(0);
                final Request request2 = new Request("aft");
                request2.putString("he", text);
                request2.putInt("tpid", selectedSectionId);
                addSessionParams(request2);
                GameClient.send(request2);
            }
        } else {
            if (form == GameClient.reasonInput) {
                // The custom reason form carries the number in field 0 and the reason text in
                // field 1.
                final int selIdx = form.getInt(0);
                showBanDialog(form.getText(1), selIdx);
                return;
            }
            if (form == messageInput) {
                final String text = messageInput.getText(0);
                // Empty text is dropped without sending anything.
                if (text.equals("")) {
                    return;
                }
                if (!editingMessage) {
                    final Request request3 = new Request("atm");
                    request3.putInt("mtid", selectedTopic.postId);
                    request3.putString("mes", text);
                    // Level -1 is the same value used when a topic is first opened.
                    addTopicParams(request3, -1);
                    GameClient.send(request3);
                    return;
                }
                pendingText = text;
                final MessageEntry selMsg = messages[listView.getSelectedIndex()];
                final Request request3 = new Request("edtm");
                request3.putInt("tid", selectedTopic.postId);
                // Messages are identified by their level field, sent as mid.
                request3.putInt("mid", selMsg.level);
                request3.putString("mes", text);
                GameClient.send(request3);
            } else {
                if (form == GameClient.privateMessageInput) {
                    GameUtil.sendDefaultMessage();
                    return;
                }
                if (form == searchInput) {
                    searchQuery = searchInput.getText(0);
                    // Search lists topics across sections, so the section id is cleared and the
                    // first page fetched.
                    selectedSectionId = 0;
                    setMode((short) 2);
                    goToPage(0);
                    return;
                }
                super.onInputSubmit(form);
            }
        }
    }

    // Called with the action code once a confirmation dialog is accepted
    public final void onSelect(short action) {
        // Codes come from confirm calls in this class: 1 deletes a topic, 2 deletes a message, 3
        // closes a topic, 4 reopens it, 5 bans or warns.
        if (action == 1) {
            // Restores the saved offset so the refreshed list returned by dft shows the same page.
            pageOffset = baseLevel;
            final PostRow topic = topics[listView.getSelectedIndex()];
            final Request request = new Request("dft");
            request.putInt("tid", topic.postId);
            addSessionParams(request);
            GameClient.send(request);
            return;
        }
        if (action == 2) {
            final MessageEntry selMsg = messages[listView.getSelectedIndex()];
            final Request request2 = new Request("dtm");
            request2.putInt("mid", selMsg.level);
            // Sends the current page position so the reloaded message page matches what is on
            // screen.
            addTopicParams(request2, messageLevel);
            GameClient.send(request2);
            return;
        }
        if (action == 3) {
            pageOffset = baseLevel;
            final PostRow topic = topics[listView.getSelectedIndex()];
            final Request request = new Request("cft");
            request.putInt("tid", topic.postId);
            addSessionParams(request);
            GameClient.send(request);
            return;
        }
        if (action == 4) {
            pageOffset = baseLevel;
            final PostRow topic = topics[listView.getSelectedIndex()];
            final Request request = new Request("roft");
            request.putInt("tid", topic.postId);
            addSessionParams(request);
            GameClient.send(request);
            return;
        }
        if (action == 5) {
            if (warnOnly) {
                GameUtil.sendAuth(banReason, targetName);
            } else {
                GameUtil.sendBan(banReason, targetName, banDays);
            }
        }
    }

    public final void onMenuAction(ChoiceMenu menu, String action) {
        if (menu == navButtons) {
            if (action.equals("Поиск по заголовкам")) {
                searchInput.setText(0, searchQuery);
                GameClient.showInput(searchInput);
            } else if (action.equals("Перейти к...")) {
                onNavigate(GameClient.gotoMenu);
            } else if (action.equals("Создать тему")) {
                creatingTopic = false;
                topicTitleInput.setText(0, "");
                GameClient.showInput(topicTitleInput);
            } else if (action.equals("Написать")) {
                editingMessage = false;
                GameClient.showInput(messageInput);
            } else if (action.equals("Обновить") && screenMode == 3) {
                onPageSelect(-1);
            } else {
                super.onMenuAction(menu, action);
            }
            return;
        }
        if (menu == banMenu) {
            // A custom reason clears both form fields first; a preset reason goes straight to
            // confirmation with 0 as its number.
            if (action.equals("Другая причина")) {
                GameClient.reasonInput.setText(0, "");
                GameClient.reasonInput.setText(1, "");
                GameClient.showInput(GameClient.reasonInput);
            } else {
                showBanDialog(action, 0);
            }
            return;
        }
        if (menu == topicMenu) {
            if (screenMode == 2) {
                final PostRow selTopic = topics[listView.getSelectedIndex()];
                if (action.equals("Перейти")) {
                    // selectedTopic must be set before setMode(3), which reads its subject for the
                    // title.
                    selectedTopic = selTopic;
                    setMode((short) 3);
                    movePage(-1);
                } else if (action.equals("Закрыть тему")) {
                    GameClient.confirm(action, (short) 3);
                } else if (action.equals("Открыть тему заново")) {
                    GameClient.confirm(action, (short) 4);
                } else if (action.equals("Удалить тему")) {
                    GameClient.confirm(action, (short) 1);
                } else if (action.equals("Изменить заголовок")) {
                    creatingTopic = true;
                    topicTitleInput.setText(0, selTopic.displaySubject());
                    GameClient.showInput(topicTitleInput);
                } else if (action.equals("Забанить автора") || action.equals("Предупреждение")) {
                    // The choice is remembered so both the dialog text and onSelect know whether
                    // to warn or ban.
                    warnOnly = action.equals("Предупреждение");
                    onNavigate(banMenu);
                }
            } else if (screenMode == 3) {
                int index = listView.getSelectedIndex();
                if (action.equals("Ответить")) {
                    // A reply is prefilled with the author's name and a comma.
                    messageInput.setText(0, messages[index].label + ", ");
                    editingMessage = false;
                    GameClient.showInput(messageInput);
                } else if (action.equals("Личное сообщ.")) {
                    GameClient.privateMessageInput.setText(0, messages[index].label);
                    GameClient.showInput(GameClient.privateMessageInput);
                } else if (action.equals("Редактировать")) {
                    messageInput.setText(0, messages[index].toString());
                    editingMessage = true;
                    GameClient.showInput(messageInput);
                } else if (action.equals("Удалить")) {
                    GameClient.confirm(action, (short) 2);
                } else if (action.equals("Забанить игрока") || action.equals("Предупреждение")) {
                    warnOnly = action.equals("Предупреждение");
                    onNavigate(banMenu);
                } else if (action.equals("Профиль игрока")) {
                    // The profile screen receives the author's name as the packet's only value.
                    final Packet packet = new Packet(1);
                    packet.add((Object) messages[index].label);
                    GameClient.showScreen((short) 24, (short) 1, packet, true);
                }
            }
        }
    }

    protected final void onRefresh() {
        // In section mode, picking a row descends: the section's kind becomes the pid and any
        // search is dropped.
        if (screenMode == 1) {
            selectedSection = sections[listView.getSelectedIndex()];
            selectedSectionId = selectedSection.kind;
            searchQuery = "";
            setMode((short) 2);
            goToPage(0);
        } else {
            final Packet menuItems = new Packet();
            if (screenMode == 2) {
                final int index = listView.getSelectedIndex();
                final PostRow selTopic = topics[index];
                final String author = selTopic.authorName;
                final int authorMask = selTopic.authorId;
                // Moderation is gated by canUseSkill on the topic author's id.
                boolean canMod = GameUtil.canUseSkill(authorMask);
                menuItems.add((Object) "Перейти");
                // Close and delete are offered to the author, to players with rights bit 2, or
                // when iconIndex is 0 and canMod holds.
                if (author.equals(GameState.playerName) || GameUtil.hasAllFlags(GameState.playerRights, 2) || (selTopic.iconIndex == 0 && canMod)) {
                    if (!selTopic.isClosed()) {
                        menuItems.add((Object) "Закрыть тему");
                    }
                    menuItems.add((Object) "Удалить тему");
                }
                if (GameUtil.hasAllFlags(GameState.playerRights, 2)) {
                    if (selTopic.isClosed()) {
                        menuItems.add((Object) "Открыть тему заново");
                    }
                    menuItems.add((Object) "Изменить заголовок");
                }
                // Warning and ban need canMod, a different author, and an author mask without bit
                // 1.
                if (!author.equals(GameState.playerName) && canMod && !GameUtil.hasAllFlags(authorMask, 1)) {
                    menuItems.add((Object) "Предупреждение");
                    menuItems.add((Object) "Забанить автора");
                }
            } else if (screenMode == 3) {
                final int index = listView.getSelectedIndex();
                final MessageEntry message = messages[index];
                final String author = message.label;
                final int authorMask = message.value;
                if (!author.equals(GameState.playerName) && !selectedTopic.isClosed()) {
                    menuItems.add((Object) "Ответить");
                }
                if (!author.equals(GameState.playerName)) {
                    menuItems.add((Object) "Личное сообщ.");
                }
                if (author.equals(GameState.playerName) || GameUtil.hasAllFlags(GameState.playerRights, 2)) {
                    menuItems.add((Object) "Редактировать");
                }
                boolean canMod = GameUtil.canUseSkill(authorMask);
                // Besides the author and moderators, the topic starter in a section of kind 6 may
                // delete messages.
                if (author.equals(GameState.playerName) || canMod || (selectedSection != null && selectedSection.kind == 6 && selectedTopic.authorName.equals(GameState.playerName))) {
                    menuItems.add((Object) "Удалить");
                }
                if (!author.equals(GameState.playerName) && canMod && !GameUtil.hasAllFlags(authorMask, 1)) {
                    menuItems.add((Object) "Предупреждение");
                    menuItems.add((Object) "Забанить игрока");
                }
                // No profile entry for one's own messages or those signed "Neutral".
                if (!author.equals(GameState.playerName) && !author.equals("Neutral")) {
                    menuItems.add((Object) "Профиль игрока");
                }
            }
            topicMenu.setItems(menuItems);
            onNavigate(topicMenu);
        }
    }

    protected final void onNavigate(final ChoiceMenu menu) {
        // The navigation menu is rebuilt on every opening, so its items always match the current
        // mode.
        if (menu == navButtons) {
            final Packet items = new Packet();
            addNavButtons(items);
            if (screenMode == 1) {
                items.add((Object) "Поиск по заголовкам");
                items.add((Object) "Перейти к...");
            } else if (screenMode == 2) {
                // While a search is active, search is offered again in place of topic creation.
                // Sections of kind 6 never offer creation.
                if (!searchQuery.equals("")) {
                    items.add((Object) "Поиск по заголовкам");
                } else if (selectedSection != null && selectedSection.kind != 6) {
                    items.add((Object) "Создать тему");
                }
            } else if (screenMode == 3 && !selectedTopic.isClosed()) {
                // Writing is offered only in open topics.
                items.add((Object) "Написать");
            }
            navButtons.setItems(items);
        }
        GameClient.showMenu(menu);
    }

    protected final void onPageSelect(final int dir) {
        if (screenMode == 1) {
            // The section list has one page, so paging just reloads it.
            GameClient.sendCommand("gfp");
        } else if (screenMode == 2) {
            goToPage(dir);
        } else if (screenMode == 3) {
            movePage(dir);
        }
    }

    // Modes: 1 = sections, 2 = topics, 3 = messages of a topic
    private void setMode(short mode) {
        final ViewOptions options = new ViewOptions();
        options.width = GameState.pageSize;
        options.showHeader = false;
        options.step = 2;
        if (mode == 1) {
            final String title = "Разделы форума";
            GameClient.setTitle("Разделы форума", false);
            options.showFooter = false;
            // The checks here see the previous mode. Going back from topics restores the sections
            // array without a request.
            if (screenMode == 2) {
                rowsPerPage = sections.length;
                pageIndex = 0;
                setItems(sections, true);
            }
        } else if (mode == 2) {
            if (selectedSectionId > 0) {
                GameClient.setTitle(selectedSection.title, false);
            } else if (!searchQuery.equals("")) {
                GameClient.setTitle("Поиск: " + searchQuery, false);
            }
            // Going back from messages restores the topic page saved when it was loaded.
            if (screenMode == 3) {
                rowsPerPage = topicLevel;
                pageIndex = baseLevel;
                setItems(topics, true);
            }
        } else if (mode == 3) {
            GameClient.setTitle(selectedTopic.displaySubject(), false);
        }
        // screenMode is updated last because the branches above compare against the old mode.
        super.setPager(options);
        screenMode = mode;
    }

    private void movePage(final int dir) {
        final Request request = new Request("gtm");
        addTopicParams(request, dir);
        GameClient.send(request);
    }

    private void loadMessages(final DataReader r) {
        // Text width of a message row inside the screen margins
        final int itemWidth = GameClient.getScreenWidth() - 2 - 3;
        final int padding = 3;
        final int pad = 2;
        // With a screen width of 240: 240 - 5 = 235, minus 3 and 2 leaves 230 for message text.
        final int width = itemWidth - padding - pad;
        // Read order must match the reply: rows per page, page position, count, then the entries.
        sectionLevel = r.readInt();
        rowsPerPage = sectionLevel;
        messageLevel = r.readInt();
        pageIndex = messageLevel;
        messages = new MessageEntry[r.readCount()];
        for (int i = 0; i < messages.length; ++i) {
            messages[i] = MessageEntry.read(r, width, null);
        }
        setItems(messages, true);
    }

    private void goToPage(final int page) {
        // pageOffset is what addSessionParams sends as pl.
        pageOffset = page;
        final Request request = new Request("gfpt");
        addSessionParams(request);
        GameClient.send(request);
    }

    private void showBanDialog(final String penaltyText, final int penaltyId) {
        banReason = penaltyText;
        banDays = penaltyId;
        String targetInfo = "";
        // The target is the author of the selected topic or message; any other mode leaves the
        // name empty.
        if (screenMode == 2) {
            final int index = listView.getSelectedIndex();
            final PostRow topic = topics[index];
            targetInfo = topic.authorName;
        } else if (screenMode == 3) {
            final int index = listView.getSelectedIndex();
            final MessageEntry message = messages[index];
            targetInfo = message.label;
        }
        targetName = targetInfo;
        String title;
        if (warnOnly) {
            title = "Предупредить " + targetInfo + " по причине" + ": " + banReason;
        } else {
            title = "Забанить " + targetInfo + " по причине" + ": " + banReason;
        }
        // Accepting sends code 5 to onSelect, which uses banReason, targetName and banDays stored
        // above.
        GameClient.confirm(title, (short) 5);
    }

    /**
     * Shared by every topic-list request: section id, search text, page offset and page size.
     */
    private void addSessionParams(final Request req) {
        req.putInt("pid", selectedSectionId);
        req.putString("se", searchQuery);
        req.putInt("pl", pageOffset);
        req.putInt("c", GameState.pageSize);
    }

    /**
     * The level argument is sent as pl together with the open topic's id and the page size.
     */
    private void addTopicParams(final Request req, final int level) {
        req.putInt("tid", selectedTopic.postId);
        req.putInt("pl", level);
        req.putInt("c", GameState.pageSize);
    }
}
