// Stand-in for the handset's wireless messaging API (not in the emulator): a message.
package javax.wireless.messaging;

public interface Message {
  String getAddress();
}
