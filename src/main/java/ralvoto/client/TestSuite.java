/*
 * A MIDlet whose start, pause and location callbacks do nothing; the constructor only fetches this
 * MIDlet's Display.
 */
package ralvoto.client;

import javax.microedition.lcdui.Display;
import javax.microedition.location.Location;
import javax.microedition.location.LocationListener;
import javax.microedition.location.LocationProvider;
import javax.microedition.midlet.MIDlet;

public class TestSuite extends MIDlet implements LocationListener{

    public TestSuite() {
        Display.getDisplay(this);
    }

    protected void startApp() {
    }

    protected void pauseApp() {

    }

    protected void destroyApp(boolean unconditional) {
        // notifyDestroyed tells the application manager that the MIDlet has entered the destroyed
        // state.
        this.notifyDestroyed();
    }

    public void locationUpdated(LocationProvider provider, Location location) {
    } 
  
    public void providerStateChanged(LocationProvider provider, int newState) {
    }
}
