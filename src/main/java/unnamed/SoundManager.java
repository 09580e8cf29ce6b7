/*
 * Plays queued sound resources one at a time on a single background thread. enqueue appends a file
 * name and a content type under the instance's monitor and wakes the thread. run takes entries in
 * arrival order, builds a Player, sets its volume from the stored settings, and waits on the
 * shared timer lock until playerUpdate reports that playback ended, closed or stopped. init must
 * run before enqueue, and AppConfig must be initialized before the first sound plays.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;
import javax.microedition.media.PlayerListener;
import javax.microedition.media.control.VolumeControl;

public class SoundManager extends Thread implements PlayerListener {
    private Vector pending;
    public static MonitorLock timer;
    private static SoundManager instance;

    private SoundManager() {
        super();
        this.pending = new Vector();
        DebugLog.log("starting SoundManager");
        this.start();
    }

    public static void init() {
        SoundManager.instance = new SoundManager();
    }

    public void run() {
        while(true) {
            // The emptiness test is repeated inside the monitor. Otherwise an entry added between
            // the two checks could be followed by a wait that no notify would end.
            if(this.pending.isEmpty()) {
                synchronized(this) {
                    DebugLog.log("sndQ wait");
                    try {
                        if(this.pending.isEmpty()) {
                            this.wait();
                        }
                    }
                    catch(Exception e) {
                    }
                }

                continue;
            }

            String[] entry;
            synchronized(this) {
                // The entry is removed under the monitor so the removal cannot interleave with
                // enqueue.
                entry = (String[])this.pending.elementAt(0);
                this.pending.removeElementAt(0);
                System.currentTimeMillis();
            }

            DebugLog.log("sndQ play " + entry[0]);
            // An entry with an unsupported content type is dropped before any player is built.
            if(!MediaManager.isContentTypeSupported(entry[1])) {
                continue;
            }

            try {
                Player player;
                // Sound files are read from the /media/ folder of the application's resources.
                InputStream sound = SoundManager.class.getResourceAsStream("/media/" + entry[0]);
                player = Manager.createPlayer(sound, entry[1]);
                player.realize();
                VolumeControl volume = (VolumeControl)player.getControl("VolumeControl");
                String level = AppConfig.getInstance().getSettings().getValue("status.volume");
                // A missing volume setting is stored as 70 and then used, so later plays read the
                // stored value.
                if(level == null) {
                    AppConfig.getInstance().getSettings().setValue("status.volume", Integer.toString(70));
                    level = new String("70");
                }

                volume.setLevel(Integer.parseInt(level));
                player.addPlayerListener(SoundManager.instance);
                // The lock is taken before start, so a release from a fast end-of-media event
                // comes after it. This thread then waits in awaitUnlock until playerUpdate calls
                // release.
                SoundManager.timer.lock("Sound run");
                player.start();
                SoundManager.timer.awaitUnlock("Sound run");
                // the player's CLOSED event must not release the lock a second time
                player.removePlayerListener(SoundManager.instance);
                player.close();
                sound.close();
            }
            catch(MediaException e) {
                DebugLog.log(e);
            }
            catch(IOException e) {
                DebugLog.log(e);
            }
            catch(Throwable e) {
                DebugLog.log(e);
            }
        }
    }

    public void playerUpdate(Player player, String event, Object eventData) {
        DebugLog.log(event + " / " + eventData);
        if((PlayerListener.END_OF_MEDIA.equals(event)) || (PlayerListener.CLOSED.equals(event)) || PlayerListener.STOPPED.equals(event)) {
            SoundManager.timer.release("sound playerupdate");
        }
    }

    public static void enqueue(String fileName, String contentType) {
        // Synchronizing on a null instance throws NullPointerException, so init must come first.
        synchronized(SoundManager.instance) {
            DebugLog.log("sndQ add " + fileName);
            instance.pending.addElement(new String[]{fileName, contentType});
            SoundManager.instance.notify();
        }
    }

    static {
        SoundManager.timer = new MonitorLock();
    }
}
