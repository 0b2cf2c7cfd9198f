/*
 * Holds parsed Lottie composition data: layers by id and by key, the bounds, the start and end
 * frames and frame rate, and collected warnings. Helpers find an entry of f by its a string,
 * derive frame count and duration from the frame range, and look up a layer by id.
 */
package g.a.a;

import android.graphics.Rect;

import androidx.annotation.Nullable;
import androidx.annotation.RestrictTo;

import com.airbnb.lottie.model.layer.Layer;

import java.util.HashSet;
import java.util.List;
import java.util.Map;

public class d_2 {

	public final n a = new n();
	public final HashSet<String> b = new HashSet<>();
	public e.e.i_2<g.a.a.s.c_2> g_4;
	public e.e.e_2<Layer> h;
	public Map<String, List<Layer>> c;
	public Map<String, f_2> d;
	public Map<String, g.a.a.s.b> e;
	public List<g.a.a.s.g_2> f;
	public Rect j;
	public float k;
	public float l;
	public float m;
	public List<Layer> i;
	public boolean n;
	public int o = 0;

	@RestrictTo(RestrictTo.Scope.LIBRARY)
	public void a(String warning) {
		g.a.a.v.c_2.b(warning);
		// Each warning is logged and kept in b; the set drops duplicates.
		b.add(warning);
	}

	@Nullable
	public g.a.a.s.g_2 b(String character) {
		int size = f.size();
		for (int i = 0; i < size; i++) {
			g.a.a.s.g_2 c = f.get(i);
			// Compares ignoring case, and also accepts an entry whose a ends with a carriage
			// return once it is stripped, so "Abc\r" matches "abc".
			if (c.a.equalsIgnoreCase(character)
					|| (c.a.endsWith("\r") && c.a.substring(0, c.a.length() - 1).equalsIgnoreCase(character))) {
				return c;
			}
		}
		return null;
	}

	/** Get the duration in whole milliseconds of the composition. */
	public float a() {
		// Frames divided by the rate m give seconds, and times 1000 gives milliseconds, truncated
		// by the long cast; 90 frames at 30 gives 3000.
		return (long) (b() / m * 1000);
	}

	/**
	 * Get the timeline's frame count.
	 */
	public float b() {
		return l - k;
	}

	@Override public String toString() {
		StringBuilder sb = new StringBuilder("LottieComposition:\n");
		for (Layer layer : i) {
			sb.append(layer.a("\t"));
		}
		return sb.toString();
	}

	@RestrictTo(RestrictTo.Scope.LIBRARY)
	public Layer a(long id) {
		// null is passed as the fallback value for an id with no layer.
		return h.b(id, null);
	}
}
