import java.lang.reflect.Method;
import java.util.Vector;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;

import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Starts the game in MicroEmulator without a window, as its start command does, and drives it
 * through the emulator's display the way the phone's keys do. Each test class runs in a JVM of its
 * own (see pom.xml), so each starts the game afresh.
 */
public class Emulator {

    static {
        System.setProperty("java.awt.headless", "true");
    }

    public static void start() {
        Headless.main(new String[] {"--rms", "memory", "--appclassloader", "system", "MMain"});
    }

    static DisplayAccess display() {
        return MIDletBridge.getMIDletAccess().getDisplayAccess();
    }

    public static Displayable current() {
        return display().getCurrent();
    }

    public static void key(int keyCode) {
        display().keyPressed(keyCode);
        display().keyReleased(keyCode);
        pause(150);
    }

    /** Presses the command labelled so on the current screen, as its soft key does. */
    public static void command(String label) {
        Displayable d = current();
        Vector commands;
        try {
            Method m = Displayable.class.getDeclaredMethod("getCommands");
            m.setAccessible(true);
            commands = (Vector) m.invoke(d);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        for (int i = 0; i < commands.size(); i++) {
            Command c = (Command) commands.elementAt(i);
            if (c.getLabel().equals(label)) {
                display().commandAction(c, d);
                pause(150);
                return;
            }
        }
        throw new AssertionError("no command " + label + " on " + d);
    }

    /** Waits up to ms for the condition; false when it never held. */
    public static boolean waitFor(Condition c, long ms) {
        long end = System.currentTimeMillis() + ms;
        while (System.currentTimeMillis() < end) {
            try {
                if (c.holds()) {
                    return true;
                }
            } catch (RuntimeException e) {
            }
            pause(50);
        }
        return c.holds();
    }

    public static void pause(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
        }
    }

    public interface Condition {
        boolean holds();
    }
}
