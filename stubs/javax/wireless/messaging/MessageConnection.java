// Stand-in for the handset's wireless messaging API (not in the emulator): an "sms://" connection.
package javax.wireless.messaging;

import java.io.IOException;

public interface MessageConnection extends javax.microedition.io.Connection {
  String TEXT_MESSAGE = "text";
  String BINARY_MESSAGE = "binary";

  Message newMessage(String type);

  void send(Message message) throws IOException;
}
