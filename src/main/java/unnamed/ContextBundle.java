package unnamed;

// Shared objects passed to ContextualHandler
public final class ContextBundle {

    public GameState config;
    public SoftKeyBar session;
    public DialogPanel players;
    public MenuController world;
    public PanelManager channel;
    public ServerConnection map;
    public ScreenController units;
    public ChatPanel events;
    public MessageDispatcher combat;
    public MessageFactory resources;
    public DriftTracker movement;
    public GameStateReader serializer;
    /**
     * Carried here, but ContextualHandler does not take it; reach it through the bundle.
     */
    public ScrollBar ticker;
    public ProfileRecord timer;

    // Constructor
    public ContextBundle(GameState config, SoftKeyBar session, DialogPanel players, MenuController world, PanelManager channel, ServerConnection map, ScreenController units, ChatPanel events, MessageDispatcher combat, MessageFactory resources, DriftTracker movement, GameStateReader serializer, ScrollBar ticker,
            ProfileRecord timer) {
        this.config = config;
        this.session = session;
        this.players = players;
        this.world = world;
        this.channel = channel;
        this.map = map;
        this.units = units;
        this.events = events;
        this.combat = combat;
        this.resources = resources;
        this.movement = movement;
        this.serializer = serializer;
        this.ticker = ticker;
        this.timer = timer;
    }
}
