/*
 * Reads images from a packed .mbm through MMain's shared ResourceLoader and parses one section of
 * a talk script through the game canvas, checking sizes, lines and speaker codes. The loader is
 * used in a fixed order: open, then nextImage or skip for each entry, then close. The script is
 * loaded as text first, dialogCount is cleared, and then one section is parsed into TalkScreen's
 * static arrays.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import javax.microedition.lcdui.Image;

import org.junit.Test;

/** A packed .mbm read in order with skip, and a talk script section parsed as the game asks. */
public class ResourceLoaderTest {

    static String size(Image image) {
        return image.getWidth() + "x" + image.getHeight();
    }

    @Test
    public void mbmInOrderAndTalkSection() throws Exception {
        Emulator.start(Emulator.newHome());
        // res/ani_work/ani_0.mbm holds two 128x25 work frames, then two 16x16 icons (TalkScreen.loadAnimation).
        ResourceLoader loader = MMain.resourceLoader;
        loader.open("res/ani_work/ani_0.mbm");
        assertEquals("128x25", size(loader.nextImage()));
        // skip passes over the second work frame, so the next image read is the first icon.
        loader.skip();
        assertEquals("16x16", size(loader.nextImage()));
        assertEquals("16x16", size(loader.nextImage()));
        loader.close();

        // A schedule talk as TalkScreen asks for it: the file with %i filled in, then the "后" section
        // for round 0 (no "#0回后" in the file, so "#后"). Lines end at '$'; "[赛利斯]" is speaker
        // 100 + its index in TalkScreen.CHARACTER_NAMES, a line without one keeps the last (-1).
        GameData.playerName = "小红";
        TalkScreen talk = BaseCanvas.midlet.gameCanvas;
        String text = talk.loadTalkText("txt/talk_schdule_0.txt");
        // Cleared so that the section's lines are counted and stored from index 0.
        TalkScreen.dialogCount = 0;
        talk.loadTalkSection(text, 0, "后");
        assertEquals(2, TalkScreen.dialogCount);
        assertEquals("魔法理论课结束了。", TalkScreen.scriptLines[0]);
        assertEquals("[赛利斯]明天见，小红。", TalkScreen.scriptLines[1]);
        // "[赛利斯]" gives speaker 100, so it is index 0 in CHARACTER_NAMES. The first line has no
        // speaker and nothing before it, so it keeps -1.
        assertArrayEquals(new int[] {-1, 100}, new int[] {TalkScreen.speakerCodes[0], TalkScreen.speakerCodes[1]});
    }
}
