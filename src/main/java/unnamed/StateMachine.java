package unnamed;

/**
 * Tracks the current screen id plus a history stack of earlier ids. An id of 0 means no screen has
 * been opened yet.
 */
public final class StateMachine {

    private final ComponentRegistry registry;
    private final PanelFactory panelFactory;
    private final ObjectList stack = new ObjectList();

    private short currentId = 0;

    public StateMachine(ComponentRegistry registry, PanelFactory panelFactory) {
        this.registry = registry;
        this.panelFactory = panelFactory;
    }

    public final void send(ArmyScenario packet) {
        // Requests never add history, but they still truncate the stack if the target id is in it.
        send(packet.low, packet.high, packet.data, false);
    }

    public final void push(short screenId) {
        send(screenId, (short) 1, null, true);
    }

    public final void send(short screenId, short action, ObjectList params, boolean addToHistory) {
        // If the requested screen already exists in the history, drop it and everything above it.
        for(int i = 0; i < stack.size(); i++) {
            StateEntry previous;
            if ((previous = (StateEntry)stack.get(i)).stateId == screenId) {
                // Example: with stack [3, 5, 9] and current 12, push(5) cuts the stack to [3],
                // then saves 12, giving [3, 12].
                stack.setSize(i);
                break;
            }
        }

        // Save the current screen before moving on if it differs from the requested one.
        if (addToHistory && currentId > 0 && currentId != screenId) {
            stack.add(new StateEntry(this, currentId));
        }

        this.panelFactory.clearCurrent();
        // Made before its id is current, so that the loop or a paint asking for the current
        // screen meanwhile does not make a second one.
        BaseScreen screen = this.registry.getComponent(screenId);
        this.currentId = screenId;
        screen.init(action, params);
    }

    public final void back() {
        if (stack.isEmpty()) {
            return;
        }
        StateEntry top;
        // The screen is resumed rather than reopened, and the screen being left is not saved
        // anywhere.
        this.currentId = (top = (StateEntry)stack.pop()).stateId;
        BaseScreen screen;
        (screen = this.registry.getComponent(this.currentId)).refresh();
    }

    public final void sendEvent(short[] toRemove) {
        for(int i = 0; i < this.stack.size(); i++) {
            StateEntry entry = (StateEntry)this.stack.get(i);

            for (int j = 0; j < toRemove.length; j++) {
                if (toRemove[j] == entry.stateId) {
                    this.stack.removeAt(i);
                    // Step back so the entry that moved into slot i is checked too.
                    --i;
                    break;
                }
            }
        }
    }

    public final short getCurrentId() {
        return this.currentId;
    }

    public final BaseScreen getCurrentState() {
        // Id 0 returns null without creating any screen.
        return this.currentId > 0 ? this.registry.getComponent(this.currentId) : null;
    }
}
