// Stand-in for the handset's wireless messaging API (not in the emulator): a text message.
package javax.wireless.messaging;

public interface TextMessage extends Message {
  String getPayloadText();

  void setPayloadText(String text);
}
