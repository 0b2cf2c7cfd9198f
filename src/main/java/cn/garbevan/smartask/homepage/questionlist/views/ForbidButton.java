/*
 * Lets the viewer forbid or allow further questions from the user behind a question, as a toggle
 * icon. setData must run before any click: it stores the question, derives the forbidden flag from
 * canUserQuestion and picks the icon. A click logs a stat event tagged with the value given to
 * setFrom and then asks for confirmation. On confirm it sends a forbid request. Only a 200 reply
 * flips the flag, writes the new value back into the question and redraws.
 */
package cn.garbevan.smartask.homepage.questionlist.views;

import android.content.Context;
import android.content.DialogInterface;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;

import cn.garbevan.smartask.R;
import cn.garbevan.smartask.homepage.questionlist.protocols.QuestionForbidRequest;
import cn.garbevan.smartask.topic.beans.Question;

import com.zalrimex.base.AlertDialog;
import com.zalrimex.repository.network.BaseRequest;
import com.zalrimex.stat.StatHelper;
import common.util.AppUtils;

public class ForbidButton extends AppCompatImageView {
    private Question mQuestion;
    /**
     * True whenever canUserQuestion is anything but 1, so 0 and 2 both count as forbidden.
     */
    private boolean mForbidden = false;
    /**
     * Starts empty, so the click event still carries a value when setFrom was never called.
     */
    private String mFrom = "";

    public ForbidButton(Context context) {
        this(context, null, 0);

    }

    public ForbidButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ForbidButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                StatHelper.onClickEvent("QUESTION_FORBID", "from", mFrom);

                // Captured when the dialog opens, so the request asks for the state the prompt
                // described even if mForbidden changes before the user confirms.
                final boolean toForbid = !mForbidden;
                String msg = toForbid ? "禁⽌对⽅提问？" : "解除禁⽌对⽅提问？";
                AlertDialog.newInstance(v.getContext(), "", msg, "取消", "确认")
                        .show(new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Only button index 1 sends the request; the dialog is cancelled
                                // whichever button was pressed.
                                if (which == 1) {
                                    requestForbidUser(mQuestion, toForbid);
                                }
                                dialog.cancel();
                            }
                        });
            }
        });
    }

    public void setData(Question question) {
        mQuestion = question;
        mForbidden = mQuestion.canUserQuestion != 1;

        updateView();
    }

    public void setFrom(String from) {
        mFrom = from;
    }

    private void updateView() {
        if (mForbidden) {
            setImageResource(R.drawable.question_item_unforbid);
        } else {
            setImageResource(R.drawable.question_item_forbid);
        }
    }

    private void requestForbidUser(Question question, final boolean toForbid) {
        new QuestionForbidRequest(question.id, toForbid).send(new BaseRequest.ObjectCallBack() {
            @Override
            public void onResponse(int code, String message, Object result) {
                if (code == 200) {
                    // Writes 0 or 1 back into the shared Question object, so a later setData on
                    // that same object derives the same flag.
                    question.canUserQuestion = toForbid ? 0 : 1;
                    mForbidden = toForbid;
                    updateView();

                    if (toForbid) {
                        AppUtils.showToast(getContext(), "已禁止该用户提问", 0);
                    } else {
                        AppUtils.showToast(getContext(), "已允许该用户提问", 0);
                    }
                } else {
                    // On failure the flag and icon stay as they were, and the server message is
                    // shown.
                    AppUtils.showToast(getContext(), message, 0);
                }
            }
        });
    }
}
