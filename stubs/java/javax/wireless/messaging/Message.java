package javax.wireless.messaging;

/** Stand-in for WMA (JSR 120), which no registry serves: the base type of a message. */
public interface Message {
}
