/*
 * Base for the client's screens: it holds the shared fonts, colors and a large set of static
 * images, plus helpers that draw the header, the title, the footer status bar and vertically
 * centered text. The first subclass instance to be constructed loads all images once. The static
 * initializer sets the fonts and colors and creates the one SpriteRenderer that every screen
 * shares. Each screen is drawn through the final render method, which calls the subclass's
 * drawContent for 2D drawing, binds the shared renderer to the same Graphics around draw3D, and
 * then overlays a pending splash image once. Every text helper adds yOffset, which the first
 * constructor sets from the platform.
 */
package ralvoto.client.shui;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.m3g.Graphics3D;

import unnamed.AppConfig;
import unnamed.ConnectionStatus;
import unnamed.DebugLog;
import unnamed.GameSession;
import unnamed.RequestThread;
import unnamed.Renderable;
import unnamed.MediaManager;
import unnamed.ScrollingText;
import unnamed.SpriteRenderer;
import unnamed.TextUtil;

/**
 * Subclasses supply drawContent and draw3D. Because render is final, every screen keeps the same
 * order: 2D first, then 3D, then the splash overlay.
 */
public abstract class BaseScreen implements Renderable {
   /**
    * A non-null headerImage means the images have been loaded. The constructor checks only this
    * field before loading them all.
    */
   public static Image headerImage;
   static Image bodyImage;
   static Image bodyBlueImage;
   static Image tileSepImage;
   private static Image footerImage;
   static Image legendBackImage;
   static Image legendArrowImage;
   static Image textAreaSmallImage;
   public static Font smallFont;
   public static Font timeFont;
   public static Font titleFont;
   /**
    * Colors are 0xRRGGBB ints as Graphics.setColor takes them, assigned in the static initializer;
    * 0 is black and 16777215 is white.
    */
   public static int accentColor;
   public static int blackColor;
   public static int whiteColor;
   public static int disabledColor;
   public static int redColor;
   public static Image hourglassImage;

   static Image newsIconImage;
   static Image basicStatusImage;
   static Image basicLocalMissionsImage;
   static Image basicRadarImage;
   static Image questStatusImage;
   static Image questRadarImage;
   static Image questChallengeImage;
   static Image loginImage;
   static Image registerImage;
   static Image selMarkerImage;
   static Image boxAnswerImage;
   static Image boxLoginImage;
   static Image buttonFullImage;
   static Image buttonHalfImage;
   static Image buttonThirdImage;
   static Image buttonFourthImage;
   static Image starEnabledImage;
   static Image starDisabledImage;
   static Image imgFrameTileImage;
   static Image arrowRightTileImage;
   static Image arrowLeftTileImage;
   static Image listSelectionImage;
   static Image listUpArrowImage;
   static Image listDnArrowImage;
   private static Image ledRedImage;
   private static Image ledYellowImage;
   private static Image ledGreenImage;

   static Image goldImage;
   static Image pokalImage;
   static Image failedImage;
   static Image checkMarkImage;

   static Image headerEoqImage;
   static Image headerPhotoImage;
   static Image headerWaymarkingImage;
   static Image headerChallOkImage;
   static Image headerChallFailImage;
   static Image headerCheckOkImage;
   static Image headerGpsmImage;
   static Image headerMissionDetailImage;
   static Image contactingHeaderImage;

   static Image playerEnIconImage;
   static Image playerDisIconImage;
   static Image challEnIconImage;
   static Image challDisIconImage;
   static Image waymarkEnIconImage;
   static Image waymarkDisIconImage;
   static Image startEnIconImage;
   static Image startDisIconImage;
   static Image goldDisIconImage;
   static Image goldEnIconImage;
   static Image photoDisIconImage;
   static Image photoEnIconImage;

   static Image mapPlayerIconImage;
   static Image markerIconImage;
   static Image largeWalkIconImage;
   static Image largeGoldIconImage;
   static Image largeClockIconImage;
   static Image photoButtonIconImage;
   static Image keyboardIconImage;

   static Image checkpointFlagImage;

   static Image tutorialImage;
   public static Image unusedImage;
   /**
    * One renderer is shared by all screens. render binds it to the current Graphics only around
    * the draw3D call, so subclasses must use it only inside draw3D.
    */
   protected static SpriteRenderer effects;
   /**
    * Pixels added to y by every text helper. It is 0 until the first constructor sets it from the
    * platform.
    */
   static int yOffset;

protected BaseScreen() {
   // The shared images are loaded only once, by the first screen created.
   if(BaseScreen.headerImage == null) {
      // Free heap in kilobytes is logged before and after the loads, so the difference shows the
      // memory the images take.
      Runtime r = Runtime.getRuntime();
      DebugLog.log(r.freeMemory()/1024L + "kb left");
      BaseScreen.headerImage = MediaManager.loadResourceImage("/screen/header.png");
      BaseScreen.bodyImage = MediaManager.loadResourceImage("/screen/body.png");
      BaseScreen.bodyBlueImage = MediaManager.loadResourceImage("/screen/body_blue.png");
      BaseScreen.footerImage = MediaManager.loadResourceImage("/screen/footer.png");
      BaseScreen.tileSepImage = MediaManager.loadResourceImage("/screen/tile_sep.png");
      BaseScreen.boxAnswerImage = MediaManager.loadResourceImage("/screen/box_answer.png");
      BaseScreen.boxLoginImage = MediaManager.loadResourceImage("/screen/box_login.png");
      BaseScreen.buttonFullImage = MediaManager.loadResourceImage("/screen/button_full.png");
      BaseScreen.buttonHalfImage = MediaManager.loadResourceImage("/screen/button_half.png");
      BaseScreen.buttonThirdImage = MediaManager.loadResourceImage("/screen/button_third.png");
      BaseScreen.buttonFourthImage = MediaManager.loadResourceImage("/screen/button_fourth.png");
      BaseScreen.selMarkerImage = MediaManager.loadResourceImage("/screen/sel_marker.png");
      MediaManager.loadResourceImage("/screen/sel_marker_black.png");
      BaseScreen.legendBackImage = MediaManager.loadResourceImage("/screen/legend_back.png");
      BaseScreen.legendArrowImage = MediaManager.loadResourceImage("/screen/legend_arrow.png");
      BaseScreen.newsIconImage = MediaManager.loadResourceImage("/navi/news.png");
      BaseScreen.questChallengeImage = MediaManager.loadResourceImage("/navi/quest_challenge.png");
      BaseScreen.questRadarImage = MediaManager.loadResourceImage("/navi/quest_radar.png");
      BaseScreen.questStatusImage = MediaManager.loadResourceImage("/navi/quest_status.png");
      BaseScreen.basicLocalMissionsImage = MediaManager.loadResourceImage("/navi/basic_local_missions.png");
      BaseScreen.basicRadarImage = MediaManager.loadResourceImage("/navi/basic_radar.png");
      BaseScreen.basicStatusImage = MediaManager.loadResourceImage("/navi/basic_status.png");
      BaseScreen.registerImage = MediaManager.loadResourceImage("/navi/register.png");
      BaseScreen.loginImage = MediaManager.loadResourceImage("/navi/login.png");
      BaseScreen.imgFrameTileImage = MediaManager.loadResourceImage("/screen/tile_imgframe.png");
      BaseScreen.arrowLeftTileImage = MediaManager.loadResourceImage("/screen/tile_arrow_left.png");
      BaseScreen.arrowRightTileImage = MediaManager.loadResourceImage("/screen/tile_arrow_right.png");
      BaseScreen.starDisabledImage = MediaManager.loadResourceImage("/screen/tile_star_dis.png");
      BaseScreen.starEnabledImage = MediaManager.loadResourceImage("/screen/tile_star_en.png");
      BaseScreen.listSelectionImage = MediaManager.loadResourceImage("/screen/list_selection.png");
      BaseScreen.listUpArrowImage = MediaManager.loadResourceImage("/screen/list_up_arrow.png");
      BaseScreen.listDnArrowImage = MediaManager.loadResourceImage("/screen/list_dn_arrow.png");
      BaseScreen.headerEoqImage = MediaManager.loadResourceImage("/screen/header_eoq.png");
      BaseScreen.headerPhotoImage = MediaManager.loadResourceImage("/screen/header_photo.png");
      BaseScreen.headerWaymarkingImage = MediaManager.loadResourceImage("/screen/header_waymarking.png");
      BaseScreen.headerChallOkImage = MediaManager.loadResourceImage("/screen/header_chall_ok.png");
      BaseScreen.headerChallFailImage = MediaManager.loadResourceImage("/screen/header_chall_fail.png");
      BaseScreen.headerCheckOkImage = MediaManager.loadResourceImage("/screen/header_check_ok.png");
      BaseScreen.headerGpsmImage = MediaManager.loadResourceImage("/screen/header_gpsm.png");
      BaseScreen.headerMissionDetailImage = MediaManager.loadResourceImage("/screen/header_mission_detail.png");
      BaseScreen.contactingHeaderImage = MediaManager.loadResourceImage("/screen/contacting_header.png");
      BaseScreen.textAreaSmallImage = MediaManager.loadResourceImage("/screen/text_area_small.png");
      BaseScreen.goldImage = MediaManager.loadResourceImage("/screen/img_gold.png");
      BaseScreen.pokalImage = MediaManager.loadResourceImage("/screen/img_pokal.png");
      BaseScreen.failedImage = MediaManager.loadResourceImage("/screen/img_failed.png");
      BaseScreen.checkMarkImage = MediaManager.loadResourceImage("/screen/img_check_mark.png");
      BaseScreen.checkpointFlagImage = MediaManager.loadResourceImage("/screen/img_checkpoint_flag.png");
      BaseScreen.tutorialImage = MediaManager.loadResourceImage("/screen/tutorial_240x320.png");
      BaseScreen.ledRedImage = MediaManager.loadResourceImage("/screen/led_red.png");
      BaseScreen.ledYellowImage = MediaManager.loadResourceImage("/screen/led_yellow.png");
      BaseScreen.ledGreenImage = MediaManager.loadResourceImage("/screen/led_green.png");
      BaseScreen.challDisIconImage = MediaManager.loadResourceImage("/icon/icon_chall_dis.png");
      BaseScreen.challEnIconImage = MediaManager.loadResourceImage("/icon/icon_chall_en.png");
      BaseScreen.playerDisIconImage = MediaManager.loadResourceImage("/icon/icon_player_dis.png");
      BaseScreen.playerEnIconImage = MediaManager.loadResourceImage("/icon/icon_player_en.png");
      BaseScreen.startDisIconImage = MediaManager.loadResourceImage("/icon/icon_start_dis.png");
      BaseScreen.startEnIconImage = MediaManager.loadResourceImage("/icon/icon_start_en.png");
      BaseScreen.waymarkDisIconImage = MediaManager.loadResourceImage("/icon/icon_waymark_dis.png");
      BaseScreen.waymarkEnIconImage = MediaManager.loadResourceImage("/icon/icon_waymark_en.png");
      BaseScreen.goldDisIconImage = MediaManager.loadResourceImage("/icon/icon_gold_dis.png");
      BaseScreen.goldEnIconImage = MediaManager.loadResourceImage("/icon/icon_gold_en.png");
      BaseScreen.photoDisIconImage = MediaManager.loadResourceImage("/icon/icon_photo_dis.png");
      BaseScreen.photoEnIconImage = MediaManager.loadResourceImage("/icon/icon_photo_en.png");
      BaseScreen.mapPlayerIconImage = MediaManager.loadResourceImage("/icon/icon_map_player.png");
      BaseScreen.markerIconImage = MediaManager.loadResourceImage("/icon/icon_marker.png");
      BaseScreen.largeClockIconImage = MediaManager.loadResourceImage("/icon/icon_large_clock.png");
      BaseScreen.largeGoldIconImage = MediaManager.loadResourceImage("/icon/icon_large_gold.png");
      BaseScreen.largeWalkIconImage = MediaManager.loadResourceImage("/icon/icon_large_walk.png");
      BaseScreen.hourglassImage = MediaManager.loadResourceImage("/icon/hourglass.png");
      BaseScreen.photoButtonIconImage = MediaManager.loadResourceImage("/icon/icon_photobutton.png");
      BaseScreen.keyboardIconImage = MediaManager.loadResourceImage("/icon/icon_keyboard.png");
      BaseScreen.unusedImage = null;
      // The arrow images of ScrollingText are static fields set here, so they exist only after a
      // BaseScreen has been constructed.
      ScrollingText.arrowDown = MediaManager.loadResourceImage("/screen/tile_arrow_dn.png");
      ScrollingText.arrowUp = MediaManager.loadResourceImage("/screen/tile_arrow_up.png");
      DebugLog.log("loaded: " + r.freeMemory()/1024L + "kb left");
      AppConfig.getInstance();
      // Text is drawn a few pixels lower on platform 2.
      if(AppConfig.getPlatform() == 2) {
         BaseScreen.yOffset = 4;
      } else {
         BaseScreen.yOffset = 0;
      }
   }

}

/**
 * Draws the standard top of a screen: the header at the origin, the title image at 2,32 over it,
 * and the body background from y 57. It is static, but the images are null until a screen has been
 * constructed, and MIDP's drawImage throws on a null image.
 */
public static void drawHeader(Graphics g, Image title) {
   g.drawImage(headerImage, 0, 0, Graphics.TOP | Graphics.LEFT);
   g.drawImage(title, 2, 32, Graphics.TOP | Graphics.LEFT);
   g.drawImage(bodyImage, 0, 57, Graphics.TOP | Graphics.LEFT);
}

/**
 * Draws the footer band from y 297, the clock, and two status LEDs at x 6 and x 34. The time
 * string is measured first so that its right edge lands at x 232: a 40-pixel-wide string starts at
 * x 192. It is centered vertically in the 23 pixels below y 297.
 */
public final void drawStatusBar(Graphics g) {
   g.drawImage(footerImage, 0, 297, Graphics.TOP | Graphics.LEFT);
   String timeStr = TextUtil.formatTime(System.currentTimeMillis());
   int tstrokes = timeFont.stringWidth(timeStr);
   g.setColor(0);
   g.setFont(timeFont);
   drawTextCentered(g, timeStr, 232 - tstrokes, 297, 23);
   // Left LED: connection state.
   ConnectionStatus s = RequestThread.getStatus();
   // State 1 shows green and state 2 yellow; any other state shows red.
   if(s.isState(1)) {
      g.drawImage(ledGreenImage, 6, 304, Graphics.TOP | Graphics.LEFT);
   } else if(s.isState(2)) {
      g.drawImage(ledYellowImage, 6, 304, Graphics.TOP | Graphics.LEFT);
   } else {
      g.drawImage(ledRedImage, 6, 304, Graphics.TOP | Graphics.LEFT);
   }

   // Right LED: age of the current position.
   long age;
   // Thresholds are in seconds: under 20 is green, 20 to 39 is yellow, and 40 or more is red. An
   // age of 25 shows yellow.
   if((age = GameSession.getInstance().getPosition().getAgeSeconds()) < 20L) {
      g.drawImage(ledGreenImage, 34, 304, Graphics.TOP | Graphics.LEFT);
   } else if(age < 40L) {
      g.drawImage(ledYellowImage, 34, 304, Graphics.TOP | Graphics.LEFT);
   } else {
      g.drawImage(ledRedImage, 34, 304, Graphics.TOP | Graphics.LEFT);
   }

}

/**
 * Draws the title string in white, cut to at most 190 pixels with no suffix, and left-aligned at x
 * 10. It is centered vertically in the 21-pixel band from y 57, and the separator tile goes just
 * below at y 79.
 */
public final void drawTitle(Graphics g, String title) {
   g.setFont(titleFont);
   g.setColor(whiteColor);
   drawTextCentered(g, TextUtil.truncateWithSuffix(title, titleFont, 190, ""), 10, 57, 21);
   g.drawImage(tileSepImage, 0, 79, Graphics.TOP | Graphics.LEFT);
}

/**
 * Centers only vertically; x stays the left edge. With h 20 and a 14-pixel font the text starts 3
 * pixels below y, plus yOffset. Integer division drops an odd pixel, and a font taller than h
 * gives a negative shift that starts the text above y. The method uses the font already set on g,
 * so the caller must set the font first.
 */
public static void drawTextCentered(Graphics g, String str, int x, int y, int h) {
   g.drawString(str, x, y + (h - g.getFont().getHeight()) / 2 + yOffset, Graphics.TOP | Graphics.LEFT);
}

/**
 * Uses the same vertical centering as drawTextCentered, but the caller's flags choose the
 * horizontal anchor, such as HCENTER or RIGHT. TOP is always added, so flags must carry no
 * vertical anchor; Graphics rejects two vertical anchors.
 */
public static void drawTextFlagged(Graphics g, String str, int x, int y, int h, int flags) {
   g.drawString(str, x, y + (h - g.getFont().getHeight()) / 2 + yOffset, Graphics.TOP | flags);
}

/**
 * Centers in both directions, horizontally within the current clip rectangle rather than the whole
 * screen. With clip x 0, clip width 240 and a string 100 pixels wide, the text starts at x 70.
 */
public static void drawTextCenteredInClip(Graphics g, String str, int y, int h) {
   int textHeight = g.getFont().getHeight();
   int clipWidth = g.getClipWidth();
   int tx = g.getClipX();
   y += yOffset;
   y = y + (h - textHeight) / 2;
   int fw = g.getFont().stringWidth(str);
   g.drawString(str, tx + (clipWidth - fw) / 2, y, Graphics.TOP | Graphics.LEFT);
}

/**
 * draw3D receives null, so subclasses draw their 3D content through effects, which is bound to g
 * for exactly that call.
 */
public final void render(Graphics g) {
   this.drawContent(g);
   effects.bindTarget(g);
   this.draw3D(null);
   effects.release();
   // The splash image is drawn once over the finished frame. Clearing the flag and the reference
   // leaves it out of later frames and lets the image be collected.
   if(SpriteRenderer.ready) {
      System.out.println("draw splash:" + SplashScreen.splashImage);
      g.drawImage(SplashScreen.splashImage, 0, 0, Graphics.TOP | Graphics.LEFT);
      SpriteRenderer.ready = false;
      SplashScreen.splashImage = null;
   }

}

/**
 * hide and show are called by ScreenStack when a screen loses or gains the current slot. They are
 * empty here, so subclasses override only the hooks they need.
 */
public void hide() {}

public void show() {}

/**
 * Called by render after drawContent, with effects already bound, so 3D output lands on top of the
 * 2D content.
 */
public abstract void draw3D(Graphics3D g3d);

public abstract void drawContent(Graphics g);

static {
   // These are the device's system fonts, and their pixel sizes vary by device. The text helpers
   // therefore measure with getHeight and stringWidth.
   smallFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
   timeFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_MEDIUM);
   titleFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_LARGE);
   accentColor = 5210768;
   blackColor = 0;
   whiteColor = 16777215;
   disabledColor = 4539717;
   redColor = 16711680;
   // Every image starts as null. headerImage staying null is what makes the next constructor load
   // them all.
   headerImage = null;
   bodyImage = null;
   bodyBlueImage = null;
   tileSepImage = null;
   footerImage = null;
   legendBackImage = null;
   legendArrowImage = null;
   textAreaSmallImage = null;
   buttonFullImage = null;
   buttonHalfImage = null;
   buttonThirdImage = null;
   buttonFourthImage = null;
   selMarkerImage = null;
   boxAnswerImage = null;
   boxLoginImage = null;
   starEnabledImage = null;
   starDisabledImage = null;
   imgFrameTileImage = null;
   arrowLeftTileImage = null;
   arrowRightTileImage = null;
   newsIconImage = null;
   basicStatusImage = null;
   basicLocalMissionsImage = null;
   basicRadarImage = null;
   questStatusImage = null;
   questRadarImage = null;
   questChallengeImage = null;
   loginImage = null;
   registerImage = null;
   listSelectionImage = null;
   listUpArrowImage = null;
   listDnArrowImage = null;
   ledRedImage = null;
   ledYellowImage = null;
   ledGreenImage = null;
   headerEoqImage = null;
   headerPhotoImage = null;
   headerWaymarkingImage = null;
   headerChallOkImage = null;
   headerChallFailImage = null;
   headerCheckOkImage = null;
   headerGpsmImage = null;
   headerMissionDetailImage = null;
   contactingHeaderImage = null;
   playerEnIconImage = null;
   playerDisIconImage = null;
   challEnIconImage = null;
   challDisIconImage = null;
   waymarkEnIconImage = null;
   waymarkDisIconImage = null;
   startEnIconImage = null;
   startDisIconImage = null;
   goldDisIconImage = null;
   goldEnIconImage = null;
   photoDisIconImage = null;
   photoEnIconImage = null;
   mapPlayerIconImage = null;
   markerIconImage = null;
   largeWalkIconImage = null;
   largeGoldIconImage = null;
   largeClockIconImage = null;
   photoButtonIconImage = null;
   keyboardIconImage = null;
   hourglassImage = null;
   goldImage = null;
   pokalImage = null;
   failedImage = null;
   checkMarkImage = null;
   checkpointFlagImage = null;
   tutorialImage = null;
   unusedImage = null;
   // Created here once, before any screen exists, so every screen shares this renderer.
   effects = new SpriteRenderer();
   yOffset = 0;
}
}
