import javax.microedition.midlet.MIDlet;

/** Holds a MIDlet reference. */
public final class MidletHolder {
    MIDlet midlet;

    /** Create a holder for the given MIDlet. */
    public MidletHolder(MIDlet midlet) {
        this.midlet = midlet;
    }
}
