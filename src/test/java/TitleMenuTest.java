/*
 * Drives the IntroCanvas title menu with emulated key presses through help, settings, credits and
 * exit, and checks the result after each step. keys repeats one key, and expect checks the canvas
 * state and help page together with the static sound and vibration settings. Each step starts from
 * whatever the step before left.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** Help pages, settings, credits and exit from the title menu, by keys. */
public class TitleMenuTest {

    IntroCanvas intro;

    void keys(int key, int times) {
        for (int i = 0; i < times; i++) {
            Emulator.key(key);
        }
    }

    void expect(int state, int helpPage, int soundLevel, boolean vibration) {
        assertEquals(state, intro.state);
        assertEquals(helpPage, intro.helpPage);
        assertEquals(soundLevel, BaseCanvas.soundLevel);
        assertEquals(vibration, MMain.vibrationEnabled);
    }

    @Test
    public void helpSettingsCreditsExit() {
        Emulator.start(Emulator.newHome());
        // The cast works only if the first screen is an IntroCanvas, and the test then reads its
        // fields directly.
        intro = (IntroCanvas) Emulator.current();
        Emulator.key(-5);
        // Help: 7 pages (IntroCanvas.helpPages), left from 1/7 wraps to 7/7, right from 7/7 to 1/7.
        Emulator.key('3');
        expect(IntroCanvas.STATE_HELP, 0, 3, true);
        Emulator.key(-3);
        expect(IntroCanvas.STATE_HELP, 6, 3, true);
        // From page 6, two presses wrap to page 0 and then reach page 1.
        keys(-4, 2);
        expect(IntroCanvas.STATE_HELP, 1, 3, true);
        Emulator.key(-7);
        // Settings: a fresh home starts at sound level 3 (MMain.startApp); right and '1' raise it to
        // at most 5, left lowers it, and left at 0 turns it back up to 5. '2' and left on row 2
        // switch vibration.
        Emulator.key('4');
        keys(-4, 2);
        Emulator.key('1');
        // Three raises from 3 stop at 5 (4, 5, 5), and helpPage is still 1 because leaving help
        // does not reset it.
        expect(IntroCanvas.STATE_SETTINGS, 1, 5, true);
        // Five lowers take the level from 5 down to 0.
        keys(-3, 5);
        expect(IntroCanvas.STATE_SETTINGS, 1, 0, true);
        Emulator.key(-3);
        expect(IntroCanvas.STATE_SETTINGS, 1, 5, true);
        Emulator.key('2');
        expect(IntroCanvas.STATE_SETTINGS, 1, 5, false);
        Emulator.key(-3);
        expect(IntroCanvas.STATE_SETTINGS, 1, 5, true);
        assertEquals(1, IntroCanvas.settingsIndex);
        Emulator.key(-5);
        Emulator.key('5');
        assertEquals(IntroCanvas.STATE_CREDITS, intro.state);
        Emulator.key(-5);
        assertEquals(IntroCanvas.STATE_MENU, intro.state);
        Emulator.key('6');
        // Exit is polled until the 3000 limit, since quit may not hold right after the key press.
        assertTrue(Emulator.waitFor(new Emulator.Condition() {
            public boolean holds() {
                return Emulator.quit();
            }
        }, 3000));
    }
}
