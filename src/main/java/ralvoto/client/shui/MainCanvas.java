/*
 * Full-screen canvas that owns every panel of the hunt UI and routes painting and key presses to
 * whichever ScreenStack is current. setup must run before the first paint or key press, because it
 * builds the screens, fills each panel and points currentPanel at the wait panel. HuntController
 * switches panels through the show methods and drives the wait animation with setAnimating. A
 * modal MessageBox overlays the panel and, while it is visible, takes every key. paint and
 * setAnimating are synchronized on the canvas.
 */
package ralvoto.client.shui;

import java.util.Timer;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;
import javax.microedition.lcdui.game.Sprite;

import unnamed.Action;
import unnamed.AppConfig;
import unnamed.CacheViewScreen;
import unnamed.DebugLog;
import unnamed.DebugScreen;
import unnamed.GameItem;
import unnamed.Localizer;
import unnamed.MediaManager;
import unnamed.TextInputListener;
import unnamed.Rect;
import unnamed.Renderable;
import unnamed.WordWrapEnumerator;

public final class MainCanvas extends GameCanvas implements TextInputListener {

    /**
     * Layout assumes a 240x320 screen. The wait cursor's 32x32 frames are cut from one image and
     * centred on (120,160).
     */
    public MainCanvas() {
        super(false);
        setFullScreenMode(true);
        messageBox =  new MessageBox(240, 320);
        Image img = MediaManager.loadResourceImage("/screen/wait_cursor.png");
        waitCursor = new Sprite(img, 32, 32);
        waitCursor.setPosition(120 - waitCursor.getWidth()/2,
                160 - waitCursor.getHeight()/2);
    }

    /**
     * Each panel is a ScreenStack whose screens array is filled in setup; the choice panel's first
     * slot is filled later by showChoices.
     */
    private ScreenStack mapPanel = new ScreenStack();
    private ScreenStack dialogPanel = new ScreenStack();
    private ScreenStack choicePanel = new ScreenStack();
    private ScreenStack photoTaskPanel = new ScreenStack();
    private ScreenStack waymarkPanel = new ScreenStack();
    private ScreenStack waitPanel = new ScreenStack();
    private ScreenStack errorPanel = new ScreenStack();
    
    private MissionScreen hintScreen;
    private MissionDetailScreen missionScreen;
    private PhotoScreen photoTaskScreen;
    private RiddleScreen riddleScreen;
    private PhotoScreen waymarkScreen;
    
    private ScreenStack currentPanel;
    private boolean animating = false;
    private Timer animationTimer;
    MessageBox messageBox;
    private Sprite waitCursor;

    /**
     * Initialize screens.
     */
    public void setup(HuntController controller) {
        boolean debug = AppConfig.getInstance().isDebug();
        boolean instantRegister = AppConfig.getInstance().isInstantRegister();

        RadarScreen radarScreen = new RadarScreen(controller);
        MissionsScreen missionsScreen = new MissionsScreen(controller);
        riddleScreen = new RiddleScreen(controller);
        StatusScreen statusScreen = new StatusScreen(controller);
        photoTaskScreen = new PhotoScreen(controller, false);
        waymarkScreen = new PhotoScreen(controller, true);
        NewsScreen newsScreen = new NewsScreen(controller);
        KeyHelpScreen infoScreen = new KeyHelpScreen(controller);
        SettingsScreen settingsScreen = new SettingsScreen(controller);
        // Screens that are switched off by configuration are replaced by
        // ScreenStack.defaultScreen, so every panel's array keeps the same length and order.
        Renderable instantRegisterScreen = instantRegister?new RegistrationScreen(controller):ScreenStack.defaultScreen;
        Renderable cacheScreen = debug ? new CacheViewScreen():ScreenStack.defaultScreen;
        Renderable debugScreen = debug ? new DebugScreen():ScreenStack.defaultScreen;

        waitPanel.screens = new Renderable[] {infoScreen, settingsScreen, instantRegisterScreen, debugScreen};
        errorPanel.screens = new Renderable[] {newsScreen};
        mapPanel.screens = new Renderable[] {riddleScreen, radarScreen, statusScreen, debugScreen, cacheScreen};
        dialogPanel.screens = new Renderable[] {missionsScreen, radarScreen, statusScreen, debugScreen, cacheScreen};
        // Slot 0 stays null until showChoices puts the hint or mission screen there.
        choicePanel.screens = new Renderable[] {null, debugScreen};
        photoTaskPanel.screens = new Renderable[] {photoTaskScreen};
        waymarkPanel.screens = new Renderable[] {waymarkScreen};

        hintScreen = new MissionScreen(controller);
        missionScreen = new MissionDetailScreen(controller);
        
        currentPanel = waitPanel;
    }

    public synchronized void paint(Graphics g) {
        // landscape clip sizes are not supported
        if(g.getClipWidth() > g.getClipHeight()) {
            g.setColor(0);
            g.fillRect(0, 0, g.getClipWidth(), g.getClipHeight());
            g.setColor(0xffffff);
            g.setFont(BaseScreen.titleFont);
            g.drawString("Unsupported Screen Resolution", 0, g.getClipHeight() / 2, Graphics.TOP | Graphics.LEFT);
            return;
        }

        // The panel is drawn first, so the message box or wait cursor paints over it.
        currentPanel.drawCurrent(g);
        
        if(messageBox.visible) {
        	g.drawImage(messageBox.icon, messageBox.titleBounds.x, messageBox.titleBounds.y, Graphics.TOP | Graphics.LEFT);
            g.setFont(BaseScreen.timeFont);
            g.setColor(0x000000);
            g.drawString(messageBox.title, messageBox.titleBounds.x+10,messageBox.titleBounds.y+3,Graphics.TOP | Graphics.LEFT);
            g.setFont(BaseScreen.smallFont);
            	
//          draw text
            int yofs = 0;
            String text = messageBox.message;
            Rect rect = messageBox.textBounds;
            
            // Text that fits in one line is drawn directly. Longer text is word-wrapped line by
            // line, and drawing stops once the accumulated line height exceeds the text area's
            // height.
            if (g.getFont().stringWidth(text) < rect.width){
                g.drawString(text, rect.x, rect.y, Graphics.TOP | Graphics.LEFT);
            }else{
                WordWrapEnumerator e = new WordWrapEnumerator(g.getFont(), text, rect.width);
                while (e.hasMoreElements()) {
                    g.drawString( (String) e.nextElement(), rect.x, rect.y + yofs, Graphics.TOP | Graphics.LEFT);
                    yofs += g.getFont().getHeight();
                    if (yofs > rect.height) break;
                }
            }   

            // Button labels sit 29 px above the bottom of the text area (15 and then 14); for
            // example, a text area ending at y=240 puts the labels at y=211.
            int y2 = messageBox.textBounds.y + messageBox.textBounds.height - 15;
            g.setFont(BaseScreen.timeFont);
            g.drawImage(BaseScreen.buttonThirdImage, messageBox.titleBounds.x+5,  messageBox.titleBounds.y+105, Graphics.TOP | Graphics.LEFT);
            g.drawImage(BaseScreen.buttonThirdImage, messageBox.titleBounds.x+79,  messageBox.titleBounds.y+105, Graphics.TOP | Graphics.LEFT);
            g.setColor(BaseScreen.whiteColor);
            
            y2-=14;
            // Buttons are laid out 86 px apart starting 10 px into the text area, and the
            // selection marker is drawn 8 px to the left of and 6 px below the selected label.
            for(int i = messageBox.buttons.length-1;i>=0;i--) {
            	
                if(i == messageBox.selected) {
                    g.drawImage(BaseScreen.selMarkerImage, messageBox.textBounds.x+2+i*86, y2+6, Graphics.TOP | Graphics.LEFT);
                }

                g.drawString(Localizer.localize(messageBox.buttons[i]), messageBox.textBounds.x+10+i*86, y2, Graphics.TOP | Graphics.LEFT);
             }
            
        } else if(animating) {
            waitCursor.nextFrame();
            waitCursor.paint(g);
        }
    }

    protected void keyRepeated(int keyCode) {
        keyPressed(keyCode);
    }
    
    protected void keyPressed(int keyCode) {
    	// note: some phones have negative keyCode values
    	int i= -6 == keyCode ? Canvas.LEFT : -7 == keyCode ? Canvas.RIGHT : getGameAction(keyCode);

        // While the wait cursor is animating, every key is dropped, including those meant for a
        // message box.
        if(animating) return;

        if(messageBox.visible){
	        if(Canvas.FIRE == i){
	        	messageBox.lastButton = messageBox.selected;
	        	messageBox.visible = false;
	        	repaint();
	        	return;
	        } else if (i == Canvas.LEFT){
	        	messageBox.selected--;
	        	// Selection wraps both ways: with two buttons, LEFT from 0 gives -1 + 2 = 1, and
	        	// RIGHT from 1 gives 2 % 2 = 0.
	        	if(messageBox.selected < 0) messageBox.selected += messageBox.buttons.length;
	        	repaint();
	        } else if (i == Canvas.RIGHT){
	        	messageBox.selected++;
	        	messageBox.selected %= messageBox.buttons.length;
	        	repaint();
	        }
	        return;
        }

        // The canvas repaints only when the current panel reports the key as handled.
        if(currentPanel.handleKeyPress(i)) {
            repaint();
        }
    }

    public void setValue(String value) {
        DebugLog.log("textInput: " + value);
    }

    public synchronized void setAnimating(boolean animating) {
        // Repeated calls with the same value do nothing, so at most one timer exists.
        if(animating == this.animating) return;

        this.animating = animating;
        if(this.animating) {
        	animationTimer = new Timer();
            // Schedules a RepaintTask every 100 ms starting at once; each repaint advances the
            // wait cursor one frame in paint.
            animationTimer.scheduleAtFixedRate(new RepaintTask(this), 0, 100);
        } else {
            if(animationTimer!=null) {
                animationTimer.cancel();
                animationTimer = null;
                // One last repaint clears the cursor, since paint draws it only while animating.
                repaint();
            }
        }
    }

    public void forwardKey(int direction) {
        currentPanel.moveSelection(direction);
    }

    public void showDialogPanel() {
        currentPanel = dialogPanel;
    }

    public void showMapPanel() {
        currentPanel = mapPanel;
    }

    public void showHintPanel() {
        showChoices(hintScreen);
    }

    public void startMission(GameItem mission, Action cb) {
    	missionScreen.mission=mission;
    	missionScreen.missionCallback=cb;
        showChoices(missionScreen);
    }
    
    /**
     * The screen goes into slot 0 of the choice panel, and the index is reset so it is what
     * appears, with the debug screen reachable in slot 1.
     */
    private void showChoices(Renderable renderable) {
        choicePanel.screens[0] = renderable;
        choicePanel.currentIndex = 0;
        currentPanel = choicePanel;
    }

    public void showPhotoTaskPanel() {
        currentPanel = photoTaskPanel;
    }

    public void setPhotoTaskItem(GameItem gameItem) {
        photoTaskScreen.setPreview(gameItem);
    }

    public void showWaymarkPanel() {
        currentPanel = waymarkPanel;
    }

    /**
     * Resets the riddle answer and brings the map panel back to its riddle screen.
     */
    public void clearRiddle() {
        mapPanel.selectScreen(riddleScreen);
        riddleScreen.answer = null;
    }

    public void showWaitPanel() {
    	currentPanel = waitPanel;
    	repaint();
    }

    public void showErrorPanel() {
    	currentPanel = errorPanel;
    	repaint();
    }
    
    public boolean isAnimating() {
        return animating;
    }
}
