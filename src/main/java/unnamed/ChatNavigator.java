/*
 * Runs a three-page chat menu. The constructor builds the main, news and admin pages through
 * PanelFactory. handleClick turns a chosen label into a screen push, a page change or a request
 * sent through the StateMachine. navigateTo refills a page's lines from PlayerState before making
 * it current in PanelFactory. The history map gets the main page under key 1 once and is never
 * written again, so get always works on the main page.
 */
package unnamed;

public final class ChatNavigator {
    private final PanelFactory panelFactory;

    private final StateMachine screen;

    private final PlayerState context;

    private final TextBlock mainTab;

    private final TextBlock newsTab;

    private final TextBlock adminTab;

    private final TextBlock[] tabs;

    private final ObjectMap history = new ObjectMap();

    public ChatNavigator(PanelFactory panelFactory, StateMachine screen, PlayerState context) {
        this.panelFactory = panelFactory;
        this.screen = screen;
        this.context = context;
        mainTab = panelFactory.create();
        newsTab = panelFactory.create();
        // The admin page gets fixed labels here, and showTab has no branch for it, so these labels
        // never change.
        adminTab = panelFactory.create(new String[] {
            "Пред. стр.", "Список старших модераторов", "Список старших менторов", "Список мультихантеров", "Удалённые"
        });
        tabs = new TextBlock[] { mainTab, newsTab, adminTab };
        history.put(1, mainTab);
    }

    public final boolean isTab(TextBlock block) {
        return GameUtils.containsObject(tabs, block);
    }

    /**
     * kind is not read. The page under key 1, which is the main page, is refilled and returned but
     * is not made current in PanelFactory.
     */
    public final TextBlock get(short kind) {
        TextBlock tab = (TextBlock)history.get(1);
        showTab(tab);
        return tab;
    }

    /**
     * Labels without their own branch become requests. Unmatched main-page labels such as "Общий
     * чат", "Входящие" or "Чат клана" go to requestSection. Unmatched news and admin labels go to
     * requestList, except "Удалённые", which goes as a section. A block that is none of the three
     * pages is ignored.
     */
    public final void handleClick(TextBlock tab, String label) {
        if (tab == mainTab) {
            if (label.equals("Форум")) {
                screen.push((short)10);
            } else if (label.equals("Список игроков")) {
                screen.push((short)11);
            } else if (label.equals("Список друзей")) {
                screen.push((short)31);
            } else if (label.equals("Диалоги")) {
                screen.push((short)39);
            } else if (label.equals("След. стр.")) {
                navigateTo(newsTab);
            } else {
                requestSection(label);
            }
        } else if (tab == newsTab) {
            if (label.equals("Новости")) {
                screen.push((short)12);
            } else if (label.equals("Пред. стр.")) {
                navigateTo(mainTab);
            } else if (label.equals("След. стр.")) {
                navigateTo(adminTab);
            } else {
                requestList(label);
            }
        } else if (tab == adminTab) {
            if (label.equals("Пред. стр.")) {
                navigateTo(newsTab);
            } else if (label.equals("Удалённые")) {
                requestSection(label);
            } else {
                requestList(label);
            }
        }
    }

    /**
     * Maps the label to a channel id and sends it as the only int argument, with codes 5 and 1 and
     * the final flag true.
     */
    private void requestSection(String tabName) {
        short channelId = ChatChannelNames.findChannelId(tabName);
        ObjectList args = new ObjectList(1);
        args.addInt((int)channelId);
        screen.send((short)5, (short)1, args, true);
    }

    /**
     * Same request shape as requestSection, but with a list id from ChatListNames and code 18.
     */
    private void requestList(String listName) {
        short listId = ChatListNames.findListId(listName);
        ObjectList args = new ObjectList(1);
        args.addInt((int)listId);
        screen.send((short)18, (short)1, args, true);
    }

    /**
     * Lines are rebuilt before the page is shown, so the page never appears with stale flags.
     */
    private void navigateTo(TextBlock tab) {
        showTab(tab);
        panelFactory.show(tab);
    }

    /**
     * The list is rebuilt from player state on every call. Role flag 1024 replaces "Входящие" and
     * "Исходящие" with "Диалоги". The clan chat line needs a non-empty clanName. Each news-page
     * list depends on its own unitMask test, and the news page's next-page link needs flag 2, so
     * without it the admin page can't be reached.
     */
    private void showTab(TextBlock tab) {
        ObjectList lines = new ObjectList();
        if (tab == mainTab) {
            lines.add("Общий чат");
            if (!context.hasRoleFlag(1024)) {
                lines.add("Входящие");
                lines.add("Исходящие");
            } else {
                lines.add("Диалоги");
            }
            lines.add("Форум");
            lines.add("Оповещения");
            if (!context.clanName.equals(""))
                lines.add("Чат клана");
            lines.add("Список друзей");
            lines.add("Список игроков");
            lines.add("След. стр.");
        } else if (tab == newsTab) {
            lines.add("Пред. стр.");
            lines.add("Список игнора");
            lines.add("Список рефералов");
            if (GameUtils.hasAnyFlag(context.unitMask, 34))
                lines.add("Список модераторов");
            if (GameUtils.hasAnyFlag(context.unitMask, 38))
                lines.add("Список забаненных");
            if (GameUtils.hasAnyFlag(context.unitMask, 130))
                lines.add("Список менторов");
            if (GameUtils.hasAnyFlag(context.unitMask, 66))
                lines.add("Список учеников");
            lines.add("Новости");
            if (context.hasFlag(2))
                lines.add("След. стр.");
        }
        // For the admin page, or any other block, lines stays empty and the block keeps its
        // existing lines.
        if (!lines.isEmpty())
            tab.setLines(lines);
    }
}
