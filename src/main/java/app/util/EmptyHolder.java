/*
 * Class with no state or behaviour beyond a public no-argument constructor.
 */
package app.util;

public class EmptyHolder{

    public EmptyHolder() {
    }
}
