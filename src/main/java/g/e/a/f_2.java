/*
 * Context wrapper bound to the application context that keeps its constructor arguments in final
 * fields. Its a method lazily builds one g.e.a.p.g_2 from d.a().e(). Because a is synchronized,
 * concurrent first calls build the value once, and every later caller gets that same cached
 * instance.
 */
package g.e.a;

import android.content.Context;
import android.content.ContextWrapper;

import androidx.annotation.GuardedBy;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.VisibleForTesting;

import com.bumptech.glide.Registry;

import g.e.a.l.i.j_2;

import java.util.List;
import java.util.Map;

public class f_2 extends ContextWrapper {

    @VisibleForTesting
    public static final i_2<?, ?> k =
            new b<>();

    public final g.e.a.l.i.z.b a;
    public final Registry b;
    public final g.e.a.p.i.f_2 c;
    public final c_2.a d;
    public final List<g.e.a.p.f_2<Object>> e;
    public final Map<Class<?>, i_2<?, ?>> f;
    public final j_2 g;
    public final boolean h;
    public final int i;

    @GuardedBy("this")
    @Nullable
    public g.e.a.p.g_2 j;

    public f_2(
            @NonNull Context context,
            @NonNull g.e.a.l.i.z.b arrayPool,
            @NonNull Registry registry,
            @NonNull g.e.a.p.i.f_2 imageViewTargetFactory,
            @NonNull c_2.a requestOptionsFactory,
            @NonNull Map<Class<?>, i_2<?, ?>> transitionFactories,
            @NonNull List<g.e.a.p.f_2<Object>> defaultRequestListeners,
            @NonNull j_2 engine,
            boolean isLoggingRequestOrigins,
            int logLevel) {
        // Wrapping getApplicationContext rather than the given context keeps this object from
        // holding on to an Activity or other short-lived context.
        super(context.getApplicationContext());
        this.a = arrayPool;
        this.b = registry;
        this.c = imageViewTargetFactory;
        this.d = requestOptionsFactory;
        this.e = defaultRequestListeners;
        this.f = transitionFactories;
        this.g = engine;
        this.h = isLoggingRequestOrigins;
        this.i = logLevel;
    }

    public synchronized g.e.a.p.g_2 a() {
        // The check and the assignment both happen under the instance lock, as the GuardedBy on j
        // requires; only the first call pays for building the value.
        if (j == null) {
            j = d.a().e();
        }
        return j;
    }
}
