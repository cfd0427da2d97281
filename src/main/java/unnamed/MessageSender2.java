/*
 * Sends chat messages as "sme" requests. handleIncomingMessage takes the target and the text from
 * the first two fields of an input form and fills the remaining fields with zero, false and empty
 * values. sendMessage builds the request and adds a "c" value read from the saved profile config
 * at send time.
 */
package unnamed;

public final class MessageSender2
{
    // ctor
    public MessageSender2(ServerConnection connection, ProfileStore session)
    {
        this.connection = connection;
        this.session = session;
    }

    // publics
    public final void handleIncomingMessage(final TextInputForm params)
    {
        // Field 0 holds the recipient and field 1 holds the message body, so the form must have at
        // least two text fields.
        final String target = params.getText(0);
        final String text = params.getText(1);
        final short privateType = 0;
        final int otherSide = 0;
        final boolean needsMasquerade = false;
        final String hash32 = "";
        
        sendMessage(target, privateType, otherSide, text, needsMasquerade, hash32);
    }
    
    public final void sendMessage(final String target, final short chatType, final int playerId,
                           final String text, final boolean needsMasquerade, final String hash32)
    {
        // An empty message sends nothing. A null text throws a NullPointerException here before
        // any request is built.
        if (text.equals("")) return;

        final RequestBuilder request = new RequestBuilder("sme");

        request.setEncoded("tar", target);
        request.setEncoded("mes", text);
        request.setInt("rt", chatType);
        request.setInt("pl", playerId);
        // This value is read from the current saved profile on every send, so a change to
        // config.ninth applies to the next message.
        request.setInt("c", session.getData().config.ninth);
        request.setBool("cl", needsMasquerade);
        request.setEncoded("dun", hash32);

        connection.send(request);
    }

    // members
    private final ServerConnection connection;
    private final ProfileStore session;

}
