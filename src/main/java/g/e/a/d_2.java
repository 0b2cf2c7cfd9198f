/*
 * Public mutable holder of fields with a few defaults: an empty map from class to i_2 entries,
 * Log.INFO as the level in k, and an l whose a returns a new g.e.a.p.g_2 on each call. The
 * remaining fields stay null until assigned.
 */
package g.e.a;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import g.e.a.l.i.j_2;
import g.e.a.m.l_2;

import java.util.List;
import java.util.Map;

public final class d_2 {
    public final Map<Class<?>, i_2<?, ?>> a = new e.e.a<>();
    public j_2 b;
    @Nullable
    public l_2.b m;
    public int k = android.util.Log.INFO;
    public c_2.a l =
            new c_2.a() {
                @NonNull
                @Override
                public g.e.a.p.g_2 a() {
                    return new g.e.a.p.g_2();
                }
            };
    public g.e.a.l.i.z.d_2 c;
    public g.e.a.l.i.z.b d;
    public g.e.a.l.i.a0.i_2 e;
    public g.e.a.l.i.b0.a f;
    public g.e.a.l.i.b0.a g;
    public g.e.a.l.i.b0.a n;
    public g.e.a.l.i.a0.j_2 i;
    public g.e.a.m.d_2 j;
    public g.e.a.l.i.a0.a.a_2 h;
    @Nullable
    public List<g.e.a.p.f_2<Object>> o;
}
