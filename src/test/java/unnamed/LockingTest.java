/*
 * These tests exercise MonitorLock's waiting and waking and GpsTracker's stop path. Each blocking
 * call runs on a daemon helper thread, and the test polls that thread's state to know it has
 * entered wait(). Releases are then made from the test thread, and join with a 2 s limit shows
 * whether the waiters got out.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.microedition.location.Location;
import javax.microedition.location.LocationListener;
import javax.microedition.location.LocationProvider;

import org.junit.Test;

/** The waits the sound, media and GPS threads rest on. */
public class LockingTest {

    /**
     * Daemon threads keep a waiter that never wakes from holding the JVM open after a failed test.
     */
    private static Thread run(Runnable r) {
        Thread t = new Thread(r);
        t.setDaemon(true);
        t.start();
        return t;
    }

    /** Waits until the thread blocks in wait(). */
    private static void awaitWaiting(Thread t) throws InterruptedException {
        // Polls for up to 200 × 10 ms = 2 s; asserting WAITING rather than TIMED_WAITING means the
        // thread is in an untimed wait.
        for (int i = 0; i < 200 && t.getState() != Thread.State.WAITING; i++) {
            Thread.sleep(10);
        }
        assertEquals(Thread.State.WAITING, t.getState());
    }

    @Test
    public void aReleaseWakesTheLockWaiterBesideAnUnlockWaiter() throws Exception {
        final MonitorLock lock = new MonitorLock();
        lock.lock("sound");
        Thread unlockWaiter = run(() -> lock.awaitUnlock("sound"));
        awaitWaiting(unlockWaiter);
        Thread lockWaiter = run(() -> lock.lock("store"));
        awaitWaiting(lockWaiter);
        // A single release of "sound" has to wake both the unlock waiter and the lock waiter,
        // since both must have ended within the joins below.
        lock.release("sound");
        lockWaiter.join(2000);
        unlockWaiter.join(2000);
        assertFalse(lockWaiter.isAlive());
        assertFalse(unlockWaiter.isAlive());
    }

    @Test
    public void aWokenLockWaiterWaitsAgainWhenTheLockWasTakenFirst() throws Exception {
        final MonitorLock lock = new MonitorLock();
        lock.lock("store");
        Thread waiter = run(() -> lock.lock("sound"));
        awaitWaiting(waiter);
        // Holding the lock object's monitor across release and re-lock keeps the woken waiter from
        // getting the lock in between, so it has to find the lock taken and wait again.
        synchronized (lock) {
            lock.release("store");
            lock.lock("store again"); // taken before the woken waiter gets the monitor
        }
        // Gives the woken waiter 300 ms to have wrongly taken the lock and finished.
        Thread.sleep(300);
        assertTrue(waiter.isAlive());
        lock.release("store again");
        waiter.join(2000);
        assertFalse(waiter.isAlive());
    }

    @Test
    public void aListenerTrackerStoppedBeforeItsWaitReturns() throws Exception {
        // The fake provider stops the tracker and notifies it while setLocationListener is still
        // running, so the notification comes before start could begin to wait.
        final GpsTracker tracker = new GpsTracker(null);
        tracker.provider = new LocationProvider() {
            public Location getLocation(int timeout) {
                return null;
            }

            public int getState() {
                return AVAILABLE;
            }

            public void reset() {
            }

            /** Another source is made active while this one still registers: setActive's steps. */
            public void setLocationListener(LocationListener l, int interval, int timeout, int maxAge) {
                tracker.stopped = true;
                synchronized (tracker) {
                    tracker.notify();
                }
            }
        };
        // Passes only if start notices the stopped flag and does not wait for a notification that
        // has already been sent.
        Thread source = run(tracker::start);
        source.join(2000);
        assertFalse(source.isAlive());
    }
}
