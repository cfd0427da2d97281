package unnamed;

/**
 * How LayoutEngine treats a step: breaksAfter ends the line after it, alwaysDraw draws it on
 * every line, and skipsAtBreak drops it where it would start a wrapped line.
 */
public final class StepFlags {
    public final boolean breaksAfter;
    public final boolean alwaysDraw;
    public final boolean skipsAtBreak;

    public StepFlags(boolean breaksAfter, boolean alwaysDraw, boolean skipsAtBreak) {
        this.breaksAfter = breaksAfter;
        this.alwaysDraw = alwaysDraw;
        this.skipsAtBreak = skipsAtBreak;
    }
}
