package chat.view;

import g.o.g.a.a.m.a.h.b.j.a;
import g.o.g.a.a.m.a.h.b.j.g_2;

public class ViewBinder {
    public static void clearContent(a container) {
        g_2 v = (g_2) container;
        v.a(null);
    }
}
