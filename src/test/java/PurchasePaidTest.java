/*
 * Buys the game through the title screen's SMS form with the connection set to pay. It checks the
 * form's success text, that play resumes at name entry, and the flag written to record store SMS5.
 * It then starts a second process on the same home through Emulator.restart and Restart, where
 * nextStart checks that neither start choice brings the form back. nextStart and screen run only
 * in that second process.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import java.io.File;

import javax.microedition.lcdui.StringItem;
import javax.microedition.rms.RecordStore;

import org.junit.Test;

/** Paid: a paid send lets the game go on, is kept in "SMS5", and the next start shows no form. */
public class PurchasePaidTest {

    @Test
    public void paidSendIsKept() throws Exception {
        File home = Emulator.newHome();
        Emulator.start(home);
        IntroCanvas intro = (IntroCanvas) Emulator.current();
        Emulator.key(-5);
        Emulator.key('1');
        // On a fresh home, 1 on the title menu shows the purchase form before name entry.
        assertSame(intro.smsForm, Emulator.current());
        org.microemu.cldc.sms.Connection.setPaid(true);
        Emulator.command("发送");
        assertEquals("发送成功请继续游戏!任意键继续游戏", ((StringItem) intro.smsForm.get(0)).getText());
        // The game goes on at name entry, where a navigation key opens the name form.
        assertSame(intro, Emulator.current());
        Emulator.key(-2);
        assertEquals(true, Emulator.waitForScreen(NameInputForm.class, 3000));
        // IntroCanvas.smsSentFlags: slot 0 is set to 8 when paid.
        RecordStore rs = RecordStore.openRecordStore("SMS5", false);
        // Record ids start at 1, so slot 0 is the first byte of record 1.
        assertEquals(8, rs.getRecord(1)[0]);
        rs.closeRecordStore();

        // The string is what nextStart returns: IntroCanvas in state 2 after '2' and in state 3
        // after '1', so no form appeared after either.
        assertEquals("IntroCanvas 2 IntroCanvas 3\n", Emulator.restart(home, "PurchasePaidTest.nextStart"));
    }

    /** Next start: neither "1.游戏开始" nor "2.继续游戏" shows the form; gives screen and state after each. */
    public static String nextStart() {
        Emulator.key(-5);
        Emulator.key('2');
        String after2 = screen();
        Emulator.key('1');
        return after2 + " " + screen();
    }

    static String screen() {
        Object d = Emulator.current();
        // The title canvas also reports its state; any other screen is named by its class, so a
        // form would show up as its class name.
        return d instanceof IntroCanvas ? "IntroCanvas " + ((IntroCanvas) d).state : d.getClass().getName();
    }
}
