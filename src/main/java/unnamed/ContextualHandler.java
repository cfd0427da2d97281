package unnamed;

// Handler with shared game state access
public abstract class ContextualHandler {

    protected final GameState config;
    protected final SoftKeyBar session;
    protected final DialogPanel players;
    protected final MenuController world;
    protected final PanelManager channel;
    protected final ServerConnection map;
    protected final ScreenController units;
    protected final ChatPanel events;
    protected final MessageDispatcher combat;
    protected final MessageFactory resources;
    protected final DriftTracker movement;
    protected final GameStateReader serializer;
    protected final ProfileRecord timer;

    // Constructor
    public ContextualHandler(ContextBundle bundle) {
        this.config = bundle.config;
        this.session = bundle.session;
        this.players = bundle.players;
        this.world = bundle.world;
        this.channel = bundle.channel;
        this.map = bundle.map;
        this.units = bundle.units;
        this.events = bundle.events;
        this.combat = bundle.combat;
        this.resources = bundle.resources;
        this.movement = bundle.movement;
        this.serializer = bundle.serializer;
        this.timer = bundle.timer;
    }

    // Handle incoming data for a code
    public abstract void onData(short paramShort, ObjectList paramC);

    public void onStart() {
    }

    public void onText(ByteReader pointerx, String clicked) {
    }

    public abstract void onUpdate(TextRenderer image, Layout widget, int side);

    public abstract void onEvent(Event event);

    public abstract void onCode(short keyCode);

    public void onSignal(TextField text) {
    }

    public abstract void onMessage(PointerEvent event);

    public void onResult(GameUtils alert) {
    }

    public void onNotify(short code) {
    }

    /**
     * By default reports false, so a handler that does not override it claims no code.
     */
    public boolean tryHandle(short code, ByteReader reader) {
        return false;
    }

    public void onChat(ItemList item, String referrer) {
    }

    // Getters for protected fields
    public final SoftKeyBar getSession() {
        return session;
    }

    public final MenuController getWorld() {
        return world;
    }
}
