package unnamed;

public final class WirelessSupport {
  public static boolean isMessagingSupported() {
    // Builds a fresh instance on every call just to test support.
    at sender = createSmsSender();
    if (sender != null) {
      return true;
    }
    return false;
  }
  
  /**
   * Returns null if any messaging class is missing, or on any failure creating the instance.
   */
  public static at createSmsSender() {
    try {
      Class.forName("javax.wireless.messaging.MessageConnection");
      Class.forName("javax.wireless.messaging.TextMessage");
      Class.forName("javax.wireless.messaging.BinaryMessage");
      return (at) Class.forName("at").newInstance();
    } catch (Throwable _ex) {}
    return null;
  }
}
