/*
 * Map marker with a name, a title, a display mode and an optional count, whose icon comes from its
 * ItemImage state.
 */
package unnamed;

import javax.microedition.m3g.Image2D;

public class SpriteItem extends MapMarker
{
  public String name = "";
  public String title = "";
  public String mode = "NORMAL";

  /**
   * Never null: setState replaces null with ItemImage.empty.
   */
  private ItemImage state = ItemImage.empty;

  public Integer count = null;

  public SpriteItem()
  {
     super();
  }

  /**
   * state always holds an ItemImage, so this call never meets a null state.
   */
  public final javax.microedition.m3g.Image2D getIcon() {
    return state.getImage();
  }

  public final void setState(ItemImage state) {
     if(state == null) {
        this.state = ItemImage.empty;
     } else {
        this.state = state;
     }
  }

  public final String getDescription() {
    return title;
  }

  public final String getName() {
    // name is public and can be set to null, in which case this returns "".
    return name != null ? name :  "";
  }

  /**
   * Shows the mode and the title, for example "NORMAL : Bridge".
   */
  public String toString() {
    StringBuffer buf = new StringBuffer();
    buf.append(mode).append(" : ");
    buf.append(title);
    return buf.toString(); 
  }
}
