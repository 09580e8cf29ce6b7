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
import unnamed.ResourceCache;
import unnamed.ScrollingText;
import unnamed.SpriteRenderer;
import unnamed.TextUtil;

public abstract class BaseScreen implements Renderable {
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
   protected static SpriteRenderer effects;
   static int yOffset;

protected BaseScreen() {
   // The shared images are loaded only once, by the first screen created.
   if(BaseScreen.headerImage == null) {
      Runtime r;
      DebugLog.log((r=Runtime.getRuntime()).freeMemory()/1024L + "kb left");
      BaseScreen.headerImage = ResourceCache.loadImage("/screen/header.png");
      BaseScreen.bodyImage = ResourceCache.loadImage("/screen/body.png");
      BaseScreen.bodyBlueImage = ResourceCache.loadImage("/screen/body_blue.png");
      BaseScreen.footerImage = ResourceCache.loadImage("/screen/footer.png");
      BaseScreen.tileSepImage = ResourceCache.loadImage("/screen/tile_sep.png");
      BaseScreen.boxAnswerImage = ResourceCache.loadImage("/screen/box_answer.png");
      BaseScreen.boxLoginImage = ResourceCache.loadImage("/screen/box_login.png");
      BaseScreen.buttonFullImage = ResourceCache.loadImage("/screen/button_full.png");
      BaseScreen.buttonHalfImage = ResourceCache.loadImage("/screen/button_half.png");
      BaseScreen.buttonThirdImage = ResourceCache.loadImage("/screen/button_third.png");
      BaseScreen.buttonFourthImage = ResourceCache.loadImage("/screen/button_fourth.png");
      BaseScreen.selMarkerImage = ResourceCache.loadImage("/screen/sel_marker.png");
      ResourceCache.loadImage("/screen/sel_marker_black.png");
      BaseScreen.legendBackImage = ResourceCache.loadImage("/screen/legend_back.png");
      BaseScreen.legendArrowImage = ResourceCache.loadImage("/screen/legend_arrow.png");
      BaseScreen.newsIconImage = ResourceCache.loadImage("/navi/news.png");
      BaseScreen.questChallengeImage = ResourceCache.loadImage("/navi/quest_challenge.png");
      BaseScreen.questRadarImage = ResourceCache.loadImage("/navi/quest_radar.png");
      BaseScreen.questStatusImage = ResourceCache.loadImage("/navi/quest_status.png");
      BaseScreen.basicLocalMissionsImage = ResourceCache.loadImage("/navi/basic_local_missions.png");
      BaseScreen.basicRadarImage = ResourceCache.loadImage("/navi/basic_radar.png");
      BaseScreen.basicStatusImage = ResourceCache.loadImage("/navi/basic_status.png");
      BaseScreen.registerImage = ResourceCache.loadImage("/navi/register.png");
      BaseScreen.loginImage = ResourceCache.loadImage("/navi/login.png");
      BaseScreen.imgFrameTileImage = ResourceCache.loadImage("/screen/tile_imgframe.png");
      BaseScreen.arrowLeftTileImage = ResourceCache.loadImage("/screen/tile_arrow_left.png");
      BaseScreen.arrowRightTileImage = ResourceCache.loadImage("/screen/tile_arrow_right.png");
      BaseScreen.starDisabledImage = ResourceCache.loadImage("/screen/tile_star_dis.png");
      BaseScreen.starEnabledImage = ResourceCache.loadImage("/screen/tile_star_en.png");
      BaseScreen.listSelectionImage = ResourceCache.loadImage("/screen/list_selection.png");
      BaseScreen.listUpArrowImage = ResourceCache.loadImage("/screen/list_up_arrow.png");
      BaseScreen.listDnArrowImage = ResourceCache.loadImage("/screen/list_dn_arrow.png");
      BaseScreen.headerEoqImage = ResourceCache.loadImage("/screen/header_eoq.png");
      BaseScreen.headerPhotoImage = ResourceCache.loadImage("/screen/header_photo.png");
      BaseScreen.headerWaymarkingImage = ResourceCache.loadImage("/screen/header_waymarking.png");
      BaseScreen.headerChallOkImage = ResourceCache.loadImage("/screen/header_chall_ok.png");
      BaseScreen.headerChallFailImage = ResourceCache.loadImage("/screen/header_chall_fail.png");
      BaseScreen.headerCheckOkImage = ResourceCache.loadImage("/screen/header_check_ok.png");
      BaseScreen.headerGpsmImage = ResourceCache.loadImage("/screen/header_gpsm.png");
      BaseScreen.headerMissionDetailImage = ResourceCache.loadImage("/screen/header_mission_detail.png");
      BaseScreen.contactingHeaderImage = ResourceCache.loadImage("/screen/contacting_header.png");
      BaseScreen.textAreaSmallImage = ResourceCache.loadImage("/screen/text_area_small.png");
      BaseScreen.goldImage = ResourceCache.loadImage("/screen/img_gold.png");
      BaseScreen.pokalImage = ResourceCache.loadImage("/screen/img_pokal.png");
      BaseScreen.failedImage = ResourceCache.loadImage("/screen/img_failed.png");
      BaseScreen.checkMarkImage = ResourceCache.loadImage("/screen/img_check_mark.png");
      BaseScreen.checkpointFlagImage = ResourceCache.loadImage("/screen/img_checkpoint_flag.png");
      BaseScreen.tutorialImage = ResourceCache.loadImage("/screen/tutorial_240x320.png");
      BaseScreen.ledRedImage = ResourceCache.loadImage("/screen/led_red.png");
      BaseScreen.ledYellowImage = ResourceCache.loadImage("/screen/led_yellow.png");
      BaseScreen.ledGreenImage = ResourceCache.loadImage("/screen/led_green.png");
      BaseScreen.challDisIconImage = ResourceCache.loadImage("/icon/icon_chall_dis.png");
      BaseScreen.challEnIconImage = ResourceCache.loadImage("/icon/icon_chall_en.png");
      BaseScreen.playerDisIconImage = ResourceCache.loadImage("/icon/icon_player_dis.png");
      BaseScreen.playerEnIconImage = ResourceCache.loadImage("/icon/icon_player_en.png");
      BaseScreen.startDisIconImage = ResourceCache.loadImage("/icon/icon_start_dis.png");
      BaseScreen.startEnIconImage = ResourceCache.loadImage("/icon/icon_start_en.png");
      BaseScreen.waymarkDisIconImage = ResourceCache.loadImage("/icon/icon_waymark_dis.png");
      BaseScreen.waymarkEnIconImage = ResourceCache.loadImage("/icon/icon_waymark_en.png");
      BaseScreen.goldDisIconImage = ResourceCache.loadImage("/icon/icon_gold_dis.png");
      BaseScreen.goldEnIconImage = ResourceCache.loadImage("/icon/icon_gold_en.png");
      BaseScreen.photoDisIconImage = ResourceCache.loadImage("/icon/icon_photo_dis.png");
      BaseScreen.photoEnIconImage = ResourceCache.loadImage("/icon/icon_photo_en.png");
      BaseScreen.mapPlayerIconImage = ResourceCache.loadImage("/icon/icon_map_player.png");
      BaseScreen.markerIconImage = ResourceCache.loadImage("/icon/icon_marker.png");
      BaseScreen.largeClockIconImage = ResourceCache.loadImage("/icon/icon_large_clock.png");
      BaseScreen.largeGoldIconImage = ResourceCache.loadImage("/icon/icon_large_gold.png");
      BaseScreen.largeWalkIconImage = ResourceCache.loadImage("/icon/icon_large_walk.png");
      BaseScreen.hourglassImage = ResourceCache.loadImage("/icon/hourglass.png");
      BaseScreen.photoButtonIconImage = ResourceCache.loadImage("/icon/icon_photobutton.png");
      BaseScreen.keyboardIconImage = ResourceCache.loadImage("/icon/icon_keyboard.png");
      BaseScreen.unusedImage = null;
      ScrollingText.arrowDnImage = ResourceCache.loadImage("/screen/tile_arrow_dn.png");
      ScrollingText.arrowUpImage = ResourceCache.loadImage("/screen/tile_arrow_up.png");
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

public static void drawHeader(Graphics g, Image title) {
   g.drawImage(headerImage, 0, 0, 20);
   g.drawImage(title, 2, 32, 20);
   g.drawImage(bodyImage, 0, 57, 20);
}

public final void drawStatusBar(Graphics g) {
   g.drawImage(footerImage, 0, 297, 20);
   String timeStr = TextUtil.formatTime(System.currentTimeMillis());
   int tstrokes = timeFont.stringWidth(timeStr);
   g.setColor(0);
   g.setFont(timeFont);
   drawTextCentered(g, timeStr, 232 - tstrokes, 297, 23);
   // Left LED: connection state.
   ConnectionStatus s = RequestThread.getStatus();
   if(s.isState(1)) {
      g.drawImage(ledGreenImage, 6, 304, 20);
   } else if(s.isState(2)) {
      g.drawImage(ledYellowImage, 6, 304, 20);
   } else {
      g.drawImage(ledRedImage, 6, 304, 20);
   }

   // Right LED: age of the current position.
   long age;
   if((age = GameSession.getInstance().getPosition().getTimestamp()) < 20L) {
      g.drawImage(ledGreenImage, 34, 304, 20);
   } else if(age < 40L) {
      g.drawImage(ledYellowImage, 34, 304, 20);
   } else {
      g.drawImage(ledRedImage, 34, 304, 20);
   }

}

public final void drawTitle(Graphics g, String title) {
   g.setFont(titleFont);
   g.setColor(whiteColor);
   drawTextCentered(g, TextUtil.truncateWithSuffix(title, titleFont, 190, ""), 10, 57, 21);
   g.drawImage(tileSepImage, 0, 79, 20);
}

public static void drawTextCentered(Graphics g, String str, int x, int y, int h) {
   g.drawString(str, x, y + (h - g.getFont().getHeight()) / 2 + yOffset, 20);
}

public static void drawTextFlagged(Graphics g, String str, int x, int y, int h, int flags) {
   g.drawString(str, x, y + (h - g.getFont().getHeight()) / 2 + yOffset, 16 | flags);
}

public static void drawTextCenteredInClip(Graphics g, String str, int y, int h) {
   int textHeight = g.getFont().getHeight();
   int clipWidth = g.getClipWidth();
   int tx = g.getClipX();
   y += yOffset;
   y = y + (h - textHeight) / 2;
   int fw = g.getFont().stringWidth(str);
   g.drawString(str, tx + (clipWidth - fw) / 2, y, 20);
}

public final void render(Graphics g) {
   this.drawContent(g);
   effects.bindTarget(g);
   this.draw3D((Graphics3D)null);
   effects.release();
   if(SpriteRenderer.splashPending) {
      System.out.println("draw splash:" + SplashScreen.splashImage);
      g.drawImage(SplashScreen.splashImage, 0, 0, 20);
      SpriteRenderer.splashPending = false;
      SplashScreen.splashImage = null;
   }

}

public void hide() {}

public void show() {}

public abstract void draw3D(Graphics3D g3d);

public abstract void drawContent(Graphics g);

static {
   smallFont = Font.getFont(0, 0, 8);
   timeFont = Font.getFont(0, 1, 0);
   titleFont = Font.getFont(0, 1, 16);
   accentColor = 5210768;
   blackColor = 0;
   whiteColor = 16777215;
   disabledColor = 4539717;
   redColor = 16711680;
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
   effects = new SpriteRenderer();
   yOffset = 0;
}
}
