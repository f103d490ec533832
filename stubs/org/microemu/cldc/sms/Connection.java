// A stand-in for the SMS billing service, reached by Connector.open("sms://..."):
// it answers unpaid (send throws) unless a test sets it paid.
package org.microemu.cldc.sms;

import java.io.IOException;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.TextMessage;
import org.microemu.microedition.io.ConnectionImplementation;

public class Connection implements ConnectionImplementation, MessageConnection {
    private static boolean paid;
    public static int sent;

    /** For tests only. */
    public static void setPaid(boolean p) {
        paid = p;
    }

    public javax.microedition.io.Connection openConnection(String name, int mode, boolean timeouts) {
        return this;
    }

    public TextMessage newMessage(String type) {
        return new SmsMessage();
    }

    /**
     * Sends nothing, unlike a JSR 120 send: it throws unless setPaid(true) was called, and
     * otherwise only increments sent.
     */
    public void send(TextMessage msg) throws IOException {
        if (!paid) {
            throw new IOException("unpaid");
        }
        sent++;
    }

    public void close() {
    }
}

class SmsMessage implements TextMessage {
    String address, payload;

    public void setAddress(String addr) {
        address = addr;
    }

    public void setPayloadText(String data) {
        payload = data;
    }
}
