package app.common2;

import com.google.gson.JsonParseException;
import com.google.gson.JsonSyntaxException;

import java.lang.reflect.Type;

public class GsonFactory {

    public static g.h.c.j_2 gson;
    public static g.h.c.j_2 getGson() {
        if (gson == null) {
            synchronized (GsonFactory.class) {
                if (gson == null) {
                    g.h.c.k_2 builder = new g.h.c.k_2();
                    builder.a(Integer.class, new IntegerAdapter());
                    builder.a(Integer.TYPE, new IntegerAdapter());
                    builder.a(Double.class, new DoubleAdapter());
                    builder.a(Double.TYPE, new DoubleAdapter());
                    builder.a(Long.class, new LongAdapter());
                    builder.a(Long.TYPE, new LongAdapter());
                    builder.o_2 = true;
                    gson = builder.a();
                }
            }
        }
        return gson;
    }

    public static class IntegerAdapter implements g.h.c.v, g.h.c.o {

        @Override
        public Object a(g.h.c.p el, Type type, g.h.c.n ctx) throws JsonParseException {
            try {
                boolean shouldReturnZero = el.j().equals("") || el.j().equals("null");
                if (shouldReturnZero) {
                    return 0;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                return el.d();
            } catch (NumberFormatException e) {
                throw new JsonSyntaxException(e);
            }
        }

        @Override
        public g.h.c.p a(Object src, Type type, g.h.c.u ctx) {
            Integer value = (Integer) src;
            return new g.h.c.t(value);
        }

    }

    public static class DoubleAdapter implements g.h.c.v, g.h.c.o {

        @Override
        public Object a(g.h.c.p el, Type type, g.h.c.n ctx) throws JsonParseException {
            try {
                boolean shouldReturnZero = el.j().equals("") || el.j().equals("null");
                if (shouldReturnZero) {
                    return 0d;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                return el.b();
            } catch (NumberFormatException e) {
                throw new JsonSyntaxException(e);
            }
        }

        @Override
        public g.h.c.p a(Object src, Type type, g.h.c.u cxt) {
            Double value = (Double) src;
            return new g.h.c.t(value);
        }

    }

    public static class LongAdapter implements g.h.c.v, g.h.c.o {

        @Override
        public Object a(g.h.c.p el, Type type, g.h.c.n ctx) throws JsonParseException {
            try {
                boolean shouldReturnZero = el.j().equals("") || el.j().equals("null");
                if (shouldReturnZero) {
                    return 0L;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                return el.i();
            } catch (NumberFormatException e) {
                throw new JsonSyntaxException(e);
            }
        }

        @Override
        public g.h.c.p a(Object src, Type type, g.h.c.u ctx) {
            Long value = (Long) src;
            return new g.h.c.t(value);
        }

    }
}
