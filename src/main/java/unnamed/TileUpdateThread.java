/*
 * Fetches map tiles around the session's current position, then waits on itself; each notify on
 * this thread starts another round, and without a valid position a round only logs.
 */
package unnamed;

final class TileUpdateThread extends Thread {

  private MapTiles map;

  TileUpdateThread(final MapTiles map) {
    this.map = map;
  }

  public final void run() {
    while (true) {
      final LocationFix fix = GameSession.getInstance().getPosition();
      if (fix.isValid()) {
        Log.log("update tiles");
        MapTiles.fetchTiles(map, fix.getLat(), fix.getLon());
      } else {
        Log.log("no position for map update");
      }
      synchronized (this) {
        try {
          wait();
        } catch (final InterruptedException e) {
        }
      }
    }
  }
}
