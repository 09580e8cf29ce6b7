package unnamed;

public final class MonitorLock
{
   private boolean locked = false;

   /**
    * Waits at most once, with no loop; after a wakeup or an interrupt the lock is taken without
    * checking the flag again.
    */
   public final synchronized void lock(String msg)
   {
      unnamed.DebugLog.log("lock:" + locked + " " + msg);
      if(locked)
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
      notify();
   }

   /**
    * Returns after one wakeup even if the lock has been taken again by then.
    */
   public final synchronized void awaitUnlock(String msg) {
      unnamed.DebugLog.log("wait:" + locked + " " + msg);
      if(locked) {
         try {  wait();
         } catch(InterruptedException e) {}
      }
   }
}
