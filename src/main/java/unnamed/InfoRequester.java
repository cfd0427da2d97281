/*
 * Sends an "ipl" request asking the server about a named target, with the pl and c fields fixed at
 * zero.
 */
package unnamed;

public final class InfoRequester {
    private final ServerConnection connection;

    public InfoRequester(ServerConnection connection) {
        this.connection = connection;
    }

    public final void requestInfo(String target) {
        Request request = new Request("ipl");
        request.putEncoded("tar", target);
        request.put("pl", 0);
        request.put("c", 0);
        this.connection.sendPacket(request);
    }
}
