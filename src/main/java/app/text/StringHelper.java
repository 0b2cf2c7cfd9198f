/*
 * Static helpers that build strings by concatenation or StringBuilder appends, plus two arithmetic
 * scalers, a file existence check and a one-item list. Methods taking a StringBuilder modify it;
 * some return its whole content, including text appended before the call, others return nothing.
 * Null String or object arguments append the text "null", following Java string conversion.
 */
package app.text;

import android.net.Uri;
import android.util.Log;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;



import java.io.File;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;

public class StringHelper {
    /**
     * Subtracts a, then scales and offsets: (5 - 1) * 2 + 3 = 11.
     */
    public static float scaleAndOffsetFloat(float value, float a, float b, float c) {
        return (value - a) * b + c;
    }

    /**
     * Adds base rather than subtracting it: (5 + 1) * 2 + 3 = 15; int results wrap on overflow.
     */
    public static int scaleAndOffsetInt(int value, int base, int rate, int offset) {
        return (value + base) * rate + offset;
    }

    /**
     * String.valueOf turns null into "null", so textLengthOffset(null, 1) returns 5.
     */
    public static int textLengthOffset(String str, int base) {
        return String.valueOf(str).length() + base;
    }


    /**
     * capacity only sizes the builder's initial buffer; ("id", 7) gives "id7".
     */
    public static String buildIntStringInt(int capacity, String str, int value) {
        return new StringBuilder(capacity).append(str).append(value).toString();
    }



    public static String concatLong(String base, long value) {
        return base + value;
    }

    public static String concatUri(String base, Uri uri) {
        return base + uri;
    }

    public static String concatFragment(String base, Fragment fragment, String suffix) {
        return base + fragment + suffix;
    }
    public static String concatPair(String a, String b) {
        return a + b;
    }

    public static String concatTriple(String a, String b, String c) {
        return a + b + c;
    }

    public static String concatQuad(String a, String b, String c, String d) {
        return a + b + c + d;
    }
    /**
     * Returns everything in sb, e.g. sb holding "x" with (3, "y") gives "x3y".
     */
    public static String appendIntAndString(StringBuilder sb, int value, String str) {
        sb.append(value);
        sb.append(str);
        return sb.toString();
    }

    public static String appendStringChars(StringBuilder sb, String str, char c1, char c2) {
        sb.append(str);
        sb.append(c1);
        sb.append(c2);
        return sb.toString();
    }
    public static String appendPair(StringBuilder sb, String a, String b) {
        sb.append(a);
        sb.append(b);
        return sb.toString();
    }

    public static String appendTriple(StringBuilder sb, String a, String b, String c) {
        sb.append(a);
        sb.append(b);
        sb.append(c);
        return sb.toString();
    }

    /**
     * Prefixes the parser's position description, as used in parse error messages.
     */
    public static String appendParserPosition(XmlPullParser parser, StringBuilder sb, String str) {
        sb.append(parser.getPositionDescription());
        sb.append(str);
        return sb.toString();
    }

    /**
     * builder and newBuilder just forward here.
     */
    public static StringBuilder newBuilderOf(String s) {
        return new StringBuilder().append(s);
    }

    public static StringBuilder builder(String s) {
        return newBuilderOf(s);
    }

    public static StringBuilder newBuilder(String s) {
        return newBuilderOf(s);
    }

    public static String concat(StringBuilder sb, String a, String b) {
        return appendPair(sb, a, b);
    }

    public static StringBuilder newBuilderIntString(String a, int b, String c) {
        return new StringBuilder().append(a).append(b).append(c);
    }

    public static StringBuilder newBuilderFiveParts(String a, int b, String c, int d, String e) {
        return new StringBuilder().append(a).append(b).append(c).append(d).append(e);
    }

    public static StringBuilder newBuilderLongString(String a, long b, String c) {
        return new StringBuilder().append(a).append(b).append(c);
    }

    /**
     * Float division, so b = 0 appends Infinity or NaN instead of throwing; (1, 4) appends "0.25".
     */
    public static void appendRatio(float a, float b, StringBuilder sb, String str) {
        sb.append(a / b);
        sb.append(str);
    }
    public static String concatIntSuffix(String base, int value) {
        return base + value;
    }

    public static String concatIntSandwich(String a, int v, String b) {
        return a + v + b;
    }
    /**
     * Logs msg followed by the value under the given tag, e.g. ("count=", 3) logs "count=3".
     */
    public static void logDebugInt(String msg, int value, String tag) {
        Log.d(tag, msg + value);
    }

    /**
     * Relative paths resolve against the process working directory; a null path throws
     * NullPointerException from the File constructor.
     */
    public static boolean fileExists(String path) {
        return new File(path).exists();
    }

    public static void appendFourParts(StringBuilder sb, int a, String b, int c, String d) {
        sb.append(a);
        sb.append(b);
        sb.append(c);
        sb.append(d);
    }

    public static void appendCharMix(StringBuilder sb, String str, char ch, String s) {
        sb.append(str);
        sb.append(ch);
        sb.append(s);
    }
    public static StringBuilder newBuilderStrings(String s1, String s2, String s3, String s4, String s5) {
        return new StringBuilder().append(s1).append(s2).append(s3).append(s4).append(s5);
    }
    public static void appendFourStrings(StringBuilder sb, String s1, String s2, String s3, String s4) {
        sb.append(s1);
        sb.append(s2);
        sb.append(s3);
        sb.append(s4);
    }

    public static StringBuilder newBuilderPair(String a, String b) {
        return new StringBuilder().append(a).append(b);
    }

    public static StringBuilder newBuilderTriple(String a, String b, String c) {
        return new StringBuilder().append(a).append(b).append(c);
    }
    public static void appendTripleVoid(StringBuilder sb, String str, String s, String s1) {
        sb.append(str);
        sb.append(s);
        sb.append(s1);
    }

    /**
     * Returns a raw, mutable ArrayList holding exactly the given item, which may be null.
     */
    public static ArrayList singletonList(String item) {
        ArrayList list = new ArrayList();
        list.add(item);
        return list;
    }

}
