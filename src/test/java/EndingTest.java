/*
 * Plays three graduation outcomes through to the title screen and checks the scores and texts each
 * one shows. play starts a new game, writes the last month's calendar, money, stats and
 * friendships straight into GameData, then plays a month of outings and reads the talk screens
 * through EventsTest. Two profiles run in child JVMs, each started by a thread on a home of its
 * own, while the third plays here. Both threads are joined before the assertions, so every result
 * is there.
 */
import static org.junit.Assert.assertEquals;

import org.junit.Test;

/**
 * In the last month the witch ceremony (2007/2/26) leads to the ending: its start with the
 * graduation score, the score screen, the ending the stats choose, and back to the title. Three
 * stat profiles; two play in games of their own (Emulator.restart on fresh homes) alongside.
 * Keys and talk go through EventsTest's helpers.
 */
public class EndingTest {

    /**
     * The ceremony lines and the ending's opening lines from this JVM's game, set by play and
     * checked by the test.
     */
    static String ceremony, start;

    /**
     * A new game with stats 0 to 6, stat 10 and friendships given, played from the last month to
     * the title: returns the graduation score, the score screen, the ending's text and where it ends.
     */
    static String play(int[] stats, int stat10, int[] friends) {
        TalkScreen ts = Emulator.newGame("Ann");
        // Set, not played (25 months): 2007/2 from the 22nd, so week 1's outing (days 22 to 27)
        // meets the ceremony on the 26th; fees.
        GameData.date[0] = 2007;
        GameData.date[1] = 2;
        GameData.date[2] = 22;
        GameData.savedMoney = 1000;
        for (int i = 0; i < 7; i++) {
            GameData.stats[i] = (short) stats[i];
        }
        GameData.stats[10] = (short) stat10;
        // Copies the four friendship values from friends over GameData.affection, so friends needs
        // at least four entries.
        System.arraycopy(friends, 0, GameData.affection, 0, 4);
        Emulator.key(-5);
        Emulator.key(-5);
        // Four weeks of 外出游玩 (grid cell 8), which changes only stat 7; then 执行.
        Emulator.key(-3);
        for (int i = 0; i < 7; i++) {
            Emulator.key(-5);
        }
        // The states this run passes through are 50, 52, 53 and 151, each waited for with its own
        // time limit.
        EventsTest.reach(50, false, 8000);
        ceremony = EventsTest.talkLines();
        EventsTest.talk();
        EventsTest.reach(52, false, 15000);
        start = EventsTest.talkLines();
        EventsTest.talk();
        // Read after the score talk. A failed ceremony gives only the player's score and a fixed
        // text.
        String score = TalkScreen.playerScore + " "
                + (TalkScreen.ceremonyPassed ? TalkScreen.totalScore + " " + TalkScreen.finalRank : "没有通过");
        EventsTest.talk();
        String ending = "";
        // A failed score skips state 53 and leaves ending empty, which is why the failed result
        // has two spaces between its bars.
        if (ts.state == 53) {
            ending = EventsTest.talkLines();
            EventsTest.talk();
        }
        EventsTest.reach(151, false, 3000);
        Emulator.key(-5);
        boolean title = Emulator.waitFor(new Emulator.Condition() {
            public boolean holds() {
                return Emulator.current() instanceof IntroCanvas
                        && ((IntroCanvas) Emulator.current()).state == IntroCanvas.STATE_TITLE;
            }
        }, 5000);
        // The result reads score, then ending, then whether the title was reached, with " | "
        // between them.
        return score + " | " + ending + " | " + (title ? "title" : "no title");
    }

    /** Stat 10 under 40 overrides the stats' ending: 5, and its turn 2 for a score above 550. */
    public static String fifth() {
        // Errors are returned as text, so the parent's assertion shows them rather than the child
        // failing with no output.
        try {
            return play(new int[] {600, 600, 600, 600, 0, 0, 0}, 20, new int[4]);
        } catch (Throwable e) {
            return e.toString();
        }
    }

    /** A graduation score of 399 or less fails: no ending, the game-over picture. */
    public static String failed() {
        try {
            return play(new int[] {300, 300, 300, 300, 0, 0, 0}, 60, new int[4]);
        } catch (Throwable e) {
            return e.toString();
        }
    }

    /**
     * Runs a step in a fresh JVM on a new home and puts its output or error in out[i]; the caller
     * joins the thread before reading it.
     */
    static Thread other(final String[] out, final int i, final String step) {
        Thread t = new Thread() {
            public void run() {
                try {
                    out[i] = Emulator.restart(Emulator.newHome(), step);
                } catch (Exception e) {
                    out[i] = e.toString();
                }
            }
        };
        t.start();
        return t;
    }

    @Test
    public void endingsChosenByStats() throws Exception {
        String[] others = new String[2];
        Thread a = other(others, 0, "EndingTest.fifth");
        Thread b = other(others, 1, "EndingTest.failed");
        // This JVM's own game starts after the two children, so all three play at once.
        Emulator.start(Emulator.newHome());
        // The best of stats 0 to 3 (stat 2, 700, at least 450) picks ending 3; the score, their
        // average (2100 / 4 = 525, band #R2), above 500 adds its turn #31. 赛利斯 and 陈若郎 are friends.
        String result = play(new int[] {450, 500, 700, 450, 300, 300, 100}, 60, new int[] {100, 50, 0, 0});
        // Joined before the assertions, so others holds both results.
        a.join();
        b.join();
        // 2400 + 20 * 4 - 200 (no stat ending) = 2280, rank C (2000 to 2499).
        assertEquals("600 2280 C | 毕业典礼结束后，Ann回想起这三年的日子。|Ann回到家乡，过上了平凡的生活。|她的名声渐渐传到了远方。 | title\n", others[0]);
        assertEquals("300 没有通过 |  | title\n", others[1]);
        assertEquals("魔女仪式的那天|[里贝卡]Ann，你已经是一名真正的魔女了。|[赛利斯]恭喜你，Ann！|[陈若郎]以后也请多多指教。", ceremony);
        // The rival scores are taken from this JVM's TalkScreen, since the test does not set them.
        assertEquals("[里贝卡]三年的学习就要结束了。|[赛利斯]我的毕业成绩是" + TalkScreen.rivalScores[0] + "分。|[陈若郎]我的毕业成绩是"
                + TalkScreen.rivalScores[1] + "分。|[里贝卡]Ann的毕业成绩是525分。|[里贝卡]成绩很好，值得骄傲。", start);
        // computeScore: stats 0 to 6 (2800) + stat 10 * 4 (240) + 100 for 赛利斯 at 100 + half the
        // friendships (75) + 300 for a stat ending with its turn = 3515, rank A (3500 to 3999).
        assertEquals("525 3515 A | 毕业典礼结束后，Ann回想起这三年的日子。|Ann开了一家自己的炼金工坊。|她做的魔法道具远近闻名。 | title", result);
    }
}
