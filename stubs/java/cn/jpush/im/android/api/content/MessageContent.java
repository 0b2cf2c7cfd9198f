// Stand-in for the JMessage IM SDK (cn.jpush.im, not served; needs JPush's service): base of message contents, with string extras.
package cn.jpush.im.android.api.content;

import java.util.HashMap;
import java.util.Map;

public abstract class MessageContent {
    protected final Map<String, String> extras = new HashMap<>();

    public String getStringExtra(String key) {
        return extras.get(key);
    }
}
