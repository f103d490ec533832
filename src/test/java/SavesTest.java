/*
 * Round-trips a hand-set game through GameData.saveSlot and GameData.load and checks that every
 * field comes back. It then changes the sound settings by keys and starts the game again on the
 * same home in a second process, where nextStart reports what was read. Resetting before the load
 * ensures that each value checked comes from the slot and not from memory.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.io.File;

import org.junit.Test;

/** A slot saved and loaded back as the save screen does, and the sound setting kept across starts. */
public class SavesTest {

    @Test
    public void slotRoundTripAndSoundKept() throws Exception {
        File home = Emulator.newHome();
        Emulator.start(home);
        // A new game (as name entry starts it), then a state set up by hand (months of play by keys
        // otherwise), one distinct value a field.
        GameData.playerName = "小红";
        // reset gives the new-game values that the fields below are set over; the name is set
        // before it.
        GameData.reset();
        GameData.date[0] = 2006;
        GameData.date[1] = 3;
        GameData.date[2] = 15;
        GameData.savedMoney = 1234;
        GameData.stats[11] = 77;
        GameData.affection[3] = 60;
        GameData.lessonCounts[0] = 5;
        GameData.friendVisits[2] = 2;
        GameData.progress[1] = 6;
        GameData.itemCounts[13] = 4;
        GameData.unlocked[3] = true;
        GameData.itemTotal = 5;
        GameData.fatigueLevel = 4;
        GameData.equippedItem = 12;
        // The save screen's slot 2 (cursor 1): saveSlot(2) fills the slot list, load(2) reads it back.
        GameData.saveSlot(2);
        assertEquals("小红", SaveSlots.slotNames[1]);
        assertEquals(1234, SaveSlots.slotGold[1]);
        assertEquals("2006年3月", SaveSlots.slotInfo[1]);
        assertEquals("", SaveSlots.slotNames[0]);
        GameData.playerName = "爱丽丝";
        // The reset is done under another name, so every checked value, the name included, must
        // come from the slot.
        GameData.reset();
        GameData.load(2);
        assertEquals("小红", GameData.playerName);
        assertArrayEquals(new int[] {2006, 3, 15}, GameData.date);
        assertEquals(1234, GameData.savedMoney);
        assertEquals(77, GameData.stats[11]);
        assertArrayEquals(new int[] {0, 0, 0, 60}, GameData.affection);
        assertArrayEquals(new int[] {5, 0, 0, 0}, GameData.lessonCounts);
        assertArrayEquals(new int[] {0, 0, 2, 0}, GameData.friendVisits);
        assertArrayEquals(new int[] {0, 6, 0}, GameData.progress);
        // Item 9's count of 1 was never set here; it is the dress every new game owns. The 4 is
        // item 13 as set above.
        assertArrayEquals(new int[] {0, 0, 0, 0, 0, 0, 0, 0, 0, 1, 0, 0, 0, 4}, GameData.itemCounts);
        assertEquals(true, GameData.unlocked[3]);
        assertEquals(5, GameData.itemTotal);
        assertEquals(4, GameData.fatigueLevel);
        assertEquals(12, GameData.equippedItem);

        // Settings: sound level 3 (a fresh home) down to 2, vibration off; the next start reads SndSave.dat.
        Emulator.key(-5);
        Emulator.key('4');
        Emulator.key(-3);
        Emulator.key('2');
        assertEquals("2 false\n", Emulator.restart(home, "SavesTest.nextStart"));
    }

    /**
     * Runs in the second process, where nothing sets these values, so they come from the file read
     * at start.
     */
    public static String nextStart() {
        return BaseCanvas.soundLevel + " " + MMain.vibrationEnabled;
    }
}
