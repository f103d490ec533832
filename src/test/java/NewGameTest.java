/*
 * Walks one new game through the paths that the shared Emulator.newGame helper does not take:
 * declining the entered name, paging the opening story with fire, and choosing 1.游戏说明 from the
 * story menu. It then enters the game with an empty name. The connection is marked paid first, so
 * the purchase form lets play go on. Each assertion reads the static state that the keys left in
 * IntroCanvas, StoryScreen and TalkScreen.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * The branches Emulator.newGame passes by: "(2)否" back to name entry, the story's dialog
 * paged with fire, and its menu's "1.游戏说明" (the "后" pages) into the game, with the name left
 * empty as the form allows, and a double press on the last page.
 */
public class NewGameTest {

    /** Fire shows the next page; the last page's fire leaves the dialog. */
    static void pageThrough(int pages) {
        // pages - 1 presses move pageIndex from 0 to the last page. The assertion checks that the
        // dialog is still showing there before the final press leaves it.
        for (int i = 0; i < pages - 1; i++) {
            Emulator.key(-5);
        }
        assertEquals(pages - 1, StoryScreen.pageIndex);
        Emulator.key(-5);
    }

    @Test
    public void confirmStoryPagesAndHelpIntoGame() {
        Emulator.start(Emulator.newHome());
        // Without this flag, 发送 would end the game, as PurchaseUnpaidTest shows.
        org.microemu.cldc.sms.Connection.setPaid(true);
        Emulator.key(-5);
        Emulator.key('1');
        Emulator.command("发送");
        IntroCanvas intro = (IntroCanvas) Emulator.current();
        Emulator.enterName("小明");
        assertEquals(IntroCanvas.STATE_NAME_CONFIRM, intro.state);
        Emulator.key('2');
        // "(2)否": name entry again, with the form's default name.
        assertEquals(IntroCanvas.STATE_NAME_INPUT, intro.state);
        assertEquals("爱丽丝", IntroCanvas.playerName);
        Emulator.enterName("");
        Emulator.key('1');
        assertTrue(Emulator.waitForScreen(StoryScreen.class, 5000));
        StoryScreen story = (StoryScreen) Emulator.current();
        // '#' takes the story from its opening into the dialog state checked next.
        Emulator.key('#');
        // txt/talk_start.txt: "前" has 3 lines, "后" 4, each a page of at most two wrapped lines.
        assertEquals(StoryScreen.STATE_DIALOG, story.state);
        assertEquals(3, TalkScreen.dialogCount);
        assertEquals("[里贝卡]欢迎来到魔女学校，。", TalkScreen.scriptLines[0]);
        pageThrough(3);
        assertEquals(StoryScreen.STATE_MENU, story.state);
        Emulator.key('1');
        assertEquals(StoryScreen.STATE_RESULT, story.state);
        assertEquals(4, TalkScreen.dialogCount);
        assertEquals("[里贝卡]每个月可以为安排四次日程。", TalkScreen.scriptLines[0]);
        // The last page's fire pressed twice quickly: the second reaches the story before the
        // game screen is made current.
        pageThrough(3);
        // The press and release go straight to the display, back to back with the key that
        // follows.
        Emulator.display().keyPressed(-5);
        Emulator.display().keyReleased(-5);
        Emulator.key(-5);
        assertTrue(Emulator.waitForScreen(TalkScreen.class, 10000));
        assertEquals(0, ((TalkScreen) Emulator.current()).state);
        // The empty name from the form is kept as it is, and the game starts on 2005/1/1.
        assertEquals("", GameData.playerName);
        assertArrayEquals(new int[] {2005, 1, 1}, GameData.date);
    }
}
