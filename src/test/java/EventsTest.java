/*
 * Drives one game by key presses through a month of planned lessons, with the date and stats set
 * by hand so that the birthday, a September festival contest and the exam each fall inside a
 * planned week. It then checks the message, talk lines, rewards and scores each event leaves in
 * GameData and TalkScreen. reach polls for a state, talk confirms dialog until the state moves,
 * and nextWeek leaves the Sunday screen. The steps must run in this order, because each event
 * starts from the state the one before it left.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * The heroine's birthday, a festival contest and the exam, each reached on its date in one
 * month's plan of lessons, with what it gives, then back to the schedule.
 */
public class EventsTest {

    /**
     * The canvas is fetched on every call rather than kept, so the helpers always read the
     * midlet's current gameCanvas.
     */
    static TalkScreen ts() {
        return BaseCanvas.midlet.gameCanvas;
    }

    /**
     * Fails the test unless, within ms milliseconds, the state equals state and, when message is
     * true, a message box is up (lockTime above 1). The assertion text reports the state actually
     * found.
     */
    static void reach(final int state, final boolean message, long ms) {
        assertTrue("state " + state + ", at " + ts().state, Emulator.waitFor(new Emulator.Condition() {
            public boolean holds() {
                return ts().state == state && (!message || BaseCanvas.lockTime > 1);
            }
        }, ms));
    }

    /** Confirms the talk until the state changes, waiting for each key (the emulator queues them). */
    static void talk() {
        // The state is read once, and the loop stops when it changes or after 30 presses. A talk
        // longer than that leaves the state unchanged, and the caller's next reach fails.
        final int state = ts().state;
        for (int i = 0; i < 30 && ts().state == state; i++) {
            // The page, scroll and lock are captured before each key, and the wait returns once
            // any of them or the state differs. Each fire is therefore seen to act before the next
            // is sent, and a key that changes nothing costs the full 3 seconds.
            final int step = TalkScreen.dialogIndex;
            final int scroll = TalkScreen.textScroll;
            final long lock = BaseCanvas.lockTime;
            Emulator.key(-5);
            Emulator.waitFor(new Emulator.Condition() {
                public boolean holds() {
                    return ts().state != state || TalkScreen.dialogIndex != step || TalkScreen.textScroll != scroll
                            || BaseCanvas.lockTime != lock;
                }
            }, 3000);
        }
    }

    /**
     * Puts gap between entries and none before the first, so n of 0 gives the empty string; n must
     * not exceed lines.length.
     */
    static String join(String[] lines, int n, String gap) {
        StringBuffer b = new StringBuffer();
        for (int i = 0; i < n; i++) {
            b.append(i > 0 ? gap : "").append(lines[i]);
        }
        return b.toString();
    }

    /**
     * The loaded dialog as one string with '|' between lines: two lines A and B give "A|B".
     */
    static String talkLines() {
        return join(TalkScreen.scriptLines, TalkScreen.dialogCount, "|");
    }

    /**
     * Message lines are run together with no separator, so the box can be compared as one
     * sentence.
     */
    static String message() {
        return join(BaseCanvas.messageLines, BaseCanvas.messageLines.length, "");
    }

    /** From the Sunday screen: the Sunday menu, left for the next week's lesson talk. */
    static void nextWeek() {
        Emulator.key(-5);
        Emulator.key(-7);
        reach(9, false, 3000);
        // Two talks, because the week's talk at state 9 passes through two state changes before
        // the lessons run.
        talk();
        talk();
    }

    @Test
    public void birthdayFestivalAndExam() {
        Emulator.start(Emulator.newHome());
        Emulator.newGame("Ann");
        // Set, not played (five months): 2005/6 from the 8th, so week 1's lessons (days 8 to 13)
        // meet the birthday on the 12th; fees; contest stats; friends 0 (over 30: a gift) and 1.
        GameData.date[1] = 6;
        GameData.date[2] = 8;
        // Money for the lesson fees, so that no week ends early for want of it.
        GameData.savedMoney = 1000;
        GameData.stats[0] = 250;
        GameData.stats[1] = 150;
        GameData.stats[6] = 280;
        GameData.affection[0] = 50;
        GameData.affection[1] = 20;
        // Four weeks of lessons in grid cell 3 (stats 3 and 7 only), then run.
        Emulator.key(-5);
        Emulator.key(-5);
        // Down from cell 0 moves the cursor one row of the 3x3 grid, to cell 3.
        Emulator.key(-2);
        // Four presses put cell 3 into the four slots, and three more confirm the plan and 执行, as
        // in ScheduleTest.
        for (int i = 0; i < 7; i++) {
            Emulator.key(-5);
        }
        reach(9, false, 3000);
        talk();
        talk();

        reach(23, true, 5000);
        assertEquals("今天是 'Ann' 的生日.", message());
        assertEquals("[赛利斯]生日快乐！这支魔法钢笔送给你。", talkLines());
        // Her gift, item 1 (GIFT_ITEM_INDEXES[0]) 魔法钢笔: one more item, stat 5 +10 (ITEM_EFFECTS[1]).
        assertEquals(1, GameData.itemCounts[1]);
        // 2 counts the gift together with the 普通衣服 a new game starts with.
        assertEquals(2, GameData.itemTotal);
        assertEquals(10, TalkScreen.statValues[5]);
        // A narration line under four characters paints as any other, and so does a dialog box
        // whose picture failed to load.
        String line = TalkScreen.scriptLines[TalkScreen.dialogIndex];
        TalkScreen.scriptLines[TalkScreen.dialogIndex] = "好。";
        javax.microedition.lcdui.Graphics g = javax.microedition.lcdui.Image.createImage(176, 220).getGraphics();
        ts().paint(g);
        // The line is put back before talk(), so later pages and assertions see the script
        // unchanged.
        TalkScreen.scriptLines[TalkScreen.dialogIndex] = line;
        // null is passed where the box's picture goes, to exercise the failed-load case; the call
        // only has to return without throwing.
        GraphicsUtil.drawDialogBox(g, BaseCanvas.frameCornerImages, null, new String[] {line}, 0, 0, 0, 1);
        talk();
        // After the birthday talk the week goes on at state 11, and state 14 follows once the
        // lesson animations end, hence the longer wait.
        assertEquals(11, ts().state);
        reach(14, false, 8000);
        talk();
        Emulator.key(-5);
        reach(141, false, 3000);

        // Set, not played: September; its festival is on the 17th, in week 2 (days 15 to 20).
        GameData.date[1] = 9;
        nextWeek();
        reach(32, true, 5000);
        assertEquals("现在是庆典时间.. 请选择要参加的大会.", message());
        talk();
        // Read after the first talk, so the prize is measured from the moment the contest is
        // chosen.
        int money = TalkScreen.money;
        int stat11 = TalkScreen.statValues[11];
        talk();
        // Contest 0 scores (stats 0 + 6 + 1) / 2 = 340 plus a roll below 10, over its rivals' 2005
        // scores (CONTEST_RIVAL_SCORES: 330, 280, 230, 180, plus a roll below 10).
        int score = TalkScreen.playerScore;
        assertTrue("score " + score, score >= 340 && score < 350);
        // Even the lowest score, 340, beats the best rival, 330 + 9 = 339, so first place is
        // certain.
        assertEquals(1, TalkScreen.contestPlace);
        // First place wins 1000 and 10 of stat 11 (CONTEST_PRIZE_MONEY[0], CONTEST_PRIZE_PRIDE[0]).
        assertEquals(money + 1000, TalkScreen.money);
        assertEquals(stat11 + 10, TalkScreen.statValues[11]);
        // A key acts once its animation ends.
        for (int i = 0; i < 60 && ts().state == 34; i++) {
            Emulator.key(-5);
        }
        reach(35, false, 3000);
        // The announced score includes a roll, so the expected text is built from the score read
        // above.
        assertEquals("第一次的选美比赛结束了。|评委宣布了比赛结果。|第三名是赛利斯，第二名是普洛拉，冠军是Ann！|Ann得了" + score
                + "分，拿到了冠军！", talkLines());
        talk();
        Emulator.key(-5);
        reach(141, false, 3000);

        // Week 3 (days 22 to 27) meets the exam on the 26th.
        nextWeek();
        // The exam day brings state 28 with no message box; after its talk, the scoring takes
        // until state 30.
        reach(28, false, 5000);
        talk();
        reach(30, false, 15000);
        // Stats 0 to 3 over 3 before 2007: (250 + 150 + 0 + 75) / 3, stat 3 from 15 lesson steps of
        // 5 (STUDY_STAT_GAINS[9]). Rivals (EXAM_RIVAL_SCORES 180, 140, 153, 165 plus a roll below 10):
        // friends 0 and 3 (a friend from the lessons since week 2) beat her; 158 passes (100).
        assertEquals(158, TalkScreen.playerScore);
        // The rivals who win include a roll, so their expected lines take their scores from
        // rivalScores at indexes 0 and 3.
        int[] rivals = TalkScreen.rivalScores;
        assertEquals("[里贝卡]考试成绩出来了。|Ann考了158分。|[赛利斯]我考了" + rivals[0] + "分，这次是我赢了。|[陈若郎]你考得比我好呢。|[卡西亚]我考了"
                + rivals[3] + "分，这次是我赢了。|[里贝卡]下次考试也要努力。", talkLines());
        talk();
        Emulator.key(-5);
        reach(141, false, 3000);

        // At a later contest a score under the rivals' (180 and more) places her fifth: no place.
        TalkScreen.playerScore = 0;
        // rankContest ranks the preset playerScore directly, without playing a festival.
        ts().rankContest();
        assertEquals(0, TalkScreen.contestPlace);
    }
}
