// Stand-in for the JMessage IM SDK (cn.jpush.im, not served; needs JPush's service): prompt content.
package cn.jpush.im.android.api.content;

public class PromptContent extends MessageContent {
    public enum Type { retract_prompt, big_text_prompt, unknown }

    private final Type type;
    private final String text;

    public PromptContent(Type type, String text) {
        this.type = type;
        this.text = text;
    }

    public Type getPromptType() {
        return type;
    }

    public String getPromptText() {
        return text;
    }
}
