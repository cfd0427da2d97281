/*
 * Builds and sends an "ipl" request that bans the given IP address through the shared server
 * connection.
 */
package unnamed;

public final class IpBanSender
{
    // ctor
    public IpBanSender(ServerConnection connection)
    {
        this.connection = connection;
    }

    // publics
    public final void sendIpBan(final String targetIp)
    {
        // Only the target varies between calls. The "pl" and "c" fields are always sent as 0.
        final RequestBuilder request = new RequestBuilder("ipl");
        request.setEncoded("tar", targetIp);
        request.setInt("pl", 0);
        request.setInt("c", 0);

        connection.send(request);
    }

    // private
    private final ServerConnection connection;

}
