/*
 * A service locator that keeps one lazily created instance per collaborator in static fields. Each
 * getter builds its object on the first call and pulls dependencies through other getters, so the
 * graph assembles in the order callers first ask for things. ViewFactory calls back into these
 * getters for its own senders. getDisplay is the exception: every call builds a fresh Painter,
 * PanelLayout and GameContext2, though the shared pieces inside come from the cached getters.
 */
package unnamed;

public final class Services {
 private static GameLoop gameLoop = null;
 private static GameCanvas canvas = null;
 private static GameContext pageView = null;
 private static MessageHandler listLayoutHost = null;
 private static FieldValidator fieldValidator = null;
 private static ChatNavigator chatNavigator = null;
 private static StateMachine stateMachine = null;
 private static ComponentRegistry componentRegistry = null;
 private static ViewFactory viewFactory = null;
 private static PanelFactory panelFactory = null;
 private static MessageSender messageSender = null;
 private static UniqueNameAdder uniqueNameAdder = null;
 private static Dialog dialog = null;
 private static StatsApplier statsApplier = null;
 private static Bounds bounds = null;
 private static ServerConnection serverConnection = null;
 private static RequestStatusItem requestStatusItem = null;
 private static SocketClient socketClient = null;
 private static StateReader stateReader = null;
 private static GameScreen gameScreen = null;
 private static ProfileStore profileStore = null;
 private static RecordStorage recordStorage = null;
 private static GameUtils gameUtils = null;
 private static LinkOpener linkOpener = null;
 private static Logger logger = null;
 private static ItemListLayout itemListLayout = null;
 private static EffectFactory effectFactory = null;
 private static PlayerState playerState = null;
 private static ScrollBar scrollBar = null;
 private static SoftKeyBar softKeyBar = null;

 /**
  * Builds the GameLoop once. The screen, server connection, dialog, panel factory, state machine,
  * chat navigator and message handler are fetched before the canvas, so they exist first. The
  * login sender comes from the ViewFactory instance, which itself calls back into Services for the
  * storage, database and player state.
  */
 public static GameLoop getConnection() {
 if (gameLoop == null) {
 GameScreen screen = getGameScreen();
 ServerConnection server = getStorage();
 Dialog dialog = getDialog();
 PanelFactory viewFactory = getViewFactory();
 StateMachine machine = getStateMachine();
 ChatNavigator navigator = getChatNavigator();
 MessageHandler host = getListLayoutHost();
 // canvas has no getter of its own, so this is the only place it is created; an existing canvas is
 // reused.
 if (canvas == null) {
 canvas = new GameCanvas(getDialog(), getViewFactory(), getStateMachine(), getRequestStatusItem(), getBounds(), getLogger(), getGameScreen(), getSoftKeyBar());
 }
 GameUtils gameUtils = getGameUtils();
 LinkOpener linkOpener = getAccount();
 Logger logger = getLogger();
 LoginSender loginSender = getViewFactoryInstance().getCredentials();
 PlayerState playerState = getPlayerState();
 ProfileStore database = getDatabase();
 StatsApplier statsApplier = getStatsApplier();
 SoftKeyBar keyBar = getSoftKeyBar();
 gameLoop = new GameLoop(screen, server, dialog, viewFactory, machine, navigator, host, canvas, gameUtils, linkOpener, logger, loginSender, playerState, database, statsApplier, keyBar);
 }
 return gameLoop;
 }

 /**
  * Not cached: each call returns a new GameContext2 with a new PanelLayout, Painter and
  * BoundsHolder. The state reader and scroll bar are created once in their fields and then reused.
  */
 public static GameContext2 getDisplay() {
 PlayerState playerState = getPlayerState();
 Dialog dialog = getDialog();
 FrameImages frameImages = new FrameImages(GameUtils.headerHor, GameUtils.headerVert, GameUtils.headerCorner, GameUtils.headerBg);
 // The nav bar and the Painter receive the same cached ItemListLayout. Icons set through
 // Painter.setStatus are therefore the ones PanelLayout draws.
 PanelLayout navBar = new PanelLayout(getItemListLayout(), frameImages, Colors.salmonRed);
 ItemListLayout itemList = getItemListLayout();
 StateMachine panelMachine = getStateMachine();
 PlayerState state = getPlayerState();
 Painter panel = new Painter(navBar, itemList, panelMachine, state);
 StateMachine stateMachine = getStateMachine();
 ServerConnection storage = getStorage();
 PanelFactory viewFactory = getViewFactory();
 ChatNavigator chatNavigator = getChatNavigator();
 MessageHandler host = getListLayoutHost();
 FieldValidator cache = getCache();
 BoundsHolder boundsHolder = new BoundsHolder(getBounds());
 if (stateReader == null) {
 stateReader = new StateReader(getPlayerState(), getDatabase());
 }
 StateReader reader = stateReader;
 if (scrollBar == null) {
 scrollBar = new ScrollBar(Colors.gray, 0.5);
 }
 ScrollBar bar = scrollBar;
 return new GameContext2(playerState, dialog, panel, stateMachine, storage, viewFactory, chatNavigator, host, cache, boundsHolder, reader, bar, getDatabase());
 }

 /**
  * Cached GameContext. Its effect factory is kept in a field of its own and is created only here,
  * from the shared player state.
  */
 public static GameContext getGameState() {
 if (pageView == null) {
 CellValueCalculator stateView = new CellValueCalculator(getPlayerState());
 PathFinder pathFinder = new PathFinder(getPlayerState());
 MessageSender sender = getResources();
 // Takes the second sender from the ViewFactory instance.
 MessageSender2 sender2 = getViewFactoryInstance().getSession();
 SkillMenuModel skillMenu = new SkillMenuModel();
 ItemMenuModel buffs = new ItemMenuModel();
 if (effectFactory == null) {
 effectFactory = new EffectFactory(getPlayerState());
 }
 EffectFactory effects = effectFactory;
 pageView = new GameContext(stateView, pathFinder, sender, sender2, skillMenu, buffs, effects, getSoftKeyBar());
 }
 return pageView;
 }

 /**
  * The message handler and field validator form a chain down to the shared Dialog; each is built
  * once.
  */
 public static MessageHandler getListLayoutHost() {
 if (listLayoutHost == null) {
 listLayoutHost = new MessageHandler(getGameScreen(), getCache());
 }
 return listLayoutHost;
 }

 public static FieldValidator getCache() {
 if (fieldValidator == null) {
 fieldValidator = new FieldValidator(getDialog());
 }
 return fieldValidator;
 }

 private static ChatNavigator getChatNavigator() {
 if (chatNavigator == null) {
 chatNavigator = new ChatNavigator(getViewFactory(), getStateMachine(), getPlayerState());
 }
 return chatNavigator;
 }

 /**
  * The component registry is created only here, from the ViewFactory instance, and the machine
  * also takes the shared panel factory.
  */
 private static StateMachine getStateMachine() {
 if (stateMachine == null) {
 if (componentRegistry == null) {
 componentRegistry = new ComponentRegistry(getViewFactoryInstance());
 }
 stateMachine = new StateMachine(componentRegistry, getViewFactory());
 }
 return stateMachine;
 }

 /**
  * Takes no arguments. ViewFactory's getters pull their dependencies from Services only when they
  * are called, so creating it early builds nothing else.
  */
 private static ViewFactory getViewFactoryInstance() {
 if (viewFactory == null) {
 viewFactory = new ViewFactory();
 }
 return viewFactory;
 }

 /**
  * All panels share one TextBlockStyle, built from the menu frame images, the brick red and violet
  * colors and the list cursor icon.
  */
 public static PanelFactory getViewFactory() {
 if (panelFactory == null) {
 PlayerState playerState = getPlayerState();
 FrameImages frameImages = new FrameImages(GameUtils.menuHor, GameUtils.menuVert, GameUtils.menuCorner, GameUtils.menuBg);
 Color3 brickRed = Colors.brickRed;
 Color3 violet = Colors.violet;
 ImageLoader menuIcon = GameUtils.listCursor;
 TextBlockStyle style = new TextBlockStyle(frameImages, 9, 3, 2, 3, 0.25, brickRed, violet, menuIcon, null);
 panelFactory = new PanelFactory(playerState, style);
 }
 return panelFactory;
 }

 /**
  * The UniqueNameAdder is cached separately and created only here, around the shared Dialog.
  */
 public static MessageSender getResources() {
 if (messageSender == null) {
 if (uniqueNameAdder == null) {
 uniqueNameAdder = new UniqueNameAdder(getDialog());
 }
 UniqueNameAdder adder = uniqueNameAdder;
 PlayerState playerState = getPlayerState();
 messageSender = new MessageSender(adder, playerState);
 }
 return messageSender;
 }

 /**
  * One Dialog styled with the button frame images, the overlay image and three fixed button
  * labels.
  */
 public static Dialog getDialog() {
 if (dialog == null) {
 FrameImages frameImages = new FrameImages(GameUtils.buttonHor, GameUtils.buttonVert, GameUtils.buttonCorner, GameUtils.buttonBg);
 String labelOk = "ОК";
 String labelConfirm = "Подтвердить";
 String labelCancel = "Отмена";
 DialogStyle style = new DialogStyle(frameImages, GameUtils.overlay, labelOk, labelConfirm, labelCancel, 0.7);
 dialog = new Dialog(style);
 }
 return dialog;
 }

 public static StatsApplier getStatsApplier() {
 if (statsApplier == null) {
 statsApplier = new StatsApplier(getGameUtils(), getBounds());
 }
 return statsApplier;
 }

 /**
  * One Bounds object shared by the canvas, the stats applier and every BoundsHolder that
  * getDisplay creates.
  */
 private static Bounds getBounds() {
 if (bounds == null) {
 bounds = new Bounds();
 }
 return bounds;
 }

 /**
  * ServerConnection and RequestStatusItem both receive the same SocketClient instance from
  * getSocketClient.
  */
 public static ServerConnection getStorage() {
 if (serverConnection == null) {
 serverConnection = new ServerConnection(getSocketClient(), getRequestStatusItem(), getLogger());
 }
 return serverConnection;
 }

 private static RequestStatusItem getRequestStatusItem() {
 if (requestStatusItem == null) {
 FrameImages frameImages = new FrameImages(GameUtils.buttonHor, GameUtils.buttonVert, GameUtils.buttonCorner, GameUtils.buttonBg);
 TextBox textBox = new TextBox(frameImages, Colors.salmonRed);
 requestStatusItem = new RequestStatusItem(getSocketClient(), GameUtils.loaderSlider, GameUtils.loaderBody, GameUtils.loaderSide, textBox, 0.015);
 }
 return requestStatusItem;
 }

 /**
  * The host comes from a JVM system property when that property is set and not empty, and from a
  * built-in default otherwise. The port and the 30-second connect timeout are fixed.
  */
 private static SocketClient getSocketClient() {
 if (socketClient == null) {
 String host = "203.0.113.15";
 String setting = System.getProperty("fendelix.host");
 if (setting != null && setting.length() > 0) host = setting;
 int port = 11000;
 int connectTimeoutMs = 30000;
 socketClient = new SocketClient(getLogger(), host, port, connectTimeoutMs);
 }
 return socketClient;
 }

 private static GameScreen getGameScreen() {
 if (gameScreen == null) {
 gameScreen = new GameScreen(getGameUtils(), 300);
 }
 return gameScreen;
 }

 public static LinkOpener getAccount() {
 if (linkOpener == null) {
 linkOpener = new LinkOpener(getGameUtils(), getLogger());
 }
 return linkOpener;
 }

 /**
  * ProfileStore wraps a RecordStorage opened under a fixed store name; each is created at most
  * once.
  */
 public static ProfileStore getDatabase() {
 if (profileStore == null) {
 if (recordStorage == null) {
 // makes sure GameUtils exists before the record storage
 getGameUtils();
 recordStorage = new RecordStorage(getLogger(), "DB_WTE");
 }
 profileStore = new ProfileStore(recordStorage);
 }
 return profileStore;
 }

 public static GameUtils getGameUtils() {
 if (gameUtils == null) {
 gameUtils = new GameUtils();
 }
 return gameUtils;
 }

 private static Logger getLogger() {
 if (logger == null) {
 logger = new Logger();
 }
 return logger;
 }

 /**
  * The same list is handed to the Painter and to every PanelLayout that getDisplay creates.
  */
 private static ItemListLayout getItemListLayout() {
 if (itemListLayout == null) {
 itemListLayout = new ItemListLayout(GameUtils.buttonBg, 0.31);
 }
 return itemListLayout;
 }

 /**
  * The canvas, game loop, contexts and most factories here receive this same instance.
  */
 public static PlayerState getPlayerState() {
 if (playerState == null) {
 playerState = new PlayerState();
 }
 return playerState;
 }

 /**
  * One bar reused by the canvas, the game loop and the game context.
  */
 public static SoftKeyBar getSoftKeyBar() {
 if (softKeyBar == null) {
 FrameImages frameImages = new FrameImages(GameUtils.buttonHor, GameUtils.buttonVert, GameUtils.buttonCorner, GameUtils.buttonBg);
 softKeyBar = new SoftKeyBar(frameImages, Colors.salmonRed, 1.4);
 }
 return softKeyBar;
 }
}
