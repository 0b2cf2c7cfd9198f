/*
 * Screen for reposting a topic with an optional comment. start launches it only after a logged-in
 * check, passing the topic under "topic". onCreate shows a preview of the original post, pre-fills
 * the comment when the topic is itself a repost, and tracks mention links in linkItems. Users
 * picked through UserSelectActivity come back in onActivityResult and become clickable mentions.
 * Send builds a RepostRequest, attaching the de-duplicated links as JSON under "relationAction".
 */
package cn.garbevan.smartask.topic;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import cn.garbevan.smartask.R;
import cn.garbevan.smartask.login.UserInfo;
import cn.garbevan.smartask.login.views.UserSelectActivity;
import cn.garbevan.smartask.topic.beans.LinkItem;
import cn.garbevan.smartask.topic.beans.Topic;
import cn.garbevan.smartask.topic.views.LinkableEditText;
import cn.garbevan.smartask.topic.views.TagView;
import cn.garbevan.smartask.topic.views.TopicImagesView;
import cn.garbevan.smartask.topic.views.VoiceView;
import cn.garbevan.smartask.views.PopiCheckBox;

import com.zalrimex.base.BaseActivity;
import com.zalrimex.views.CompatTextView;
import com.zalrimex.views.flowlayout.FlowLayout;

import common.util.AppUtils;

import app.account.AccountManager;
import f.a.c.topic.TagClickListener;
import f.a.c.topic.TopicRepostCallback;
import f.a.c.p.request.RepostRequest;

import app.common2.DeviceUtils;
import app.common2.KeyboardHeightObserver;
import app.common2.KeyboardUtils;
import app.common2.Logger;
import app.common2.SimpleTextWatcher;

import java.util.ArrayList;
import java.util.List;

public class TopicRepostActivity extends BaseActivity {

    /**
     * Read from the intent in onCreate and used there without a null check, so the "topic" extra
     * is required.
     */
    public Topic topic;
    /**
     * Its checked state is sent as the publish flag of the repost.
     */
    public PopiCheckBox commentCheckBox;

    /**
     * The activity is started only when the login callback reports a logged-in user; otherwise
     * nothing happens.
     */
    public static void start(final Context context, final Topic topic) {
        AccountManager.instance.requireLogin(new AccountManager.LoginStateCallback() {
            @Override
            public void onLoginState(boolean hasLogin) {
                if (hasLogin) {
                    Intent intent = new Intent();
                    intent.setClass(context, TopicRepostActivity.class);
                    intent.putExtra("topic", topic);
                    AppUtils.startAnimatedActivity(context, intent);
                }
            }
        });
    }

    /**
     * Handles only request code 100 with result code 101 that carries a "user_info" UserInfo.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 100 && resultCode == 101) {
            if (data != null) {
                UserInfo user = (UserInfo) data.getSerializableExtra("user_info");
                if (user != null) {
                    // Removes the "@" the user typed, so the mention link takes its place.
                    inputEditText.deleteBeforeCursor("@");

                    LinkItem linkItem = LinkItem.generate(String.format("", user.nickName), user.getUserLink());
                    inputEditText.insertText(linkItem.getSpan());
                    // Stored so the mention is sent along as relationAction on submit.
                    linkItems.add(linkItem);
                }
            }
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_topic_repost);
        new KeyboardHeightObserver(findViewById(android.R.id.content));

        // Must be read before the views below that depend on it.
        topic = (Topic) getIntent().getSerializableExtra("topic");

        // Created before any listener or mention insertion can use it.
        linkItems = new ArrayList<>();
        inputEditText = findViewById(R.id.edit_text);

        // 返回按钮点击事件
        setClickListener(R.id.image_back, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // select user
        setClickListener(R.id.topic_send_at, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the user picker; the choice comes back through onActivityResult.
                UserSelectActivity.start(AppUtils.getActivity(getContext()));
            }
        });
        // 发送按钮点击事件
        setClickListener(R.id.btn_post, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag is set before the request is built, so repeated taps cannot send twice.
                if (!submitting) {
                    submitting = true;
                    KeyboardUtils.hideKeyboardForView(inputEditText);
                    boolean isPublish = commentCheckBox.isChecked();
                    String inputText = inputEditText.getInputText();
                    // A null or empty comment is sent as an empty string.
                    if (TextUtils.isEmpty(inputText))
                        inputText = "";
                    RepostRequest request = new RepostRequest(topic.topicId, inputText, isPublish);
                    // trim removes duplicate text-and-url pairs from linkItems in place; JSON is
                    // attached only when links remain.
                    List<LinkItem> linkItemList = LinkItem.trim(linkItems);
                    if (linkItemList != null && !linkItemList.isEmpty()) {
                        String linkItemListJson = AppUtils.toJson(linkItemList);
                        request.params.put("relationAction", linkItemListJson);
                    }
                    request.send(new TopicRepostCallback(TopicRepostActivity.this));
                }
            }
        });

        commentCheckBox = findViewById(R.id.checkbox_public);
        // Hidden when the topic accepts questions only; INVISIBLE keeps the space it takes in the
        // layout.
        if (!topic.canComment()) {
            commentCheckBox.setVisibility(View.INVISIBLE);
        }
        View repostView = findViewById(R.id.layout_repost);
        repostView.setVisibility(View.GONE);

        // The preview shows the innermost original: for a repost, the topic it reposted.
        if (topic.repost != null) {
            bindTopic(topic.repost);
        } else {
            bindTopic(topic);
        }

        // For a repost, the comment is pre-filled as "//", the author's clickable link, ":" and
        // the repost's own text. The author link and the topic's parsed relationAction are added
        // to linkItems, so those mentions are sent again.
        if (topic.repost != null) {
            SpannableStringBuilder sb = SpannableStringBuilder.valueOf("//")
                    .append(topic.user.getClickableLink())
                    .append(":")
                    .append(topic.getTextContentSpan())
                    ;
            linkItems.add(LinkItem.generate(String.format("", topic.user.nickName), topic.user.getUserLink()));
            linkItems.addAll(LinkItem.parse(topic.relationAction));
            inputEditText.setLinkList(linkItems);
            inputEditText.setText(sb);
            // Puts the cursor at the start, so new text goes before the pre-filled chain.
            inputEditText.setSelection(0);
        }
        inputEditText.requestFocus();
        // Caps input at 280 and shows the given message when the limit is hit.
        inputEditText.setMaxLengthWithMessage(280, "评论最多可输入140个汉字");

        inputEditText.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                Logger.log((String) null, s + "; start=" + start + "; before=" + before + "; count=" + count);
                char lastChar = inputEditText.getLastChar();
                // Typing an "@" opens the picker. Deleting back to an "@" does not, because then
                // before is greater than 0.
                if (lastChar == '@' && before == 0) {
                    UserSelectActivity.start(AppUtils.getActivity(getContext()));
                }
            }
        });
    }

    /**
     * Guards the send button against double submission.
     */
    public boolean submitting = false;
    public LinkableEditText inputEditText;
    /**
     * Mention links collected for this repost, de-duplicated at send time.
     */
    public List<LinkItem> linkItems;

    /**
     * Fills the preview views from the given topic. A null topic is ignored, but topic.user must
     * be non-null.
     */
    public final void bindTopic(Topic topic) {
        if (topic == null) return;
        // 用户信息
        topic.user.showHead((ImageView) findViewById(R.id.img_user_head));
        setText(R.id.txt_user_name, topic.user.nickName);

        TextView contentView = (CompatTextView) findViewById(R.id.txt_content);
        contentView.setMaxLines(3);
        contentView.setEllipsize(TextUtils.TruncateAt.END);
        contentView.setTextIsSelectable(false);
        contentView.setAutoLinkMask(0);
        contentView.setText(topic.getTextContentSpan());
        contentView.setMovementMethod(LinkMovementMethod.getInstance());

        // 图片内容
        TopicImagesView imageGridView = findViewById(R.id.grid_view);
        // The grid is hidden when there are no images; otherwise only non-empty URLs are passed to
        // it.
        if (topic.imgList == null || topic.imgList.isEmpty()) {
            imageGridView.setVisibility(View.GONE);
        } else {
            imageGridView.setVisibility(View.VISIBLE);
            ArrayList<String> images = new ArrayList<>(topic.imgList.size());
            for (Topic.ImageItem item : topic.imgList) {
                if (!TextUtils.isEmpty(item.img_url)) {
                    images.add(item.img_url);
                }
            }
            imageGridView.bindImages(images);
        }

        // 设置录音按钮
        VoiceView voiceView = findViewById(R.id.voice_view);
        // Only visibility depends on the audio; no audio is bound here.
        if (TextUtils.isEmpty(topic.mp3_content)) {
            voiceView.setVisibility(View.GONE);
        } else {
            voiceView.setVisibility(View.VISIBLE);
        }

        // 标签区域
        FlowLayout flowLayout = findViewById(R.id.flow_layout_tags);
        // Cleared first so binding again does not duplicate tags.
        flowLayout.removeAllViews();
        if (topic.tagList == null || topic.tagList.isEmpty()) {
            flowLayout.setVisibility(View.GONE);
        } else {
            for (Topic.TagItem tagItem : topic.tagList) {
                if (!TextUtils.isEmpty(tagItem.name)) {
                    TagView tagView = new TagView(getContext());
                    tagView.setBackgroundColor(0xffffffff);
                    // Every "#" is stripped, e.g. "#travel#" shows as "travel".
                    tagView.setTagText(tagItem.name.replace("#", ""));
                    int margin = DeviceUtils.dpToPx(5);

                    // The margin is 5dp in pixels, with the third value twice that.
                    AppUtils.setMargins2(tagView, 0, margin, 2 * margin, margin);
                    // Each tag click is handled with this activity and the tag.
                    tagView.setOnClickListener(new TagClickListener(this, tagItem));
                    flowLayout.addView(tagView);
                }
            }
            flowLayout.setVisibility(View.VISIBLE);
        }
    }

}
