/*
 * Records one screen id for the state machine's back history.
 */
package unnamed;

final class StateEntry {

    public final short stateId;

    public StateEntry(StateMachine machine, short stateId) {
        this.stateId = stateId;
    }
}
