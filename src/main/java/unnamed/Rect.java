/*
 * Adds public width and height to Point's x and y.
 */
package unnamed;

public final class Rect extends Point
{
    public int width;
    public int height;

    public Rect() {}
    public Rect(int x, int y, int width, int height)
    {
        super(x, y);
        this.width = width;
        this.height = height;
    }
}
