/*
 * Adds the sound flag, platform and channel to a request under the keys "oud", "pl" and "c".
 */
package unnamed;

public final class RequestParams {
    private final boolean sound;
    private final int platform;
    private final int channel;

    public RequestParams(boolean sound, int platform, int channel) {
        this.sound = sound;
        this.platform = platform;
        this.channel = channel;
    }

    public void writeTo(RequestBuilder request) {
        request.setBool("oud", sound);
        request.setInt("pl", platform);
        request.setInt("c", channel);
    }
}
