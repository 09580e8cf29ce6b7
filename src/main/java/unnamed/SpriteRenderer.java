/*
 * Draws Image2D pictures at pixel positions through M3G by scaling a single alpha-blended
 * Sprite3D. bindTarget must be called before any drawImage, and release after. bindTarget takes
 * the viewport size from the Graphics clip, binds Graphics3D and draws a one-pixel black sprite at
 * the top-left. On the first bind in the process it also clears to the background color and sets
 * ready.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.m3g.Appearance;
import javax.microedition.m3g.Background;
import javax.microedition.m3g.Camera;
import javax.microedition.m3g.CompositingMode;
import javax.microedition.m3g.Graphics3D;
import javax.microedition.m3g.Image2D;
import javax.microedition.m3g.Sprite3D;
import javax.microedition.m3g.Transform;

/** Draws images as scaled sprites onto a canvas */
public final class SpriteRenderer
{
    private Sprite3D sprite;
    private Appearance appearance;
    private Transform transform;
    private Camera camera;
    /**
     * Half the viewport width and height, reset on each bindTarget by integer division, so a
     * 241-pixel clip gives 120.
     */
    private float w2 = 120, h2 = 160;
    private Background bg;
    private Graphics3D g3d;
    private static boolean firstTime = true;
    public static boolean ready = false;
    private Image2D blac = new Image2D (Image2D.RGB, 1, 1);
    private byte[] bl = new byte[4];

    public SpriteRenderer()
    {
        appearance = new Appearance();
        CompositingMode cm = new CompositingMode();
        cm.setBlending(CompositingMode.ALPHA);
        appearance.setCompositingMode(cm);
        sprite = new Sprite3D(true,
          new Image2D(Image2D.RGB, 32, 32), // dummy image, needs to be replaced
          appearance);
        transform = new Transform();
        camera = new Camera();
        bg = new Background();
    }

    public final void drawImage(Image2D image, float x, float y, float w, float h)
    {
        sprite.setImage(image);

        // Pixels map to -1..1 across the viewport with y pointing up; on a 240 by 320 viewport, an
        // image at 0,0 sized 120 by 160 gets scale 1 and translation -0.5, 0.5.
        float xScale = w / w2;
        float yScale = h / h2;
        float xTrans = -1 + x/w2 + xScale/2;
        float yTrans = 1 - y/h2 - yScale/2;

        transform.setIdentity();
        transform.postTranslate(xTrans, yTrans, 0);
        transform.postScale(xScale, yScale, 1.0f);

        g3d.render(sprite, transform);
    }

    public final void drawImageFit(Image2D image, float x, float y, float w, float h)
    {
        float imw = image.getWidth();
        float imh = image.getHeight();

        float ddx = 0f;
        float ddy = 0f;
        float widthRatio = w / imw;
        float heightRatio = h / imh;
        float scale = Math.min (widthRatio, heightRatio);

        // Images are only shrunk: one of 200 by 100 in a 100 by 100 box scales by 0.5 to 100 by 50
        // and is moved down 25 to centre it, while smaller images keep their size and are centred.
        if (scale < 1)
        {
            imw *= scale;
            imh *= scale;
        }

        if (imw < w)
            ddx = (w - imw) / 2;
        
        if (imh < h)
            ddy = (h - imh) / 2;
       
        drawImage(image, x + ddx, y + ddy, imw, imh);
    }

    public final Graphics3D bindTarget(Graphics g)
    {
        int viewportWidth = g.getClipWidth();
        int viewportHeight = g.getClipHeight();
        w2 = viewportWidth / 2;
        h2 = viewportHeight / 2;

        g3d = Graphics3D.getInstance();        
        g3d.setCamera (camera, null);
        g3d.bindTarget(g);

        // black background image
        int color = 0xFF000000;
        // The bytes come out as 0, 0, 0 and 0xFF, so the RGB pixel is black.
        bl[0] = (byte)color;
        bl[1] = (byte)(color >> 8);
        bl[2] = (byte)(color >> 16);
        bl[3] = (byte)(color >>> 24);
        blac.set(0,0,1,1,bl);
        drawImage(blac, 0, 0, 1, 1);

        // firstTime is static, so this clear happens once across all instances.
        if (firstTime)
        {
            bg.setColor(0x00ffffff);
            g3d.clear(bg);
            firstTime = false;
            ready = true;
        }

        return g3d;
    }

    public final void release()
    {
        g3d.releaseTarget();
        g3d = null;
    }
}
