// Stand-in for the handset's SMS sender, which the emulator lacks. The emulator's Connector
// opens "sms://..." by loading org.microemu.cldc.sms.Connection. Sent messages are not sent
// anywhere: each is appended as one line "address<TAB>text" to the file named by the system
// property sms.log (default sms-sent.txt in the working directory).
package org.microemu.cldc.sms;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import javax.wireless.messaging.Message;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.TextMessage;
import org.microemu.microedition.io.ConnectionImplementation;

public class Connection implements ConnectionImplementation, MessageConnection {
  private String address;

  public javax.microedition.io.Connection openConnection(String name, int mode, boolean timeouts) {
    Connection c = new Connection();
    c.address = name;
    return c;
  }

  public Message newMessage(String type) {
    if (!TEXT_MESSAGE.equals(type)) {
      throw new IllegalArgumentException("only text messages: " + type);
    }
    Text m = new Text();
    m.address = address;
    return m;
  }

  public void send(Message message) throws IOException {
    if (address == null) {
      throw new IOException("connection closed");
    }
    if (!(message instanceof TextMessage) || message.getAddress() == null) {
      throw new IllegalArgumentException("need a text message with an address");
    }
    String text = ((TextMessage) message).getPayloadText();
    text = text == null ? "" : text.replace("\\", "\\\\").replace("\n", "\\n").replace("\r", "\\r");
    synchronized (Connection.class) {
      Writer w = new OutputStreamWriter(
          new FileOutputStream(System.getProperty("sms.log", "sms-sent.txt"), true), "UTF-8");
      try {
        w.write(message.getAddress() + "\t" + text + "\n");
      } finally {
        w.close();
      }
    }
  }

  public void close() {
    address = null;
  }

  static class Text implements TextMessage {
    String address;
    String text;

    public String getAddress() {
      return address;
    }

    public String getPayloadText() {
      return text;
    }

    public void setPayloadText(String t) {
      text = t;
    }
  }
}
