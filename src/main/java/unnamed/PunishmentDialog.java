/*
 * Runs a warn-or-ban flow for one player at a time. Opening stores the target, clears the previous
 * state and shows the reasons tab. Picking a listed reason shows a confirmation message with id
 * 100, and onTimer(100) then sends the penalty. Picking "Другая причина" instead dispatches form
 * 4, and its response supplies the duration and reason before sending immediately.
 */
package unnamed;

public final class PunishmentDialog {
    private final ScreenController context;
    private final MessageDispatcher uiController;
    private final MessageFactory packetFactory;
    private final DialogPanel messageSink;
    private final ServerConnection connection;
    private final ItemList penaltyTarget;

    private String playerName;
    private boolean warnOnly;
    private int penaltyLevel;
    private int category;
    private String reason;
    private int duration;

    public PunishmentDialog(ScreenController context, MessageDispatcher uiController, MessageFactory packetFactory, DialogPanel messageSink, ServerConnection connection) {
        this.context = context;
        this.uiController = uiController;
        this.packetFactory = packetFactory;
        this.messageSink = messageSink;
        this.connection = connection;
        // The reasons tab is created once here, and onButton recognises it by reference identity.
        this.penaltyTarget = context.createTabWithItems(Texts.reportReasons);
    }

    public final void open(String playerName, boolean warnOnly) {
        this.setup(playerName, warnOnly, 0, 0);
    }

    public final void openWithLevel(String playerName, int penaltyLevel, int category) {
        this.setup(playerName, false, penaltyLevel, category);
    }

    /**
     * Returns true only for this dialog's list, which lets a caller try other handlers otherwise.
     */
    public final boolean onButton(ItemList itemList, String data) {
        if (itemList == this.penaltyTarget) {
            if (data.equals("Другая причина")) {
                Form reasonForm = this.packetFactory.createMessage((short) 4);
                reasonForm.setString(0, "");
                reasonForm.setString(1, "");
                this.uiController.dispatch(reasonForm);
            } else {
                this.reason = data;
                // For example, with warnOnly true, name "X" and reason "spam", this builds
                // "Предупредить X по причине: spam".
                String message = (this.warnOnly ? "Предупредить" : "Забанить") + " " + this.playerName + " по причине" + ": " + this.reason;
                this.messageSink.show(message, (short)100);
            }

            return true;
        } else {
            return false;
        }
    }

    public final boolean onResponse(Form response) {
        if (this.packetFactory.isResponse(response, (short) 4)) {
            // Field 0 is the duration and field 1 is the reason. These replace any reason picked
            // earlier before sending.
            this.duration = response.getInt(0);
            this.reason = response.getString(1);
            this.sendPunishment();
            return true;
        } else {
            return false;
        }
    }

    /**
     * The id 100 is the one passed to show in onButton.
     */
    public final boolean onTimer(short messageId) {
        if (messageId == 100) {
            this.sendPunishment();
            return true;
        } else {
            return false;
        }
    }

    private void sendPunishment() {
        Request request;
        // Warnings send only the name and reason. Duration, level and category go only with bans.
        if (this.warnOnly) {
            request = new Request("wp");
            request.putEncoded("us", this.playerName);
            request.putEncoded("re", this.reason);
            this.connection.sendPacket(request);
        } else {
            request = new Request("ban");
            request.putEncoded("us", this.playerName);
            request.put("d", this.duration);
            request.putEncoded("re", this.reason);
            request.put("pl", this.penaltyLevel);
            request.put("c", this.category);
            this.connection.sendPacket(request);
        }

    }

    private void setup(String playerName, boolean warnOnly, int penaltyLevel, int category) {
        this.playerName = playerName;
        this.warnOnly = warnOnly;
        this.penaltyLevel = penaltyLevel;
        this.category = category;
        // Resetting the reason and duration keeps a previous target's values from being sent.
        // open() also leaves the level and category at 0.
        this.reason = "";
        this.duration = 0;
        this.context.setCurrentTab(this.penaltyTarget);
    }
}
