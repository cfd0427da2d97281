/*
 * Builds the "l" login request from the stored profile or from explicit values and sends it over
 * the server connection. sendLogin reads the saved entry and delegates to sendLoginRequest, which
 * adds a checksum and the reset flags.
 */
package unnamed;

public final class LoginSender
{
    // ctor
    public LoginSender(ServerConnection connection, ProfileStore session,
                       PlayerState gameState)
    {
        this.connection = connection;
        this.session = session;
        this.gameState = gameState;
    }

    // publics
    public final void sendLogin(final boolean isReset)
    {
        // Arguments are passed by position. entry.deviceId fills the token parameter and
        // config.tenth fills the deviceId parameter, which is sent as "ms".
        final SavedData entry = session.getData();
        sendLoginRequest(entry.nickname, entry.password, entry.deviceId, entry.config.tenth, isReset);
    }

    public final void sendLoginRequest(final String userName, final String password,
                                final String token, final int deviceId, final boolean isReset)
    {
        // The "p" field carries the transformed password, while the checksum below is computed
        // over the raw password together with the name and token.
        final String checkPassword = Box.reverseMix(password);

        final String[] params = new String[] { userName, password, token };
        final int hash = Box.checksum(params);
        final String hash32 = CharCodec.encode(hash);

        final RequestBuilder request = new RequestBuilder("l");

        request.setEncoded("u", userName);
        request.setEncoded("p", checkPassword);
        request.setString("h", hash32);
        request.setString("did", token);
        request.setInt("ver", 94);
        request.setString("fv", "88");
        request.setString("pt", "j");
        // "gs" is the inverse of isReset. Only a reset login also carries the current score as
        // "ml".
        request.setBool("gs", !isReset);
        if (isReset)
        {
            request.setInt("ml", gameState.score);
        }
        request.setInt("ms", deviceId);

        connection.send(request);
    }

    // private
    private final ServerConnection connection;
    private final ProfileStore session;
    private final PlayerState gameState;
}
