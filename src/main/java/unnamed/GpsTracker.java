/*
 * Feeds location updates from a LocationProvider to a GpsLocationProvider listener, either by
 * polling in a loop or by registering the listener with the provider. In both modes start blocks
 * its calling thread until stopped becomes true; in listener mode another thread must also notify
 * this object to end the wait.
 */
package unnamed;

import javax.microedition.location.Location;
import javax.microedition.location.LocationException;
import javax.microedition.location.LocationProvider;

final class GpsTracker
{
    String name;
    LocationProvider provider;
    boolean polling;
    private int interval;
    boolean stopped;
    private GpsLocationProvider listener;

    /**
     * Starts stopped, with a five-second interval used both as the location timeout and as the
     * poll period.
     */
    GpsTracker(GpsLocationProvider l)
    {
        listener = l;
        interval = 5;
        stopped = true;
    }

    private void pollLoop()
    {
        while (!stopped)
        {
            try
            {
                long time = System.currentTimeMillis();
                Location location = provider.getLocation(interval);

                if (location != null)
                    listener.locationUpdated(provider, location);

                // wait for the rest of the interval
                time += interval * 1000;
                // With a 5-second interval and a fix that took 2 seconds, 3000 ms remain to sleep;
                // a fix slower than the interval means no sleep.
                time -= System.currentTimeMillis();
                if (time > 0)
                    Thread.sleep(time);
            }
            catch (InterruptedException ie)
            {
                // Errors are only printed; the loop keeps polling until stopped is set.
                ie.printStackTrace();
            }
            catch (LocationException le)
            {
                le.printStackTrace();
            }
        }
    }

    public final void start()
    {
        DebugLog.log("start GPS " + name);
        stopped = false;

        if (polling)
        {
            pollLoop();
        }
        else
        {
            // The -1 arguments ask the provider for its default interval, timeout and maximum age.
            provider.setLocationListener(listener, -1, -1, -1);
            synchronized (this)
            {
                // a setActive that came before this wait has already set stopped
                while (!stopped)
                    try { this.wait(); } catch (InterruptedException ie) {}
            }
        }
    }

    public final String toString()
    {
        return name;
    }
}
