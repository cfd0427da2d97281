/*
 * Lazily builds and caches one shared instance of each game component in static fields, so every
 * consumer gets the same object. Each getter first obtains its dependencies through other getters,
 * so the first call to getMainController or createRootScreen assembles the object graph on demand,
 * in dependency order. A getter must never reach itself again through its dependencies, because
 * its field is set only after the constructor returns; such a cycle would recurse until
 * StackOverflowError. getAnimationMetrics and createRootScreen are the exceptions: they build
 * fresh objects on each call.
 */
package unnamed;

public final class ServiceRegistry {
    private static GameLoop mainController = null;
    /**
     * Has no getter; it is created only inside getMainController.
     */
    private static GameCanvas sessionStore = null;

    private static MessageDispatcher listLoader = null;
    private static MessageFactory pageLoader = null;
    private static ChatPanel counterView = null;

    private static PanelManager statsPanel = null;
    /**
     * Created only inside getStatsPanel and handed to nothing else.
     */
    private static EquipmentModel equipmentModel = null;
    private static ViewFactory viewFactory = null;

    private static ScreenController arena = null;

    private static HintView shopScreen = null;
    /**
     * Created only inside getShopScreen.
     */
    private static ActionOnce shopModel = null;

    private static DialogPanel confirmDialog = null;

    private static StateApplier gameScreen = null;
    private static Layout renderState = null;

    private static ServerConnection clientScreen = null;
    private static ProgressBar fightScreen = null;
    private static Model serverConnection = null;

    /**
     * Holds the GameStateReader built in createRootScreen. It is not what getTableView returns;
     * that method returns storage.
     */
    private static GameStateReader tableView = null;

    private static GameScreen gameCanvas = null;

    private static ProfileRecord storage = null;
    /**
     * Created only inside getTableView, which wraps it in storage.
     */
    private static DbStorage dbStorage = null;

    private static DisplayHost timeSource = null;

    private static LinkOpener audio = null;

    private static Callback textLayout = null;
    private static ItemListLayout outlineStyle = null;

    private static GameState theme = null;

    /**
     * Created only inside createRootScreen.
     */
    private static ScrollBar animator = null;

    /**
     * Gathers the screen, connection, dialog, controller, panels, chat and dispatcher first, so
     * all their dependencies exist before GameCanvas and GameLoop are built from the same cached
     * instances.
     */
    public static GameLoop getMainController() {
        if (mainController == null) {
            GameScreen screen = getGameCanvas();
            ServerConnection connection = getClientScreen();
            DialogPanel dialog = getConfirmDialog();
            ScreenController controller = getArena();
            PanelManager panels = getStatsPanel();
            ChatPanel chat = getCounterView();
            MessageDispatcher dispatcher = getListLoader();
            // GameCanvas shares the cached dialog, arena and stats panel with GameLoop, and it
            // also takes the progress bar and the shared Layout.
            if (sessionStore == null) {
                sessionStore = new GameCanvas(getConfirmDialog(), getArena(), getStatsPanel(), getFightScreen(),
                        getRenderState(), getTextLayout(), getGameCanvas());
            }

            mainController = new GameLoop(screen, connection, dialog, controller, panels, chat, dispatcher,
                    sessionStore, getTimeSource(), getAudio(), getTextLayout(), getViewFactoryBase().getListView(),
                    getTheme(), getTableView(), getGameScreen());
        }

        return mainController;
    }

    /**
     * Not cached: each call returns a new ContextBundle with fresh FrameImages, SoftKeyBar,
     * MenuController and DriftTracker. Every other member is the shared cached instance.
     */
    public static ContextBundle createRootScreen() {
        GameState state = getTheme();
        SoftKeyBar softKeys = getAnimationMetrics();
        DialogPanel dialog = getConfirmDialog();
        FrameImages frame = new FrameImages(GameUtils.headerHor, GameUtils.headerVert, GameUtils.headerCorner,
                GameUtils.headerBg);
        // ChoiceLayout and MenuController both receive the same ItemListLayout from
        // getOutlineStyle.
        MenuController menu = new MenuController(
                new ChoiceLayout(getOutlineStyle(), frame, Palette.brightRed), getOutlineStyle(), getStatsPanel(),
                getTheme());
        PanelManager panels = getStatsPanel();
        ServerConnection connection = getClientScreen();
        ScreenController controller = getArena();
        ChatPanel chat = getCounterView();
        MessageDispatcher dispatcher = getListLoader();
        MessageFactory factory = getPageLoader();
        DriftTracker tracker = new DriftTracker(getRenderState());
        // The reader is cached across calls and combines the shared GameState with the
        // ProfileRecord from getTableView.
        if (tableView == null) {
            tableView = new GameStateReader(getTheme(), getTableView());
        }

        GameStateReader reader = tableView;
        if (animator == null) {
            animator = new ScrollBar(Palette.silver, 0.5);
        }

        ScrollBar scrollBar = animator;
        ProfileRecord record = getTableView();
        return new ContextBundle(state, softKeys, dialog, menu, panels, connection, controller, chat, dispatcher,
                factory, tracker, reader, scrollBar, record);
    }

    /**
     * Needs the GameScreen and the MessageFactory, so both are built before the dispatcher.
     */
    public static MessageDispatcher getListLoader() {
        if (listLoader == null) {
            listLoader = new MessageDispatcher(getGameCanvas(), getPageLoader());
        }

        return listLoader;
    }

    public static MessageFactory getPageLoader() {
        if (pageLoader == null) {
            pageLoader = new MessageFactory(getConfirmDialog());
        }

        return pageLoader;
    }

    private static ChatPanel getCounterView() {
        if (counterView == null) {
            counterView = new ChatPanel(getArena(), getStatsPanel(), getTheme());
        }

        return counterView;
    }

    /**
     * The equipment model is created once, from the shared ViewFactory, and is handed only to this
     * PanelManager, together with the arena.
     */
    private static PanelManager getStatsPanel() {
        if (statsPanel == null) {
            if (equipmentModel == null) {
                equipmentModel = new EquipmentModel(getViewFactoryBase());
            }

            statsPanel = new PanelManager(equipmentModel, getArena());
        }

        return statsPanel;
    }

    private static ViewFactory getViewFactoryBase() {
        if (viewFactory == null) {
            viewFactory = new ViewFactory();
        }

        return viewFactory;
    }

    /**
     * Uses the menu frame images rather than the button frames that the dialog, the progress bar
     * and the soft key bar use.
     */
    public static ScreenController getArena() {
        if (arena == null) {
            GameState state = getTheme();
            SoftKeyBar softKeys = getAnimationMetrics();
            FrameImages frame = new FrameImages(GameUtils.menuHor, GameUtils.menuVert, GameUtils.menuCorner,
                    GameUtils.menuBg);
            Brush primary = Palette.crimson;
            Brush secondary = Palette.violet;
            LazyImage cursor = GameUtils.listCursor;
            arena = new ScreenController(state, softKeys,
                    new StyleConfig(frame, 9, 3, 2, 3, 0.25, primary, secondary, cursor, null));
        }

        return arena;
    }

    public static HintView getShopScreen() {
        if (shopScreen == null) {
            if (shopModel == null) {
                shopModel = new ActionOnce(getConfirmDialog());
            }

            shopScreen = new HintView(shopModel, getTheme());
        }

        return shopScreen;
    }

    /**
     * Uses the button frame images and the overlay, with OK, confirm and cancel labels, and gets
     * its own fresh SoftKeyBar.
     */
    public static DialogPanel getConfirmDialog() {
        if (confirmDialog == null) {
            FrameImages frame = new FrameImages(GameUtils.buttonHor, GameUtils.buttonVert, GameUtils.buttonCorner,
                    GameUtils.buttonBg);
            DialogStyle style =
                    new DialogStyle(frame, GameUtils.overlay, "ОК", "Подтвердить", "Отмена", 0.7);
            confirmDialog = new DialogPanel(getAnimationMetrics(), style);
        }

        return confirmDialog;
    }

    /**
     * Joins the shared DisplayHost with the single Layout that is also given to GameCanvas and to
     * each DriftTracker.
     */
    public static StateApplier getGameScreen() {
        if (gameScreen == null) {
            gameScreen = new StateApplier(getTimeSource(), getRenderState());
        }

        return gameScreen;
    }

    private static Layout getRenderState() {
        if (renderState == null) {
            renderState = new Layout();
        }

        return renderState;
    }

    /**
     * ServerConnection and its ProgressBar both receive the same cached Model, so they hold one
     * Model instance.
     */
    public static ServerConnection getClientScreen() {
        if (clientScreen == null) {
            clientScreen = new ServerConnection(getServerConnection(), getFightScreen(), getTextLayout());
        }

        return clientScreen;
    }

    /**
     * The bar wraps the shared Model together with the loader images and a button-framed text
     * element.
     */
    private static ProgressBar getFightScreen() {
        if (fightScreen == null) {
            FrameImages frame = new FrameImages(GameUtils.buttonHor, GameUtils.buttonVert, GameUtils.buttonCorner,
                    GameUtils.buttonBg);
            TextElement element = new TextElement(frame, Palette.brightRed);
            fightScreen = new ProgressBar(getServerConnection(), GameUtils.loaderSlider, GameUtils.loaderBody,
                    GameUtils.loaderSide, element, 0.015);
        }

        return fightScreen;
    }

    /**
     * Built once, with a fixed endpoint and the shared Callback.
     */
    private static Model getServerConnection() {
        if (serverConnection == null) {
            serverConnection = new Model(getTextLayout(), "203.0.113.15", 11000, 30000);
        }

        return serverConnection;
    }

    /**
     * A single GameScreen tied to the shared DisplayHost serves GameLoop, GameCanvas and the
     * dispatcher.
     */
    private static GameScreen getGameCanvas() {
        if (gameCanvas == null) {
            gameCanvas = new GameScreen(getTimeSource(), 300);
        }

        return gameCanvas;
    }

    public static LinkOpener getAudio() {
        if (audio == null) {
            audio = new LinkOpener(getTimeSource(), getTextLayout());
        }

        return audio;
    }

    /**
     * The discarded getTimeSource result makes sure the DisplayHost exists before DbStorage is
     * created. DbStorage and then ProfileRecord are each built once.
     */
    public static ProfileRecord getTableView() {
        if (storage == null) {
            if (dbStorage == null) {
                getTimeSource();
                dbStorage = new DbStorage(getTextLayout(), "DB_WTE");
            }

            storage = new ProfileRecord(dbStorage);
        }

        return storage;
    }

    public static DisplayHost getTimeSource() {
        if (timeSource == null) {
            timeSource = new DisplayHost();
        }

        return timeSource;
    }

    /**
     * One Callback instance is shared by GameCanvas, GameLoop, ServerConnection, the Model,
     * LinkOpener and DbStorage.
     */
    private static Callback getTextLayout() {
        if (textLayout == null) {
            textLayout = new Callback();
        }

        return textLayout;
    }

    private static ItemListLayout getOutlineStyle() {
        if (outlineStyle == null) {
            outlineStyle = new ItemListLayout(GameUtils.buttonBg, 0.31);
        }

        return outlineStyle;
    }

    /**
     * The single GameState is shared by GameLoop, the arena, chat, the hint view, MenuController
     * and every ContextBundle.
     */
    public static GameState getTheme() {
        if (theme == null) {
            theme = new GameState();
        }

        return theme;
    }

    /**
     * Not cached: every call builds a new SoftKeyBar, so the arena, the confirmation dialog and
     * each root screen hold separate instances.
     */
    private static SoftKeyBar getAnimationMetrics() {
        FrameImages frame = new FrameImages(GameUtils.buttonHor, GameUtils.buttonVert, GameUtils.buttonCorner,
                GameUtils.buttonBg);
        return new SoftKeyBar(frame, Palette.brightRed, 1.4);
    }
}
