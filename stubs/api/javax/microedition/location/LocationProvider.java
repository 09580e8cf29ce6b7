/*
 * Stand-in for the JSR-179 Location API (the device's GPS), which MicroEmulator lacks.
 * getInstance gives a provider whose fixes come from the text file named by the system property
 * "gps.file": one line "lat lon", re-read for every fix, so editing it walks the player. Without
 * the file a fix is not valid.
 */
package javax.microedition.location;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.StringTokenizer;

public abstract class LocationProvider {
    public static final int AVAILABLE = 1;
    public static final int TEMPORARILY_UNAVAILABLE = 2;

    protected LocationProvider() {
    }

    public static LocationProvider getInstance(Criteria criteria) throws LocationException {
        // Criteria are ignored and a provider always comes back; JSR-179 may give null or throw.
        return new FileProvider(System.getProperty("gps.file"));
    }

    public abstract Location getLocation(int timeout) throws LocationException, InterruptedException;

    public abstract int getState();

    public abstract void reset();

    public abstract void setLocationListener(LocationListener listener, int interval, int timeout, int maxAge);

    /** Reads "lat lon" from a file for each fix and hands fixes to a listener from its own thread. */
    private static final class FileProvider extends LocationProvider implements Runnable {
        private final String path;
        private LocationListener listener;
        private long intervalMillis;
        private Thread thread;

        FileProvider(String path) {
            this.path = path;
        }

        public Location getLocation(int timeout) {
            try {
                BufferedReader in = new BufferedReader(new FileReader(path));
                try {
                    StringTokenizer t = new StringTokenizer(in.readLine());
                    double lat = Double.parseDouble(t.nextToken());
                    double lon = Double.parseDouble(t.nextToken());
                    return new Location(new QualifiedCoordinates(lat, lon, 0, 5, 5));
                } finally {
                    in.close();
                }
            } catch (RuntimeException e) {
                return new Location(null);
            } catch (IOException e) {
                return new Location(null);
            }
        }

        public int getState() {
            return getLocation(0).isValid() ? AVAILABLE : TEMPORARILY_UNAVAILABLE;
        }

        public void reset() {
        }

        public synchronized void setLocationListener(LocationListener listener, int interval, int timeout, int maxAge) {
            this.listener = listener;
            this.intervalMillis = interval > 0 ? interval * 1000L : 1000L;
            if (listener != null && thread == null) {
                thread = new Thread(this, "gps-file");
                thread.setDaemon(true);
                thread.start();
            }
        }

        public void run() {
            while (true) {
                LocationListener l;
                long wait;
                synchronized (this) {
                    l = listener;
                    wait = intervalMillis;
                    if (l == null) {
                        thread = null;
                        return;
                    }
                }
                l.locationUpdated(this, getLocation(0));
                try {
                    Thread.sleep(wait);
                } catch (InterruptedException e) {
                    return;
                }
            }
        }
    }
}
