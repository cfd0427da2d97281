package unnamed;

// Sends game actions and handles responses
public final class ActionSender {

    /**
     * Indexed by type, so type must be 0..7; types 3, 4 and 7 get 10, the rest 0.
     */
    private static final short[] delays = {0, 0, 0, 10, 10, 0, 0, 10};
    public final short type;
    private final PanelManager connection;
    private final GameStateReader serializer;
    private final int ownerId;
    /**
     * Stays 0 until setPlayers is called, and writeTo sends it as "pl".
     */
    private int players;

    // Constructor
    public ActionSender(PanelManager connection, GameStateReader serializer, short actionType, int playerId) {
        this.connection = connection;
        this.serializer = serializer;
        this.type = actionType;
        this.ownerId = playerId;
    }

    public final void setPlayers(int players) {
        this.players = players;
    }

    public final void writeTo(HttpMessage httpmessage) {
        httpmessage.addParam("pl", players);
        httpmessage.addParam("c", ownerId);
    }

    // Handle response command
    public final void handleMessage(ByteReader dis) {
        // Get command type
        short cmd = (short) dis.readByte();

        // Command 0: forward the reader
        if (cmd == 0) {
            ObjectList playerInfos = new ObjectList(1);
            // The reader is passed on positioned after the command byte, so the receiver reads the
            // remaining payload.
            playerInfos.add(dis);
            connection.dispatch((short) 58, (short) 5, playerInfos, false);
        }
        // Command 1: forward the reader together with this sender
        else if (cmd == 1) {
            ObjectList playerInfos = new ObjectList(2);
            playerInfos.add(dis);
            playerInfos.add(this);
            connection.dispatch((short) 60, (short) 5, playerInfos, false);
        }
        // Command 2: send request with the read point
        else if (cmd == 2) {
            // The command-2 path always reads the point with the offset flag set.
            sendRequest(dis, true);
        }
    }

    // Read a point from the reader and send it with this sender's type
    public final void sendRequest(ByteReader dis, boolean useOffset) {

        // Read partial state from stream
        Point p = serializer.readPartialState(dis, useOffset, true);

        // Send request with type and point
        ObjectList request = new ObjectList(2);
        // The list holds the type first, then the point; keep that order for whatever reads this
        // request.
        request.addInt(type);
        request.add(p);
        connection.dispatch((short) 2, (short) 6, request, false);
    }

    // Send action with short subtype
    public final void sendWithDelay(short actionCode, int targetId) {
        short delay = delays[type];
        DisplayStyle style = new DisplayStyle(delay, 0, 0, true);
        // This path always sends -1 as the target and a style built from the type's delay.
        sendPacket(actionCode, -1, style);
    }

    // Send with target ID
    public final void sendPacket(short actionCode, int targetId, DisplayStyle style) {
        // Four slots in fixed order: action code, target, an empty slot, style.
        ObjectList playerInfos = new ObjectList(4);
        playerInfos.addInt(actionCode);
        playerInfos.addInt(targetId);
        playerInfos.add((Object) null);
        playerInfos.add(style);
        connection.dispatch((short) 46, (short) 8, playerInfos, true);
    }
}
