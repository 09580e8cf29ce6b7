/*
 * Cache entry for an item icon whose create always returns one hourglass placeholder shared by
 * every instance, built from BaseScreen's hourglass image by the first constructor that finds it
 * loaded.
 */
package unnamed;

import javax.microedition.m3g.Image2D;

import ralvoto.client.shui.BaseScreen;

public class ItemImage extends CachedEntry
{
    public static Image2D image = null;

    public static ItemImage empty = new EmptyItemImage();

    public ItemImage(String itemId, String iconId)
    {
        super(itemId, iconId);
        if (BaseScreen.hourglassImage != null && image == null)
            image = new Image2D(Image2D.RGBA, BaseScreen.hourglassImage);
    }

    public final Object create()
    {
        return image;
    }

    public Image2D getImage()
    {
        return (Image2D)getObject();
    }
}
