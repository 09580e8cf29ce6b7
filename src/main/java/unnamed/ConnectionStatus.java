/*
 * Tracks how many connection attempts were made and a state code, and maps that code to a readable
 * name.
 */
package unnamed;

import java.util.Date;

public final class ConnectionStatus extends Object {
    int attempts;
    /**
     * State codes are 1 GOOD, 2 CONNECTING, 3 NOT_CONNECTED and 4 BAD; the initial 0 and any other
     * value read as UNKNOWN.
     */
    int state;
    int errorCode;
    String lastMessage;
    long timestamp;

    public ConnectionStatus() {
        super();
        this.attempts = 0;
        this.state = 0;
        this.errorCode = -1;
        this.lastMessage = "undef";
        this.timestamp = 0;
    }

    public final void recordAttempt() {
        ++this.attempts;
        // Attempts 1 to 3 give CONNECTING, and the fourth and later give NOT_CONNECTED. No method
        // here resets the count.
        if(this.attempts > 3) {
            this.state = 3;
        }
        else {
            this.state = 2;
        }
    }

    public final String getStateName() {
        String name;
        switch(this.state) {
            case 1: {
                name = "GOOD";
                break;
            }
            case 2: {
                name = "CONNECTING";
                break;
            }
            case 3: {
                name = "NOT_CONNECTED";
                break;
            }
            case 4: {
                name = "BAD";
                break;
            }
            default: {
                name = "UNKNOWN";
                break;
            }
        }

        return name;
    }

    public final int getErrorCode() {
        return this.errorCode;
    }

    public final String getLastMessage() {
        return this.lastMessage;
    }

    public final Date getTimestamp() {
        // A new Date is made on each call; the initial timestamp 0 yields the epoch.
        return new Date(this.timestamp);
    }

    public final boolean isState(int test) {
        if(test == this.state) {
            return true;
        }

        return false;
    }
}
