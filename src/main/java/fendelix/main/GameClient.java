/*
 * Runs a single static client controller. start3 builds the widgets, the socket connection, the
 * screen registry and the history stack, shows screen 1 and starts a bootstrap thread. runLoop
 * then paces frames. Each frame it either sends the queued command or handles a server reply,
 * routes key, pointer and scroll input to the popup, the active menu or the current screen, checks
 * submitted forms and draws through navigator. State is shared through static fields:
 * pendingCommand, receiving, activeMenu, activeField and historyStack. start3 must run before any
 * other method, because it creates the objects they dereference.
 */
package fendelix.main;

import unnamed.Account;
import unnamed.Background;
import unnamed.BitFlag;
import unnamed.ChatDialog;
import unnamed.ChatMenu;
import unnamed.ChoiceMenu;
import unnamed.DataReader;
import unnamed.FlowRow;
import unnamed.GameUtil;
import unnamed.InfoPanel;
import unnamed.InputForm;
import unnamed.KeyEvent;
import unnamed.LeafActivity;
import unnamed.MathUtil;
import unnamed.MenuScreen;
import unnamed.ModerationMenu;
import unnamed.Packet;
import unnamed.Panels;
import unnamed.PointerEvent;
import unnamed.PopupMenu;
import unnamed.ProfileStore;
import unnamed.Request;
import unnamed.ScreenListener;
import unnamed.ScrollEvent;
import unnamed.SettingsLoader;
import unnamed.SocketClient;
import unnamed.SoftKey;
import unnamed.Slot;
import unnamed.Theme;
import unnamed.Tint;

public final class GameClient
{
    /**
     * First menu page. openMenu rebuilds its items from GameState each time it is opened.
     */
    public static ChoiceMenu mainMenu;

    /**
     * Second menu page, reached through the "next page" entry of mainMenu. Its items are also
     * rebuilt in openMenu.
     */
    private static ChoiceMenu chatMenu;
    /**
     * Third menu page. Its labels are fixed once in start3 and openMenu never changes them.
     */
    private static ChoiceMenu adminMenu;

    public static InputForm nickField;
    public static InputForm passwordField;
    public static InputForm messageField;

    public static InputForm banField;
    public static InputForm gotoPageField;

    public static Background chatPanel;
    public static Background backgroundPanel;

    /**
     * Holds the saved account that handleBack uses for an automatic re-login.
     */
    public static ProfileStore localDatabase;
    /**
     * Maps short screen ids to ScreenListener instances. It is the only source of currentScreen.
     */
    private static ScreenRegistry screenFactory;

    /**
     * Soft key bar. Its items are snapshotted into history Slots and restored by goBack.
     */
    private static Panels layout;

    /**
     * Command queued by setSessionInfo, sent by runLoop on the next frame and then reset to null.
     * Only one command is held, so a second call before that frame replaces the first.
     */
    private static String pendingCommand = null;

    /**
     * Token of the last queued request. It is passed to currentScreen.onResponse with the matching
     * reply.
     */
    private static String sessionToken;

    /**
     * Id of the screen on display. Id 1 is the screen shown at startup and after an error reset.
     */
    private static short currentScreenId;
    private static ScreenListener currentScreen;
    /**
     * Modal popup. While it is open, it takes the soft keys and the select key ahead of menus and
     * screens.
     */
    private static PopupMenu messagePanel;

    private static SocketClient connection;

    /**
     * Set when the server replies with status 13. The left soft key then opens
     * GameData.pendingText and stops the client instead of answering the popup.
     */
    private static boolean outdatedClient = false;
    /**
     * Top panel. Taps above its height go to it, and its panel and showResources values are saved
     * in each history Slot.
     */
    private static InfoPanel chatBox;
    private static MenuScreen view;

    /**
     * Object passed to view.draw. Its scene and activeMenu are kept equal to the current ones. Its
     * errorCount is reset on each screen change and reply, and a value above 50 triggers a reset
     * to screen 1.
     */
    private static GameScreen navigator;

    /**
     * The order of construction matters here. layout comes before messagePanel, which takes it.
     * activeMenu, chatBox, messageField and connection come before navigator, which receives them.
     * screenFactory must exist before getScreen and showScreen are called.
     */
    public static void start3(MenuScreen menuScreen) {
        view = menuScreen;
        SettingsLoader settings = LeafActivity.settings;

        localDatabase = new ProfileStore("DB_WTE");

        layout = new Panels(
            GameUtil.itemDefBigF, GameUtil.itemDefBigE, GameUtil.itemDefBigG, GameUtil.itemDefBigC,
            GameData.menuTextColor
        );

        messagePanel = new PopupMenu(
            GameData.tileSize, GameUtil.itemDefBigF, GameUtil.itemDefBigE,
            GameUtil.itemDefBigG, GameUtil.itemDefBigC, GameUtil.itemDefAf, layout);

        // Empty placeholder menu, so that close and isOpen calls have a target before openMenu
        // installs a real menu.
        activeMenu = new ChoiceMenu(null);
        chatBox = new InfoPanel();

        String url = "203.0.113.15";

        int width = 1000;
        Theme theme = new Theme(
            GameUtil.itemDefBigF, GameUtil.itemDefBigE, GameUtil.itemDefBigG, GameUtil.itemDefBigC,
            GameData.menuTextColor
        );

        // The connection gets its own Theme with the same colours as layout and a width of 1000.
        connection = new SocketClient(
            url, 11000, GameUtil.itemDefBigJ, GameUtil.itemDefBigI, GameUtil.itemDefBigH, width, theme);

        screenFactory = new ScreenRegistry();

        // Stack of Slot snapshots of earlier screens, used by showScreen and goBack.
        historyStack = new Packet();

        mainMenu = new ChoiceMenu(null);
        chatMenu = new ChoiceMenu(null);

        // Labels: previous page, senior moderators list, senior mentors list, multihunters list,
        // deleted.
        adminMenu = new ChoiceMenu(new String[] {
            "Пред. стр.", "Список старших модераторов", "Список старших менторов",
            "Список мультихантеров", "Удалённые"});

        nickField = new InputForm(15, "Ник");
        passwordField = new InputForm(15, "Пароль");

        // Two-field forms. messageField holds the recipient and the text, and banField holds the
        // ban hours and the reason. runLoop reads field 0 and field 1 by index.
        messageField = new InputForm(
            new int[] {15, 400}, new String[] {
            "Кому", "Текст"});

        banField = new InputForm(
            new int[] {5, 50}, new String[] {
            "Время бана (в часах)", "Причина бана"});

        gotoPageField = new InputForm(5, "Перейти к странице");

        // navigator receives the current values of these fields. Later changes reach it only
        // through the direct assignments to navigator.scene and navigator.activeMenu.
        navigator = new GameScreen(chatPanel, messagePanel, layout, chatBox,
            activeMenu, currentScreen, messages, connection);

        // The nick form is focused first. runLoop calls activeField.consumeResult every frame
        // without a null check, so the field must be set here.
        activeField = nickField;

        currentScreen = screenFactory.getScreen((short)1);

        // errorCode 1 with no history, and affectsHistory is false, so nothing is pushed onto
        // historyStack for the first screen.
        showScreen((short)1, (short)1, null, false);

        menuScreen.activate();

        // runLoop keeps iterating only while running is true, and stop clears it. The flag is set
        // before the thread is started.
        running = true;
        Thread thread;
        (thread = new Thread(new GameBootstrapRunner())).start();
    }

    /**
     * Handles the left (9) and right (10) soft keys in priority order: popup first, then the open
     * menu, then the current screen. The screen receives the key only if that soft key is enabled.
     * On the popup, left answers and right dismisses. On a menu, left activates the selection and
     * right closes the menu.
     */
    private static void handleKeyEvent(KeyEvent keyEvent) {
        final int LEFT_SOFT_KEY = 9;
        final int RIGHT_SOFT_KEY = 10;

        SoftKey leftKey = layout.leftSoftKey;
        SoftKey rightKey = layout.rightSoftKey;

        if (messagePanel.isOpen())
        {
            if (keyEvent.code == LEFT_SOFT_KEY)
            {
                if (outdatedClient)
                {
                    // The flag is cleared before the URL opens and stop runs, so the update prompt
                    // is not acted on twice.
                    outdatedClient = false;
                    LeafActivity.openUrl(GameData.pendingText);
                    stop();
                }
                else
                {
                    handleBack(true);
                }
            }
            else if (keyEvent.code == RIGHT_SOFT_KEY)
            {
                messagePanel.dismiss();
            }
        }
        else if (activeMenu.isOpen())
        {
            if (keyEvent.code == LEFT_SOFT_KEY)
            {
                activateMenuItem();
            }
            else if (keyEvent.code == RIGHT_SOFT_KEY)
            {
                activeMenu.close();
            }
        }
        else if ((keyEvent.code == LEFT_SOFT_KEY && leftKey.isEnabled()) ||
            (keyEvent.code == RIGHT_SOFT_KEY && rightKey.isEnabled()))
        {
            currentScreen.onRelease(keyEvent);
        }
    }

    /**
     * Code 0 acts as select: it answers the popup or activates the menu item. Codes 2 and 4 move
     * the menu selection up or down by one, and other codes are ignored while a menu is open. With
     * no popup or menu open, every key, including the tap-generated code 11, goes to
     * currentScreen.onPress.
     */
    private static void handleKeyPress(KeyEvent keyEvent) {
        if (messagePanel.isOpen())
        {
            if (keyEvent.code == 0)
            {
                handleBack(false);
            }
        }
        else if (activeMenu.isOpen())
        {
            switch (keyEvent.code)
            {
                case 0:
                {
                    activateMenuItem();
                    break;
                }

                case 2:
                {
                    activeMenu.moveSelection(-1);
                    break;
                }

                case 4:
                {
                    activeMenu.moveSelection(1);
                    break;
                }

                default:
                {
                    break;
                }
            }
        }
        else
        {
            currentScreen.onPress(keyEvent);
        }
    }

    /**
     * takeAnswer returns a negative value when there is no answer, and then nothing happens.
     * Answer 0 closes the connection, then either returns to screen 1 with errorCode 2 (when
     * GameState.flag1 is set, clearing it, or when already on screen 1) or logs in again from the
     * stored account with automatic set to true. For example, a network error prompt confirmed on
     * screen 11 queues a silent "l" request. Any other answer goes to onSelect.
     */
    private static void handleBack(boolean back) {
        short answer;
        if ((answer = messagePanel.takeAnswer(back)) >= 0)
        {
            if (answer == 0)
            {
                connection.close(false);

                if (GameState.flag1)
                {
                    GameState.flag1 = false;
                    showScreen((short)1, (short)2, null, false);
                }
                else if (currentScreenId != 1)
                {
                    Account account;
                    login((account = localDatabase.load()).login, account.password,
                        account.deviceId, true);
                }
                else
                {
                    showScreen((short)1, (short)2, null, false);
                }
            }
            else
            {
                currentScreen.onSelect(answer);
            }
        }
    }

    /**
     * Dispatches on which of the three built-in menus is active and on the exact label text.
     * Labels not matched explicitly in mainMenu, such as general chat, inbox, outbox,
     * notifications and clan chat, open screen 5 with ChatDialog.idFromName(item) passed in the
     * errorCode slot.
     */
    private static void activateMenuItem() {
        String item = activeMenu.getSelectedItem();
        short nextScreenId;

        if (activeMenu == mainMenu)
        {
            if (item.equals("Форум"))
            {
                showScreen((short)10, (short)1, null, true);
            }
            else if (item.equals("Список игроков"))
            {
                showScreen((short)11, (short)1, null, true);
            }
            else if (item.equals("Список друзей"))
            {
                showScreen((short)32, (short)1, null, true);
            }
            else if (item.equals("Диалоги"))
            {
                showScreen((short)40, (short)1, null, true);
            }
            else if (item.equals("След. стр."))
            {
                openMenu(chatMenu);
            }
            else
            {
                showScreen(
                    (short)5,
                    ChatDialog.idFromName(item),
                    null, true);
            }
        }
        else if (activeMenu == chatMenu)
        {
            if (item.equals("Новости"))
            {
                showScreen((short)12, (short)1, null, true);
            }
            else if (item.equals("Пред. стр."))
            {
                openMenu(mainMenu);
            }
            else if (item.equals("След. стр."))
            {
                openMenu(adminMenu);
            }
            else if ((nextScreenId = ModerationMenu.findRoleId(item)) >= 0)
            {
                showScreen((short)18, nextScreenId, null, true);
            }
        }
        else if (activeMenu == adminMenu)
        {
            if (item.equals("Пред. стр."))
            {
                openMenu(chatMenu);
            }
            else if (item.equals("Удалённые"))
            {
                // "Deleted" opens the chat screen 5 in the same way as the unmatched mainMenu
                // labels.
                showScreen(
                    (short)5,
                    ChatDialog.idFromName(item),
                    null, true);
            }
            else if ((nextScreenId = ModerationMenu.findRoleId(item)) >= 0)
            {
                showScreen((short)18, nextScreenId, null, true);
            }
        }
        else
        {
            // Menus opened by screens, other than these three, are handed back to the current
            // screen together with the chosen label.
            currentScreen.onMenuAction(activeMenu, item);
        }
    }

    /**
     * Any older history entry for the target id is removed first, then the current screen is
     * pushed. Example: on 5 choose forum, giving stack [5]. From 10 choose players, giving [5,10].
     * From 11 choose general chat: 5 is removed and 11 pushed, giving [10,11]. The snapshot is
     * taken before setSoftKeys overwrites the bar.
     */
    public static void showScreen(short screenId,
        short errorCode, Packet history, boolean affectsHistory) {
        navigator.errorCount = 0;

        activeMenu.close();

        Slot slot;
        for (int i = 0; i < historyStack.size(); ++i)
        {
            if ((slot = (Slot)historyStack.get(i)).id == screenId)
            {
                // Only the first matching Slot is removed. Because of this removal, the target
                // screen is not left on the stack below itself.
                historyStack.removeAt(i);
                break;
            }
        }

        if (affectsHistory && currentScreenId != screenId)
        {
            Tint[] icons = layout.getItems();

            historyStack.add(new Slot(
                currentScreenId, chatBox.panel, chatBox.showResources, icons));
        }

        // Default labels are menu and back. The new screen's handleServer may replace them.
        setSoftKeys("Меню", "Назад", "");

        currentScreenId = screenId;
        currentScreen = screenFactory.getScreen(currentScreenId);
        navigator.scene = currentScreen;

        currentScreen.handleServer(errorCode, history);
    }

    /**
     * Pops and restores the last snapshot's soft keys and chat box, then calls update rather than
     * handleServer. The screen being left is not pushed, so it drops out of history. An empty
     * stack makes this a no-op.
     */
    public static void goBack() {
        if (historyStack.isEmpty()) {
            return;
        }

        activeMenu.close();

        Slot pop = (Slot)historyStack.pop();
        layout.setItems(pop.icons);
        chatBox.panel = pop.text;
        chatBox.showResources = pop.enabled;

        currentScreenId = pop.id;
        currentScreen = screenFactory.getScreen(currentScreenId);
        navigator.scene = currentScreen;

        currentScreen.update();
    }

    /**
     * Focus is set both here and in the view. runLoop checks activeField each frame for a
     * submitted result.
     */
    public static void setActiveField(InputForm inputForm) {
        activeMenu.close();
        activeField = inputForm;
        view.setActiveField(inputForm);
    }

    public static void showMessage(Object str) {
        messagePanel.show(str, view.getWidth());
    }

    public static void showMessages(Packet list) {
        messagePanel.showList(list, view.getWidth());
    }

    /**
     * Clears outdatedClient so an earlier update prompt's behaviour does not carry over.
     * handleResponse sets the flag again after calling this for status 13.
     */
    public static void showInput2(String str, short type) {
        outdatedClient = false;

        activeMenu.close();

        messagePanel.showConfirm(str, view.getWidth(), type);
    }

    public static Tint[] getLayoutItems() {
        return layout.getItems();
    }

    public static void showTitle(String title) {
        setSoftKeys(title, "Назад", "");
    }

    /**
     * Keeps the current left and right items and replaces only the centre label.
     */
    public static void setCenterLabel(String label) {
        Tint tint = new Tint(label);
        Tint[] icons;

        applySoftKeys((icons = layout.getItems())[0], icons[1], tint);
    }

    public static void setButtons(String left, String right) {
        setSoftKeys(left, right, "");
    }

    /**
     * Expects at least three items: left, right and centre, in that order.
     */
    public static void applyButtons(Tint[] icons) {
        applySoftKeys(icons[0], icons[1], icons[2]);
    }

    public static void setSoftKeys(String left, String right, String center) {
        applySoftKeys(new Tint(left), new Tint(right), new Tint(center));
    }

    /**
     * An open popup is relocked after the bar changes.
     */
    private static void applySoftKeys(Tint left, Tint right, Tint center) {
        layout.setItems(left, right, center);

        if (messagePanel.isOpen())
        {
            messagePanel.relock();
        }
    }

    public static void sendCommand(String cmd) {
        setSessionInfo(new Request(cmd));
    }

    /**
     * The token is kept for the reply, and the command is queued for runLoop to send.
     */
    public static void setSessionInfo(Request request) {
        sessionToken = request.getToken();
        pendingCommand = request.getCommand();
    }

    public static boolean isReceiving() {
        return receiving;
    }

    /**
     * Only the command status is used to branch. The second int read goes to ChatMenu.buildItems
     * on every successful read. A reply with hasError shows a reconnect prompt, whose answer 0 is
     * handled in handleBack.
     */
    private static void handleResponse(DataReader reply) {
        navigator.errorCount = 0;

        if (reply.hasError())
        {
            showInput2("Ошибка сети. Переподключиться к серверу", (short)0);
            return;
        }

        try {
            short replyType = (short)reply.readStatus();
            int value = reply.readStatus();
            ChatMenu.buildItems(value);

            String msg;

            if (replyType == 0)
            {
                // Waits in 10 ms steps until navigator is no longer busy, so screen state is not
                // changed during a draw.
                while (navigator.busy)
                {
                    LeafActivity.sleep(10L);
                }

                // While receiving is true, runLoop ignores input and skips drawing. It is cleared
                // after dispatch even if dispatch throws, because that exception is caught inside.
                receiving = true;

                try {
                    activeMenu.close();

                    // The reply to an automatic login is not given to the screen. silentLogin
                    // applies to that one reply only and is then cleared.
                    if (!silentLogin)
                    {
                        if (activeField != null)
                        {
                            activeField.clearFields();
                        }

                        currentScreen.onResponse(reply, sessionToken);
                    }

                    silentLogin = false;
                }
                catch (Exception e)
                {
                    showMessage("Ошибка обработки полученных данных");
                    e.printStackTrace();
                }

                receiving = false;
            }
            else
            {
                if (replyType == 1)
                {
                    LeafActivity.logError(msg = reply.readString());

                    showMessage("Неверный запрос: " + msg);
                }
                else if (replyType == 13)
                {
                    showInput2("Устаревшая версия клиента. Обновить", (short)0);
                    outdatedClient = true;
                }
                else if (replyType >= 0 && replyType < GameData.errorMessages.length)
                {
                    String errorText = GameData.errorMessages[replyType];
                    String detail;

                    if (reply.hasDetail() && !(detail = reply.readString()).equals(""))
                    {
                        errorText = errorText + " " +

                            GameUtil.formatDuration(BitFlag.parse(detail), true, true);
                    }

                    showMessage(errorText);
                }
                else
                {
                    showMessage("Error #" + replyType);
                }
            }

            // Drops the head of messages, the list shared with navigator. This is reached on every
            // path that completes without an exception.
            messages.removeAt(0);
        }
        catch (Exception e)
        {
            showMessage("Ошибка обработки полученных данных");
            e.printStackTrace();
        }
    }

    /**
     * Does not send anything itself. It builds an "l" request and queues it through
     * setSessionInfo. The hash in "h" is computed over the username, the raw password and the
     * deviceId, while "p" carries the encoded password. "gs" is the inverse of automatic, and "ml"
     * is sent only for automatic logins.
     */
    public static void login(String username, String password, String deviceId,
        boolean automatic) {
        silentLogin = automatic;
        String encodedPassword = GameUtil.encodeName(password);
        int token = GameUtil.hashNames(new String[] {username, password, deviceId});

        String tokenName = MathUtil.toHex(token);
        Request request;

        (request = new Request("l")).setField("u", username);
        request.setField("p", encodedPassword);
        request.put("h", tokenName);
        request.put("did", deviceId);
        request.put("ver", 76);
        request.put("fv", "76a");
        request.put("pt", "j");
        request.put("gs", !automatic);

        if (automatic)
        {
            request.put("ml", GameState.counter11);
        }

        setSessionInfo(request);
    }

    /**
     * The mainMenu and chatMenu item lists are rebuilt from GameState before opening. Bit 1024 of
     * counter4 chooses a single dialogs entry over separate inbox and outbox entries. Clan chat
     * appears only when text2 is non-empty, and the next-page entry only when counter5 is at most
     * 0. chatMenu entries are gated by flags in counter7.
     */
    public static void openMenu(ChoiceMenu menu) {
        if (menu == mainMenu)
        {
            Packet menuItems;
            (menuItems = new Packet()).add("Общий чат");

            if ((GameState.counter4 & 1024) == 0)
            {
                menuItems.add("Входящие");
                menuItems.add("Исходящие");
            }
            else
            {
                menuItems.add("Диалоги");
            }

            menuItems.add("Форум");
            menuItems.add("Оповещения");

            if (!GameState.text2.equals(""))
            {
                menuItems.add("Чат клана");
            }

            menuItems.add("Список друзей");
            menuItems.add("Список игроков");

            if (GameState.counter5 <= 0)
            {
                menuItems.add("След. стр.");
            }

            mainMenu.setItems(menuItems);
        }
        else if (menu == chatMenu)
        {
            Packet menuItems;
            (menuItems = new Packet()).add("Пред. стр.");
            menuItems.add("Список игнора");
            menuItems.add("Список рефералов");

            if (GameUtil.hasFlag(GameState.counter7, 34))
            {
                menuItems.add("Список модераторов");
            }

            if (GameUtil.hasFlag(GameState.counter7, 38))
            {
                menuItems.add("Список забаненных");
            }

            if (GameUtil.hasFlag(GameState.counter7, 130))
            {
                menuItems.add("Список менторов");
            }

            if (GameUtil.hasFlag(GameState.counter7, 66))
            {
                menuItems.add("Список учеников");
            }

            menuItems.add("Новости");

            if (GameUtil.hasAllFlags(GameState.counter7, 2))
            {
                menuItems.add("След. стр.");
            }

            chatMenu.setItems(menuItems);
        }

        // The old menu is closed before the switch, and the new one is mirrored into navigator so
        // that drawing uses it.
        activeMenu.close();
        activeMenu = menu;
        navigator.activeMenu = activeMenu;
        activeMenu.open();
    }

    public static void closeMenu() {
        activeMenu.close();
    }

    /**
     * Wraps plain text in a one-element FlowRow.
     */
    public static void setInputData(String text, boolean enabled) {
        setInputData(new FlowRow(new Object[] {text}), enabled);
    }

    public static void setInputData(FlowRow inputData, boolean enabled) {
        chatBox.panel = inputData;
        chatBox.showResources = enabled;
    }

    /**
     * The scale is stored in GameState.slot4 and applied to the view.
     */
    public static void setScale(short value) {
        GameState.slot4 = value;
        view.setScale(value);
    }

    public static int getFooterHeight() {
        return layout.leftSoftKey.getHeight();
    }

    public static int getChatHeight() {
        return chatBox.getHeight();
    }

    /**
     * Height left for screen content. Example: 320 - 40 (chat box) - 20 (soft key) - 4 = 256.
     */
    public static int getAvailableHeight() {
        return view.getHeight() - chatBox.getHeight() - layout.leftSoftKey.getHeight() - 4;
    }

    public static int getWidth() {
        return view.getWidth();
    }

    public static int getHeight() {
        return view.getHeight();
    }

    /**
     * Runs until stop clears running. Exceptions thrown inside a frame are logged, endFrame is
     * called and the loop continues. The frame pacing sits outside the try.
     */
    static void runLoop() {
        long timestamp = LeafActivity.currentTime();

        while (running)
        {
            // Wait until the frame interval has passed since the previous frame
            int nWaitTime = 1000 / GameState.slotLimit;
            long now;
            for (now = LeafActivity.currentTime(); now - timestamp < nWaitTime; now = LeafActivity.currentTime())
            {
                LeafActivity.sleep(nWaitTime - (now - timestamp));
            }

            timestamp = now;
            try {
                // Validation on an earlier frame sets this flag. It is handled before the command
                // check, so a command queued by onInputSubmit is sent in this same frame.
                if (submitPending)
                {
                    submitPending = false;
                    currentScreen.onInputSubmit(activeField);
                }

                // A frame that sends a command does nothing else: no reply handling, no input, no
                // form check.
                if (pendingCommand != null)
                {
                    connection.start2(pendingCommand);
                    pendingCommand = null;
                }
                else
                {
                    if (!connection.hasResponse())
                    {
                        connection.keepAlive();
                    }
                    else
                    {
                        DataReader reply;
                        handleResponse(reply = connection.takeResponse());
                    }

                    KeyEvent keyEvent = view.pollKey();
                    PointerEvent event = view.pollPointer();
                    ScrollEvent scrollEvent = view.pollScroll();

                    // Events are polled every frame, but they are acted on only when the
                    // connection is idle and no reply is being dispatched. Otherwise they are
                    // dropped.
                    boolean userInput = !connection.isRunning() && !receiving;

                    if (userInput)
                    {
                        // At most one event is handled per frame, in the order key, pointer,
                        // scroll.
                        if (keyEvent != null)
                        {
                            if (keyEvent.code != 9 &&
                                keyEvent.code != 10)
                            {
                                handleKeyPress(keyEvent);
                            }
                            else
                            {
                                handleKeyEvent(keyEvent);
                            }
                        }
                        else if (event != null)
                        {
                            PointerEvent pointerEvent = event;
                            int x = event.x;
                            int y = pointerEvent.y;
                            int screenWidth = view.getWidth();
                            int screenHeight = view.getHeight();

                            SoftKey leftKey = layout.leftSoftKey;
                            SoftKey rightKey = layout.rightSoftKey;
                            SoftKey centerKey = layout.centerSoftKey;

                            // Taps in the bottom corners map to the soft keys. Example: with a
                            // screen height of 320 and a key height of 20, y must exceed 296 and x
                            // must fall within the key width.
                            if (x < leftKey.getWidth() &&
                                y > screenHeight - 1.2 * leftKey.getHeight())
                            {
                                handleKeyEvent(new KeyEvent(9));
                            }
                            else if (x > screenWidth - rightKey.getWidth() &&
                                y > screenHeight - 1.2 * rightKey.getHeight())
                            {
                                handleKeyEvent(new KeyEvent(10));
                            }
                            else if (messagePanel.isOpen())
                            {
                                // The popup is answered only by a tap in the middle third of the
                                // screen on both axes.
                                if (x > screenWidth / 3 && x < 2 * screenWidth / 3 &&
                                    y > screenHeight / 3 && y < 2 * screenHeight / 3)
                                {
                                    handleBack(false);
                                }
                            }
                            else if (activeMenu.isOpen())
                            {
                                boolean flag;
                                if (flag = activeMenu.selectAt(
                                    x, y, screenWidth, screenHeight))
                                {
                                    activateMenuItem();
                                }
                            }
                            else if (x > (screenWidth - centerKey.getWidth()) / 2 &&
                                x < (screenWidth + centerKey.getWidth()) / 2 &&
                                y > screenHeight - 1.2 * centerKey.getHeight())
                            {
                                handleKeyPress(new KeyEvent(11));
                            }
                            else if (y < chatBox.getHeight() && GameState.counter6 != 6)
                            {
                                chatBox.handleEvent(pointerEvent);
                            }
                            else if (y >= chatBox.getHeight())
                            {
                                // Coordinates are shifted so that y is measured from the bottom of
                                // the chat box.
                                currentScreen.onScroll(
                                    new PointerEvent(x, y - chatBox.getHeight()));
                            }
                        }
                        else if (scrollEvent != null)
                        {
                            ScrollEvent scrollEvent1 = scrollEvent;
                            boolean suppressInput = activeMenu.isOpen() || messagePanel.isOpen();

                            if (!suppressInput)
                            {
                                currentScreen.onMouse(scrollEvent1);
                            }
                        }
                    }

                    // endFrame runs after any polled event, even one that was ignored.
                    if (keyEvent != null || event != null || scrollEvent != null)
                    {
                        view.endFrame();
                    }

                    short inputState;

                    // A result of 1 or 2 starts a frame, but only 1 is validated. The messageField
                    // check also rejects the recipient "Neutral" and empty text. A valid form sets
                    // submitPending, which is handled on the next frame.
                    if ((inputState = activeField.consumeResult()) == 1 ||
                        inputState == 2)
                    {
                        view.beginFrame();

                        if (inputState == 1)
                        {
                            String str;

                            if (activeField == nickField)
                            {
                                if (GameUtil.isInvalidNickname(str = nickField.getText(0)))
                                {
                                    showMessage("В нике допустимы только латинские буквы, тире и цифры," +
                                        " а также ник должен содержать от 3 до 15 символов");
                                }
                                else
                                {
                                    submitPending = true;
                                }
                            }
                            else if (activeField == messageField)
                            {
                                if (GameUtil.isInvalidNickname(str = messageField.getText(0)) ||
                                    str.equals("Neutral"))
                                {
                                    showMessage("В нике допустимы только латинские буквы, тире и цифры," +
                                        " а также ник должен содержать от 3 до 15 символов");
                                }
                                else if ((str = messageField.getText(1)) == null || str.equals(""))
                                {
                                    showMessage("Недопустимое сообщение");
                                }
                                else
                                {
                                    submitPending = true;
                                }
                            }
                            else
                            {
                                submitPending = true;
                            }
                        }
                    }
                }

                // More than 50 navigator errors reset to screen 1 and show an internal error. This
                // is skipped if screen 1 is already showing.
                if (navigator.errorCount > 50 && currentScreenId != 1)
                {
                    showScreen((short)1, (short)1, null, false);
                    showMessage("Произошла внутренняя ошибка приложения");
                }

                // Drawing is skipped while a reply is being dispatched.
                if (!receiving)
                {
                    view.draw(navigator);
                }
            }
            catch (Exception e)
            {
                view.endFrame();
                e.printStackTrace();
            }
        }
    }

    /**
     * The loop ends after its current frame. The connection is closed with true, and the settings
     * are saved.
     */
    public static void stop() {
        running = false;

        if (connection != null)
        {
            connection.close(true);
        }

        LeafActivity.settings.save();
    }

    /**
     * Queue shared with navigator. handleResponse removes its head after each reply it handles.
     */
    private static Packet messages = new Packet();

    private static Packet historyStack;

    private static boolean running = false;
    private static boolean submitPending = false;

    private static boolean receiving = false;
    /**
     * True while an automatic login's reply is pending, so that the reply skips screen dispatch.
     */
    private static boolean silentLogin = false;

    private static InputForm activeField;
    /**
     * Never null after start3. openMenu replaces it, and handlers test it by identity against the
     * three built-in menus.
     */
    private static ChoiceMenu activeMenu;
}
