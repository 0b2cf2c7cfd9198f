/*
 * Builds the view for a question-style custom message. It inflates a layout, attaches it to the
 * message container and sizes it to the full screen width with wrapped height. It shows the title
 * read from the message's JSON text inside curly quotes, and opens the message's link through the
 * router when tapped.
 */
package chat.view;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.garbevan.im.R;
import cn.garbevan.im.helper.CustomMessage;

import com.zalrimex.utils.JsonWrapper;

import app.common2.AppContext;
import app.common2.DeviceUtils;
import app.router.Router;

import common.util.AppUtils;

import com.tencent.qcloud.tim.uikit.modules.chat.layout.message.holder.ICustomMessageViewGroup;

public class QuestionMessageView {
    public static void showQuestion(ICustomMessageViewGroup container, CustomMessage message) {
        // The layout is inflated without a parent, so its root layout attributes are not applied;
        // the size is set explicitly after it is attached.
        View layout = LayoutInflater.from(AppContext.get()).inflate(R.layout.custom_message_question_layout, null, false);
        container.addMessageContentView(layout);
        //宽度为屏幕宽度，高度自适应
        AppUtils.setSize(layout, DeviceUtils.getScreenWidth(), ViewGroup.LayoutParams.WRAP_CONTENT);

        // message.text is read as JSON; a missing title gives an empty string, so the view then
        // shows only the two quote marks.
        JsonWrapper jsonWrapper = new JsonWrapper(message.text);

        ((TextView) layout.findViewById(R.id.question_title)).setText("\u201c" + jsonWrapper.getString("title", "") + "\u201d");

        //点击事件处理
        layout.setClickable(true);
        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The link is read at click time from the message object captured when the view
                // was built.
                Router.route(message.link);
            }
        });
    }
}
