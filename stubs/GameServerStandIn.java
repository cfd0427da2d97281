/*
 * GameServerStandIn: a plain stand-in for the game's server, NOT the real server. It exists so that
 * the client's network code can run on one machine: it knows nothing of the game and answers each
 * command with the values that a tester wrote in a reply file.
 *
 * Start:  java stubs/GameServerStandIn.java stubs/replies.txt [port]
 * Client: mvn -B -q compile exec:exec -Dfendelix.host=127.0.0.1
 *
 * It listens on 127.0.0.1:11000 (or the given port), one connection at a time, and works as the
 * client's ServerConnection, SocketClient and PacketReader expect:
 * - Requests: the query string ("a=<command>&key=value...") packed 6 bits per character (0-9 give
 *   1-10, a-z 11-36, # % , : ; _ - . = & 38-47, any other character c gives c % 64), four
 *   characters in three bytes, then a carry byte, then 00 00. The stand-in prints each decoded
 *   query string. A request with nores=1 (keep-alive "ka", "exit") gets no reply.
 * - Replies: FF FF, the body length as 2 bytes big-endian, then the body with each byte XORed with
 *   its offset in the body. The body starts with the marker byte (0 ok, 5 bad session, 13 update
 *   needed, any other value an error code) and the notification byte, then the values.
 *
 * Reply file (UTF-8): "#" starts a comment line. "a=<command> [marker [notifications]]" starts the
 * reply to that command (marker and notifications default to 0). Each following line is one value,
 * "<type> <value> [*<count>]", with the type named as PacketReader reads it:
 *   byte, boolean, smallshort: 1 byte   short, int: 2 bytes   int24: 3 bytes   int32: 4 bytes
 *   double: 2 bytes (value * 100)       string: the rest of the line ("string" alone is "")
 * "*<count>" repeats a number value. A command without an entry gets marker 1 (an error code).
 */

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GameServerStandIn {
    static final String SPECIAL = "#%,:;_-.=&";
    // Code 1 has no text in the client (the old client called it "invalid request"), so the
    // client shows "Error #1".
    static final int NO_ENTRY_MARKER = 1;

    public static void main(String[] args) throws IOException {
        if (args.length < 1) {
            System.out.println("usage: java stubs/GameServerStandIn.java <replyfile> [port]");
            return;
        }
        Map<String, byte[]> replies = readReplies(args[0]);
        int port = args.length > 1 ? Integer.parseInt(args[1]) : 11000;
        try (ServerSocket server = new ServerSocket(port, 1, InetAddress.getByName("127.0.0.1"))) {
            System.out.println("Stand-in listening on 127.0.0.1:" + port + ", replies for " + replies.keySet());
            while (true) {
                try (Socket socket = server.accept()) {
                    System.out.println("Client connected");
                    serve(socket.getInputStream(), socket.getOutputStream(), replies);
                } catch (IOException e) {
                    System.out.println("Connection error: " + e.getMessage());
                }
                System.out.println("Client disconnected");
            }
        }
    }

    static void serve(InputStream in, OutputStream out, Map<String, byte[]> replies) throws IOException {
        ByteArrayOutputStream request = new ByteArrayOutputStream();
        int zeros = 0;
        int b;
        while ((b = in.read()) != -1) {
            if (b != 0) {
                if (zeros == 1) {
                    request.write(0);
                }
                zeros = 0;
                request.write(b);
            } else if (request.size() > 0 && ++zeros == 2) {
                // The first 00 00 ends the request. When its carry byte is 00 too, the third 00
                // arrives while the next request is still empty and is dropped (requests start
                // with "a", never with 00); the carry holds only zero bits, so nothing is lost.
                answer(decode(request.toByteArray()), out, replies);
                request.reset();
                zeros = 0;
            }
        }
    }

    static void answer(String query, OutputStream out, Map<String, byte[]> replies) throws IOException {
        Map<String, String> params = new HashMap<>();
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            params.put(eq < 0 ? pair : pair.substring(0, eq), eq < 0 ? "" : pair.substring(eq + 1));
        }
        String command = params.get("a");
        if ("1".equals(params.get("nores"))) {
            System.out.println("<- " + query + "   (no reply)");
            return;
        }
        byte[] body = replies.get(command);
        if (body == null) {
            body = new byte[] { NO_ENTRY_MARKER, 0 };
        }
        System.out.println("<- " + query + "   -> marker " + body[0] + ", " + body.length + " bytes");
        out.write(frame(body));
        out.flush();
    }

    // Inverse of ServerConnection.encodeRequest: 6-bit codes, most significant bits first. A 00 is
    // added in place of the carry byte that the split may have cut off; the zero bits at the end
    // give trailing codes 0, which are dropped.
    static String decode(byte[] packed) {
        StringBuilder text = new StringBuilder();
        int bits = 0;
        int count = 0;
        for (byte p : Arrays.copyOf(packed, packed.length + 1)) {
            bits = (bits << 8) | (p & 0xFF);
            count += 8;
            while (count >= 6) {
                count -= 6;
                text.append(decodeChar((bits >> count) & 63));
            }
        }
        int end = text.length();
        while (end > 0 && text.charAt(end - 1) == 0) {
            end--;
        }
        return text.substring(0, end).replace((char) 0, '?');
    }

    static char decodeChar(int code) {
        if (code == 0) {
            return 0;
        } else if (code <= 10) {
            return (char) ('0' + code - 1);
        } else if (code <= 36) {
            return (char) ('a' + code - 11);
        } else if (code >= 38 && code <= 47) {
            return SPECIAL.charAt(code - 38);
        }
        // Lossy on the client's side: e.g. capitals share codes with digits and letters.
        return '?';
    }

    static byte[] frame(byte[] body) {
        byte[] framed = new byte[body.length + 4];
        framed[0] = (byte) 0xFF;
        framed[1] = (byte) 0xFF;
        framed[2] = (byte) (body.length >> 8);
        framed[3] = (byte) body.length;
        for (int i = 0; i < body.length; i++) {
            framed[i + 4] = (byte) (body[i] ^ (i % 256));
        }
        return framed;
    }

    static Map<String, byte[]> readReplies(String file) throws IOException {
        Map<String, byte[]> replies = new HashMap<>();
        List<String> lines = Files.readAllLines(Paths.get(file), StandardCharsets.UTF_8);
        String command = null;
        ByteArrayOutputStream body = null;
        for (int n = 0; n < lines.size(); n++) {
            String line = lines.get(n).trim();
            if (line.isEmpty() || line.startsWith("#")) {
                continue;
            }
            String[] parts = line.split("\\s+");
            if (line.startsWith("a=")) {
                if (command != null) {
                    replies.put(command, body.toByteArray());
                }
                command = parts[0].substring(2);
                body = new ByteArrayOutputStream();
                body.write(parts.length > 1 ? Integer.parseInt(parts[1]) : 0);
                body.write(parts.length > 2 ? Integer.parseInt(parts[2]) : 0);
            } else if (command == null) {
                throw new IOException(file + ":" + (n + 1) + ": a value before the first a=<command>");
            } else if (parts[0].equals("string")) {
                writeString(body, line.length() > 6 ? line.substring(7) : "");
            } else {
                int times = parts.length > 2 ? Integer.parseInt(parts[2].substring(1)) : 1;
                for (int i = 0; i < times; i++) {
                    writeNumber(body, parts[0], parts[1], file + ":" + (n + 1));
                }
            }
        }
        if (command != null) {
            replies.put(command, body.toByteArray());
        }
        return replies;
    }

    static void writeNumber(ByteArrayOutputStream body, String type, String text, String where) throws IOException {
        long value = text.equals("true") ? 1 : text.equals("false") ? 0 : Math.round(Double.parseDouble(text) * (type.equals("double") ? 100 : 1));
        int size;
        switch (type) {
            case "byte": case "boolean": case "smallshort": size = 1; break;
            case "short": case "int": case "double": size = 2; break;
            case "int24": size = 3; break;
            case "int32": size = 4; break;
            default: throw new IOException(where + ": unknown type " + type);
        }
        for (int shift = (size - 1) * 8; shift >= 0; shift -= 8) {
            body.write((int) (value >> shift));
        }
    }

    // As PacketReader.readString reads it: length 0..127 as one byte 0x80 + length, else two bytes
    // big-endian; then one byte per char, U+0400..U+047F as 0x80..0xFF, ASCII as it is.
    static void writeString(ByteArrayOutputStream body, String text) {
        if (text.length() < 128) {
            body.write(0x80 + text.length());
        } else {
            body.write(text.length() >> 8);
            body.write(text.length());
        }
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            body.write(c >= 0x400 && c <= 0x47F ? c - 0x380 : c < 0x80 ? c : '?');
        }
    }
}
