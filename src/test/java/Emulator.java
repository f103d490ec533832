/*
 * Runs the game headless in MicroEmulator and drives it like a phone. Keys and soft-key commands
 * go through the emulator's display access, and the waits poll the current Displayable until a
 * screen or condition shows up. Every step that changes screens is followed by a wait, since the
 * game switches screens on threads of its own. restart launches a child JVM running Restart on the
 * same home and collects the lines it marks RESULT, so a test can check what the game reads back
 * from its saved record stores.
 */
import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;

import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Starts the game in MicroEmulator without a window, as the README's headless start does, and
 * drives it through the emulator's display the way the phone's keys do. Each test class runs in a
 * JVM of its own (see pom.xml), so each starts the game afresh. Record stores are files under a
 * home folder of the test's, so that a second start (restart) sees what the first one saved.
 */
public class Emulator {

    static {
        // Set when the class loads, before the emulator starts, so the emulator runs with no
        // display.
        System.setProperty("java.awt.headless", "true");
    }

    /** Starts the game with its record stores under home. */
    public static void start(File home) {
        // The file record-store option keeps stores under user.home, so pointing it at home keeps
        // this test's saves apart.
        System.setProperty("user.home", home.getAbsolutePath());
        Headless.main(new String[] {"--rms", "file", "--appclassloader", "system", "MMain"});
        waitFor(new Condition() {
            public boolean holds() {
                // Waits for the title state, not only for the screen to be current.
                return current() instanceof IntroCanvas && ((IntroCanvas) current()).state == IntroCanvas.STATE_TITLE;
            }
        }, 10000);
    }

    /**
     * From the title screen: pays through the purchase form (the stand-in set paid by this test),
     * enters the name, confirms it, skips the story and starts the game. Ends on the game screen in
     * its first month.
     */
    public static TalkScreen newGame(String name) {
        org.microemu.cldc.sms.Connection.setPaid(true);
        // Fire and '1' choose a new game, which brings up the purchase form; with payment set,
        // sending it goes on to IntroCanvas.
        key(-5);
        key('1');
        command("发送");
        waitForScreen(IntroCanvas.class, 3000);
        enterName(name);
        key('1');
        waitFor(new Condition() {
            public boolean holds() {
                return current() instanceof StoryScreen;
            }
        }, 5000);
        // The first '#' moves the story to its dialog state and the second starts the game.
        key('#');
        waitFor(new Condition() {
            public boolean holds() {
                return ((StoryScreen) current()).state == StoryScreen.STATE_DIALOG;
            }
        }, 5000);
        key('#');
        waitForScreen(TalkScreen.class, 10000);
        return (TalkScreen) current();
    }

    /**
     * On the name screen: a navigation key opens the name form, the name is typed and confirmed,
     * and fire goes on to its confirm question.
     */
    public static void enterName(String name) {
        key(-2);
        waitForScreen(NameInputForm.class, 3000);
        ((NameInputForm) current()).nameField.setString(name);
        command("确定");
        waitForScreen(IntroCanvas.class, 3000);
        key(-5);
    }

    /** A home folder for one test's record stores. */
    public static File newHome() {
        // nanoTime keeps the homes of tests and child JVMs apart; nothing here removes the
        // folders.
        File home = new File("target/homes/" + System.nanoTime());
        home.mkdirs();
        return home;
    }

    static DisplayAccess display() {
        return MIDletBridge.getMIDletAccess().getDisplayAccess();
    }

    public static Displayable current() {
        return display().getCurrent();
    }

    /** True once the game has quit (the emulator then runs its own launcher). */
    public static boolean quit() {
        return !(MIDletBridge.getCurrentMIDlet() instanceof MMain);
    }

    /** Presses and releases the key and waits until the event thread has handled both. */
    public static void key(int keyCode) {
        display().keyPressed(keyCode);
        display().keyReleased(keyCode);
        final CountDownLatch handled = new CountDownLatch(1);
        // callSerially runs after the events already queued, so once the latch opens both key
        // events have been handled; the wait gives up after 10 seconds.
        MMain.display.callSerially(new Runnable() {
            public void run() {
                handled.countDown();
            }
        });
        try {
            handled.await(10, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
        }
        // The extra 150 ms lets the screens' own loops, which pass every 90 ms, catch up.
        pause(150);
    }

    /** Presses the command labelled so on the current screen, as its soft key does. */
    public static void command(String label) {
        Displayable d = current();
        Vector commands;
        try {
            // getCommands is not public, so it is reached by reflection.
            Method m = Displayable.class.getDeclaredMethod("getCommands");
            m.setAccessible(true);
            commands = (Vector) m.invoke(d);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        for (int i = 0; i < commands.size(); i++) {
            Command c = (Command) commands.elementAt(i);
            // The first command with the label is pressed; if none matches, the test fails.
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
                // An exception counts as not yet, for example a cast while another screen is
                // current; the last check after the deadline lets such an exception through.
                if (c.holds()) {
                    return true;
                }
            } catch (RuntimeException e) {
            }
            pause(50);
        }
        return c.holds();
    }

    public static boolean waitForScreen(final Class screen, long ms) {
        return waitFor(new Condition() {
            public boolean holds() {
                // isInstance is false for null, so no current screen never matches.
                return screen.isInstance(current());
            }
        }, ms);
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

    /**
     * Starts the game again in a JVM of its own on the same home, runs the named Restart step
     * there and returns what it printed.
     */
    public static String restart(File home, String step) throws Exception {
        List cmd = new ArrayList();
        // The same java and classpath as this JVM, so Restart finds the game and the test classes.
        cmd.add(System.getProperty("java.home") + "/bin/java");
        cmd.add("-cp");
        cmd.add(System.getProperty("java.class.path"));
        cmd.add("Restart");
        cmd.add(home.getAbsolutePath());
        cmd.add(step);
        // stderr is merged so the child cannot block on an unread pipe; only RESULT lines are
        // kept, each ended by '\n'.
        Process p = new ProcessBuilder(cmd).redirectErrorStream(true).start();
        BufferedReader in = new BufferedReader(new InputStreamReader(p.getInputStream(), "UTF-8"));
        StringBuffer out = new StringBuffer();
        for (String line; (line = in.readLine()) != null;) {
            if (line.startsWith("RESULT ")) {
                out.append(line.substring(7)).append('\n');
            }
        }
        // Waits for the child to exit once its output closes; the exit status is not checked.
        p.waitFor();
        return out.toString();
    }
}
