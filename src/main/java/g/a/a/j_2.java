/*
 * Shared constant values held in an interface: boxed Integer and Float constants, PointF
 * instances, a g.a.a.w.d_2 instance, a ColorFilter and an empty Integer array.
 */
package g.a.a;

import android.graphics.ColorFilter;
import android.graphics.PointF;

public interface j_2 {

    Integer a = 1;
    Integer b = 2;
    Integer c = 3;
    Integer d = 4;

    /**
     * These PointF objects are mutable and static, so every user of the interface shares the same
     * instances.
     */
    PointF e = new PointF();
    PointF f = new PointF();
    PointF g = new PointF();
    PointF h = new PointF();

    Float i = 0f;

    PointF j = new PointF();

    g.a.a.w.d_2 k = new g.a.a.w.d_2();

    Float l = 1f;

    /**
     * m is the same Float object as i, and n is the same as m, so all three are one 0f instance
     * and are equal even by reference.
     */
    Float m = j_2.i;

    Float n = j_2.m;

    Float o = 2f;
    Float p = 3f;
    Float q = 4f;
    Float r = 5f;
    Float s = 6f;
    Float t = 7f;
    Float u = 8f;
    Float v = 9f;
    Float w = 10f;
    Float x = 11f;
    Float y = 12f;
    Float z = 12.1f;
    Float A = 13f;
    Float B = 14f;

    ColorFilter C = new ColorFilter();

    Integer[] D = new Integer[0];

}
