/*
 * A full-screen viewer for a topic's pictures, built on ImageViewActivity. It adds a close button,
 * the author's avatar and a topic footer restyled with white text. open gathers the topic's
 * non-empty image URLs and sends them in the intent along with the topic, the starting index and
 * the source tag. onCreate reads the topic back and closes the viewer if it is missing. In the
 * footer, comment taps just close the viewer and the collect icon is hidden, while praise and
 * repost keep the footer's own handling.
 */
package cn.garbevan.smartask.topic.views;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.app.ActivityOptionsCompat;

import app.common2.DeviceUtils;
import app.topic.adapter.ImageViewClickListener;

import cn.garbevan.smartask.R;
import cn.garbevan.smartask.topic.beans.Topic;

import common.util.AppUtils;

import java.util.ArrayList;

public class TopicImageViewActivity extends ImageViewActivity {
    public Topic topic;

    public static void open(Context context, @NonNull Topic topic, int index, String from) {
        // A null topic is ignored despite the @NonNull annotation, and nothing is started.
        if (topic == null) {
            return;
        }
        // Images with an empty URL are left out of the list. The index is still passed as given.
        ArrayList<String> imgList = new ArrayList<>(topic.imgList.size());
        for (Topic.ImageItem item : topic.imgList) {
            if (!TextUtils.isEmpty(item.img_url)) {
                imgList.add(item.img_url);
            }
        }
        Intent intent = new Intent();
        intent.setClass(context, TopicImageViewActivity.class);
        // onCreate reads this extra back with getSerializableExtra, so Topic has to be
        // Serializable.
        intent.putExtra("topic", topic);
        intent.putStringArrayListExtra("image_list", new ArrayList<>(imgList));
        intent.putExtra("default_index", index);
        // The source tag travels under the "image_title" key.
        intent.putExtra("image_title", from);
        // Uses the custom enter animation and gives 0 for the exit animation of the calling
        // screen.
        AppUtils.startActivitySafely(context, intent, ActivityOptionsCompat.makeCustomAnimation(context,
                R.anim.image_view_enter, 0).toBundle());
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        // A missing topic ends the activity before any view is touched.
        topic = (Topic) intent.getSerializableExtra("topic");
        if (topic == null) {
            finish();
            return;
        }

        ConstraintLayout topLayout = findViewById(R.id.top_layout);
        View closeButton = findViewById(R.id.btn_close);
        closeButton.setVisibility(View.VISIBLE);
        closeButton.setOnClickListener(new ImageViewClickListener(this));

        ImageView avatarView = findViewById(R.id.avatar_view);
        avatarView.setVisibility(View.VISIBLE);
        topic.user.showHead(avatarView);

        TopicFooterView topicFooterView = new TopicFooterView(getContext());
        ConstraintLayout.LayoutParams footerLayoutParams = new ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_PARENT, ConstraintLayout.LayoutParams.WRAP_CONTENT);
        // The 10dp bottom margin, together with bottomToBottom 0 (ConstraintLayout's PARENT_ID),
        // pins the footer 10dp above the parent's bottom edge.
        footerLayoutParams.bottomMargin = DeviceUtils.dpToPx(10);
        // constrain to the parent
        footerLayoutParams.bottomToBottom = 0;
        // Added as the last child, so it draws above the views already in the layout.
        topLayout.addView(topicFooterView, topLayout.getChildCount(), footerLayoutParams);
        topicFooterView.bindTopic(topic);

        View.OnClickListener commentClickListener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        };

        ImageView commentIcon = topicFooterView.findViewById(R.id.comment_icon);
        TextView commentText = topicFooterView.findViewById(R.id.comment_text);
        ImageView praiseIcon = topicFooterView.findViewById(R.id.praise_icon);
        TextView praiseText = topicFooterView.findViewById(R.id.praise_text);
        ImageView repostIcon = topicFooterView.findViewById(R.id.repost_icon);
        TextView repostText = topicFooterView.findViewById(R.id.repost_text);
        // These icons and the white text colour replace the footer's own styling for this screen.
        commentIcon.setImageResource(R.drawable.ic_comment);
        praiseIcon.setImageResource(R.drawable.ic_praise);
        repostIcon.setImageResource(R.drawable.ic_repost);
        commentText.setTextColor(Color.WHITE);
        praiseText.setTextColor(Color.WHITE);
        repostText.setTextColor(Color.WHITE);
        // Replaces only the two comment listeners. Tapping them now closes the viewer instead of
        // running the footer's comment handling.
        commentIcon.setOnClickListener(commentClickListener);
        commentText.setOnClickListener(commentClickListener);
        // Hidden directly, without setFrom, so the footer's from tag stays empty.
        topicFooterView.findViewById(R.id.collect_icon).setVisibility(View.GONE);
    }
}
