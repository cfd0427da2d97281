/*
 * Fragment that copies every step of a block built in advance into the writer. It ignores the
 * drawing context and bounds, and it only returns its name.
 */
package unnamed;

/**
 * Fragment that writes a pre-built block of steps verbatim.
 */
public final class BlockFragment extends Fragment {
    private final String name;
    private final StepBuilder block;

    public BlockFragment(String name, StepBuilder block) {
        this.name = name;
        this.block = block;
    }

    public final void write(StepBuilder writer, GraphicsContext drawer, Bounds params) {
        writer.appendAll(block);
    }

    public final String getName() {
        return name;
    }
}
