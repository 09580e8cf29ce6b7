/*
 * Holds the one shared game state: characters, map items, inventory, skills, actions, events,
 * places, logs, tasks, the player and the current position, plus the global type tree. The static
 * initializer builds that tree, creates the instance and resets it; merge then adopts the non-null
 * tables of another session and recomputes each marker's distance from the current position. The
 * add methods fill the tables, updateLocation moves the position and refreshes item distances, and
 * visitActions and findActionsByType drop actions whose item is neither carried nor on the map.
 */
package unnamed;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Stack;
import java.util.Vector;

import javax.microedition.location.Coordinates;
import javax.microedition.location.Location;

public final class GameSession {
  /**
   * Maps each type name to its node in one tree rooted at OBJECT; getType reads from it.
   */
  public static final TypeHierarchy TYPE_HIERARCHY;

  static {
    // addSubtype looks up the parent by name, so each parent must be added before its children;
    // listing a child first would find no parent.
    final TypeHierarchy root = new TypeHierarchy("OBJECT");
    root.addSubtype("OBJECT", "CHARACTER");
    root.addSubtype("CHARACTER", "NPC");
    root.addSubtype("CHARACTER", "PC");
    root.addSubtype("OBJECT", "BUILDING");
    root.addSubtype("OBJECT", "ITEM");
    root.addSubtype("ITEM", "CONSUMABLE");
    root.addSubtype("CONSUMABLE", "ORAL");
    root.addSubtype("CONSUMABLE", "RECTAL");
    root.addSubtype("ORAL", "QUAFFABLE");
    root.addSubtype("ORAL", "EDIBLE");
    root.addSubtype("ITEM", "HANDABLE");
    root.addSubtype("HANDABLE", "WEAPON");
    root.addSubtype("ITEM", "ARMOR");
    root.addSubtype("ARMOR", "SHIELD");
    root.addSubtype("WEAPON", "ONE_HANDED");
    root.addSubtype("WEAPON", "TWO_HANDED");
    root.addSubtype("ITEM", "JEWELRY");
    root.addSubtype("JEWELRY", "RING");
    root.addSubtype("JEWELRY", "NECKLACE");
    root.addSubtype("JEWELRY", "EARRING");
    root.addSubtype("ARMOR", "CAP");
    root.addSubtype("ARMOR", "SHOES");
    root.addSubtype("ARMOR", "TROUSERS");
    root.addSubtype("ARMOR", "MITTENS");
    root.addSubtype("ARMOR", "GARMENTS");
    root.addSubtype("ARMOR", "BRACELETS");
    root.addSubtype("ARMOR", "MASK");
    root.addSubtype("ITEM", "AMMUNITION");
    root.addSubtype("AMMUNITION", "ARROWS");
    root.addSubtype("AMMUNITION", "BOLTS");
    root.addSubtype("ITEM", "GOLD");
    root.addSubtype("ITEM", "LOCKPICK");
    root.addSubtype("ITEM", "SIGN");
    root.addSubtype("SIGN", "PHOTOTASK");
    root.addSubtype("SIGN", "QUESTENTRY");
    root.addSubtype("OBJECT", "TYPE");
    root.addSubtype("TYPE", "TEXT");
    root.addSubtype("TYPE", "NUMBER");
    root.addSubtype("TYPE", "DATE");
    root.addSubtype("TYPE", "DISTANCE");
    root.addSubtype("TYPE", "LOCATION");
    TYPE_HIERARCHY = root;
    instance = new GameSession();
    new SessionSetup();
    // reset fills every table, so the getters work before any merge.
    GameSession.instance.reset();
  }

  private static GameSession instance;
  private GameItem[] itemsCache;
  private Hashtable items;
  private Hashtable characters;
  private Hashtable skills;
  private ItemTable inventory;

  private Hashtable actions;
  private Stack events;
  private Vector places;
  private Vector logs;
  private Vector tasks;
  private GameCharacter player;

  /**
   * Starts as the configured username; setSession and startSession replace it.
   */
  private String session = AppConfig.getInstance().getUsername();
  private String password;
  String sessionName;

  /**
   * Shared with merge and updateLocation, which measure marker distances from it.
   */
  private LocationFix position = new LocationFix();

  /**
   * Set to 0 by reset; lastRequest is set to the current time by each merge.
   */
  public long lastUpdate;
  public long lastRequest;
  public String provider = "undef";

  private int mode = 0;

  public static GameSession getInstance() {
    return instance;
  }

  /**
   * Replaces every table with an empty one and the player with one of id 0 and empty name and
   * description; session, sessionName, password, position and lastRequest keep their values.
   */
  private void reset() {
    initCharacters();
    initSkills();
    initInventory();
    initActions();
    initPlaces();
    initLogs();
    initTasks();
    actions = new Hashtable();
    setPlayer(new Long(0));
    player.name = "";
    player.description = "";
    events = new Stack();

    lastUpdate = 0;
  }

  /**
   * Each non-null table of s replaces the instance's table by reference, while actions and events
   * are added into the existing ones; a null s changes nothing.
   */
  public static void merge(final GameSession s) {
    String stats = "";
    if (s == null) {
      stats += "EMPTY";
      return;
    }
    if (s.characters != null) {
      instance.characters = s.characters;
      stats += ";C:" + s.characters.size();
    }
    if (s.skills != null) {
      instance.skills = s.skills;
    }
    if (s.inventory != null) {
      instance.inventory = s.inventory;
      stats += ";I:" + s.inventory.size();
    }
    if (s.items != null) {
      instance.items = s.items;
      // The cached array belongs to the old items table, so it is dropped.
      instance.itemsCache = null;
      stats += ";E:" + s.items.size();
    }
    if (s.player != null) {
      instance.player = s.player;
      stats += ";P:" + 0;
    }
    if (s.places != null) {
      instance.places = s.places;
    }
    if (s.logs != null) {
      instance.logs = s.logs;
    }
    if (s.actions != null) {
      ArrayUtil.putAll(instance.actions, s.actions);
    }
    if (s.events != null) {
      ArrayUtil.appendAll(instance.events, s.events);
    }
    if (s.tasks != null) {
      instance.tasks = s.tasks;
    }
    // Distances are recomputed for every marker now held, so characters, items, events and tasks
    // must be non-null and hold MapMarker subclasses.
    updatePositions(instance.characters.elements(), instance.position);
    updatePositions(instance.items.elements(), instance.position);
    updatePositions(instance.events.elements(), instance.position);
    updatePositions(instance.tasks.elements(), instance.position);
    // Copied even when null, unlike the tables.
    instance.sessionName = s.sessionName;

    instance.lastRequest = System.currentTimeMillis();
  }

  public final void setSession(final String session, final String password) {
    this.session = session;
    this.password = password;
  }

  public final String getSessionName() {
    return sessionName;
  }

  public final GameCharacter getPlayer() {
    return player;
  }

  public final Enumeration getItemEnumeration() {
    return items.elements();
  }

  public final Enumeration getCharacterEnumeration() {
    return characters.elements();
  }

  public final ItemTable getInventory() {
    return inventory;
  }

  /**
   * True once the items table exists, which reset ensures; it does not check for entries.
   */
  public final boolean hasItems() {
    if (items != null) {
      return true;
    }
    return false;
  }

  public final Vector getTasks() {
    return tasks;
  }

  public final void initInventory() {
    inventory = new ItemTable();
  }

  public final void initSkills() {
    items = new Hashtable();
    itemsCache = null;
  }

  public final void initCharacters() {
    characters = new Hashtable();
  }

  public final void initActions() {
    skills = new Hashtable();
  }

  public final void initPlaces() {
    places = new Vector();
  }

  public final void initLogs() {
    logs = new Vector();
  }

  public final void initTasks() {
    tasks = new Vector();
  }

  public final Question addPlace(final Long key) {
    final Question place = new Question();
    place.key = key;
    places.addElement(place);
    return place;
  }

  /**
   * An item with an existing id replaces the old one; the cache is cleared so getItemsArray
   * rebuilds.
   */
  public final GameItem addItem(final Long itemId, final NamedNode type) {
    final GameItem e = new GameItem();
    e.id = itemId;
    e.type = type;
    items.put(itemId, e);
    itemsCache = null;
    return e;
  }

  /**
   * Goes into the inventory only, so the items table and its cached array are unchanged.
   */
  public final GameItem addInventoryItem(final Long itemId, final NamedNode type, final String name) {
    final GameItem e = new GameItem();
    e.id = itemId;
    e.type = type;
    inventory.addItem(itemId, e, name);
    return e;
  }

  /**
   * Returns the stored action for id, or creates and stores one, so repeated calls with the same
   * id give the same object.
   */
  public final Action getAction(final String id) {
    if (actions == null) {
      actions = new Hashtable();
    }
    if (actions.containsKey(id)) {
      return (Action) actions.get(id);
    } else {
      final Action a = new Action();
      a.id = id;
      actions.put(id, a);
      return a;
    }
  }

  /**
   * Does nothing when no actions table exists.
   */
  public final void removeAction(final String id) {
    if (actions == null) {
      return;
    }
    actions.remove(id);
  }

  public final GameCharacter addCharacter(final Long id) {
    final GameCharacter e = new GameCharacter();
    e.id = id;
    characters.put(id, e);
    return e;
  }

  public final Skill addSkill(final String id) {
    final Skill e = new Skill();
    e.id = id;
    skills.put(id, e);
    return e;
  }

  public final SpriteItem addTask() {
    final SpriteItem item = new SpriteItem();
    tasks.addElement(item);
    return item;
  }

  /**
   * The event stack is created on demand and used as a list, with new events at the end.
   */
  public final SpriteItem addEvent() {
    final SpriteItem item = new SpriteItem();
    if (events == null) {
      events = new Stack();
    }
    events.addElement(item);
    return item;
  }

  public final SpriteItem addLog() {
    final SpriteItem item = new SpriteItem();
    logs.addElement(item);
    return item;
  }

  /**
   * The new player carries only the id; its other fields stay at their defaults until the caller
   * sets them, as reset does.
   */
  public final GameCharacter setPlayer(final Long id) {
    player = new GameCharacter();
    player.id = id;
    return player;
  }

  /**
   * An event with a null mode throws here.
   */
  public final SpriteItem findEventByMode(final String mode) {
    if (events == null) return null;
    // Scans in insertion order and returns the first match, or null when none match.
    for (int i = 0; i < events.size(); i++) {
      final SpriteItem evt = (SpriteItem) events.elementAt(i);
      if (evt.mode.equals(mode)) {
        return evt;
      }
    }
    return null;
  }

  public final String getSession() {
    return session;
  }

  public final String toString() {
    final StringBuffer ret = new StringBuffer();
    if (player != null) {
      // Life and mana are printed as fixed zeros.
      ret.append("player:\n")
        .append(" name:\t").append(player.name).append("\n")
        .append(" life:\t").append(0).append("(").append(0).append(")\n")
        .append(" mana:\t").append(0).append("(").append(0).append(")\n");
    }
    if (inventory != null) {
      ret.append("inventory :\n");
      final Enumeration e = inventory.elements();
      while (e.hasMoreElements()) {
        final GameItem item = (GameItem) e.nextElement();
        ret.append(" ").append(item.type).append(" ")
          .append(item.name).append("\n");
      }
    }
    if (characters != null) {
      ret.append("chars :\n");
      final Enumeration e = characters.elements();
      while (e.hasMoreElements()) {
        final GameCharacter item = (GameCharacter) e.nextElement();
        // Characters and items print their positions, so each must have one.
        ret.append(" ").append(item.type).append(" ")
          .append(item.name).append(" @POS(")
          .append(item.position.getLat()).append(",").append(item.position.getLon())
          .append(")\n");
      }
    }
    if (items != null) {
      ret.append("items :\n");
      final Enumeration e = items.elements();
      while (e.hasMoreElements()) {
        final GameItem item = (GameItem) e.nextElement();
        ret.append(" ").append(item.type).append(" ")
          .append(item.name).append(" @POS(")
          .append(item.position.getLat()).append(",").append(item.position.getLon())
          .append(")\n");
      }
    }
    return ret.toString();
  }

  /**
   * Sets each marker's distance in meters from fix, or NaN when it has no position.
   */
  private static void updatePositions(final Enumeration e, final LocationFix fix) {
    while (e.hasMoreElements()) {
      final MapMarker o = (MapMarker) e.nextElement();
      if (o.position != null) {
        o.distance = GeoUtil.distanceMeters(fix, o.position);
      } else {
        o.distance = Float.NaN;
      }
    }
  }

  public final void updateLocation(final Location l) {
    if (l != null && l.isValid()) {
      final Coordinates c = l.getQualifiedCoordinates();
      // A fix with latitude or longitude exactly 0.0 resets the position, e.g. (0.0, 12.5); a null
      // or invalid location leaves it unchanged.
      if (c != null && c.getLatitude() != 0.0d && c.getLongitude() != 0.0d) {
        position.set(c.getLatitude(), c.getLongitude());
      } else {
        position.reset();
      }
    }
    // Only map items get new distances here; characters, events and tasks keep theirs until the
    // next merge.
    updatePositions(instance.items.elements(), instance.position);
  }

  /**
   * The cached array is cleared whenever the items table changes: by merge, addItem and
   * initSkills.
   */
  public final GameItem[] getItemsArray() {
    if (itemsCache == null) {
      final Enumeration e = items.elements();
      // Filled in the table's enumeration order, which Hashtable leaves unspecified; callers share
      // the one cached array.
      final Object[] objs = itemsCache = new GameItem[items.size()];
      int i = 0;
      while (e.hasMoreElements()) {
        objs[i++] = e.nextElement();
      }
    }
    return itemsCache;
  }

  public final Vector getLogs() {
    return logs;
  }

  /**
   * Walks every action, removing those typed with a GameItem whose id is in neither the inventory
   * nor the items table, and hands the rest to filter.
   */
  public final void visitActions(final Filter filter) {
    final Enumeration keys = actions.keys();
    while (keys.hasMoreElements()) {
      final String key = (String) keys.nextElement();
      final Action candidate = (Action) actions.get(key);
      if (candidate.type != null) {
        // The exact-class check means only actions typed with a GameItem itself, not a subclass,
        // are pruned.
        final Class clazz = candidate.type.getClass();
        if (clazz == GameItem.class) {
          final GameItem item = (GameItem) candidate.type;
          // drop actions whose item is neither carried nor on the map
          if (!inventory.containsKey(item.id) && !items.containsKey(item.id)) {
            actions.remove(key);
            continue;
          }
        }
      }
      // A rejected action ends the walk, so later actions are neither visited nor pruned.
      if (!filter.accept(candidate)) {
        return;
      }
    }
  }

  public final Vector findActionsByType(final MapMarker type) {
    final Vector result = new Vector();
    final Enumeration keys = actions.keys();
    while (keys.hasMoreElements()) {
      final String key = (String) keys.nextElement();
      final Action action = (Action) actions.get(key);
      if (action.type != null) {
        final Class clazz = action.type.getClass();
        if (clazz == GameItem.class) {
          final GameItem item = (GameItem) action.type;
          // drop actions whose item is neither carried nor on the map
          if (!inventory.containsKey(item.id) && !items.containsKey(item.id)) {
            actions.remove(key);
            continue;
          }
        }
        // Matches by identity, and actions with no type never match.
        if (action.type == type) {
          result.addElement(action);
        }
      }
    }
    return result;
  }

  public final LocationFix getPosition() {
    return position;
  }

  public final void startSession(final String id) {
    this.session = id;
    // Clears the name and, through reset, the tables and player; the password is kept.
    sessionName = null;
    reset();
  }

  public final static NamedNode getType(final String code) {
    NamedNode result = (NamedNode) GameSession.TYPE_HIERARCHY.types.get(code);
    // An unknown code is logged and falls back to the root OBJECT node, so getType("SWORD")
    // returns the root.
    if (result == null) {
      Log.log("unknown Type " + code);
      result = GameSession.TYPE_HIERARCHY.root;
    }
    return result;
  }

  public final Stack getEvents() {
    return events;
  }

  public final Vector getPlaces() {
    return places;
  }

  public final Question getFirstPlace() {
    if (places.size() > 0) {
      return (Question) places.elementAt(0);
    }
    // null when no place has been added.
    return null;
  }

  public final String getPassword() {
    return password;
  }

  public final void setMode(final int mode) {
    this.mode = mode;
  }

  public final int getMode() {
    return mode;
  }
}
