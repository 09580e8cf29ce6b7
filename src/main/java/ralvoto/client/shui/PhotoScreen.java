/*
 * Screen for two flows, chosen at construction: a photo task and a waymark. The photo task shows
 * an item's icon and description and lets the user photograph it. The waymark adds a text-entry
 * button and a share button. LEFT and RIGHT move a marker across the bottom buttons, and FIRE acts
 * on the selected one: go back, start the camera, enter text, or start a PhotoUploadThread.
 * Captured JPEG data arrives through onPhotoCaptured and typed text through setValue; the upload
 * thread reads the fields both fill, resets them, and switches the screen to a confirmation view
 * that lasts until the next key press.
 */
package ralvoto.client.shui;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.m3g.Graphics3D;
import javax.microedition.m3g.Image2D;

import unnamed.AppConfig;
import unnamed.DebugLog;
import unnamed.GameItem;
import unnamed.ImageUtils;
import unnamed.IntFilter;
import unnamed.Localizer;
import unnamed.MultipartUploader;
import unnamed.TextInputListener;
import unnamed.ScrollingText;
import unnamed.SoundManager;

public final class PhotoScreen extends BaseScreen implements IntFilter, TextInputListener {
   /**
    * True once text arrives through setValue. In photo mode it makes the OK button reachable, and
    * it permits an upload without a photo. The upload thread clears it.
    */
   boolean messageSet;
   /**
    * Built once when the class loads, from the configured base URL.
    */
   private static final String mediaDir = AppConfig.getInstance().getBaseUrl() + "/MediaMP";
   Image capturedImage;
   /**
    * Raw JPEG bytes kept for the upload; capturedImage holds only the scaled preview.
    */
   byte[] capturedData;
   String message;
   /**
    * Set together with messageSet. The upload thread sends message as the note text only when this
    * flag is set and the screen is a waymark.
    */
   boolean messagePending;
   boolean uploaded;
   HuntController host;
   /**
    * Output of ImageUtils.fitRect: the x and y offsets at indices 0 and 1, and the fitted width
    * and height at 2 and 3. draw3D and onPhotoCaptured reuse it.
    */
   private int[] sizeBuffer;
   private int[] textPositions;
   private int[] waymarkPositions;
   private int[] positions;
   private GameItem photoSource;
   /**
    * One-shot flag for drawContent: setPreview sets it, and the first photo-mode draw afterwards
    * queues the task sound and clears it. audioPlayPending is the equivalent flag set by the
    * upload thread.
    */
   private boolean audioPending;
   boolean audioPlayPending;
   boolean doneShown;
   boolean isWaymark;
   /**
    * Index of the highlighted bottom button; 0 is the back button.
    */
   int selectedIndex;
   private ScrollingText textArea;
   MultipartUploader uploader;

/**
 * Receives typed text. Unlike updateMessage, it marks the text as the user's, which allows an
 * upload without a photo and, for waymarks, makes the thread send it.
 */
public final void setValue(String msg) {
   this.message = msg;
   this.messageSet = true;
   this.messagePending = true;
   this.textArea.setText(smallFont, this.message, true);
}

public PhotoScreen(HuntController host, boolean isWaymark) {
   this.messageSet = false;
   this.message = "Drop a virtual position marker here! You can add a photo and text.";
   this.messagePending = false;
   this.uploaded = false;
   this.sizeBuffer = new int[4];
   // Photo rectangles {x, y, width, height}: the task photo inside the frame tile drawn at 53,93,
   // the waymark photo above the text area at y 210.
   this.textPositions = new int[]{69, 105, 102, 102};
   this.waymarkPositions = new int[]{69, 100, 102, 102};
   this.positions = null;
   this.audioPending = false;
   this.audioPlayPending = false;
   this.doneShown = false;
   this.selectedIndex = 0;
   this.textArea = new ScrollingText();
   this.host = host;
   this.isWaymark = isWaymark;
   if(isWaymark) {
      this.positions = this.waymarkPositions;
   } else {
      this.positions = this.textPositions;
   }

   // Posts the image bytes to mediaDir as a form field named mediadata, with type image/jpeg.
   this.uploader = new MultipartUploader(mediaDir, "mediadata", "image/jpeg");
   this.textArea.setBounds(15, 210, 210, 70);
   this.textArea.setText(smallFont, this.message, true);
   if(isWaymark) {
      this.updateMessage(Localizer.localize("photo.waymark_text"));
   }

}

/**
 * Replaces the shown text without setting messageSet. Prompts and success notices set this way are
 * therefore never sent as user text.
 */
public final void updateMessage(String msg) {
   this.message = msg;
   this.textArea.setText(smallFont, msg, true);
}

/**
 * item must not be null. Its description becomes the text, draw3D shows its icon until a photo
 * exists, and the next draw queues the task sound.
 */
public final void setPreview(GameItem item) {
   this.photoSource = item;
   this.message = photoSource.getDescription();
   this.textArea.setText(smallFont, this.message, true);
   this.audioPending = true;
}

public final void drawContent(Graphics g) {
   if(this.isWaymark) {
      g.drawImage(headerWaymarkingImage, 0, 0, Graphics.TOP | Graphics.LEFT);
   } else {
      g.drawImage(headerPhotoImage, 0, 0, Graphics.TOP | Graphics.LEFT);
   }

   g.drawImage(bodyBlueImage, 0, 68, Graphics.TOP | Graphics.LEFT);
   if(this.doneShown) {
      // This runs on every repaint, so clearing the flag here queues the sound only once per
      // upload.
      if(this.audioPlayPending) {
         SoundManager.enqueue("", "audio/mpeg");
         this.audioPlayPending = false;
      }

      g.drawImage(checkMarkImage, 120, 150, Graphics.VCENTER | Graphics.HCENTER);
      g.setFont(titleFont);
      g.setColor(accentColor);
      if(!this.isWaymark) {
         drawTextCenteredInClip(g, Localizer.localize("photo.uploaded"), 212, titleFont.getHeight());
      } else {
         drawTextCenteredInClip(g, Localizer.localize("photo.waymark_dopped"), 212, titleFont.getHeight());
      }

      g.setFont(smallFont);
      if(!this.isWaymark) {
         drawTextCenteredInClip(g, Localizer.localize("photo.visit_ralvoto"), 212 + titleFont.getHeight(), smallFont.getHeight());
         // With a title height of 20, the three lines start at y 212, 232 and 245.
         drawTextCenteredInClip(g, Localizer.localize("photo.visit_ralvoto2"), 212 + (2 * titleFont.getHeight() - 7), smallFont.getHeight());
      } else {
         drawTextCenteredInClip(g, Localizer.localize("photo.visit_ralvoto_waymark"), 212 + titleFont.getHeight(), smallFont.getHeight());
         drawTextCenteredInClip(g, Localizer.localize("photo.visit_ralvoto_waymark2"), 212 + (2 * titleFont.getHeight() - 7), smallFont.getHeight());
      }
   } else {
      if(this.isWaymark) {
         if(this.capturedImage != null) {
            g.drawImage(this.capturedImage, this.positions[0], this.positions[1], Graphics.TOP | Graphics.LEFT);
         }

         g.setFont(smallFont);
         g.setColor(accentColor);
         // The accent frame lies 2 pixels outside the photo rectangle. For waymarks it starts at
         // 67,98 and measures 105 by 105.
         g.drawRect(this.positions[0] - 2, this.positions[1] - 2, this.positions[2] + 3, this.positions[3] + 3);
      } else {
         if(this.audioPending) {
            SoundManager.enqueue("phototask.mp3", "audio/mpeg");
            this.audioPending = false;
         }

         g.drawImage(imgFrameTileImage, 53, 93, Graphics.TOP | Graphics.LEFT);
         g.drawImage(arrowRightTileImage, 20, 131, Graphics.TOP | Graphics.LEFT);
         g.drawImage(arrowLeftTileImage, 195, 131, Graphics.TOP | Graphics.LEFT);
         if(this.capturedImage != null) {
            // The fixed position matches textPositions, the rectangle photo mode uses.
            g.drawImage(this.capturedImage, 69, 105, Graphics.TOP | Graphics.LEFT);
         }

         g.setFont(smallFont);
         g.setColor(accentColor);
      }

      this.textArea.paint(g);
   }

   g.drawImage(textAreaSmallImage, 0, 272, Graphics.TOP | Graphics.LEFT);
   g.setFont(timeFont);
   g.setColor(whiteColor);
   int buttonSpacing;
   if(!this.isWaymark) {
      buttonSpacing = 77;
      g.drawImage(buttonThirdImage, 5, 276, Graphics.TOP | Graphics.LEFT);
      g.drawImage(buttonThirdImage, 82, 276, Graphics.TOP | Graphics.LEFT);
      g.drawImage(buttonThirdImage, 159, 276, Graphics.TOP | Graphics.LEFT);
      drawTextCentered(g, Localizer.localize("photo.back"), 20, 276, 20);
      drawTextCentered(g, Localizer.localize("photo.photo"), 97, 276, 20);
      // OK is greyed while no photo exists. accept lets the marker reach it only once a photo or
      // typed text exists.
      if(this.capturedImage == null) {
         g.setColor(disabledColor);
      }

      drawTextCentered(g, Localizer.localize("msg.OK"), 189, 276, 20);
   } else {
      buttonSpacing = 58;
      g.drawImage(buttonFourthImage, 5, 276, Graphics.TOP | Graphics.LEFT);
      g.drawImage(buttonFourthImage, 63, 276, Graphics.TOP | Graphics.LEFT);
      g.drawImage(buttonFourthImage, 121, 276, Graphics.TOP | Graphics.LEFT);
      g.drawImage(buttonFourthImage, 179, 276, Graphics.TOP | Graphics.LEFT);
      drawTextCentered(g, Localizer.localize("photo.back"), 16, 276, 20);
      g.drawImage(photoButtonIconImage, 83, 278, Graphics.TOP | Graphics.LEFT);
      g.drawImage(keyboardIconImage, 137, 282, Graphics.TOP | Graphics.LEFT);
      drawTextCentered(g, Localizer.localize("photo.share"), 190, 276, 20);
   }

   // The marker's x steps by the button spacing. Index 2 in photo mode gives 10 + 154 = 164, and
   // index 3 in waymark mode gives 184.
   g.drawImage(selMarkerImage, 10 + buttonSpacing * this.selectedIndex, 283, Graphics.TOP | Graphics.LEFT);
   this.drawStatusBar(g);
}

public final void draw3D(Graphics3D g3d) {
   // Shows the item's icon until a photo has been taken.
   if(!this.doneShown && this.capturedImage == null && this.photoSource != null) {
      Image2D iconImage = this.photoSource.getIcon();
      ImageUtils.fitRect(this.sizeBuffer, iconImage.getWidth(), iconImage.getHeight(), this.positions[2], this.positions[3]);
      effects.drawImage(iconImage, this.positions[0] + this.sizeBuffer[0], this.positions[1] + this.sizeBuffer[1], this.sizeBuffer[2], this.sizeBuffer[3]);
   }

}

/**
 * Called by the camera after FIRE on button 1. Only JPEG is handled; any other type is ignored.
 * The bytes are stored before decoding, so they stay set even if decoding throws. When fitRect
 * returns true the image is rebuilt at the fitted size through tileImage; otherwise it is used as
 * is. Repainting the host's game screen shows the new preview.
 */
public final void onPhotoCaptured(byte[] data, String mime) {
   DebugLog.log("captured: " + data.length + "");
   if("image/jpeg".equals(mime)) {
      try {
         this.capturedData = data;
         Image t = Image.createImage(data, 0, data.length);
         if(ImageUtils.fitRect(this.sizeBuffer, t.getWidth(), t.getHeight(), this.positions[2], this.positions[3])) {
            this.capturedImage = ImageUtils.tileImage(t, this.sizeBuffer[2], this.sizeBuffer[3]);
         } else {
            this.capturedImage = t;
         }

         this.host.gameScreen.repaint();
      } catch (Throwable e) {
         DebugLog.log("notifyData:" + e);
         e.printStackTrace();
      }

   }
}

/**
 * Returns true for every key this screen consumes. Because LEFT and RIGHT are consumed here,
 * ScreenStack never uses them to switch screens while this screen is current.
 */
public final boolean accept(int key) {
   // Any key leaves the confirmation view and is then handled as usual.
   if(this.doneShown) {
      this.doneShown = false;
      this.capturedImage = null;
   }

   // Button count: a waymark always has 4. Photo mode has 2, with OK unreachable, until a photo or
   // typed text exists.
   int elems;
   if(this.isWaymark) {
      elems = 4;
   } else if(this.capturedImage == null && !this.messageSet) {
      elems = 2;
   } else {
      elems = 3;
   }

   switch(key) {
   case Canvas.UP:
      this.textArea.scrollUp();
      break;
   case Canvas.LEFT:
      // Wraps around: LEFT from 0 goes to elems - 1, which is 3 in waymark mode.
      this.selectedIndex = this.selectedIndex > 0?this.selectedIndex - 1:elems - 1;
      break;
   case Canvas.RIGHT:
      this.selectedIndex = (this.selectedIndex + 1) % elems;
      break;
   case Canvas.DOWN:
      this.textArea.scrollDown();
      break;
   case Canvas.FIRE:
      if(this.selectedIndex == 0) {
         if(this.isWaymark) {
            this.updateMessage(Localizer.localize("photo.waymark_text"));
         }

         if(this.isWaymark) {
            this.host.clearWaymark();
         } else {
            this.host.clearTreasure();
         }

         this.capturedImage = null;
      } else {
         if(this.selectedIndex == 1) {
            SchnitzelHunt hunt = this.host.app;
            // This screen becomes the camera's listener, so the picture comes back through
            // onPhotoCaptured.
            hunt.camera.setListener(this);
            hunt.display.setCurrent(hunt.camera);
            hunt.camera.start();
         } else if(this.selectedIndex == 2 && !this.isWaymark || this.selectedIndex == 3 && this.isWaymark) {
            // A waymark uploads even with neither a photo nor text; the thread then sends the
            // current date and time as the message.
            if(this.capturedData != null || this.messageSet || this.isWaymark) {
               PhotoUploadThread uploadThread = new PhotoUploadThread(this);
               uploadThread.start();
            }
         } else if(this.selectedIndex == 2 && this.isWaymark) {
            this.host.showInput("Waymark text", this, "");
         }
      }
      break;
   default:
      return false;
   }

   return true;
}
}
