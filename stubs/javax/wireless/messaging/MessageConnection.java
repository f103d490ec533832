// Stands in for the Wireless Messaging API (JSR 120), which no registry serves; only what the game calls.
package javax.wireless.messaging;

import java.io.IOException;
import javax.microedition.io.Connection;

/**
 * Declares only newMessage(String) and send, unlike the JSR 120 interface, which also has receive
 * and listener methods.
 */
public interface MessageConnection extends Connection {
    TextMessage newMessage(String type);

    void send(TextMessage msg) throws IOException;
}
