/*
 * A map marker for a skill with id, name, points and an icon read through iconProxy, which starts
 * as ItemImage.empty.
 */
package unnamed;

import javax.microedition.m3g.Image2D;

public class Skill extends MapMarker {
  public String id;
  public String name;
  public ItemImage iconProxy = ItemImage.empty;
  public int points;

  public String toString() {
    return "SKILL" + "[" + "id=" + id + ";" + "name=" + name + ";" + "points=" + points + "]";
  }

  public final Image2D getIcon() {
    if (iconProxy == null) {
      RingLog.log("null proxy " + id + "/" + name);
    }
    return iconProxy.getImage();
  }

  public final String getDescription() {
    return null;
  }

  public final String getName() {
    return name;
  }
}
