/*
 * Runs one background thread that sends queued HTTP GET requests to the game server one at a time,
 * parses each XML reply into a GameSession and merges it into the shared session. Static methods
 * build request URLs from baseUrl and append them to a queue guarded by the instance's monitor,
 * notifying the thread. While the queue is empty the thread wakes every second to send a throttled
 * position update, and location callbacks can queue one too.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

import javax.microedition.io.ConnectionNotFoundException;
import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;
import javax.microedition.location.Location;
import javax.microedition.location.LocationListener;
import javax.microedition.location.LocationProvider;

import ralvoto.client.shui.MainCanvas;

/**
 * Handles HTTP GET request to web server asynchronously.
 *
 */
public final class RequestThread extends Thread implements LocationListener {

    /**
     * Created eagerly behind a private constructor, so this is the only instance; the static
     * methods lock on it when queuing.
     */
    private static RequestThread instance = new RequestThread();
    /**
     * Set by initialize to the server URL plus "/" and the player id; every request URL starts
     * with it.
     */
    private static String baseUrl = null;

    private MainCanvas screen;
    /**
     * Pending request URLs, appended at the end and taken from the front, so requests go out in
     * the order queued.
     */
    private Vector queue = new Vector();
    private boolean busy = false;
    private ConnectionStatus status = new ConnectionStatus();
    private GpsLocationProvider locationService;
	/**
	 * Read only by enqueue; requests that sendAction and login queue directly ignore it.
	 */
	private boolean paused = false;
    
    /**
     * Each listener sees handleStart with the parsed reply and handleStop with the merged session,
     * in the order added.
     */
    private Vector/*<SessionListener>*/ listeners = new Vector();
    
    /**
     * Call once, before any request is built: it sets baseUrl, registers this thread for location
     * callbacks and starts it, and a second call would fail in Thread.start.
     */
    public static void initialize(String baseUrl, String playerId, MainCanvas screen) {
        RequestThread.baseUrl = baseUrl + "/" + playerId;
        instance.screen = screen;
        instance.locationService = GpsLocationProvider.getInstance();
        instance.locationService.setLocationListener(instance, -1, -1, 0);
        instance.start();
        DebugLog.log("start req. thread");
    }
    

    private RequestThread() {
    }
    
    public static ConnectionStatus getStatus() {
        return instance.status;
    }
    
    public static void addListener(SessionListener listener) {
        instance.listeners.addElement(listener);
    }

    public final void run() {
        DebugLog.log("entering req. thread");

        for (;;) {
            if (queue.isEmpty()) {
                try {
                    synchronized (this) {
                        // Wakes on notify from a new request or after one second, then checks
                        // whether a position update is due; enqueue re-enters this same monitor,
                        // which Java allows.
                        wait(1000);
                        sendLocationUpdate();
                    }
                } catch (InterruptedException ioe) {
                    ioe.printStackTrace();
                }
                continue;
            }

            String url = null;
            HttpConnection conn = null;
            InputStream is = null;
            synchronized (this) {
                url = (String) queue.firstElement();
                queue.removeElementAt(0);
            }
            try {
                // the login request carries the password, keep it out of the log
                Log.log(url.indexOf("password=") >= 0 ? "login request" : url);
                conn = (HttpConnection) Connector.open(url);
                is = conn.openInputStream();
                XmlDataHandler xml = new XmlDataHandler();
                final GameSession session = xml.parse(is);
                // Listeners get the freshly parsed reply before GameSession.merge folds it into
                // the shared session.
                for (int i = 0; i < listeners.size(); ++i) {
                    SessionListener listener = (SessionListener)listeners.elementAt(i);
                    listener.handleStart(session);
                }
                GameSession.merge(session);
                final GameSession current = GameSession.getInstance();
                for (int i = 0; i < listeners.size(); ++i) {
                    SessionListener listener = (SessionListener)listeners.elementAt(i);
                    listener.handleStop(current);
                }
                // A completed exchange resets the failure count and records the time and the
                // server's response code and message.
                status.attempts = 0;
                status.state = 1;
                status.timestamp = System.currentTimeMillis();
                status.errorCode = conn.getResponseCode();
                status.lastMessage = conn.getResponseMessage();
            } catch (ConnectionNotFoundException cnfe) {
                // Network failures only count an attempt; anything else, such as a parse error,
                // sets state 4 instead.
                status.recordAttempt();
                DebugLog.log("EX:" + cnfe);
            } catch (IOException ioe) {
                status.recordAttempt();
                DebugLog.log("EX:" + ioe);
            } catch (Throwable t) {
                status.state = 4;
                DebugLog.log("EX:" + t);
                t.printStackTrace();
            } finally {
                // the reply and the connection are closed whether the request went through or not
                close(is, conn);
            }
            // Repaints after every request, successful or not.
            if (screen != null) {
                screen.repaint();
            }
            GcMonitor.collectGarbage();
        }
    }


    /**
     * Drops the action while paused or while the session has no name; otherwise queues it and
     * wakes the thread.
     */
    private static void enqueue(String action) {
        if (instance.paused) {
            return;
        }
        synchronized (instance) {
        	String sessionId = GameSession.getInstance().getSessionName();
        	if (sessionId != null) {
        	    instance.queue.addElement(action);
				instance.notify();
        	} else {
        	    Log.log("ignore request, no session");
        	}
        }
    }

    /**
     * Sends only with a valid fix once the configured interval has passed since lastUpdate.
     * Example: interval 30000 ms, lastUpdate 100000; at 125000 the test 100000 <= 95000 fails, at
     * 130000 it passes. lastUpdate advances even if enqueue drops the request.
     */
    private static void sendLocationUpdate() {
        GameSession session = GameSession.getInstance();
        LocationFix pos = session.getPosition();
        if (pos.isValid() && session.lastUpdate <= System.currentTimeMillis() - AppConfig.getInstance().getPosUpdateInterval()) {
            String sessionId = GameSession.getInstance().getSessionName();
            QueryStringBuilder action = new QueryStringBuilder(baseUrl);
            action.appendParam("action", "updatePos");
            action.appendParam("session", sessionId);
            action.appendParam("latitude", pos.getLat());
            action.appendParam("longitude", pos.getLon());
            enqueue(action.toString());
            
            session.lastUpdate = System.currentTimeMillis();
        }
    }

    /**
     * Queues directly rather than through enqueue, so it goes out even while paused or without a
     * session name; msg is sent empty.
     */
    public static void sendAction(Action playerAction, GameItem item) {
    	QueryStringBuilder action = new QueryStringBuilder(baseUrl);
        action.appendParam("session", GameSession.getInstance().getSessionName());
        action.appendParam("action", "playerAction");
        action.appendParam("action_id", playerAction.id);
    	action.appendParam("msg", "");
        synchronized (instance) {
            instance.queue.addElement(action.toString());
            instance.notify();
        }
    }

    public static void sendAction(Action playerAction, String msg) {
        QueryStringBuilder action = new QueryStringBuilder(baseUrl);
        action.appendParam("session", GameSession.getInstance().getSessionName());
        action.appendParam("action", "playerAction");
        action.appendParam("action_id", playerAction.id);
		action.appendParam("msg", msg);
        synchronized (instance) {
            instance.queue.addElement(action.toString());
            instance.notify();
        }
    }
  
    
    /**
     * Needs a valid fix, whose coordinates go into the request; imageId is added only when color
     * is non-null.
     */
    public static void dropAirnote(String color, String message, String textColor) {
        GameSession session = GameSession.getInstance();
        LocationFix pos = session.getPosition();
        if (!pos.isValid()) {
            Log.log("no position");
            return;
        }
        final QueryStringBuilder action = new QueryStringBuilder(baseUrl);
        action.appendParam("session", session.getSessionName());
        action.appendParam("action", "dropAirnote");
        if (color != null) {
            action.appendParam("imageId", color);
        }
        action.appendParam("style", textColor);
        action.appendParam("msg", message);
        action.appendParam("latitude", pos.getLat());
        action.appendParam("longitude", pos.getLon());
        enqueue(action.toString());
    }


    /**
     * Sends the item's id as item_id, subject to the pause and session checks in enqueue.
     */
    public static void pickupItem(GameItem item) {
        GameSession session = GameSession.getInstance();
        QueryStringBuilder action = new QueryStringBuilder(baseUrl);
        action.appendParam("session", session.getSessionName());
        action.appendParam("action", "pickup");
        action.appendParam("item_id", String.valueOf(item.getId()));
        enqueue(action.toString());
    }

    /**
     * Invalid fixes are ignored; a valid one updates the session position before the throttled
     * update check.
     */
    public final void locationUpdated(LocationProvider provider, Location location) {
        if (location.isValid()) {
            GameSession.getInstance().updateLocation(location);
            sendLocationUpdate();
        }
    }
    
    public final void providerStateChanged(LocationProvider provider, int newState) {
    }


    /**
     * Closes a reply stream and its connection, either of which may be null; a failure is logged.
     */
    static void close(InputStream in, HttpConnection conn) {
        try {
            if (in != null) {
                in.close();
            }
            if (conn != null) {
                conn.close();
            }
        } catch (IOException ioe) {
            DebugLog.log("EX:" + ioe);
        }
    }

    /**
     * Queued directly, bypassing enqueue's pause and session-name checks; its URL carries the
     * password, which run keeps out of the log.
     */
    public static void login() {
        String username = GameSession.getInstance().getSession();
        String password = GameSession.getInstance().getPassword();
        QueryStringBuilder action = new QueryStringBuilder(baseUrl);
        action.appendParam("action", "login");
        action.appendParam("session", username);
        action.appendParam("password", password);
        synchronized (instance) {
            DebugLog.log("start login");
            instance.queue.addElement(action.toString());
            instance.notify();
        }
    }

    /**
     * A null question sends nothing; otherwise the question's key goes out as quest_id through
     * enqueue.
     */
    public static void cancelQuest(Question question) {
        if (question == null) {
            return;
        }
        GameSession session = GameSession.getInstance();
        QueryStringBuilder action = new QueryStringBuilder(baseUrl);
        action.appendParam("session", session.getSessionName());
        action.appendParam("action", "cancelQuest");
        action.appendParam("quest_id", String.valueOf(question.key));
        enqueue(action.toString());
    }
    
    /**
     * Only affects requests that go through enqueue.
     */
    public static void pause() {
    	instance.paused = true;
    }
    
    public static void resume() {
    	instance.paused = false;
    }
}
