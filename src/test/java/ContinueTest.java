/*
 * Checks continuing across two runs of the game. On a fresh home, continuing with no save shows
 * the no-save message and still brings up the purchase form, and paying and starting a new game
 * then writes slot 0. Emulator.restart starts a second JVM on the same home, where nextStart
 * continues and reports the screen, state, name and calendar it loaded.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import java.io.File;

import org.junit.Test;

/** "2.继续游戏" with no save shows the message; with a save the next start goes back into it. */
public class ContinueTest {

    @Test
    public void continueWithoutAndWithSave() throws Exception {
        File home = Emulator.newHome();
        Emulator.start(home);
        IntroCanvas intro = (IntroCanvas) Emulator.current();
        Emulator.key(-5);
        Emulator.key('2');
        StringBuffer message = new StringBuffer();
        // The lines are joined because wrapText may have split the message at the view width.
        for (int i = 0; i < BaseCanvas.messageLines.length; i++) {
            message.append(BaseCanvas.messageLines[i]);
        }
        assertEquals("没有储存的文件. 请重新开始吧.", message.toString());
        // The purchase form stands before continue too.
        assertSame(intro.smsForm, Emulator.current());
        // Only after payment is set does sending the form lead on.
        org.microemu.cldc.sms.Connection.setPaid(true);
        Emulator.command("发送");
        // A new game with the default name writes its slot 0 (GameData.reset); here through the
        // story's '#' and its menu's "2.游戏开始".
        Emulator.key('1');
        Emulator.key(-5);
        Emulator.key('1');
        Emulator.waitForScreen(StoryScreen.class, 5000);
        Emulator.key('#');
        for (int i = 0; i < 3; i++) {
            Emulator.key(-5);
        }
        // Checks that the fires ended on the story's menu before '2' picks from it.
        assertEquals(StoryScreen.STATE_MENU, ((StoryScreen) Emulator.current()).state);
        Emulator.key('2');
        assertEquals(true, Emulator.waitForScreen(TalkScreen.class, 10000));

        // Expects state 0 of TalkScreen with the default name and the first calendar day, so slot
        // 0 was both saved and loaded.
        assertEquals("TalkScreen 0 爱丽丝 2005/1/1\n", Emulator.restart(home, "ContinueTest.nextStart"));
    }

    /** Next start: "2.继续游戏"; gives the screen reached, its state, and the game's name and date. */
    public static String nextStart() {
        Emulator.key(-5);
        Emulator.key('2');
        Emulator.waitForScreen(TalkScreen.class, 10000);
        Object screen = Emulator.current();
        // -1 is printed for a screen that is not a BaseCanvas.
        return screen.getClass().getName() + " " + (screen instanceof BaseCanvas ? ((BaseCanvas) screen).state : -1) + " "
                + GameData.playerName + " " + GameData.date[0] + "/" + GameData.date[1] + "/" + GameData.date[2];
    }
}
