/*
 * Starts the game on a fresh home and checks, by keys alone, that fire takes the splash to the
 * title menu at full screen size. It also checks that up and down move menuIndex with wrap-around,
 * and that a pause and resume through the MIDlet access keep the menu's position and state.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * The splash gives way to the title screen on the whole screen, and its six-item menu
 * answers the keys, also after the phone pauses and resumes it.
 */
public class LaunchTest {

    @Test
    public void splashThenTitleMenu() throws Exception {
        Emulator.start(Emulator.newHome());
        assertTrue(Emulator.current() instanceof IntroCanvas);
        Emulator.key(-5);
        IntroCanvas intro = (IntroCanvas) Emulator.current();
        assertEquals(IntroCanvas.STATE_MENU, intro.state);
        assertEquals(6, IntroCanvas.menuItems.length);
        // The whole 176x220 screen the game lays out, with no phone bars over its lowest rows.
        assertEquals(176, intro.getWidth());
        assertEquals(220, intro.getHeight());
        Emulator.key(-2);
        assertEquals(1, IntroCanvas.menuIndex);
        // Two ups from index 1 wrap past 0 to 5, the last of the six entries.
        Emulator.key(-1);
        Emulator.key(-1);
        assertEquals(5, IntroCanvas.menuIndex);
        // The phone pauses the game (a call) and resumes it: the menu goes on where it was.
        org.microemu.MIDletBridge.getMIDletAccess().pauseApp();
        org.microemu.MIDletBridge.getMIDletAccess().startApp();
        // One more up after the resume gives 4, showing that the index survived the pause.
        Emulator.key(-1);
        assertEquals(4, IntroCanvas.menuIndex);
        assertEquals(IntroCanvas.STATE_MENU, intro.state);
    }
}
