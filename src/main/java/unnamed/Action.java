/*
 * Holds an action's id, description, marker type and an optional parameter record; toString prints
 * the record only when it exists.
 */
package unnamed;

public final class Action {

  public String id;
  public String descr;

  private Record param;

  public static Integer VALUE_ONE = new Integer(1);
  public static Integer VALUE_TWO = new Integer(2);

  private static MapMarker defaultType = new EmptyMediaItem();

  /**
   * Every new action shares the one default marker type until type is reassigned.
   */
  public MapMarker type = defaultType;

  /**
   * Only the first call creates the record; later calls change nothing, and name is not stored.
   */
  public final void setParam(final String name, final NamedNode descr, final Integer val1, final Double val2) {
    if (param == null) {
      param = new Record(this);
      param.ratio = val2;
      param.count = val1;
      param.items = descr;
    }
  }

  public Action() {
    super();
    descr = null;
  }

  public final String toString() {
    String retVal = "ACTION" + "[" + "id=" + id + ";" + "descr=" + descr;
    if (param != null) {
      retVal += ";param=" + id + "/" + param.items + "/" + param.count + "/" + param.ratio;
    }
    retVal += "]";
    return retVal;
  }

  public final boolean hasParam() {
    if (param != null) {
      return true;
    }
    return false;
  }
}
