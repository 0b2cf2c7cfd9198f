/*
 * Shows a dialog describing one question and reports confirmation through a callback. The dialog
 * shows the question's time, title, owner avatar and nickname, and a share link built from the
 * owner's share code. The question travels as a Serializable in the fragment arguments and is read
 * back in onCreate, so it is set before onViewCreated fills the views. The OK button fires the
 * listener and then dismisses the dialog, while the close button only dismisses it.
 */
package cn.garbevan.smartask.login.views;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.account.view.CodeCompleteListener;
import app.base.BaseDialog;

import cn.garbevan.smartask.R;
import cn.garbevan.smartask.question.beans.Question;

public class QuestionBindDialog extends BaseDialog {

    /**
     * Bundle key shared by show, which stores the question, and onCreate, which reads it back.
     */
    private static final String EXTRA_QUESTION = "EXTRA_QUESTION";

    public Question question;
    public CodeCompleteListener listener;

    /**
     * The question goes into the arguments, while the listener is assigned directly to the field,
     * so only the question is carried by the Bundle.
     */
    public static void show(Context context, @NonNull Question question, CodeCompleteListener listener) {
        Bundle bundle = new Bundle();
        bundle.putSerializable(EXTRA_QUESTION, question);

        QuestionBindDialog dialog = new QuestionBindDialog();
        dialog.setArguments(bundle);
        dialog.listener = listener;
        dialog.attachContext(context);
    }

    /**
     * Adapts an OnAccountConfirmListener to the CodeCompleteListener that show expects, so
     * onConfirm runs when OK is pressed.
     */
    public static void start(Context context, @NonNull Question question, final OnAccountConfirmListener listener) {
        show(context, question, new CodeCompleteListener() {
            @Override
            public void onComplete() {
                listener.onConfirm();
            }
        });
    }

    @Override
    public int getLayoutResId() {
        return R.layout.dialog_question_bind;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            question = (Question) getArguments().getSerializable(EXTRA_QUESTION);
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        TextView tvTime = view.findViewById(R.id.tv_time);
        tvTime.setText(question.getTimeStr());

        TextView tvTitle = view.findViewById(R.id.tv_title);
        tvTitle.setText(question.title);

        ImageView iv = view.findViewById(R.id.iv_head);
        question.userInfo.showHead(iv);

        TextView tvOwner = view.findViewById(R.id.tv_owner);
        tvOwner.setText(question.userInfo.nickName);

        TextView tvLink = view.findViewById(R.id.tv_share_link);
        // The link text is a fixed prefix followed by the owner's share code.
        tvLink.setText(new StringBuilder("qaportal.example/").
                append(question.userInfo.sharecode).toString());

        view.findViewById(R.id.btn_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissSafely();
            }
        });

        view.findViewById(R.id.btn_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A null listener is allowed, and the dialog still closes.
                if (listener != null) {
                    listener.onComplete();
                }
                dismissSafely();
            }
        });
    }
}
