/*
 * Sends text requests over a socket client after packing them into 6-bit codes, reads answers back
 * as packet readers and keeps an idle connection alive. send records the command and time and
 * recentres the status marker before encoding; keepAlive relies on that time, so it does nothing
 * until the first send.
 */
package unnamed;

public final class ServerConnection {
    private final SocketClient transport;
    private final RequestStatusItem statusListener;
    private final Logger logger;
    private String lastRequest;
    private long lastSendTime = 0L;
    /**
     * Built lazily by the first encodeRequest call and shared by all instances.
     */
    private static ObjectMap charMap = null;

    public ServerConnection(SocketClient transport, RequestStatusItem statusListener, Logger logger) {
        this.transport = transport;
        this.statusListener = statusListener;
        this.logger = logger;
    }

    public void send(String command) {
        send(new RequestBuilder(command));
    }

    public void send(RequestBuilder request) {
        lastRequest = request.getCommand();
        lastSendTime = System.currentTimeMillis();
        statusListener.update();

        String encoded = request.build();
        new StringBuffer("Request: ").append(encoded);
        byte[] data = encodeRequest(encoded);
        transport.send(data);
    }

    public boolean hasPendingData() {
        return transport.getState() != 0;
    }

    public boolean isReady() {
        return transport.isDone();
    }

    public PacketReader readAnswer() {
        byte[] data = transport.takeResponse();
        new StringBuffer("Answer length: ").append(data == null ? "null" : data.length + "");
        return new PacketReader(data);
    }

    public String getLastRequest() {
        return lastRequest;
    }

    public void keepAlive() {
        long now = System.currentTimeMillis();
        // Fires only after a send, when more than two minutes have passed and the transport state
        // is 0; resetting lastSendTime spaces further pings two minutes apart.
        if (lastSendTime != 0L && now - lastSendTime > 120000L && !hasPendingData()) {
            lastSendTime = now;
            byte[] data = encodeRequest("a=ka&nores=1");
            transport.writeIfConnected(data);
        }
    }

    public void close(boolean sendExit) {
        if (sendExit) {
            byte[] data = encodeRequest("a=exit&nores=1");
            transport.writeIfConnected(data);
        }
        transport.close();
    }

    // Packs every character of the request into 6 bits of the output.
    private static byte[] encodeRequest(String input) {
        if (charMap == null) {
            charMap = new ObjectMap();
            mapChar('&', '#');
            mapChar('\'', '%');
            mapChar('(', ',');
            mapChar(')', ':');
            mapChar('*', ';');
            mapChar('+', '_');
            mapChar(',', '-');
            mapChar('-', '.');
            mapChar('.', '=');
            mapChar('/', '&');
        }

        // Four characters fill three bytes, so n characters need n*3/4 full bytes plus one for the
        // trailing carry; 4 characters give 3 bytes and a zero last byte.
        byte[] result = new byte[input.length() * 3 / 4 + 1];
        byte carry = 0;
        int bitPos = -2;
        int outIndex = 0;
        for (int i = 0; i < input.length(); i++) {
            char c = input.charAt(i);
            int value;
            // Digits become 1 to 10 and lowercase letters 11 to 36; the table maps the request
            // character given as the second argument of mapChar to the code of the first, such as
            // '=' to 46; anything else keeps its low 6 bits.
            if (c >= '0' && c <= '9') {
                value = c - '/';
            } else if (c >= 'a' && c <= 'z') {
                value = c - 'V';
            } else if (charMap.containsKey(c)) {
                value = charMap.getInt(c);
            } else {
                value = c % 64;
            }
            // bitPos cycles -2, 4, 2, 0: the first code fills the top 6 bits of carry, and each
            // later code completes a byte with its high bits and leaves its low bits at the top of
            // the next carry.
            if (bitPos == -2) {
                carry = (byte) (value << 2);
            } else {
                result[outIndex++] = (byte) (carry + (value >> bitPos));
                carry = (byte) (value % (1 << bitPos) << (8 - bitPos));
            }
            bitPos += 6;
            if (bitPos >= 6) {
                bitPos -= 8;
            }
        }
        result[outIndex] = carry;
        return result;
    }

    private static void mapChar(int from, int to) {
        charMap.put(to, from);
    }
}
