/*
 * Drives one on-screen input form. showOverlay shows the form and arms polling, process is called
 * repeatedly to read the form's result, and reset clears the form's fields. After a result of 1
 * that the validator accepts, the next process call returns true once.
 */
package unnamed;

public final class MessageHandler {
    private final GameScreen session;
    private final FieldValidator validator;

    private TextInputForm current = null;
    private boolean retryPending = false;
    private boolean awaitingSend = false;

    public MessageHandler(GameScreen session, FieldValidator validator) {
        this.session = session;
        this.validator = validator;
    }

    public final void showOverlay(TextInputForm current) {
        this.current = current;
        session.showOverlay(current);
        awaitingSend = true;
    }

    public final TextInputForm getCurrent() {
        return current;
    }

    public final boolean process() {
        // Reports the accepted submission on the call after it was seen, then clears the flag so
        // it is reported only once.
        if (retryPending) {
            retryPending = false;
            return true;
        } else if (current != null && awaitingSend) {
            short action;
            // Results 1 and 2 both close the overlay; only result 1 goes on to validation, and
            // rejected input leaves retryPending false.
            if ((action = current.pollResult()) == 1 || action == 2) {
                session.resume();
                awaitingSend = false;
            }
            if (action == 1 && !validator.rejects(current)) retryPending = true;
        } else return false;
        return false;
    }

    public final void reset() {
        if (current != null) current.clearFields();
    }
    
}
