/*
 * Plans a January on the schedule grid by keys and runs it week by week, checking money and stats
 * against TalkScreen's fee, wage and gain tables. It also checks the early end when the fees run
 * out, the change of month and its autosave, and then calls rollOutcome and clampStats directly.
 * runWeek presses fire through each week's screens and pauses through states 11 to 13, painting at
 * each new state. Each week starts from the Sunday state 18 that the one before ended in, so the
 * checks must run in order.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * A month planned on the 3x3 grid and run week by week into the next month. The numbers
 * come from TalkScreen's tables; a new game starts on 2005/1/1 with 0G and every stat at 0.
 */
public class ScheduleTest {

    /**
     * Set by the test from newGame and read by the static helpers.
     */
    static TalkScreen ts;

    /** Confirms through the week's talks and result screens, waiting out the animations, up to Sunday. */
    static String runWeek() {
        StringBuffer seen = new StringBuffer(" ");
        // Up to 300 steps; the week must reach state 18 within them, or the assertion below fails.
        for (int n = 0; n < 300 && ts.state != 18; n++) {
            // A state is added only when it differs from the last one recorded, so a state visited
            // again later appears twice. The spaces around each number stop " 12 " from matching a
            // 2.
            if (!seen.toString().endsWith(" " + ts.state + " ")) {
                seen.append(ts.state).append(' ');
                paints();
            }
            // States 11 to 13 are waited out rather than keyed, so fire presses don't pile up
            // during animations.
            if (ts.state >= 11 && ts.state <= 13) {
                Emulator.pause(100);
            } else {
                Emulator.key(-5);
            }
        }
        assertEquals(18, ts.state);
        return seen.toString();
    }

    /** Paints the screen as the phone does, so that a missing image fails the test. */
    static void paints() {
        ts.paint(javax.microedition.lcdui.Image.createImage(176, 220).getGraphics());
    }

    /** 知识, 常识 and 疲劳 as the week left them. */
    static void assertStats(int knowledge, int sense, int fatigue) {
        assertEquals(knowledge, TalkScreen.statValues[0]);
        assertEquals(sense, TalkScreen.statValues[5]);
        assertEquals(fatigue, TalkScreen.statValues[7]);
    }

    @Test
    public void monthRunsIntoTheNextMonth() {
        Emulator.start(Emulator.newHome());
        ts = Emulator.newGame("Ann");
        Emulator.key(-5);                       // 日程: January has no calendar page
        assertEquals(2, ts.state);
        Emulator.key(-1);                       // up from the top row wraps to the bottom row
        assertEquals(6, TalkScreen.cursor);
        Emulator.key(-2);                       // and down from there back to the top
        assertEquals(0, TalkScreen.cursor);
        Emulator.key(-5);                       // 魔法理论 into slot 1 counts a lesson (plannedLessonCounts)
        assertEquals(1, TalkScreen.plannedLessonCounts[0]);
        Emulator.key(-3);                       // left from the first cell wraps to the last
        assertEquals(8, TalkScreen.cursor);
        Emulator.key(-7);                       // taking the slot back uncounts it, whatever cell is lit
        assertEquals(0, TalkScreen.filledSlotCount);
        assertEquals(0, TalkScreen.plannedLessonCounts[0]);
        // For each slot, -4 steps right until that cell is lit, and then fire fills the slot.
        int[] plan = {0, 4, 0, 7};              // 魔法理论, 魔法商店, 魔法理论, 休息
        for (int i = 0; i < plan.length; i++) {
            while (TalkScreen.cursor != plan[i]) {
                Emulator.key(-4);
            }
            Emulator.key(-5);
        }
        Emulator.key(-5);                       // four slots filled: the plan
        assertEquals(3, ts.state);
        Emulator.key(-5);
        Emulator.key(-5);                       // 执行

        // Week 1: 魔法理论 costs 6G a day (STUDY_FEES[0]) and there is 0G, so she rests at home.
        assertEquals("无法支付学费，在家休息.", String.join("", BaseCanvas.messageLines));
        assertEquals(2, TalkScreen.weekPlans[0][0]);
        assertEquals(7, TalkScreen.weekPlans[0][1]);
        runWeek();
        assertEquals(0, TalkScreen.money);
        assertStats(0, 0, 0);

        // Week 2, 魔法商店: 潜力 under 55 and 体力 under 80 (WORK_STAT_REQUIREMENTS[0]) always fail
        // (activityResult 1), which pays half of WORK_WAGES[0] = 8 for each of 6 days. A day adds
        // 常识 +3, 知识 -1 (not below 0) and 疲劳 +6 (WORK_STAT_CHANGES[0]).
        Emulator.key(-7);
        TalkScreen.statValues[0] = 6;           // set, not played: 知识 to lose
        runWeek();
        assertEquals(1, TalkScreen.activityResult);
        // Six days at half of 8 give 6 × 4 = 24G.
        assertEquals(24, TalkScreen.money);
        // 常识 6 × 3 = 18, 知识 6 - 6 = 0, and 疲劳 6 × 6 = 36.
        assertStats(0, 18, 36);
        // The result screen, painted, keeps the loss as a loss (statChanges[1] is 知识's change).
        assertEquals(-6, TalkScreen.statChanges[1]);

        // Week 3, 魔法理论 at tier 0 (lesson count 1), where level 0 never fails (rollOutcome): a day
        // adds 知识 +5 and 疲劳 +1 (STUDY_STAT_GAINS[0]) and costs 6G. 24G pays 4 days; on the 5th
        // the gains come, the fee can't be paid and the week ends early (state 120).
        Emulator.key(-7);
        String seen = runWeek();
        assertEquals(0, TalkScreen.activityResult);
        assertTrue(seen, seen.indexOf(" 120 ") >= 0);
        assertEquals(0, TalkScreen.money);
        // Five days of gains give 知识 5 × 5 = 25 and 疲劳 36 + 5 = 41; four paid days spend 4 × 6 =
        // 24G, leaving 0.
        assertStats(25, 18, 41);
        // Her teacher's affection is still 0 (lesson count 1 adds none), so the teacher stays out of
        // the month's talks (friendMoods 0, as updateMoodLevels gives).
        assertEquals(0, TalkScreen.friendMoods[0]);

        // Week 4, 休息: 6 days of 疲劳 -5 (REST_FATIGUE_CHANGES[0]) at 0G a day (REST_COSTS[0]).
        Emulator.key(-7);
        runWeek();
        assertEquals(0, TalkScreen.money);
        // 疲劳 41 - 6 × 5 = 11.
        assertStats(25, 18, 11);

        // The month ends. 疲劳 11 is under 20, so there is no sickness roll (computeTier): February.
        Emulator.key(-7);
        assertEquals(0, ts.state);
        assertEquals(2005, GameData.date[0]);
        assertEquals(2, GameData.date[1]);
        assertEquals(1, GameData.date[2]);

        // The month-end autosave wrote the new month to slot 0.
        GameData.date[1] = 0;
        GameData.stats[7] = 0;
        assertTrue(GameData.load(0));
        assertEquals(2, GameData.date[1]);
        assertEquals(25, GameData.stats[0]);
        assertEquals(18, GameData.stats[5]);
        assertEquals(11, GameData.stats[7]);
        assertEquals(0, GameData.savedMoney);

        // A job (魔法商店) with both its stats met (WORK_STAT_REQUIREMENTS) never fails: 0 or 2, never 1.
        TalkScreen.currentSlot = 0;
        TalkScreen.weekPlans[0][1] = 4;
        TalkScreen.statValues[3] = 200;
        TalkScreen.statValues[6] = 230;
        String rolls = "";
        // The forty rolls are gathered into one string, so the assertion message shows all of
        // them.
        for (int i = 0; i < 40; i++) {
            rolls += TalkScreen.rollOutcome(1, 0);
        }
        assertTrue(rolls, rolls.indexOf('2') >= 0 && rolls.indexOf('1') < 0);

        // clampStats keeps 疲劳 within 0 to 999 and stat 11 within 0 to 100, as the stats beside them.
        TalkScreen.statValues[7] = -5;
        TalkScreen.statValues[11] = 150;
        TalkScreen.clampStats();
        assertEquals(0, TalkScreen.statValues[7]);
        assertEquals(100, TalkScreen.statValues[11]);
    }
}
