/*
 * Keeps the last 30 log lines in a static circular buffer, and each line is prefixed with a
 * running sequence number.
 */
package unnamed;

public final class RingLog extends Object {
    private static String[] buffer;
    private static int head;
    private static int count;
    private static String platform;
    public static final boolean isWtk;

    static {
        RingLog.buffer = new String[30];
        RingLog.count = 0;
        RingLog.platform = System.getProperty("microedition.platform");
        isWtk = "SunMicrosystems_wtk".equals(RingLog.platform);
    }

    public RingLog() {
        super();
    }

    public static void logThrowable(Throwable th) {
        RingLog.log(TextUtil.simpleClassName(th) + ":" + th.getMessage());
    }

    public static void log(String str) {
        RingLog.buffer[RingLog.head] = RingLog.count + ":" + str;
        // head wraps at 30 while count keeps growing, so the 31st message, numbered 30, overwrites
        // slot 0.
        RingLog.head = (RingLog.head + 1) % 30;
        ++RingLog.count;
    }
}
