/*
 * Shows the device camera as live video on a full-screen GameCanvas and hands snapshots to a
 * separate thread. initCamera builds the player once in the constructor or anew on every start, as
 * the realize-once setting in AppConfig decides. start and stop are synchronized and share the
 * started flag. A null player marks the camera as unavailable, and paint then draws BaseScreen's
 * placeholder image over black. FIRE launches a SnapshotThread when a PhotoScreen listener is set
 * and then leaves the hunt; LEFT leaves it directly.
 */
package unnamed;

import java.io.IOException;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.GameCanvas;
import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;
import javax.microedition.media.control.VideoControl;

import ralvoto.client.shui.BaseScreen;
import ralvoto.client.shui.HuntController;
import ralvoto.client.shui.PhotoScreen;

/** Full-screen camera viewfinder; FIRE takes a snapshot. */
public final class CameraCanvas extends GameCanvas
{
    HuntController controller;

    /**
     * Null whenever no camera is open: before initCamera runs, after a failure in it, after
     * releaseCamera, or when the platform reports no video capture.
     */
    private Player player = null;
    private VideoControl videoControl = null;
    private final String snapshotHeader;
    /**
     * True only between a successful player.start and the next stop.
     */
    private boolean started = false;
    private PhotoScreen photoScreen = null;

    public CameraCanvas(HuntController c)
    {
        super(false);
        controller = c;
        
        setFullScreenMode(true);
        snapshotHeader = AppConfig.getInstance().getSnapshotHeader();
        DebugLog.log("cam: " + snapshotHeader);

        // Depending on config the camera is realized once here or again on every start.
        if (AppConfig.getInstance().isRealizeCamOnce())
        {
            initCamera();
        }
    }

    private void initCamera()
    {
        try
        {
            // Any IOException, MediaException or SecurityException from here on, and a player
            // without a VideoControl, end in releaseCamera, which nulls both player and
            // videoControl.
            player = Manager.createPlayer("capture://video");
            player.realize();

            videoControl = (VideoControl) player.getControl("VideoControl");
            if (videoControl == null)
            {
                releaseCamera();
            }
            else
            {
                // Video is drawn straight onto this canvas in a fixed 240 by 240 area, whatever
                // the canvas size.
                videoControl.initDisplayMode(VideoControl.USE_DIRECT_VIDEO, this);
                videoControl.setDisplayLocation(0, 0); // left upper corner
                videoControl.setDisplaySize(240, 240);
            }
        }
        catch (IOException e)
        {
            releaseCamera();
        }
        catch (MediaException e)
        {
            releaseCamera();
        }
        catch (SecurityException e)
        {
            releaseCamera();
        }

        // When the platform property reads "false", the placeholder image is loaded and player is
        // set to null, so paint draws the image instead of video.
        if ("false".equals(System.getProperty("supports.video.capture")))
        {
            BaseScreen.unusedImage = MediaManager.loadResourceImage("/screen/img_no_camera.jpg");
            player = null;
        }
    }

    private void releaseCamera()
    {
        if (player != null)
        {
            player.close();
            player = null;
        }
        videoControl = null;
        GcMonitor.collectGarbage();
    }

    public final void paint(Graphics g)
    {
        g.setColor(0);
        g.fillRect(0, 0, getWidth(), getHeight());
       
        if(player == null)
            g.drawImage(BaseScreen.unusedImage, 69, 105, Graphics.TOP | Graphics.LEFT);
    }

    public final synchronized void start()
    {
        // Without realize-once, each start tears down the previous player and builds a fresh one
        // before starting it.
        if (!AppConfig.getInstance().isRealizeCamOnce())
        {
            releaseCamera();
            initCamera();
        }

        // The started flag keeps player.start from running twice; it is set only when starting
        // went through.
        if (player != null && !started)
        {
            try
            {
                // A MediaException or SecurityException here is swallowed and leaves started
                // false, so the next start tries again.
                player.start();
                videoControl.setVisible(true);
                started = true;
            }
            catch (MediaException me)
            {}
            catch (SecurityException se)
            {}
        }
    }

    public final synchronized void stop()
    {
        // Only a started player is stopped, so calls without a preceding start do nothing.
        if (player != null && started)
        {
            try
            {
                videoControl.setVisible(false);
                player.stop();
            }
            catch (MediaException me)
            {}

            // Cleared even when player.stop throws a MediaException.
            started = false;
        }
    }

    public final void keyPressed(int keyCode)
    {
        if (getGameAction(keyCode) == Canvas.FIRE)
        {
            if (player != null)
            {
                // take snapshot
                // A snapshot is taken only if a PhotoScreen listener was set; it runs on its own
                // thread so the key handler returns at once.
                if (player != null && photoScreen != null)
                {
                    System.gc();
                    SnapshotThread st = new SnapshotThread(this);
                    st.start(); // snapshot a jeho ulozeni probehne v samostatnem threadu
                }
            }

            // The hunt is exited after FIRE whether or not a snapshot thread was started, so that
            // thread runs alongside the exit.
            controller.exitHunt();
        }
        else if (getGameAction(keyCode) == Canvas.LEFT)
        {
            controller.exitHunt();
        }
    }

    public final void setListener(PhotoScreen p)
    {
        photoScreen = p;
    }

    /**
     * These package-level static accessors let other classes in the package reach the private
     * camera state and releaseCamera.
     */
    static VideoControl videoControlOf(CameraCanvas cc)
    {
        return cc.videoControl;
    }

    static String snapshotHeaderOf(CameraCanvas cc)
    {
        return cc.snapshotHeader;
    }

    static PhotoScreen photoScreenOf(CameraCanvas cc)
    {
        return cc.photoScreen;
    }

    static void releaseCameraOf(CameraCanvas cc)
    {
        cc.releaseCamera();
    }
}
