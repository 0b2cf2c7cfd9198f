// Stand-in for the JMessage IM SDK (cn.jpush.im, not served; needs JPush's service): custom key/value content.
package cn.jpush.im.android.api.content;

import java.util.HashMap;
import java.util.Map;

public class CustomContent extends MessageContent {
    private final Map<String, Object> values = new HashMap<>();

    public void setValue(String key, Object value) {
        values.put(key, value);
    }

    public Number getNumberValue(String key) {
        Object v = values.get(key);
        return v instanceof Number ? (Number) v : null;
    }

    public Boolean getBooleanValue(String key) {
        Object v = values.get(key);
        return v instanceof Boolean ? (Boolean) v : null;
    }

    public String getStringValue(String key) {
        Object v = values.get(key);
        return v instanceof String ? (String) v : null;
    }
}
