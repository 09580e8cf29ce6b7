/*
 * Callbacks for the start and the stop of a game session, each given the session.
 */
package unnamed;

public interface SessionListener {
	void handleStart(GameSession session);
	void handleStop(GameSession session);
}
