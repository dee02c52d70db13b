import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.midlet.MIDlet;

/**
 * Stand-in for the ad SDK's launcher: it shows no ad. With "showAt" "start" it hands on to the
 * MIDlet's startMainApp() the first time that MIDlet starts and to resumeMainApp() when it starts
 * again after a pause, as the SDK does once its ad is over; with "end" it closes the MIDlet, as
 * after the exit ad.
 */
public class AdLauncher {
    private static final Vector started = new Vector();

    public AdLauncher(MIDlet midlet, Hashtable properties) {
        Object showAt = properties.get("showAt");
        if ("start".equals(showAt)) {
            String method = started.contains(midlet) ? "resumeMainApp" : "startMainApp";
            if (!started.contains(midlet)) {
                started.addElement(midlet);
            }
            try {
                midlet.getClass().getMethod(method).invoke(midlet);
            } catch (Exception e) {
                throw new RuntimeException(method + " failed: " + e);
            }
        } else if ("end".equals(showAt)) {
            midlet.notifyDestroyed();
        }
    }
}
