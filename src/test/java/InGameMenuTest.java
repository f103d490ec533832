/*
 * Checks the game screen's five-entry bar on one game, created once in newGame and shared by both
 * tests: the status pages, the empty item list, the continue, save and load menu, and equipping
 * clothes with the stat change they bring. Every key goes through key(), which first closes any
 * open message box and paints after each key. open() walks the bar to an entry. Slot 1 is saved
 * and later loaded within one test, so those steps depend on their order.
 */
import static org.junit.Assert.assertEquals;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The game screen's own menus: status, items, wardrobe, and "1.继续 2.储存 3.读取" with
 * its save slots. Each test starts and ends on the game screen (state 0).
 */
public class InGameMenuTest {

    /**
     * The canvas from newGame, read by the static helpers; each test must leave it at state 0 for
     * open() to work.
     */
    static TalkScreen ts;

    @BeforeClass
    public static void newGame() {
        Emulator.start(Emulator.newHome());
        ts = Emulator.newGame("Ann");
    }

    /** Selects entry n of the game screen's five-entry bar and confirms it. */
    static void open(int entry) {
        // Each -4 moves the highlight one entry along, until mainMenuIndex matches.
        while (TalkScreen.mainMenuIndex != entry) {
            key(-4);
        }
        key(-5);
    }

    /** A key first closes an open message box, as on the phone; then the screen must paint. */
    static void key(int code) {
        if (BaseCanvas.lockTime != 0) {
            Emulator.key(-5);
        }
        Emulator.key(code);
        // Painting on a fresh 176x220 image after every key makes a paint error fail the test at
        // the key that caused it.
        ts.paint(javax.microedition.lcdui.Image.createImage(176, 220).getGraphics());
    }

    static String message() {
        // Empty when no box is open (lockTime 0), so a test can assert that no message shows.
        return BaseCanvas.lockTime == 0 ? "" : String.join("", BaseCanvas.messageLines);
    }

    @Test
    public void statusItemsAndMenuOpenAndClose() {
        open(1);                                    // status: three pages that wrap
        assertEquals(6, ts.state);
        // -3 from page 0 wraps to page 2. -3 and then -4 end on page 2 again, and one more -4
        // wraps back to page 0.
        key(-3);
        assertEquals(2, TalkScreen.statusPage);
        key(-3);
        key(-4);
        assertEquals(2, TalkScreen.statusPage);
        key(-4);
        assertEquals(0, TalkScreen.statusPage);
        key(-7);
        assertEquals(0, ts.state);

        open(3);                                    // items: a new game owns none of items 0 to 8
        assertEquals(0, ts.state);
        assertEquals("你没有物品.", message());

        open(4);
        assertEquals(7, ts.state);
        // A fresh menu starts on 1.继续, and the digit key '1' picks it and returns to state 0.
        assertEquals("1.继续", TalkScreen.MENU_OPTION_NAMES[TalkScreen.menuChoice]);
        key('1');
        assertEquals(0, ts.state);
    }

    @Test
    public void wardrobeSaveAndLoad() {
        // Set-up: a 运动服 as if bought at the 服装店 for 90G, weeks of work for a new game.
        GameData.itemCounts[10] = 1;
        GameData.itemTotal = 2;

        open(4);
        key('2');                                   // 储存 into the empty slot 1
        // '2' opens the slot list (state 117). The save here comes before the dress is worn, and
        // the load below brings that state back.
        assertEquals(117, ts.state);
        key(-5);
        assertEquals("数据成功储存", message());
        assertEquals("Ann", SaveSlots.slotNames[0]);
        key(-7);
        // Back out of the slot list, then '1' continues to the game screen.
        key('1');

        open(2);                                    // the wardrobe lists items 9 to 13 owned
        assertEquals(4, ts.state);
        // The two owned are the starting 普通衣服 and the 运动服 set above; -2 moves to the second.
        assertEquals(2, TalkScreen.ownedItemCount);
        key(-2);
        key(-5);                                    // 运动服: 是否装备?
        assertEquals(83, ts.state);
        key('1');
        // ITEM_EFFECTS[10] = {2, 25}: 熟练度 +25; 普通衣服 (9) had no effect to take off.
        assertEquals(4, ts.state);
        assertEquals(10, GameData.equippedItem);
        assertEquals(25, GameData.stats[2]);
        assertEquals("换上了运动服，熟练度上升了25.", message());
        key(-7);

        open(4);
        key('2');
        key(-5);                                    // slot 1 is taken: overwrite?
        // A slot already taken asks first (state 121); '2' declines and returns to the slot list
        // without writing.
        assertEquals(121, ts.state);
        key('2');                                   // no
        assertEquals(117, ts.state);
        key(-7);
        key('3');                                   // 读取 slot 1: the state saved before the dress
        assertEquals(118, ts.state);
        key(-5);
        assertEquals("成功读取数据", message());
        assertEquals(9, GameData.equippedItem);
        assertEquals(0, GameData.stats[2]);
        key(-7);
        key('1');

        open(2);                                    // the dress on and off again: its effect goes
        key(-2);
        key(-5);
        key('1');
        key(-5);                                    // back on the list's top: 普通衣服
        key('1');
        assertEquals("普通衣服已经装备.", message());
        assertEquals(9, GameData.equippedItem);
        assertEquals(0, GameData.stats[2]);
        key(-7);
        assertEquals(0, ts.state);
    }
}
