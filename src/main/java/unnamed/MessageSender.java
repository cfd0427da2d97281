/*
 * Passes messages on to a UniqueNameAdder, but sends nothing while the player has role flag 128
 * set.
 */
package unnamed;

public final class MessageSender {
    private final UniqueNameAdder sender;
    private final PlayerState settings;

    public MessageSender(UniqueNameAdder sender, PlayerState settings) {
        this.sender = sender;
        this.settings = settings;
    }

    public final void send(String message) {
        if (settings.hasRoleFlag(128)) return;
        sender.addIfNew(message);
    }

    public final void sendAll(String[] messages) {
        if (settings.hasRoleFlag(128)) return;
        boolean added = false;
        int i = 0;
        // Stops at the first message that addIfNew reports as added, so at most one message from
        // the array is added per call.
        while (!added && i < messages.length) {
            added = sender.addIfNew(messages[i]);
            i++;
        }
    }

}
