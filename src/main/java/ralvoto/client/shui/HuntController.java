/*
 * Turns server session responses, location fixes and user actions into game state, and decides
 * which MainCanvas panel is shown. handleStart digests a response: it shifts the two-slot section
 * history, turns gold increases into events, reacts to event modes and tracks the session opening
 * and closing. handleStop then auto-collects nearby items and calls refreshScreen. The boolean
 * flags and phase are shared by all methods, and refreshScreen reads them in a fixed priority
 * order, so each setter that changes a flag refreshes the screen through it. Distance travelled is
 * summed separately from location updates.
 */
package ralvoto.client.shui;

import java.util.Enumeration;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Image;
import javax.microedition.location.Coordinates;
import javax.microedition.location.Location;
import javax.microedition.location.LocationListener;
import javax.microedition.location.LocationProvider;

import unnamed.DebugLog;
import unnamed.GameItem;
import unnamed.GameSession;
import unnamed.GpsLocationProvider;
import unnamed.ItemTable;
import unnamed.Localizer;
import unnamed.Log;
import unnamed.SessionListener;
import unnamed.NamedNode;
import unnamed.TextInputListener;
import unnamed.RequestThread;
import unnamed.SoundManager;
import unnamed.SpriteItem;

/**
 * Implements game logic.
 */
public final class HuntController implements SessionListener, LocationListener {
    
    MainCanvas gameScreen;
	
	/**
	 * Only ever set to 1 or 2 in this class: 2 selects the map panel and 1 the dialog panel in
	 * refreshScreen.
	 */
	private int phase = 1;
    
	//states
	boolean riddleFailed=false;
	private boolean treasureFound=false;
	private boolean sessionOpen=false;
	private boolean locationReady=false;
	private boolean waymarkShown=false;
	boolean dirty=false;
	
    SchnitzelHunt app;
	/**
	 * -1 means no inventory has been seen yet, so the first inventory only sets the baseline and
	 * never produces a gold event.
	 */
	private int lastGoldCount=-1;
    /**
     * Fixed when the controller is built; elapsedText measures play time from here.
     */
    private long startTime = System.currentTimeMillis();
    
    float distanceTravelled = 0;
    /**
     * Ids of photo-task items already handed to the screen, so each item opens the photo panel at
     * most once.
     */
    private Vector collectedIds = new Vector();
    
    
    /**
     * Registering with the GPS provider singleton is what makes locationUpdated receive fixes; the
     * two type lookups are later compared by reference in handleStop.
     */
    public HuntController(SchnitzelHunt app, MainCanvas gameScreen) {
        this.app = app;
        this.gameScreen = gameScreen;
        goldTask = GameSession.getType("GOLD");
        photoTask = GameSession.getType("PHOTOTASK");
        GpsLocationProvider.getInstance().addListener(this);
    }
    
    private NamedNode goldTask;
    private NamedNode photoTask;

    /**
     * Slot 1 holds the latest section taken from the places list and slot 0 the one before it.
     */
    SpriteItem[] history = new SpriteItem[2];

	public void handleStart(GameSession session) {

        boolean needRefresh=false;
        
        if(session.hasItems()){
        	dirty=true;
        }
        
		if(session.findEventByMode("")!=null){
			history[1]=history[0]=null;
			DebugLog.log("hist cleared");
		}
		
        // Any response carrying a places list moves the history one step: the old latest becomes
        // the previous entry, and the latest becomes the first place's section, or null for an
        // empty list. Such a response also enters phase 2.
        if(session.getPlaces()!=null){
    		history[0]=history[1];
    		if(!session.getPlaces().isEmpty()){
				history[1]=session.getFirstPlace().getSection();
    		}else{
    			history[1]=null;
    		}
    		phase=2;
    		needRefresh=true;
        }else if(session.getPlaces()!=null && phase==2 && session.getPlaces().isEmpty()){
    		needRefresh=true;
        }
        
        
        
//        check for new gold
        ItemTable inventory = session.getInventory();
		if(lastGoldCount==-1 && inventory!=null){
			lastGoldCount = session.getInventory().getGoldTotal();
		} else if(inventory!=null && lastGoldCount < inventory.getGoldTotal()){
            // Example: a baseline of 10 and a new total of 15 give a delta of 5, so the event
            // title ends in "5 Gold.".
            int delta = inventory.getGoldTotal() - lastGoldCount;
            if(session.findEventByMode("")==null){
	            SpriteItem event = session.addEvent();
	            event.name = Localizer.localize("treasure.found_gold");
	            event.title = Localizer.localize("treasure.you_found") + " " + delta + " Gold.";
	            event.mode = "NEW_GOLD";
            }
			// The baseline moves up even when no event was added, so the same increase is never
			// reported twice.
			lastGoldCount = inventory.getGoldTotal();
        }
		
        //check for various events
        if(session.getEvents()!=null)
        {
        	// Only the first matching mode in this chain acts. The NEW_GOLD and RIDDLE_RESULT
        	// checks below run independently. Setting riddleFailed and showing the hint panel
        	// keeps that panel up, because refreshScreen changes nothing while riddleFailed is
        	// true.
        	if( session.findEventByMode("") !=null){			        	            
        		phase=2;
    			gameScreen.clearRiddle();
    			clearRiddleFailed();
    			needRefresh=true;
                SoundManager.enqueue("mission_accept.mp3", "audio/mpeg");				                
        	}else if( session.findEventByMode("RIDDLE_RESULT_FAILED") !=null){			        	
        		riddleFailed = true;
        		gameScreen.showHintPanel();
        		needRefresh = true;
        	}else if( session.findEventByMode("") !=null){
        		phase=1;
        		riddleFailed = true;
        		gameScreen.showHintPanel();
        		needRefresh = true;
	        }
//        	check for gold collection
	        if( session.findEventByMode("NEW_GOLD") !=null){
	            riddleFailed=true;
	            gameScreen.showHintPanel();
	        }
	        if( session.findEventByMode("RIDDLE_RESULT") !=null){
	            riddleFailed=true;
	            gameScreen.showHintPanel();
	            gameScreen.clearRiddle();
	            needRefresh=true;
	            System.out.println(history[0]);
	        }

        }
         
        // session opened/closed
        Log.log("response session: " + session.getSessionName());

		// Tracks the closed-to-open transition by session name; while closed, a positive mode also
		// stops the wait animation without marking the session open.
		if( !sessionOpen && session.getSessionName()!=null){
			//event going from session closed to open
			sessionOpen=true;
			gameScreen.setAnimating(false);
		}else if(!sessionOpen && session.getMode()>0){
			gameScreen.setAnimating(false);
		}
		else if( sessionOpen && session.getSessionName()==null){
			//event going from session open to closed
			sessionOpen=false;
		}
		        
        
        // A refresh here only stops the wait animation; the panel itself is chosen later by
        // refreshScreen.
        if(needRefresh){
        	setSessionFlag(false);
        }
		
	}
    

    /**
     * Check if gold is still reachable or riddle item has appeared.
     */
    public void handleStop(GameSession session) {
        //check if any items are reacheable
        Enumeration items = session.getItemEnumeration();
        
        
        while(items.hasMoreElements()) {
            GameItem item = (GameItem) items.nextElement();
            
            // Gold closer than 25 is requested for pickup on every pass while it stays in range.
            // Photo tasks closer than 50 set treasureFound and load the item preview once per id.
            if(item.type == goldTask && item.distance < 25) {
            	RequestThread.pickupItem(item);
            	DebugLog.log("pickup " + item.getId());
            }else if (item.type == photoTask && item.distance < 50 && !collectedIds.contains(item.getId())) {
                treasureFound = true;
                gameScreen.setPhotoTaskItem(item);
                collectedIds.addElement(item.getId());
            }
            
        }

        // An empty places list drops the game back from the map phase to the dialog phase.
        if(session.getPlaces().isEmpty() && phase==2){
        	phase=1;
        }
        
        refreshScreen();
    }
    

    public void showWaymark() {
        waymarkShown = true;
        refreshScreen();
    }

    /**
     * Change UI profile according to game status.
     */
    private void refreshScreen() {
        // Panel priority: wait until the session opens, then the error panel without location,
        // then photo task, waymark and finally map or dialog by phase. While riddleFailed is set,
        // the current panel is left as is.
        if(!riddleFailed) {

            if(!sessionOpen) {
                gameScreen.showWaitPanel();
            } else if(!locationReady) {
                gameScreen.showErrorPanel();
            } else if(treasureFound) {
                gameScreen.showPhotoTaskPanel();
            } else if(waymarkShown) {
                gameScreen.showWaymarkPanel();
            } else if (phase == 2) {
                gameScreen.showMapPanel();
            } else if (phase == 1) {
                gameScreen.showDialogPanel();
            }
        }
        Log.log("update ui "+ riddleFailed + " " + sessionOpen + " " + locationReady + " " +treasureFound);
    }

    /**
     * Example: 3,725,000 ms is 62 whole minutes, so 1 hour and 2 minutes, returned as "1:02";
     * minutes are zero-padded but hours are not.
     */
    public String elapsedText() {
        long time = System.currentTimeMillis() - startTime;
        long minutes = time / 1000 / 60;
        long hours = minutes / 60;
        minutes = minutes % 60;
        return hours + ":" + (minutes >= 10 ? Long.toString(minutes) : "0" + minutes);
    }

    public void clearTreasure() {
        treasureFound = false;
        refreshScreen();
    }

    public void clearWaymark() {
        waymarkShown = false;
        refreshScreen();
    }

    public void setLocationReady(boolean value) {
        locationReady = value;
        refreshScreen();
    }

    public void exitHunt() {
		app.showMenu();
    }

    public void setSessionFlag(boolean value) {
    	gameScreen.setAnimating(value);
    }
    
    public void clearRiddleFailed(){
    	riddleFailed = false;
    	refreshScreen();
    }

	/**
	 * Simulates an UP key on the current panel by moving its selection.
	 */
	public void goBack(int retValue) {
		gameScreen.forwardKey(Canvas.UP);
	}

	
	
	/**
	 * Resetting lastButton to -1 lets getMessageSelection report "no answer yet" until the user
	 * confirms with FIRE in MainCanvas.keyPressed.
	 */
	public void showMessage(String title, String message, Image image) {
		gameScreen.messageBox.title=title;
		gameScreen.messageBox.message=message;
		gameScreen.messageBox.visible=true;
		gameScreen.messageBox.lastButton=-1;
		gameScreen.repaint();
	}

	public int getMessageSelection() {
		return gameScreen.messageBox.lastButton;
	}

	/**
	 * The camera is stopped before the display switches to the text input, which is prefilled with
	 * historyEntry when one is given.
	 */
	public void showInput(String title, TextInputListener callback, String historyEntry) {
		app.camera.stop();
		app.textInput.show(title,callback,"");
		if(historyEntry!=null) app.textInput.setString(historyEntry);
		app.display.setCurrent(app.textInput);
	}

	public boolean isFirstPhase() {
		if(phase==1) return true;
		else return false;
	}

	/**
	 * Reference point for distance accumulation; it only moves when a fix lands far enough away.
	 */
	private Coordinates lastCoords = null;

	//update position stats
	public void locationUpdated(LocationProvider provider, Location location) {
		// only update if location is valid and throw out invalid pings
		if(location.isValid()) {
			Coordinates coordinates = location.getQualifiedCoordinates();
			// A fix at exactly 0,0 is treated as no fix at all.
			if(coordinates.getLatitude() == 0 && coordinates.getLongitude() == 0) return;
            // update travel distance
            if (lastCoords != null) {
            	// Coordinates.distance gives metres. Moves of 200 m or less are ignored without
            	// moving the reference, so jitter never adds up. Example: a fix 150 m from the
            	// reference adds nothing; a later fix 250 m from it adds 250 and becomes the new
            	// reference.
            	float dist = coordinates.distance(lastCoords);
                if(dist > 200) {
	            	lastCoords = location.getQualifiedCoordinates();
	            	distanceTravelled += dist;
	            }
            } else {
            	lastCoords = location.getQualifiedCoordinates();
            }
		}
	}

	public void providerStateChanged(LocationProvider provider, int newState) {
	}
}
