/*
 * Probes for the messaging API by loading three javax.wireless.messaging classes, then creates an
 * SmsSendForm reflectively; any Throwable yields null, and isMessagingSupported reports whether
 * that creation succeeded.
 */
package unnamed;

public final class WirelessSupport {
  public static boolean isMessagingSupported() {
    SmsSendForm sender = createSmsSender();
    if (sender != null) {
      return true;
    }
    return false;
  }
  
  public static SmsSendForm createSmsSender() {
    try {
      Class.forName("javax.wireless.messaging.MessageConnection");
      Class.forName("javax.wireless.messaging.TextMessage");
      Class.forName("javax.wireless.messaging.BinaryMessage");
      return (SmsSendForm) Class.forName("unnamed.SmsSendForm").newInstance();
    } catch (Throwable _ex) {}
    return null;
  }
}
