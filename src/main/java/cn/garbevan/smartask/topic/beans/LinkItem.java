/*
 * A piece of display text paired with a URL, routed through Router when clicked. It is stored as
 * JSON in a topic's relationAction. parse reads that JSON into a list, build turns matching text
 * into clickable spans, and trim removes duplicates before sending.
 */
package cn.garbevan.smartask.topic.beans;

import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;

import com.zalrimex.utils.INoProguard;
import com.google.gson.reflect.TypeToken;

import common.util.AppUtils;

import app.router.Router;
import app.support.NoUnderlineSpan;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class LinkItem implements INoProguard {

    public String url;
    public String text;

    /**
     * Transient, so Gson neither writes nor reads it; getSpan fills it.
     */
    public transient Spannable span;

    /**
     * The whole text becomes one underline-free clickable span; the result is also cached in span.
     */
    public CharSequence getSpan() {
        SpannableString spannable = new SpannableString(text + "");
        spannable.setSpan(new NoUnderlineSpan() {
            @Override
            public void onClick(@NonNull View view) {
                Router.route(url);
            }
        }, 0, text.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        span = spannable;
        return spannable;
    }

    /**
     * A null parse result becomes an empty list, so callers can add it directly.
     */
    public static List<LinkItem> parse(String data) {
        Type type = new TypeToken<List<LinkItem>>() { }.getType();
        List<LinkItem> list = (List<LinkItem>) AppUtils.fromJson(data, type);
        if (list == null) {
            list = new ArrayList<>();
        }
        return list;
    }

    public static CharSequence build(CharSequence text, String relationAction) {
        Type type = new TypeToken<List<LinkItem>>() { }.getType();
        List<LinkItem> list = (List<LinkItem>) AppUtils.fromJson(relationAction, type);
        if (list == null || list.size() <= 0 || TextUtils.isEmpty(text)) {
            return text;
        }
        Spannable span = new SpannableString(text);
        for (final LinkItem linkItem : list) {
            if (TextUtils.isEmpty(linkItem.text)) {
                continue;
            }
            Matcher matcher = Pattern.compile(Pattern.quote(linkItem.text)).matcher(text);
            while (matcher.find()) {
                NoUnderlineSpan userSpan = new NoUnderlineSpan() {
                    @Override
                    public void onClick(@NonNull View widget) {
                        Router.route(linkItem.url);
                    }
                };
                span.setSpan(userSpan, matcher.start(), matcher.end(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            }
        }
        return span;
    }

    public static LinkItem generate(String text, String url) {
        LinkItem linkItem = new LinkItem();
        linkItem.url = url;
        linkItem.text = text;
        return linkItem;
    }

    /**
     * Keeps the first item for each text-and-url pair in its original order, e.g. [A, B, A]
     * becomes [A, B]. The given list is rewritten in place and returned.
     */
    public static List<LinkItem> trim(List<LinkItem> list) {
        List<LinkItem> newList = new ArrayList<>();
        HashSet<String> urls = new HashSet<>();
        for (LinkItem item : list) {
            String key = item.text + "," + item.url;
            if (!urls.contains(key)) {
                urls.add(key);
                newList.add(item);
            }
        }
        list.clear();
        list.addAll(newList);
        return list;
    }
}
