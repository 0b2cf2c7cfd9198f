/*
 * Shows one chat conversation: a header with the other user's avatar and nickname, and a list of
 * the newest messages. Either start method puts a SimpleUserInfo into the intent. onCreate reads
 * it back, looks up the conversation by user id and binds the messages once. onResume and onPause
 * tell IMManager which single conversation is on screen, so entering and exiting stay paired with
 * the time the activity is visible.
 */
package cn.garbevan.smartask.homepage.message;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import cn.garbevan.im.IMConversation;
import cn.garbevan.im.IMManager;
import cn.garbevan.smartask.R;
import cn.garbevan.smartask.login.SimpleUserInfo;

import com.zalrimex.base.BaseActivity;
import com.zalrimex.base.BaseListAdapter;
import com.zalrimex.base.MultiTypeAdapter;
import com.zalrimex.repository.image.ImageLoader;
import com.zalrimex.utils.MethodCompat;
import com.zalrimex.views.recyclerview.BaseRecyclerView;

import java.util.List;
import app.common2.DeviceUtils;

/**
 * 会话页面
 * */
public class ChatMsgActivity extends BaseActivity {

    /**
     * Number of newest messages loaded when the page opens; it is the starting value of mOffset.
     */
    public static final int PAGE_MESSAGE_COUNT = 18;
    private static final String EXTRA_USER_INFO = "user_info";

    public static void start(Context context, SimpleUserInfo userInfo) {
        Intent intent = new Intent();
        intent.setClass(context, ChatMsgActivity.class);
        intent.putExtra(ChatMsgActivity.EXTRA_USER_INFO, userInfo);
        MethodCompat.startActivity(context, intent);
    }

    /**
     * Converts the conversation's user info to SimpleUserInfo so both entry points put the same
     * serializable extra under EXTRA_USER_INFO, which onCreate reads back.
     */
    public static void start(Context context, IMConversation conversation) {
        Intent intent = new Intent();
        intent.setClass(context, ChatMsgActivity.class);
        intent.putExtra(ChatMsgActivity.EXTRA_USER_INFO, SimpleUserInfo.get(conversation.getUserInfo()));
        MethodCompat.startActivity(context, intent);
    }

    private SimpleUserInfo mUserInfo;
    private IMConversation mConversation;
    /**
     * Passed as the count to getMessagesFromNewest with a start of 0; nothing in this class
     * changes it after its default of PAGE_MESSAGE_COUNT.
     */
    private int mOffset = PAGE_MESSAGE_COUNT;

    private MultiTypeAdapter<MessageItem> mListAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.message_chat_activity);

        mUserInfo = (SimpleUserInfo) getIntent().getSerializableExtra(EXTRA_USER_INFO);
        // Without the user extra there is no user id to look up a conversation by, so the page
        // closes before any view is set up.
        if (mUserInfo == null) {
            finish();
            return;
        }

        mConversation = IMManager.getConversation(mUserInfo.userId);

        setClickListener(R.id.btn_back, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        mUserInfo.showHead((ImageView) findViewById(R.id.user_head));
        setText(R.id.user_name, mUserInfo.nickName);

        BaseRecyclerView listView = findViewById(R.id.list_view);
        listView.setDivider(DeviceUtils.dpToPx(10), 0);
        // The adapter is kept in mListAdapter so the messages can be bound once the list view has
        // it; message types other than 1 and 2 bind nothing here.
        listView.setAdapter(mListAdapter = new MultiTypeAdapter<MessageItem>() {
            @Override
            public void onBindViewHolder(BaseListAdapter.BaseViewHolder holder, MessageItem data, int position) {
                // 1: 文本消息, 2: 图片消息
                if (data.type == 1) {
                    holder.setText(R.id.message_text_content, data.getText());
                } else if (data.type == 2) {
                    ImageView imageView = holder.findImageView(R.id.message_image);
                    ImageLoader.with(imageView).load(data.getImageUrl()).into(imageView);
                }
            }
        });

        // The only place the list gets data in this class; later messages do not rebind it.
        mListAdapter.bindData(getMessages());
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Marks this user's conversation as the one being viewed; onPause undoes it before
        // super.onPause, so the two calls pair up on every resume and pause.
        IMManager.enterSingleConversation(mUserInfo.userId);
    }

    @Override
    protected void onPause() {
        IMManager.exitConversation();
        super.onPause();
    }

    private List<MessageItem> getMessages() {
        // Reads the messages from the newest end of the conversation and converts them into
        // MessageItem rows for the adapter.
        return MessageItem.convert(mConversation.getMessagesFromNewest(0, mOffset));
    }
}
