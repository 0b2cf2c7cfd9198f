/*
 * An edit field that keeps the caret from resting inside any link's text. On every selection
 * change it searches the current input for each link's text, and a caret that falls inside a match
 * is moved to the end of that match. The link list comes from setLinkList and is read on each
 * selection change; with no list, or an empty one, the field acts as a plain edit field.
 */
package cn.garbevan.smartask.topic.views;

import android.content.Context;
import android.util.AttributeSet;

import app.common2.Logger;

import cn.garbevan.smartask.topic.beans.LinkItem;

import com.zalrimex.views.CompatEditView;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class LinkableEditText extends CompatEditView {
    public List<LinkItem> linkItems;

    public LinkableEditText(final Context context) {
        this(context, null, android.R.attr.editTextStyle);
    }

    public LinkableEditText(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.editTextStyle);
    }

    public LinkableEditText(Context context, AttributeSet attrs,
                            int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setDelKeyEventListener(new OnDelKeyListener() {
        });
    }

    @Override
    public void onSelectionChanged(int selStart, int selEnd) {
        super.onSelectionChanged(selStart, selEnd);
        List<LinkItem> links = this.linkItems;
        if (links == null || links.isEmpty()) {
            return;
        }
        Logger.debug((String) null, "selStart=" + selStart + "; selEnd="
                + selEnd);
        for (LinkItem item : links) {
            // Pattern.quote makes the link text match literally, so characters such as "." or "("
            // inside it are not read as regex syntax.
            Pattern pattern = Pattern.compile(Pattern.quote(item.text));
            Matcher matcher = pattern.matcher(getInputText());
            while (matcher.find()) {
                int matchStart = matcher.start();
                int matchEnd = matchStart + item.text.length();
                if (matchStart == -1) {
                    continue;
                }

                // Example: a link "abc" found at 5 gives matchEnd 8. A selStart of 6, 7 or 8 moves
                // the caret to 8, while 5, just before the link, is left alone. Only the first hit
                // acts, and then the method returns.
                if (selStart > matchStart && selStart <= matchEnd) {
                    setSelection(matchEnd); //光标移动到 链接结尾
                    return;
                }
            }
        }
    }

    public void setLinkList(List<LinkItem> linkItems) {
        this.linkItems = linkItems;
    }
}
