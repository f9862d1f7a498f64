/**
 * Stand-in for the advertising SDK's entry class: it shows no ad. At start it hands straight on to
 * the MIDlet's own start callbacks, and at the end it ends the MIDlet.
 */
public class VSERV_BCI_CLASS_000 {
    // A new object is made on every call, so the "canvas already built" mark is kept per class.
    private static boolean started;
    private final Game midlet;

    public VSERV_BCI_CLASS_000(Game midlet) {
        this.midlet = midlet;
    }

    public void showAtStart() {
        if (!started) {
            started = true;
            midlet.VSERV_BCI_orgApp_Start_000();
        }
        midlet.VSERV_BCI_orgApp_Start_001();
    }

    public void showAtEnd() {
        midlet.notifyDestroyed();
    }
}
