/*
 * The main MIDlet. On first start it shows a splash, loads settings from the bundled properties
 * file, builds the main canvas and controller, and seeds the credentials from application
 * properties. It then connects sound, the request thread, map tiles and the media cache to the
 * canvas before switching the display to it. Later startApp calls only resume the request thread.
 * pauseApp destroys the app while the game screen is animating and otherwise pauses the request
 * thread.
 */
package ralvoto.client.shui;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

import unnamed.AppConfig;
import unnamed.CameraCanvas;
import unnamed.DebugLog;
import unnamed.MapTiles;
import unnamed.PersistentStore;
import unnamed.RequestThread;
import unnamed.SoundManager;
import unnamed.TextInputScreen;

public class SchnitzelHunt extends MIDlet{
    private boolean started = false;
    private MainCanvas mainCanvas; 
    private HuntController controller;
    Display display;
    CameraCanvas camera;
    TextInputScreen textInput;
    
    
    protected void startApp() {
        // started is set only after all wiring succeeds, so a failed setup leaves it false and the
        // next startApp runs setup again.
        if (!started) {
            try {
                display = Display.getDisplay(this);
                display.setCurrent(new SplashScreen());
                DebugLog.log("Start application");

                // initialize settings before anything else.

                AppConfig.initialize("/gps-mission.properties");
                AppConfig app = AppConfig.getInstance();

                // initialize GUI / global state controller.
                mainCanvas = new MainCanvas();

                this.controller = new HuntController(this, mainCanvas);

                // initialize username/password.
                PersistentStore cfg = app.getSettings();
                cfg.getValue("username");

                // The username is always overwritten from the application property, while the
                // password is taken from it only when no password is saved, so a stored password
                // is kept.
                cfg.setValue("username", this.getAppProperty("gpsmuname"));
                if (cfg.getValue("password") == null) {
                    cfg.setValue("password", this.getAppProperty("gpsmpasswd"));
                }
                // setup GUI.
                mainCanvas.setup(controller);
                
                // initialize audio system
                SoundManager.init();

                // create communication thread.
                RequestThread.initialize(app.getBaseUrl(), app.getActionServlet(),
                    mainCanvas);
                // The controller receives session events from the request thread.
                RequestThread.addListener(this.controller);

                MapTiles.init(app.getBaseUrl());
                MapTiles.getInstance().setScreen(mainCanvas);

                app.getMediaCache().addScreen(mainCanvas);

                started = true;
                
                display.setCurrent(mainCanvas);
                // The main canvas is already current while startApp sleeps 3 seconds, and only
                // then are the text input and the camera created.
                Thread.sleep(3000);
                
                textInput = new TextInputScreen(this,1000);
                
                camera = new CameraCanvas(this.controller);
                
                System.gc();                

                mainCanvas.repaint();

            } catch (Throwable t) {
                // Any setup failure is shown as an Alert titled with the throwable's message,
                // which may be null.
                Display.getDisplay(this).setCurrent(new Alert(t.getMessage()));
                t.printStackTrace();
            }

        } else {
            RequestThread.resume();
            DebugLog.log("Wakeup application");
        }
    }

    protected void pauseApp() {
        // An animating game screen ends the app instead of pausing it.
        if (this.controller.gameScreen.isAnimating()){
            DebugLog.log("Destroy because of waiting state");
            this.notifyDestroyed();
        } else {
            DebugLog.log("Supsend app");
            RequestThread.pause();
            this.notifyPaused();
        }
    }

    protected void destroyApp(boolean b) {
        DebugLog.log("term application");
        this.notifyDestroyed();
    }
    
    /**
     * This stops the camera and returns to the main canvas; it needs startApp's setup to have
     * finished, since camera is created there.
     */
    public final void showMenu(){
        camera.stop();
        display.setCurrent(mainCanvas);
    }
    
}
