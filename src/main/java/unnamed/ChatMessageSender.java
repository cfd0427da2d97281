/*
 * Builds "sme" chat requests and sends them over the server connection. The request data comes
 * either from an incoming form or from explicit arguments, and each request carries the current
 * character id.
 */
package unnamed;

public final class ChatMessageSender {
    private final ServerConnection connection;
    private final ProfileRecord playerSource;

    public ChatMessageSender(ServerConnection connection, ProfileRecord playerSource) {
        this.connection = connection;
        this.playerSource = playerSource;
    }

    /**
     * Form field 0 is the target and field 1 is the text. The remaining fields get defaults: room
     * type 0, message id 0, not global, and an empty reply name.
     */
    public final void onChatMessage(Form message) {
        String target = message.getString(0);
        String text = message.getString(1);
        this.sendChatMessage(target, (short)0, 0, text, false, "");
    }

    public final void sendChatMessage(String target, short roomType, int messageId, String content, boolean global, String replyTo) {
        // Empty content sends nothing at all.
        if (content.equals("")) {
            return;
        }
        Request request = new Request("sme");
        request.putEncoded("tar", target);
        request.putEncoded("mes", content);
        request.put("rt", roomType);
        request.put("pl", messageId);
        // The character id is read from the profile record at send time rather than cached.
        request.put("c", this.playerSource.getRecord().settings.charId);
        request.put("cl", global);
        request.putEncoded("dun", replyTo);
        this.connection.sendPacket(request);
    }
}
