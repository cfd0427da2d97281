/*
 * Base of the screens: copies the shared services out of a GameContext2 into protected fields
 * under the names the subclasses use, and declares the callbacks a screen receives. The paint,
 * key, command, touch and menu hooks must be implemented. The other callbacks do nothing by
 * default, and onMessage and update report false, so a subclass overrides only what it handles.
 */
package unnamed;

// Handler with shared game state access
public abstract class BaseScreen {

    protected final PlayerState player;
    protected final Dialog dialogs;
    protected final Painter titleBar;
    protected final StateMachine navigator;
    protected final ServerConnection sender;
    protected final PanelFactory menuFactory;
    protected final ChatNavigator presetMenus;
    protected final MessageHandler screen;
    protected final FieldValidator formFactory;
    protected final BoundsHolder keyMapper;
    protected final StateReader pointReader;
    protected final ProfileStore settings;

    // Constructor
    public BaseScreen(GameContext2 bundle) {
        // Field names differ from the bundle's, e.g. dialogs comes from players and sender from
        // map; each field is set once here and is final.
        this.player = bundle.config;
        this.dialogs = bundle.players;
        this.titleBar = bundle.world;
        this.navigator = bundle.channel;
        this.sender = bundle.map;
        this.menuFactory = bundle.units;
        this.presetMenus = bundle.events;
        this.screen = bundle.combat;
        this.formFactory = bundle.resources;
        this.keyMapper = bundle.movement;
        this.pointReader = bundle.serializer;
        this.settings = bundle.timer;
    }

    // Handle incoming data for a code
    public abstract void init(short paramShort, ObjectList paramC);

    public void refresh() {
    }

    public void onResponse(PacketReader pointerx, String clicked) {
    }

    public abstract void paint(GraphicsContext image, Bounds widget, int side);

    public abstract void handleKey(ActionCode event);

    public abstract void handleCommand(short keyCode);

    public void onNumberEntered(TextInputForm text) {
    }

    public abstract void handleTouch(Pair event);

    public void handleDrag(Box alert) {
    }

    public void onConfirm(short code) {
    }

    /**
     * The default reads nothing from reader and returns false.
     */
    public boolean onMessage(short code, PacketReader reader) {
        return false;
    }

    public void onCommand(TextBlock item, String referrer) {
    }

    /**
     * Called by the loop once per tick. By default nothing runs and it reports false.
     */
    public boolean update() {
        return false;
    }

    public abstract SoftKeyTexts getMenu();

    // Getters for protected fields
    public final Painter getPainter() {
        return titleBar;
    }
}
