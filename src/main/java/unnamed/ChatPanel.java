/*
 * Builds three chained menu pages, fills them from game state and turns a chosen label into page
 * navigation, a numbered screen, or a channel or list screen with one int argument. The general
 * page links forward to the moderator page with "След. стр.", and the moderator page links back
 * with "Пред. стр." and forward to the third page. Items depend on current settings, so
 * fillTabItems runs each time a page is opened through openTab or createTab. The controller holds
 * which page is current, and onTabAction receives the page and label the user picked.
 */
package unnamed;

public final class ChatPanel {
    private final ScreenController controller;
    private final PanelManager navigator;
    private final GameState settings;
    private final MenuList generalTab;
    private final MenuList moderatorTab;
    private final MenuList deletedTab;
    /**
     * Only the general page is stored, under key 1 in the constructor, and createTab reads it back
     * from there.
     */
    private final ObjectMap tabHistory = new ObjectMap();
    private final MenuList[] tabs;

    public ChatPanel(ScreenController controller, PanelManager navigator, GameState settings) {
        this.controller = controller;
        this.navigator = navigator;
        this.settings = settings;
        this.generalTab = controller.createTab();
        this.moderatorTab = controller.createTab();
        // The third page gets fixed items once here; fillTabItems adds nothing for it, so its
        // items are never replaced.
        this.deletedTab = controller.createTabWithItems(new String[]{"Пред. стр.", "Список старших модераторов", "Список старших менторов", "Список мультихантеров", "Удалённые"});
        this.tabs = new MenuList[]{this.generalTab, this.moderatorTab, this.deletedTab};
        this.tabHistory.putIntKey(1, this.generalTab);
    }

    /**
     * True only when tab equals one of the three pages, compared with equals; any other MenuList
     * gives false.
     */
    public final boolean containsTab(MenuList tab) {
        MenuList[] tabList = this.tabs;
        MenuList[] searchList = tabList;
        int i = 0;
        int index;
        // Linear search for the tab's position among the pages
        while (true) {
            if (i >= searchList.length) {
                index = -1;
                break;
            }

            if (tab.equals(searchList[i])) {
                index = i;
                break;
            }

            ++i;
        }

        return index >= 0;
    }

    /**
     * The code argument is not read: this always returns the general page after refreshing its
     * items.
     */
    public final MenuList createTab(short code) {
        MenuList tab = (MenuList) this.tabHistory.getIntKey(1);
        this.fillTabItems(tab);
        return tab;
    }

    /**
     * Dispatch is by page identity, then by exact label text; a label with no match on its page
     * falls through to openSection or openChatSection, and a tab that is none of the three pages
     * does nothing.
     */
    public final void onTabAction(MenuList tab, String text) {
        if (tab == this.generalTab) {
            if (text.equals("Форум")) {
                this.navigator.showScreen((short) 10);
                return;
            }

            if (text.equals("Список игроков")) {
                this.navigator.showScreen((short) 11);
                return;
            }

            if (text.equals("Список друзей")) {
                this.navigator.showScreen((short) 31);
                return;
            }

            if (text.equals("Диалоги")) {
                this.navigator.showScreen((short) 39);
                return;
            }

            if (text.equals("След. стр.")) {
                this.openTab(this.moderatorTab);
                return;
            }

            // Remaining general labels such as "Общий чат" or "Чат клана" are looked up as chat
            // channel names.
            this.openSection(text);
        } else if (tab == this.moderatorTab) {
            if (text.equals("Новости")) {
                this.navigator.showScreen((short) 12);
                return;
            }

            if (text.equals("Пред. стр.")) {
                this.openTab(this.generalTab);
                return;
            }

            if (text.equals("След. стр.")) {
                this.openTab(this.deletedTab);
                return;
            }

            // Remaining moderator labels such as "Список игнора" are looked up as player list ids.
            this.openChatSection(text);
        } else if (tab == this.deletedTab) {
            if (text.equals("Пред. стр.")) {
                this.openTab(this.moderatorTab);
                return;
            }

            // On the third page only "Удалённые" is treated as a channel; every other fixed label
            // goes to the player-list screen.
            if (text.equals("Удалённые")) {
                this.openSection(text);
                return;
            }

            this.openChatSection(text);
        }

    }

    /**
     * Converts the label to a channel id, wraps it in a one-element list and opens screen 5 with
     * it.
     */
    private void openSection(String section) {
        short channelId = ChatChannels.getChannelId(section);
        ObjectList list = new ObjectList(1);
        list.addInt(channelId);
        this.navigator.showScreenWithArgs((short) 5, (short) 1, list, true);
    }

    /**
     * Same as openSection, but the id comes from PlayerLists and the target is screen 18.
     */
    private void openChatSection(String chatSection) {
        short channelId = PlayerLists.getListId(chatSection);
        ObjectList list = new ObjectList(1);
        list.addInt(channelId);
        this.navigator.showScreenWithArgs((short) 18, (short) 1, list, true);
    }

    /**
     * Items are refreshed before the page becomes current, so flags or clan changes show up on
     * each visit.
     */
    private void openTab(MenuList tab) {
        this.fillTabItems(tab);
        this.controller.setCurrentTab(tab);
    }

    /**
     * General page: option 1024 swaps "Входящие" and "Исходящие" for one "Диалоги" entry, and "Чат
     * клана" appears only when clanName is non-empty. Moderator page: each flag check adds one
     * list entry, and "След. стр." appears only when isEnabled(2), so without it the third page
     * cannot be reached.
     */
    private void fillTabItems(MenuList tab) {
        ObjectList list = new ObjectList();
        if (tab == this.generalTab) {
            list.add((Object) "Общий чат");
            if (!this.settings.hasOption(1024)) {
                list.add((Object) "Входящие");
                list.add((Object) "Исходящие");
            } else {
                list.add((Object) "Диалоги");
            }

            list.add((Object) "Форум");
            list.add((Object) "Оповещения");
            if (!this.settings.clanName.equals("")) {
                list.add((Object) "Чат клана");
            }

            list.add((Object) "Список друзей");
            list.add((Object) "Список игроков");
            list.add((Object) "След. стр.");
        } else if (tab == this.moderatorTab) {
            list.add((Object) "Пред. стр.");
            list.add((Object) "Список игнора");
            list.add((Object) "Список рефералов");
            if (GameUtils.hasFlag(this.settings.flags, 34)) {
                list.add((Object) "Список модераторов");
            }

            if (GameUtils.hasFlag(this.settings.flags, 38)) {
                list.add((Object) "Список забаненных");
            }

            if (GameUtils.hasFlag(this.settings.flags, 130)) {
                list.add((Object) "Список менторов");
            }

            if (GameUtils.hasFlag(this.settings.flags, 66)) {
                list.add((Object) "Список учеников");
            }

            list.add((Object) "Новости");
            if (this.settings.isEnabled(2)) {
                list.add((Object) "След. стр.");
            }
        }

        // For the third page or any other tab the list stays empty, so setItems is skipped and the
        // existing items are kept.
        if (!list.isEmpty()) {
            tab.setItems(list);
        }

    }
}
