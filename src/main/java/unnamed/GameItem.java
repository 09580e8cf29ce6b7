/*
 * Holds an item's id, name, type, count and other data, plus an ItemImage proxy that supplies its
 * icon; items of the gold type show their count in the name.
 */
package unnamed;

import javax.microedition.m3g.Image2D;

public class GameItem extends MapMarker
{
    private static NamedNode goldType;

    Long id;
    public String name;
    public NamedNode type;
    public String[] aliases;
    public String description;
    public int count;
    public String subscription;

    private ItemImage proxy = ItemImage.empty;

    static
    {
        new StackHolder(GameItem.class);
        // The gold type is looked up once at class load and compared by reference in getName.
        goldType = GameSession.getType("GOLD");
    }

    public final Image2D getIcon()
    {
        if (proxy == null)
            RingLog.log("null proxy " + id + "/" + name);
        return proxy.getImage();
    }

    public final Long getId()
    {
        return id;
    }

    public final void setProxy(ItemImage p)
    {
        // A null argument is replaced by the shared empty image, so getIcon has an object to ask.
        if (p == null)
            proxy = ItemImage.empty;
        else
            proxy = p;
    }

    public final String getDescription()
    {
        return description;
    }

    public final String getName()
    {
        // For gold, count and name are joined with a space: count 25 and name "coins" give "25
        // coins".
        if (type == goldType)
            return new String(count + " " + name);
        else
            return name;
    }

    public String toString()
    {
        return "GameItem[id=" + id + ";name=" + name + "]";
    }
}
