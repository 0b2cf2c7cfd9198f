/*
 * A popup that lists four question filters. A click on any of them reports that filter's type
 * number and label to the listener, then closes the popup.
 */
package app.question.ui.dialog;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;

import androidx.annotation.NonNull;

import app.base.AnchoredPopup;
import cn.garbevan.smartask.R;

public class TypeChooserDialog extends AnchoredPopup implements View.OnClickListener {

    public interface OnTypeSelectedListener {
        void select(int type, String typeName);
    }

    /**
     * May be null; clicks then only close the popup.
     */
    public OnTypeSelectedListener listener;

    public TypeChooserDialog(@NonNull Context context) {
        super(context);

        inflateContent(R.layout.dropdown_choose_question_type);
        setElevation(10);
        setBackgroundDrawable(new ColorDrawable(Color.WHITE));

        findView(R.id.action_1).setOnClickListener(this);
        findView(R.id.action_2).setOnClickListener(this);
        findView(R.id.action_3).setOnClickListener(this);
        findView(R.id.action_4).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The popup is dismissed after this block, so it closes even when no listener is set or
        // the view id matches no case.
        if (listener != null) {
            // Each action id maps to its own type number: action_1 is received questions (1),
            // action_2 is answered (2), action_3 is my questions (3) and action_4 is others'
            // answers (4).
            switch (v.getId()) {
                case R.id.action_3:
                    listener.select(3, "我的提问");
                    break;
                case R.id.action_1:
                    listener.select(1, "收到的提问");
                    break;
                case R.id.action_2:
                    listener.select(2, "已回答");
                    break;
                case R.id.action_4:
                    listener.select(4, "他人的回答");
                    break;
            }
        }
        // 隐藏弹窗

        dismiss();
    }

}
