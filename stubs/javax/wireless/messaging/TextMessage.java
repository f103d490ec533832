// Stands in for the Wireless Messaging API (JSR 120), which no registry serves; only what the game calls.
package javax.wireless.messaging;

/**
 * Has only setters and no Message parent, unlike the JSR 120 interface.
 */
public interface TextMessage {
    void setAddress(String addr);

    void setPayloadText(String data);
}
