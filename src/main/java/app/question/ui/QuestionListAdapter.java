/*
 * Binds the question rows in a list whose type decides the controls and click behaviour. Each row
 * shows the title, time and source, an optional text or voice answer, and the answerer's avatar
 * and name.
 */
package app.question.ui;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import cn.garbevan.smartask.R;
import cn.garbevan.smartask.question.beans.Question;
import cn.garbevan.smartask.question.views.ForbidButton;
import cn.garbevan.smartask.question.views.QueAnsItemView;
import cn.garbevan.smartask.topic.views.VoiceView;

import common.util.AppUtils;

import java.util.List;

import question.actions.QuestionDetailOpenListener;
import question.actions.QuestionOpenListener;
import ui.adapter.SingleTypeAdapter;

/**
 * 问题列表 (1 收到的提问, 2 已回答, 3 我的提问, 4 他人的回答)
 */
public class QuestionListAdapter extends SingleTypeAdapter<Question> {
    /**
     * One of the four list types in the class comment; it stays fixed for the adapter's life, and
     * bindItem checks it.
     */
    public final int listType;

    public QuestionListAdapter(int listType) {
        this.listType = listType;
    }

    @Override
    public int getViewType() {
        return R.layout.item_question;
    }

    /**
     * Both helpers pass through to the base adapter's add, so list changes still go through its
     * notifications.
     */
    public void addItems(List<Question> list) {
        add(list);
    }

    public void insertItem(int index, Question question) {
        add(index, question);
    }

    /** 回答/删除/禁止后从列表移除 */
    public void updateQuestion(Question question) {
        remove(question);
    }

    @Override
    public void bindItem(@NonNull ItemHolder holder, final Question question, int position) {
        final QueAnsItemView itemView = (QueAnsItemView) holder.itemView;
        TextView titleView = holder.findView(R.id.title);
        TextView timeView = holder.findView(R.id.time);
        titleView.setText(question.title);
        timeView.setText(question.getTimeStr());
        // A missing source shows as empty text, so a recycled row does not keep the previous
        // question's source.
        holder.setText2(R.id.question_from, TextUtils.isEmpty(question.source) ? "" : question.source);

        ForbidButton forbidButton = holder.findView(R.id.question_forbid);
        // Only type 1 lists, the received questions, show the forbid button; all other types hide
        // it and leave its data unset.
        forbidButton.setVisibility(listType == 1 ? View.VISIBLE : View.GONE);
        if (listType == 1) {
            forbidButton.setData(question);
            forbidButton.setFrom("question_list");
        }

        VoiceView voiceView = holder.findView(R.id.voice_view);
        Question.Answer answer = question.answer;
        holder.setText2(R.id.answer, question.getAnswerText());
        // The text answer shows only when an answer exists with non-empty txt_content; with no
        // answer the view is hidden.
        holder.setVisibility2(R.id.answer, answer == null || TextUtils.isEmpty(answer.txt_content) ? View.GONE : View.VISIBLE);
        // The voice view gets answer fields only when hasVoiceContent() is true; otherwise it is
        // hidden, so recycled rows drop an old recording.
        if (question.hasVoiceContent()) {
            voiceView.setVisibility(View.VISIBLE);
            voiceView.prepare(answer.mp3_content, answer.mp3_length);
        } else {
            voiceView.setVisibility(View.GONE);
        }
        ImageView avatarView = holder.findView(R.id.avatar);
        // The avatar and nickname show only if the question has both an answer and user info;
        // otherwise both are cleared.
        if (answer != null && question.userInfo != null) {
            avatarView.setVisibility(View.VISIBLE);
            question.userInfo.showHead(avatarView);
            holder.setText2(R.id.nick_name, question.userInfo.getNickName());
        } else {
            avatarView.setVisibility(View.GONE);
            holder.setText2(R.id.nick_name, "");
        }

        holder.setClickListener(R.id.action_more, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppUtils.showQuestionMenu(v, question, "question_list");
            }
        });
        // Unanswered questions open QuestionOpenListener, except in list type 3. Answered
        // questions, and every question in type 3, open the detail view, which gets the title and
        // time views. For example, an unanswered question in type 3 opens the detail view.
        if (answer == null && listType != 3) {
            itemView.setOnClickListener(new QuestionOpenListener(itemView, question));
        } else {
            itemView.setOnClickListener(new QuestionDetailOpenListener(itemView, question, titleView, timeView, "question_list"));
        }
    }
}
