/*
 * A non-reentrant lock built on the object monitor that logs every call to DebugLog. lock and
 * release are used in pairs, and awaitUnlock waits for a release without taking the lock.
 */
package unnamed;

public final class MonitorLock
{
   private boolean locked = false;

   /**
    * Waits until the lock is free, however often it is woken, then takes it.
    */
   public final synchronized void lock(String msg)
   {
      unnamed.DebugLog.log("lock:" + locked + " " + msg);
      while(locked)
      {
         try
         {
            wait();
         }
         catch(InterruptedException e) {}
      }
      locked = true;
   } 

   public final synchronized void release(String msg) {
      unnamed.DebugLog.log("release:" + locked + " " + msg);
      locked = false;
      notifyAll();
   }

   public final synchronized void awaitUnlock(String msg) {
      unnamed.DebugLog.log("wait:" + locked + " " + msg);
      // Waits at most once and does not recheck, so it can return while the lock is held again.
      if(locked) {
         try {  wait();
         } catch(InterruptedException e) {}
      }
   }
}
