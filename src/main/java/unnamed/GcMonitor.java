/*
 * Counts explicit collections: collectGarbage calls System.gc and bumps gcCount only while enabled
 * is true.
 */
package unnamed;

public final class GcMonitor {

    public static GcMonitor instance = new GcMonitor();

    public int gcCount = 0;
    
     public static void collectGarbage(){
     	if( enabled ){
     		System.gc();
     		instance.gcCount++;
     	}
     }
     
     public static boolean enabled = true;
}
