/*
 * Stores a MIDlet and the Display fetched for it; attach must run before quit, because quit
 * signals destruction through the stored MIDlet.
 */
package unnamed;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

/**
 * Holds the MIDlet and its display.
 */
public final class DisplayHost
{
    protected MIDlet midlet;
    protected Display display;

    public final void attach(final MIDlet midlet)
    {
        this.midlet = midlet;
        // Looked up from the just-stored MIDlet, so both fields are set together.
        display = Display.getDisplay(this.midlet);
    }

    /**
     * Quit the program.
     */
    public final void quit()
    {
        midlet.notifyDestroyed();
    }
}
