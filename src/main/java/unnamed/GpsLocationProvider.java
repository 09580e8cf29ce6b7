/*
 * Presents several location sources as one LocationProvider singleton that forwards every update
 * to one replaceable listener and to any added listeners. The constructor registers a fake polling
 * tracker and two trackers from the platform provider, a listening one made active and a polling
 * one, falls back to a stub-backed dummy when none is active, and starts a thread. That thread
 * calls start on the current tracker in an endless loop, taking whichever tracker is active each
 * time start returns; setActive detaches, stops and notifies the previous one.
 */
package unnamed;

import java.util.Enumeration;
import java.util.Vector;

import javax.microedition.location.Criteria;
import javax.microedition.location.Location;
import javax.microedition.location.LocationException;
import javax.microedition.location.LocationListener;
import javax.microedition.location.LocationProvider;

public final class GpsLocationProvider extends LocationProvider implements Runnable, LocationListener {
  /**
   * Receives updates until setLocationListener replaces it.
   */
  private LocationListener defaultListener = new LocationListenerImpl(this);
  private LocationListener listener = defaultListener;
  private Thread thread;

  private Vector providers = new Vector();
  private GpsTracker active;
  private Vector listeners = new Vector();

  private static GpsLocationProvider instance;

  private GpsLocationProvider() {
    Log.log("create thread");
    thread = new Thread(this);
    final GpsTracker fakeTracker = new GpsTracker(this);
    fakeTracker.name = "Fake";
    fakeTracker.provider = new GeoLocationProvider();
    fakeTracker.polling = true;
    providers.addElement(fakeTracker);
    try {
      DebugLog.log("query intern GPS");
      final Criteria internCrit = new Criteria();
      internCrit.setCostAllowed(true);
      final GpsTracker tracker = new GpsTracker(this);
      // getInstance returns null when no provider meets the criteria and throws LocationException
      // when all are out of service; either way this tracker is skipped.
      tracker.provider = LocationProvider.getInstance(internCrit);
      if (tracker.provider != null) {
        DebugLog.log("query ok");
        tracker.name = "Listener";
        providers.addElement(tracker);
        active = tracker;
      }
    } catch (final LocationException e) {
      e.printStackTrace();
      DebugLog.log(e.getMessage());
    } catch (final Throwable e) {
      DebugLog.log(e);
    }
    try {
      DebugLog.log("query polling GPS");
      final Criteria internCrit = new Criteria();
      internCrit.setCostAllowed(true);
      final GpsTracker tracker = new GpsTracker(this);
      tracker.provider = LocationProvider.getInstance(internCrit);
      if (tracker.provider != null) {
        DebugLog.log("query ok");
        tracker.name = "Polling";
        tracker.polling = true;
        providers.addElement(tracker);
      }
    } catch (final LocationException e) {
      e.printStackTrace();
      DebugLog.log(e.getMessage());
    } catch (final Throwable e) {
      DebugLog.log(e);
    }

    // The dummy becomes active but is not added to providers.
    if (active == null) {
      active = new GpsTracker(this);
      active.name = "Dummy";
      active.provider = new StubLocationProvider(this);
    }
    thread.start();
  }

  public static GpsLocationProvider getInstance() {
    if (instance == null) {
      instance = new GpsLocationProvider();
    }
    return instance;
  }

  /**
   * Synchronous requests are refused; updates only arrive through listeners.
   */
  public Location getLocation(final int timeout) throws LocationException, InterruptedException {
    throw new LocationException("only listeners supported");
  }

  public int getState() {
    return active.provider.getState();
  }

  public void reset() {
    active.provider.reset();
  }

  /**
   * interval, timeout and maxAge are ignored; only the listener is kept.
   */
  public void setLocationListener(final LocationListener listener, final int interval, final int timeout, final int maxAge) {
    this.listener = listener;
  }

  /**
   * The main listener is called first, then each added listener in the order added.
   */
  public void locationUpdated(final LocationProvider provider, final Location location) {
    listener.locationUpdated(provider, location);
    final Enumeration t = listeners.elements();
    while (t.hasMoreElements()) {
      final LocationListener l = (LocationListener) t.nextElement();
      l.locationUpdated(provider, location);
    }
  }

  public void providerStateChanged(final LocationProvider provider, final int state) {
    listener.providerStateChanged(provider, state);
  }

  public Vector getProviders() {
    return providers;
  }

  public void addListener(final LocationListener l) {
    listeners.addElement(l);
  }

  /**
   * Passing the active tracker or a non-GpsTracker object changes nothing.
   */
  public void setActive(final Object l) {
    if (l == active) {
      return;
    }
    if (l instanceof GpsTracker) {
      final GpsTracker prev = active;
      active = (GpsTracker) l;
      if (prev != null) {
        // A null listener unregisters the old tracker from its provider before it is told to stop.
        prev.provider.setLocationListener(null, -1, -1, 0);
        prev.stopped = true;
        // notify requires holding the tracker's monitor, hence the synchronized block.
        synchronized (prev) {
          prev.notify();
        }
      }
    }
  }

  public final void run() {
    GpsTracker current = active;
    for (;;) {
      DebugLog.log("LocaProvider: " + current.name);
      current.start();
      current = active;
    }
  }
}
