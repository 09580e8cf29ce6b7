/*
 * Prints messages to standard output only while enabled, false by default.
 */
package unnamed;

public final class Log {

    public static boolean enabled = false;
    
	
    public static void log( String msg ){
    	if( enabled ){
    		System.out.println( msg );
    	}
    }

}
