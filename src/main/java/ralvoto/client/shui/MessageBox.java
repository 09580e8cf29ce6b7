/*
 * Holds the state of the modal message box that MainCanvas paints and drives with keys.
 * HuntController writes title and message and resets lastButton. MainCanvas moves selected with
 * LEFT and RIGHT and copies it into lastButton on FIRE.
 */
package ralvoto.client.shui;

import javax.microedition.lcdui.Image;

import unnamed.MediaManager;
import unnamed.Rect;

public final class MessageBox {

    Image icon;
    boolean visible;
    Rect titleBounds = new Rect();
    Rect textBounds = new Rect();
    String title = "title";
    String message = "some error has occured, system shutting down";
    /**
     * Entries are localization keys; MainCanvas spaces them 86 px apart by index.
     */
    String[] buttons = new String[] { "msg.Back", "msg.OK" };
    int selected = 0;
    int lastButton = -1;
    
    public MessageBox(int w,int h){
    	icon = MediaManager.loadResourceImage("/screen/message_box.png");
    	titleBounds.width = icon.getWidth();
    	titleBounds.height = icon.getHeight();
    	// centered on a fixed 240x320 screen
    	titleBounds.x = (240-this.titleBounds.width) / 2;
    	titleBounds.y = (320-this.titleBounds.height) / 2;
    	// The text area is inset from the icon: example, a 200x150 icon gives titleBounds at
    	// (20,85) and a text area at (30,115) of 185x125.
    	textBounds = new Rect(titleBounds.x+10, titleBounds.y+30, titleBounds.width-15, titleBounds.height-25);
    }
}
