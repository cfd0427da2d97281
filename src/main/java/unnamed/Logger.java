package unnamed;

/**
 * One shared instance (Services.getLogger) is handed to the loop, the canvas, the connection, the
 * socket, the record storage and the link opener. None of them calls a member on it.
 */
public final class Logger {
}
