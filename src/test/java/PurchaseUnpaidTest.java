/*
 * Runs the purchase form of a fresh home with the connection left unpaid. The form stays current
 * while keys still reach the title screen behind it. 返回 swaps the text for a quit question, and 否
 * brings the offer back. 发送 without payment ends the MIDlet, which the last step polls
 * Emulator.quit for, for up to 3 seconds.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.StringItem;

import org.junit.Test;

/** Unpaid: the purchase form holds the game, "返回" asks before quitting, "发送" quits. */
public class PurchaseUnpaidTest {

    static String text(Form form) {
        // The form's text is in its first item, which must be a StringItem; any other item type
        // there throws ClassCastException.
        return ((StringItem) form.get(0)).getText();
    }

    @Test
    public void formHoldsGameAndUnpaidSendQuits() {
        Emulator.start(Emulator.newHome());
        IntroCanvas intro = (IntroCanvas) Emulator.current();
        Emulator.key(-5);
        Emulator.key('1');
        assertSame(intro.smsForm, Emulator.current());
        assertTrue(text(intro.smsForm).startsWith("把我的可爱主角爱丽丝"));
        // Behind the form the title screen is at name entry, where this key would open the name form.
        Emulator.key(-2);
        assertEquals(IntroCanvas.STATE_NAME_INPUT, intro.state);
        assertSame(intro.smsForm, Emulator.current());

        Emulator.command("返回");
        assertEquals("确定退出游戏吗？", text(intro.smsForm));
        Emulator.command("否");
        assertTrue(text(intro.smsForm).startsWith("把我的可爱主角爱丽丝"));
        Emulator.command("发送");
        // The quit may come after the command returns, so the test polls instead of checking once.
        assertTrue(Emulator.waitFor(new Emulator.Condition() {
            public boolean holds() {
                return Emulator.quit();
            }
        }, 3000));
    }
}
