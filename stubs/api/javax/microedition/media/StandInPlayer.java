/*
 * Stand-in for a JSR-135 Player (see Manager): the camera's player with a VideoControl, or a
 * sound player with a VolumeControl that reads its sound, prints a line and reports END_OF_MEDIA;
 * closing either prints a line.
 */
package javax.microedition.media;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

import javax.imageio.ImageIO;
import javax.microedition.media.control.VideoControl;
import javax.microedition.media.control.VolumeControl;

final class StandInPlayer implements Player, VideoControl, VolumeControl {
    private final String type;
    private InputStream sound;
    private final Vector listeners = new Vector();
    private int state = UNREALIZED;
    private int level = 100;
    private boolean muted;

    StandInPlayer(String type, InputStream sound) {
        this.type = type;
        this.sound = sound;
    }

    public void realize() {
        checkOpen();
        if (state < REALIZED) {
            state = REALIZED;
        }
    }

    public void prefetch() {
        realize();
        if (state < PREFETCHED) {
            state = PREFETCHED;
        }
    }

    public void start() {
        prefetch();
        if (state == STARTED) {
            return;
        }
        state = STARTED;
        notifyListeners(PlayerListener.STARTED, new Long(0));
        if (sound != null) {
            new Thread("stand-in speaker") {
                public void run() {
                    int bytes = 0;
                    try {
                        while (sound.read() >= 0) {
                            bytes++;
                        }
                        sound.close();
                    } catch (IOException e) {
                        // a broken sound ends like a finished one
                    }
                    System.out.println("speaker: played " + type + ", " + bytes + " bytes at volume "
                        + (muted ? 0 : level));
                    state = PREFETCHED;
                    notifyListeners(PlayerListener.END_OF_MEDIA, new Long(0));
                }
            }.start();
        }
    }

    public void stop() {
        checkOpen();
        if (state == STARTED) {
            state = PREFETCHED;
            notifyListeners(PlayerListener.STOPPED, new Long(0));
        }
    }

    public void deallocate() {
        if (state > REALIZED) {
            state = REALIZED;
        }
    }

    public void close() {
        if (state != CLOSED) {
            state = CLOSED;
            System.out.println("player closed: " + type);
            notifyListeners(PlayerListener.CLOSED, null);
        }
    }

    /**
     * Ignores the requested time and returns 0, and getMediaTime below also stays at 0; a JSR-135
     * player reports its real position.
     */
    public long setMediaTime(long now) {
        return 0;
    }

    public long getMediaTime() {
        return 0;
    }

    public int getState() {
        return state;
    }

    public long getDuration() {
        return TIME_UNKNOWN;
    }

    public String getContentType() {
        return type;
    }

    /**
     * Ignored, so a sound plays once whatever the count; JSR-135 loops it and rejects a count of
     * 0.
     */
    public void setLoopCount(int count) {
    }

    public void addPlayerListener(PlayerListener listener) {
        listeners.addElement(listener);
    }

    public void removePlayerListener(PlayerListener listener) {
        listeners.removeElement(listener);
    }

    public Control[] getControls() {
        return new Control[] {this};
    }

    /** The camera has a VideoControl, a sound a VolumeControl. */
    public Control getControl(String name) {
        // Only CLOSED is rejected here; JSR-135 also throws IllegalStateException while the player
        // is UNREALIZED.
        checkOpen();
        String simple = name.substring(name.lastIndexOf('.') + 1);
        if (sound == null ? "VideoControl".equals(simple) : "VolumeControl".equals(simple)) {
            return this;
        }
        return null;
    }

    private void checkOpen() {
        if (state == CLOSED) {
            throw new IllegalStateException("player closed");
        }
    }

    private void notifyListeners(String event, Object data) {
        for (int i = 0; i < listeners.size(); i++) {
            ((PlayerListener) listeners.elementAt(i)).playerUpdate(this, event, data);
        }
    }

    // VideoControl: the viewfinder shows nothing; a snapshot is a generated picture.

    public Object initDisplayMode(int mode, Object arg) {
        // Gives null for every mode; JSR-135 returns a GUI object for USE_GUI_PRIMITIVE.
        return null;
    }

    public void setDisplayLocation(int x, int y) {
    }

    public void setDisplaySize(int width, int height) {
    }

    public void setVisible(boolean visible) {
    }

    /** A 160x120 picture of sky over grass with a sun, in the encoding asked for ("encoding=png" or JPEG). */
    public byte[] getSnapshot(String imageType) throws MediaException {
        checkOpen();
        BufferedImage picture = new BufferedImage(160, 120, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = picture.createGraphics();
        g.setColor(new Color(0x87ceeb));
        g.fillRect(0, 0, 160, 80);
        g.setColor(new Color(0x3c8c3c));
        g.fillRect(0, 80, 160, 40);
        g.setColor(Color.YELLOW);
        g.fillOval(20, 15, 30, 30);
        g.dispose();
        String format = imageType != null && imageType.indexOf("png") >= 0 ? "png" : "jpeg";
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(picture, format, out);
        } catch (IOException e) {
            throw new MediaException(e.getMessage());
        }
        return out.toByteArray();
    }

    // VolumeControl

    public int setLevel(int level) {
        // Clamps the level as JSR-135 does, but sends no VOLUME_CHANGED event to listeners.
        this.level = Math.max(0, Math.min(100, level));
        return this.level;
    }

    public int getLevel() {
        return level;
    }

    public void setMute(boolean mute) {
        muted = mute;
    }

    public boolean isMuted() {
        return muted;
    }
}
