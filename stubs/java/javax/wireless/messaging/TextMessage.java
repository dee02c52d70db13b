package javax.wireless.messaging;

/** Stand-in for WMA (JSR 120): a message that carries text. */
public interface TextMessage extends Message {
    void setPayloadText(String text);
}
