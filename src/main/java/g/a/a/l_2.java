/*
 * A Runnable that passes on the outcome held in field d of its target m: the a value when it is
 * non-null, otherwise b.
 */
package g.a.a;

public class l_2 implements Runnable {

    public final m a;

    public l_2(m target) {
        this.a = target;
    }

    @Override
    public void run() {
        if (this.a.d == null) return;
        // d is read once into a local so both branches use the same holder; when d is null, run
        // does nothing.
        k_2 result = this.a.d;
        Object value = result.a;
        if (value != null) {
            this.a.a(value);
            return;
        }
        this.a.a(result.b);
    }
}
