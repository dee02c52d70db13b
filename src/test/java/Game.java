import java.lang.reflect.Field;
import java.util.Vector;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;

import org.microemu.app.Headless;
import org.microemu.app.ui.Message;
import org.microemu.app.ui.MessageListener;

import static org.junit.Assert.fail;

/** Starts the real MIDlet in MicroEmulator's headless host, in the test's JVM, and waits on it. */
final class Game {
    /** What the host was asked to show, such as the URLs handed to platformRequest. */
    static final Vector messages = new Vector();

    interface Condition {
        boolean holds() throws Exception;
    }

    static {
        Message.addListener(new MessageListener() {
            public void showMessage(int level, String title, String text, Throwable throwable) {
                messages.addElement(text);
            }
        });
    }

    /** Starts the MIDlet (extra host arguments first) and waits for the main menu. */
    static MainCanvas start(String... extra) {
        // A device descriptor or size of its own takes the place of the 240 by 320 device.
        String[] host = extra.length > 0 && (extra[0].equals("--device") || extra[0].equals("--resizableDevice"))
                ? new String[] {"--appclassloader", "system", "AnimalTransformerV23"}
                : new String[] {"--appclassloader", "system", "--resizableDevice", "240", "320", "AnimalTransformerV23"};
        String[] args = new String[extra.length + host.length];
        System.arraycopy(extra, 0, args, 0, extra.length);
        System.arraycopy(host, 0, args, extra.length, host.length);
        Headless.main(args);
        waitFor("the menu", () -> current() instanceof MainCanvas);
        return AnimalTransformerV23.menuScreen;
    }

    static Displayable current() {
        return AnimalTransformerV23.display == null ? null : AnimalTransformerV23.display.getCurrent();
    }

    static void waitFor(String what, Condition condition) {
        long end = System.currentTimeMillis() + 20000;
        try {
            while (!condition.holds()) {
                if (System.currentTimeMillis() > end) {
                    fail("waited in vain for " + what);
                }
                Thread.sleep(5);
            }
        } catch (Exception e) {
            throw new AssertionError(what + ": " + e, e);
        }
    }

    static void pause(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
        }
    }

    /** A private field of the game, read as the game holds it. */
    static Object field(Object owner, String name) {
        for (Class c = owner.getClass(); c != null; c = c.getSuperclass()) {
            try {
                Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                return f.get(owner);
            } catch (NoSuchFieldException e) {
            } catch (IllegalAccessException e) {
                throw new AssertionError(e);
            }
        }
        throw new AssertionError("no field " + name);
    }

    static int intField(Object owner, String name) {
        return ((Integer) field(owner, name)).intValue();
    }

    static Command command(Object owner) {
        return (Command) field(owner, "backCommand");
    }
}
