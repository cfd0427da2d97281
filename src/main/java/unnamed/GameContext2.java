/*
 * Bundles the thirteen shared objects that screen constructors such as MapViewport, MapScreen and
 * PaymentRegistrationScreen receive and pass on to BaseScreen. The constructor copies its
 * arguments into the public fields without checks, so a null argument leaves that field null.
 */
package unnamed;

// Shared objects passed to BaseScreen
public final class GameContext2 {

    /**
     * None of these fields is final, so any code holding the bundle can replace one after
     * construction.
     */
    public PlayerState config;
    public Dialog players;
    public Painter world;
    public StateMachine channel;
    public ServerConnection map;
    public PanelFactory units;
    public ChatNavigator events;
    public MessageHandler combat;
    public FieldValidator resources;
    public BoundsHolder movement;
    public StateReader serializer;
    /**
     * Carried here, but BaseScreen does not take it; reach it through the bundle.
     */
    public ScrollBar font;
    public ProfileStore timer;

    // Constructor
    public GameContext2(PlayerState config, Dialog players, Painter world, StateMachine channel, ServerConnection map, PanelFactory units, ChatNavigator events, MessageHandler combat, FieldValidator resources, BoundsHolder movement, StateReader serializer, ScrollBar font,
            ProfileStore timer) {
        // Each parameter is stored in the field of the same name, so callers must pass the
        // thirteen objects in declaration order.
        this.config = config;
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
        this.font = font;
        this.timer = timer;
    }
}
