package chat.view;

import android.content.Context;

import g.o.g.a.a.m.a.h.b.j.b;

public class MessageBuilder {
    public MessageBuilder(Context context) {

    }

    public class Listener implements b {
    }
}
