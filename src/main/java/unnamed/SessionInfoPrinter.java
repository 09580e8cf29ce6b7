/*
 * On each refresh appends a snapshot of the shared GameSession to the debug screen: session name,
 * platform property, provider label, current position and its validity, the two timestamps and the
 * inventory's gold total.
 */
package unnamed;

final class SessionInfoPrinter implements Updatable {

  private DebugScreen log;

  SessionInfoPrinter(final DebugScreen log) {
    this.log = log;
  }

  public final void refresh() {
    final GameSession session = GameSession.getInstance();
    log.appendText("Session: " + session.getSessionName());
    log.appendText("-----------------------");
    log.appendText("Dev: " + System.getProperty("microedition.platform"));
    log.appendText("Provider: " + session.provider);
    log.appendText("Latitude: " + session.getPosition().getLat());
    log.appendText("Longitude: " + session.getPosition().getLon());
    log.appendText("Valid Pos: " + session.getPosition().isValid());
    // lastUpdate is 0 after a reset; lastRequest is the time of the last merge.
    log.appendText("Last Update: " + session.lastUpdate);
    log.appendText("Last Request: " + session.lastRequest);
    log.appendText("Gold: " + session.getInventory().getGoldTotal());
  }
}
