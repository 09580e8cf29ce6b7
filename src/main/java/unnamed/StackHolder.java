/*
 * Holds no fields; its constructor accepts a Class and creates a Stack.
 */
package unnamed;

import java.util.Stack;

public final class StackHolder extends Object {
    public StackHolder(Class type) {
        super();
        new Stack();
    }
}
