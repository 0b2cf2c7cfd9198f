/*
 * Image button that forbids, or re-allows, the asker of a question from asking. setData binds a
 * Question and derives forbidden from its canUserQuestion value. A click first logs an analytics
 * event carrying the from tag. It then either offers a two-choice sheet (forbid, or forbid and
 * report) or goes straight to the un-forbid prompt. Every path ends in showConfirmDialog, which
 * passes the button and both flags to ForbidButtonClickListener.
 */
package cn.garbevan.smartask.question.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;

import cn.garbevan.smartask.question.beans.Question;

import com.zalrimex.views.AlertDialog;
import com.zalrimex.views.BaseSheetDialog;

import question.actions.ForbidButtonClickListener;

import java.util.ArrayList;
import java.util.Collections;

public class ForbidButton extends AppCompatImageView {
    public boolean forbidden;
    public Question question;
    public String from;

    public ForbidButton(Context context) {
        this(context, null);
    }

    public ForbidButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ForbidButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        forbidden = false;
        from = "";
        setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                common.util.AppUtils.trackCustomEvent("QUESTION_FORBID", "from", from);
                // Not forbidden yet: sheet position 0 confirms forbid alone, position 1 confirms
                // forbid plus report, and cancel does nothing.
                if (!forbidden) {
                    ArrayList<String> types = new ArrayList<>();
                    Collections.addAll(types, "禁止提问", "禁止提问并举报");
                    BaseSheetDialog dialog = BaseSheetDialog.newInstance(getContext(), types);
                    dialog.setShowCancel(true);
                    dialog.setTitle("禁止提问");
                    dialog.listener = new BaseSheetDialog.ActionListener() {
                        @Override
                        public void onActionClick(int position, String text) {
                            if (position == 0) {
                                showConfirmDialog(ForbidButton.this, true, false);
                            } else if (position == 1) {
                                showConfirmDialog(ForbidButton.this, true, true);
                            }
                        }

                        @Override
                        public void onCancel() {

                        }
                    };
                    dialog.showDialog();
                } else {
                    // Already forbidden: the one action is lifting the ban, so both forbid and
                    // report are false.
                    showConfirmDialog(ForbidButton.this, false, false);
                }
            }
        });
    }

    public void setData(Question question) {
        this.question = question;
        // Any value other than 1 counts as forbidden, so 0 and 2 both set forbidden to true. The
        // question passed in must not be null.
        this.forbidden = this.question.canUserQuestion != 1;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    /**
     * Picks one of three titles from the two flags; report only matters when forbid is true. The
     * confirm listener receives the button and both flags.
     */
    public static void showConfirmDialog(ForbidButton button, final boolean forbid, final boolean report) {
        String title;
        if (forbid) {
            if (report) {
                title= "禁\u2f4c对\u2f45提问并举报？";
            } else {
                title = "禁\u2f4c对\u2f45提问？";
            }
        } else {
            title = "解除禁\u2f4c对\u2f45提问？";
        }
        AlertDialog.createDialog(button.getContext(), title)
                .show(new ForbidButtonClickListener(button, forbid, report));
    }
}
