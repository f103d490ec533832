/*
 * Plans a month of 魔法商店 once for all tests and runs their Sundays in name order, each test taking
 * up the shared game where the one before left it. magicRoundPaysPerHit plays the first Sunday,
 * and shopBuysAndSells and spellArrowPaysPerRound share the second. place reaches Sunday state 18
 * and opens an entry. confirmTo presses fire until a given state, pausing through animation states
 * 11 to 13 and the running games 79 and 80. Money is checked as running totals, so a change to an
 * earlier payout moves the later expected sums.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * The Sunday menu after each week of a month at 魔法商店 (24G a week, see ScheduleTest).
 * Sunday 1: the magic-round game; Sunday 2: the shop, then the spell-arrow game.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class SundayTest {

    static TalkScreen ts;

    @BeforeClass
    public static void planMonth() {
        Emulator.start(Emulator.newHome());
        ts = Emulator.newGame("Ann");
        key(-5);
        for (int i = 0; i < 11; i++) {
            // Four presses of -4 take the cursor from 0 to cell 4. Seven fires then fill four
            // slots, confirm the plan and run it.
            key(i < 4 ? -4 : -5); // to 魔法商店, it in all four slots, the plan, 执行
        }
    }

    /** A key first closes an open message box, as on the phone; then the screen must paint. */
    static void key(int code) {
        if (BaseCanvas.lockTime != 0) {
            Emulator.key(-5);
        }
        Emulator.key(code);
        ts.paint(javax.microedition.lcdui.Image.createImage(176, 220).getGraphics());
    }

    /** Confirms (waiting out animations and running games) until the state is reached. */
    static void confirmTo(int state) {
        // A one-minute limit; if the state is not reached, the assertion reports the state the
        // loop stopped in.
        for (long end = System.currentTimeMillis() + 60000; ts.state != state && System.currentTimeMillis() < end;) {
            if ((ts.state >= 11 && ts.state <= 13) || ts.state == 79 || ts.state == 80) {
                Emulator.pause(100);
            } else {
                key(-5);
            }
        }
        assertEquals(state, ts.state);
    }

    /** Opens place p of the Sunday menu (two rows of four). */
    static void place(int p) {
        confirmTo(18);
        // -4 steps through the eight places until sundayCursor equals p.
        while (TalkScreen.sundayCursor != p) {
            key(-4);
        }
        key(-5);
    }

    static void until(Emulator.Condition c) {
        // Polls every 2 ms for up to 10 seconds and never fails by itself, so callers assert
        // afterwards.
        for (long end = System.currentTimeMillis() + 10000; !c.holds() && System.currentTimeMillis() < end;) {
            Emulator.pause(2);
        }
    }

    @Test
    public void magicRoundPaysPerHit() {
        place(6); // 赚钱 1
        assertEquals(79, ts.state);
        int money = TalkScreen.money;
        int hits = 0;
        // round counts down because minigameRound holds the rounds left, from 10 to 1.
        for (int round = 10; round > 0; round--) {
            // Keyed as the bar passes the middle (barPosition 48); the bar stops where the key found it.
            until(() -> TalkScreen.roundActive && TalkScreen.roundResult == 0 && TalkScreen.barPosition == 48);
            assertEquals(round, TalkScreen.minigameRound);
            key(-5);
            // A key that finds the bar at 48 is a hit; any other position loses the round
            // (roundResult 2), which pays nothing.
            if (TalkScreen.barPosition == 48) {
                hits++;
                // Ten hits pay 9 × 3 + 18 = 45G in all.
                money += hits == 10 ? 18 : 3; // 3G a hit, 18G for the tenth
                assertEquals(hits == 10 ? 3 : 1, TalkScreen.roundResult);
            } else {
                assertEquals(2, TalkScreen.roundResult);
            }
            assertEquals(money, TalkScreen.money);
        }
        assertEquals(hits, TalkScreen.barHits);
        until(() -> ts.state != 79); // after ten rounds the next week starts
        assertEquals(1, TalkScreen.currentSlot);
    }

    @Test
    public void shopBuysAndSells() {
        place(0); // 魔法商店, with at least 48G by now
        int money = TalkScreen.money;
        confirmTo(62);
        key(-5); // 购买物品
        confirmTo(55);
        key(-5); // 诗集 (SHOP_ITEM_INDEXES[0][0])
        confirmTo(57);
        key(-5); // 购买
        // 40G (ITEM_PRICES[0]); this shop applies ITEM_EFFECTS[0] = {4, 10} at once: 感受力 +10.
        assertEquals(money - 40, TalkScreen.money);
        assertEquals(1, GameData.itemCounts[0]);
        assertEquals(2, GameData.itemTotal);
        assertEquals(10, TalkScreen.statValues[4]);
        confirmTo(55);
        key(-5); // an item is sold to her only once
        assertEquals("您已经购买了此物品，无法再购买了.", String.join("", BaseCanvas.messageLines));
        key(-7);

        place(0);
        confirmTo(62);
        key(-2);
        key(-5); // 出售物品
        confirmTo(66);
        assertEquals(1, TalkScreen.sellItemCount); // 诗集 only: the worn 普通衣服 is not listed
        key(-5);
        key(-5); // 出售物品
        confirmTo(55);
        // Half the price back, the effect off; only the dress left, so back to buying.
        assertEquals(money - 20, TalkScreen.money);
        assertEquals(0, GameData.itemCounts[0]);
        assertEquals(1, GameData.itemTotal);
        assertEquals(0, TalkScreen.statValues[4]);
        key(-7);

        place(0);
        confirmTo(62);
        key(-2);
        key(-5);
        // State 64 means nothing is left to sell; fire closes it.
        assertEquals(64, ts.state); // 没有物品需要出售.
        key(-5);
        key(-1); // 离开商店 (the menu wraps)
        key(-5);
        assertEquals(18, ts.state);

        // Set, not played: one of each of the 13 items for sale, the clothes from the clothes shop.
        java.util.Arrays.fill(GameData.itemCounts, 1);
        // All fourteen counts, items 0 to 13, are set to 1. The worn dress is not offered for
        // sale, which leaves the 13 checked below.
        GameData.itemTotal = 14;
        // A copy of the stats, to show that the sale changes none of them.
        short[] stats = TalkScreen.statValues.clone();
        money = TalkScreen.money;
        place(0);
        confirmTo(62);
        key(-2);
        key(-5); // 出售物品: all 13 listed
        confirmTo(66);
        assertEquals(13, TalkScreen.sellItemCount);
        key(-1); // the list wraps to 魔女服 (item 13)
        key(-5);
        key(-5); // 出售物品
        confirmTo(66);
        // Half of 500 back; clothes add their effects only when worn, so none comes off.
        assertEquals(money + 250, TalkScreen.money);
        assertEquals(0, GameData.itemCounts[13]);
        assertArrayEquals(stats, TalkScreen.statValues);
        until(() -> BaseCanvas.lockTime == 0); // the sale's message closes by itself
        key(-7);
        assertEquals(18, ts.state);
    }

    @Test
    public void spellArrowPaysPerRound() {
        place(7); // 赚钱 2, on the same Sunday as the shop
        assertEquals(80, ts.state);
        int money = TalkScreen.money;
        for (int round = 0; round < 2; round++) {
            until(() -> TalkScreen.roundActive && TalkScreen.roundResult == 0);
            // The first round needs 4 arrows and the second 5.
            assertEquals(4 + round, TalkScreen.arrowCount); // a round needs one arrow more
            for (int i = 0; i < 4 + round; i++) {
                // Each key is the arrow at arrowsMatched, the next one expected, so the presses
                // follow whatever arrows were dealt.
                key(TalkScreen.arrowKeyCodes[TalkScreen.arrowsMatched]);
            }
            assertEquals(1, TalkScreen.roundResult);
            // Round 0 pays 3 and round 1 pays 6 more, 9 in total.
            int paid = money + (round == 0 ? 3 : 9); // 3 * (round + 1) a round
            // The pay arrives after the round's result, so the test polls for it.
            until(() -> TalkScreen.money == paid);
            assertEquals(paid, TalkScreen.money);
        }
        until(() -> TalkScreen.roundActive && TalkScreen.roundResult == 0);
        // The key is -2 when the first arrow is -1, and -1 otherwise, so it never matches.
        key(TalkScreen.arrowKeyCodes[0] == -1 ? -2 : -1); // a wrong arrow loses the game
        assertEquals(2, TalkScreen.roundResult);
        until(() -> ts.state != 80); // and ends the Sunday without pay
        assertEquals(2, TalkScreen.currentSlot);
        // Only the two won rounds' 9G; the lost round adds nothing.
        assertEquals(money + 9, TalkScreen.money);
    }
}
