/*
 * Adds to the AppCompat edit text an optional shape background from layout attributes, a weighted
 * length cap, and helpers that read, insert or delete text at the cursor. The cap's filter uses
 * the static weight method to price both the kept text and the incoming text. insertText and
 * deleteBeforeCursor edit the Editable directly, so their changes also pass through that filter.
 */
package com.zalrimex.views;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatEditText;

/**
 * EditText with a CompatTextView-attribute background, a weighted length limit and cursor edits.
 */
public class CompatEditView extends AppCompatEditText {

    public interface OnDelKeyListener {
    }

    public OnDelKeyListener delKeyListener;

    public CompatEditView(Context context) {
        this(context, null);
    }

    public CompatEditView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.editTextStyle);
    }

    public CompatEditView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // With no drawable from ShapeBackground, the editTextStyle background stays.
        Drawable background = ShapeBackground.get(context, attrs);
        if (background != null) {
            setBackground(background);
        }
    }

    public void setDelKeyEventListener(OnDelKeyListener listener) {
        this.delKeyListener = listener;
    }

    public String getInputText() {
        Editable text = getText();
        return text == null ? "" : text.toString();
    }

    /**
     * Limits the text to max weight units: a CJK character counts cnWeight, any other enWeight.
     * Input past the limit is cut, and the toast (if any) is shown.
     */
    public void addLengthFilter(final int max, final int cnWeight, final int enWeight, final String toast) {
        // setFilters drops every earlier filter, so only the last limit set holds.
        setFilters(new InputFilter[]{new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                // Only the text outside the replaced range dstart..dend survives the edit, so room
                // is what the new characters may spend.
                int kept = weight(dest, 0, dstart, cnWeight, enWeight) + weight(dest, dend, dest.length(), cnWeight, enWeight);
                int room = max - kept;
                int i = start;
                // Characters are admitted in order, so a heavy character blocks lighter ones after
                // it. With max 10 and weights 2/1, dest "abcdef" with the cursor at the end leaves
                // room 4, and typing "中文字" keeps "中文" and shows the toast.
                while (i < end) {
                    int w = weight(source, i, i + 1, cnWeight, enWeight);
                    if (w > room) break;
                    room -= w;
                    i++;
                }
                // Null keeps the source as typed; the toast appears only when something was cut.
                if (i == end) return null;
                if (!TextUtils.isEmpty(toast)) {
                    Toast.makeText(getContext(), toast, Toast.LENGTH_SHORT).show();
                }
                return source.subSequence(start, i);
            }
        }});
    }

    /**
     * A CJK character counts 2, any other 1.
     */
    public void setMaxLengthWithMessage(int max, String toast) {
        addLengthFilter(max, 2, 1, toast);
    }

    /**
     * Counts chars from start to end, with end excluded. Fullwidth Latin letters count cnWeight,
     * while kana, Hangul and each half of a surrogate pair count enWeight.
     */
    public static int weight(CharSequence s, int start, int end, int cnWeight, int enWeight) {
        int total = 0;
        for (int i = start; i < end; i++) {
            Character.UnicodeBlock block = Character.UnicodeBlock.of(s.charAt(i));
            boolean cjk = block == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS
                    || block == Character.UnicodeBlock.CJK_SYMBOLS_AND_PUNCTUATION
                    || block == Character.UnicodeBlock.HALFWIDTH_AND_FULLWIDTH_FORMS
                    || block == Character.UnicodeBlock.CJK_COMPATIBILITY_IDEOGRAPHS;
            total += cjk ? cnWeight : enWeight;
        }
        return total;
    }

    /**
     * @return the character just before the cursor, or 0 if there is none
     */
    public char getLastChar() {
        int cursor = getSelectionStart();
        Editable text = getText();
        // getSelectionStart gives -1 when there is no selection, which this check also rejects.
        if (text == null || cursor <= 0 || cursor > text.length()) return 0;
        return text.charAt(cursor - 1);
    }

    /**
     * Deletes s when it stands just before the cursor.
     */
    public void deleteBeforeCursor(String s) {
        int cursor = getSelectionStart();
        Editable text = getText();
        // With text "hi@", cursor 3 and s "@", the range 2..3 matches and is removed; a -1 cursor
        // stops here.
        if (text == null || TextUtils.isEmpty(s) || cursor < s.length()) return;
        if (text.subSequence(cursor - s.length(), cursor).toString().equals(s)) {
            text.delete(cursor - s.length(), cursor);
        }
    }

    public void removeLastText(String s) {
        deleteBeforeCursor(s);
    }

    /**
     * Inserts text at the cursor, replacing the selection.
     */
    public void insertText(CharSequence s) {
        Editable text = getText();
        if (text == null || s == null) return;
        // A missing selection (-1) becomes 0, which inserts at the start. The min/max calls put a
        // backward selection in order.
        int start = Math.max(getSelectionStart(), 0);
        int end = Math.max(getSelectionEnd(), 0);
        text.replace(Math.min(start, end), Math.max(start, end), s);
    }

    public void insertSpan(CharSequence span) {
        insertText(span);
    }
}
