/*
 * Holds items, count and ratio; the constructor ignores its Action, leaving them null.
 */
package unnamed;

public final class Record { 

    public NamedNode items;
    public Integer count;
    public Double ratio;
    
    
     public Record( Action A ) {
     
     }

}
