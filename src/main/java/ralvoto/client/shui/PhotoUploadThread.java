/*
 * Background upload started from PhotoScreen's share or OK button. It sends the captured photo, if
 * there is one, and then drops a note carrying the returned image id and a message. Afterwards it
 * resets the screen's capture and text state and switches the screen to its confirmation view. The
 * thread reads all its input from the owning screen's fields and writes all its results back to
 * them.
 */
package ralvoto.client.shui;

import java.util.Calendar;
import java.util.Date;

import unnamed.GameSession;
import unnamed.Localizer;
import unnamed.Log;
import unnamed.DebugLog;
import unnamed.RequestThread;

final class PhotoUploadThread extends Thread {
   private PhotoScreen owner;

PhotoUploadThread(PhotoScreen owner) {
   this.owner = owner;
}

public final void run() {
   // The host's session flag stays true for the whole upload and is cleared at the end.
   this.owner.host.setSessionFlag(true);
   String imgid = null;
   this.owner.uploaded = false;
   if(this.owner.capturedData != null) {
      this.owner.uploader.addParam("session", GameSession.getInstance().getSessionName());
      imgid = this.owner.uploader.upload(this.owner.capturedData, "file.jpg");
      System.out.println("imgid:" + imgid);
      if(imgid == null || imgid.equals("")) {
         Log.log("WARNING: server replied with empty image id. This might be because content-length was not set due to a buggy emulator library.");
      }

      // uploaded becomes true after any upload attempt, even when the reply carries no image id.
      this.owner.uploaded = true;
   }

   String msg = "";
   if(this.owner.isWaymark && this.owner.messagePending) {
      msg = this.owner.message;
   }

   // Without text and photo, the current date and time serve as the message.
   if(msg.equals("") && !this.owner.uploaded) {
      Date dte = new Date();
      Calendar cal = Calendar.getInstance();
      cal.setTime(dte);
      int year = cal.get(Calendar.YEAR);
      int month = cal.get(Calendar.MONTH) + 1;
      int day = cal.get(Calendar.DAY_OF_MONTH);
      // Each field is zero-padded to two digits; month 3 becomes 03.
      msg = msg + (year < 10?"0":"") + year + "-" + (month < 10?"0":"") + month + "-" + (day < 10?"0":"") + day;
      int hour = cal.get(Calendar.HOUR_OF_DAY);
      int min = cal.get(Calendar.MINUTE);
      int sec = cal.get(Calendar.SECOND);
      msg = msg + " " + (hour < 10?"0":"") + hour + ":" + (min < 10?"0":"") + min + ":" + (sec < 10?"0":"") + sec;
   }

   // The note is sent even when imgid is null, and its type is WAYMARKER in both modes.
   RequestThread.dropAirnote(imgid, msg, "WAYMARKER");
   DebugLog.log("new img: " + imgid);
   if(this.owner.isWaymark) {
      this.owner.updateMessage(Localizer.localize("photo.waymark_dopped"));
   } else {
      this.owner.updateMessage(Localizer.localize("photo.drop_success"));
   }

   this.owner.messageSet = false;
   this.owner.messagePending = false;
   this.owner.capturedImage = null;
   this.owner.capturedData = null;
   this.owner.selectedIndex = 0;
   this.owner.host.setSessionFlag(false);
   // doneShown and audioPlayPending are set last, after the state reset.
   this.owner.doneShown = true;
   this.owner.audioPlayPending = true;
}
}
