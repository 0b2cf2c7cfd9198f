/*
 * Builds one shared Gson, created lazily under a class lock with double checking. It parses
 * leniently and uses the three nested adapters for boxed and primitive int, double and long. The
 * adapters read a numeric field given as an empty JSON string or the text null as zero, and send
 * any other value through the normal element conversion. A malformed number is reported as a
 * JsonSyntaxException. On output each adapter just wraps the value in a JsonPrimitive.
 */
package app.common2;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.google.gson.JsonSyntaxException;

import java.lang.reflect.Type;

public class GsonFactory {

    public static Gson gson;
    public static Gson getGson() {
        if (gson == null) {
            synchronized (GsonFactory.class) {
                if (gson == null) {
                    GsonBuilder builder = new GsonBuilder();
                    // Each adapter is registered for both the boxed and the primitive type,
                    // because Gson looks the two up separately.
                    builder.registerTypeAdapter(Integer.class, new IntegerAdapter());
                    builder.registerTypeAdapter(Integer.TYPE, new IntegerAdapter());
                    builder.registerTypeAdapter(Double.class, new DoubleAdapter());
                    builder.registerTypeAdapter(Double.TYPE, new DoubleAdapter());
                    builder.registerTypeAdapter(Long.class, new LongAdapter());
                    builder.registerTypeAdapter(Long.TYPE, new LongAdapter());
                    // Lenient parsing accepts input that strict JSON rejects, such as unquoted
                    // strings.
                    builder.setLenient();
                    gson = builder.create();
                }
            }
        }
        return gson;
    }

    public static class IntegerAdapter implements JsonSerializer<Object>, JsonDeserializer<Object> {

        @Override
        public Object deserialize(JsonElement el, Type type, JsonDeserializationContext ctx) throws JsonParseException {
            try {
                // getAsString fails on objects and arrays; that failure is printed, and the
                // element then goes to the numeric conversion below. For example, "" and "null"
                // give 0, while 7 and "7" give 7.
                boolean shouldReturnZero = el.getAsString().equals("") || el.getAsString().equals("null");
                if (shouldReturnZero) {
                    return 0;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                // Only NumberFormatException is converted, so "abc" becomes a JsonSyntaxException,
                // while other conversion errors propagate unchanged.
                return el.getAsInt();
            } catch (NumberFormatException e) {
                throw new JsonSyntaxException(e);
            }
        }

        @Override
        public JsonElement serialize(Object src, Type type, JsonSerializationContext ctx) {
            // The cast requires src to be an Integer, which is what Gson supplies for the
            // registered types.
            Integer value = (Integer) src;
            return new JsonPrimitive(value);
        }

    }

    public static class DoubleAdapter implements JsonSerializer<Object>, JsonDeserializer<Object> {

        @Override
        public Object deserialize(JsonElement el, Type type, JsonDeserializationContext ctx) throws JsonParseException {
            try {
                // Follows the same rule as IntegerAdapter with a double zero: "1.5" and 1.5 both
                // read as 1.5, and "x" ends in a JsonSyntaxException.
                boolean shouldReturnZero = el.getAsString().equals("") || el.getAsString().equals("null");
                if (shouldReturnZero) {
                    return 0d;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                return el.getAsDouble();
            } catch (NumberFormatException e) {
                throw new JsonSyntaxException(e);
            }
        }

        @Override
        public JsonElement serialize(Object src, Type type, JsonSerializationContext cxt) {
            Double value = (Double) src;
            return new JsonPrimitive(value);
        }

    }

    public static class LongAdapter implements JsonSerializer<Object>, JsonDeserializer<Object> {

        @Override
        public Object deserialize(JsonElement el, Type type, JsonDeserializationContext ctx) throws JsonParseException {
            try {
                // Follows the same rule with 0L. A quoted fractional value such as "2.5" fails
                // long parsing and becomes a JsonSyntaxException.
                boolean shouldReturnZero = el.getAsString().equals("") || el.getAsString().equals("null");
                if (shouldReturnZero) {
                    return 0L;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                return el.getAsLong();
            } catch (NumberFormatException e) {
                throw new JsonSyntaxException(e);
            }
        }

        @Override
        public JsonElement serialize(Object src, Type type, JsonSerializationContext ctx) {
            Long value = (Long) src;
            return new JsonPrimitive(value);
        }

    }
}
