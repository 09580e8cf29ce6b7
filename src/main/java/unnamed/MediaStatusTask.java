/*
 * Fills the debug screen with media cache figures: entries in memory, entries in the record store,
 * web downloads and free store space. It then lists the audio content types the device supports.
 */
package unnamed;

import java.util.Enumeration;

final class MediaStatusTask implements Updatable
{
   private DebugScreen screen;  

   MediaStatusTask(DebugScreen screen) {
      this.screen = screen;
   }

   public final void refresh()
   {  
      MediaManager mediaCache = AppConfig.getInstance().getMediaCache();
      GameSession session = GameSession.getInstance();

      screen.appendText("Media Status" + session.getSessionName());
      screen.appendText("-----------------------");
      screen.appendText("Media (Mem/FS/DL): " + mediaCache.getEntryCount() + "/" + mediaCache.getStoreEntryCount() + "/" + mediaCache.getLoadCount());
      screen.appendText("Available (bytes): " + mediaCache.getFreeSpace());
      
      screen.appendText("Supported audio:");
      Enumeration e = MediaManager.getSupportedTypes();
      while(e.hasMoreElements()) {
         String type = e.nextElement().toString();
         // Only types starting with "audio" are listed, so audio/x-wav appears but image/png does
         // not.
         if(type.startsWith("audio")) {
            screen.appendText(type);
         }
      }
   }
}
