package unnamed;

// Sends game actions and handles responses
public final class RoomMode {

    /**
     * Indexed by type, so type must be 0..7; types 3, 4 and 7 get 10, the rest 0.
     */
    private static final short[] delays = {0, 0, 0, 10, 10, 0, 0, 10};
    public final short type;
    private final StateMachine connection;
    private final StateReader serializer;
    private final int ownerId;
    /**
     * Stays 0 until setPage is called, and write sends it as "pl".
     */
    private int players;

    // Constructor
    public RoomMode(StateMachine connection, StateReader serializer, short actionType, int playerId) {
        this.connection = connection;
        this.serializer = serializer;
        this.type = actionType;
        this.ownerId = playerId;
    }

    public final void setPage(int players) {
        this.players = players;
    }

    public final void write(RequestBuilder httpmessage) {
        httpmessage.setInt("pl", players);
        httpmessage.setInt("c", ownerId);
    }

    // Handle response command
    public final void handle(PacketReader dis) {
        // Get command type
        short cmd = (short) dis.readByte();

        // Command 0: forward the reader
        if (cmd == 0) {
            ObjectList playerInfos = new ObjectList(1);
            // The reader is passed on positioned after the command byte, so the receiver reads the
            // remaining payload.
            playerInfos.add(dis);
            connection.send((short) 58, (short) 5, playerInfos, false);
        }
        // Command 1: forward the reader together with this sender
        else if (cmd == 1) {
            ObjectList playerInfos = new ObjectList(2);
            playerInfos.add(dis);
            playerInfos.add(this);
            connection.send((short) 60, (short) 5, playerInfos, false);
        }
        // Command 2: send request with the read point
        else if (cmd == 2) {
            // The command-2 path always reads the point with the offset flag set.
            handle(dis, true);
        }
    }

    // Read a point from the reader and show the map there
    public final void handle(PacketReader dis, boolean useOffset) {

        // Read partial state from stream
        Point p = serializer.loadPartial(dis, useOffset, true);

        // The map takes the point alone and centres on it
        ObjectList request = new ObjectList(1);
        request.add(p);
        connection.send((short) 100, (short) 11, request, false);
    }

    // Send action with short subtype
    public final void send(short actionCode, int targetId) {
        short delay = delays[type];
        Limits style = new Limits(delay, 0, 0, true);
        // This path always sends -1 as the target and a style built from the type's delay.
        send(actionCode, -1, style);
    }

    // Send with target ID
    public final void send(short actionCode, int targetId, Limits style) {
        // Four slots in fixed order: action code, target, an empty slot, style.
        ObjectList playerInfos = new ObjectList(4);
        playerInfos.addInt(actionCode);
        playerInfos.addInt(targetId);
        playerInfos.add(null);
        playerInfos.add(style);
        connection.send((short) 46, (short) 8, playerInfos, true);
    }
}
