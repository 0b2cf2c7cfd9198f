/*
 * Returns the g_2 given at construction, or a new one on each call when that was null.
 */
package g.e.a;

import androidx.annotation.NonNull;

public class e_2 implements c_2.a {
    public final g.e.a.p.g_2 a;

    public e_2(d_2 builder, g.e.a.p.g_2 requestOptions) {
        this.a = requestOptions;
    }

    @Override
    @NonNull
    public g.e.a.p.g_2 a() {
        return a != null ? a : new g.e.a.p.g_2();
    }
}
