// Stand-in for the handset's wireless messaging API (not in the emulator): a binary message.
// The app only checks that this type exists.
package javax.wireless.messaging;

public interface BinaryMessage extends Message {
}
