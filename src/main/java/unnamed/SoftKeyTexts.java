package unnamed;

/**
 * Data holder for the three soft key labels shown across the bottom bar.
 */
public final class SoftKeyTexts {
    /**
     * An empty string means no label: it is neither drawn nor matched by keys or taps.
     */
    public String leftText = "";
    public String rightText = "";
    public String centerText = "";
}
