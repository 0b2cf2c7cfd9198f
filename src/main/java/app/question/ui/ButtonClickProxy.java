package app.question.ui;

import android.view.View;

import cn.garbevan.smartask.R;
import cn.garbevan.smartask.question.QuestionReplyActivity.ReplyItemHolder;

public class ButtonClickProxy implements View.OnClickListener {

    public final ReplyItemHolder holder;

    public ButtonClickProxy(ReplyItemHolder holder) {
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        this.holder.activity.findViewById(R.id.action_add).performClick();
    }
}
