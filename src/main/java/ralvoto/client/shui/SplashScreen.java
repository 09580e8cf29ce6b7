/*
 * Loading screen that loads the splash image and wait cursor when it is built, and paints the
 * splash image over a red 240x320 fill. The constructor also creates a SpriteRenderer and an
 * Image2D from the splash without keeping either. Any exception during loading is swallowed, and
 * splashImage is public and static, so it can be read elsewhere.
 */
package ralvoto.client.shui;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;
import javax.microedition.lcdui.game.Sprite;
import javax.microedition.m3g.Image2D;

import unnamed.MediaManager;
import unnamed.SpriteRenderer;

/**
 * Loading splash screen.
 */
public final class SplashScreen extends GameCanvas {

    private Sprite cursor;
    public static Image splashImage;

    protected SplashScreen() {
        super(false);
        new SpriteRenderer();
        setFullScreenMode(true);

        try {

        splashImage = MediaManager.loadResourceImage("/screen/splashscreen.png");
        new Image2D(100, splashImage);

        Image img = MediaManager.loadResourceImage("/screen/wait_cursor.png");
        cursor = new Sprite(img, 32, 32);
        cursor.setPosition(120 - cursor.getWidth()/2,
                160 - cursor.getHeight()/2);
        
        } catch (Exception e) {
		}
    }

    public void paint(Graphics g) {
    	g.setColor(0xff0000);
    	// The red fill covers whatever the 240x320 splash image leaves uncovered.
    	g.fillRect(0, 0, 240, 320);

		g.drawImage(splashImage, 0, 0, Graphics.TOP | Graphics.LEFT);   
    }
}
