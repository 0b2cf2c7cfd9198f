package cn.garbevan.im.chat;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.Nullable;

import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMManager;
import com.tencent.qcloud.tim.uikit.modules.chat.base.ChatInfo;
import com.zalrimex.base.BaseActivity;

import app.im.IMManager;
import app.im.chat.ui.ChatFragment;
import app.im.chat.ui.PrivateChatCheckCallback;
import chat.model.MessageInfo;
import cn.garbevan.im.utils.CheckChatPermissionRequest;
import cn.garbevan.smartask.R;

/** The private chat screen: hosts the chat fragment; a one-to-one chat first asks the server whether it may chat. */
public class ChatActivity extends BaseActivity {
    public ChatFragment chatFragment;

    /** source: 1 profile, 2 question, 3 friend list, 4 message tab, 5 link */
    public static void start(Context context, MessageInfo info, int source) {
        Intent intent = new Intent(context, ChatActivity.class);
        intent.putExtra("chatInfo", IMManager.toChatInfo(info));
        intent.putExtra("source", source);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat);
        ChatInfo chatInfo = (ChatInfo) getIntent().getSerializableExtra("chatInfo");
        if (chatInfo == null) {
            finish();
            return;
        }
        chatFragment = new ChatFragment();
        Bundle args = new Bundle();
        args.putSerializable("chatInfo", chatInfo);
        chatFragment.setArguments(args);
        getSupportFragmentManager().beginTransaction().replace(R.id.chat_container, chatFragment).commitNow();
        if (chatInfo.getType() == TIMConversationType.C2C && getIntent().hasExtra("source")) {
            boolean hasConv = TIMManager.getInstance().getConversation(TIMConversationType.C2C, chatInfo.getId()).getLastMsg() != null;
            new CheckChatPermissionRequest(chatInfo.getId(), getIntent().getIntExtra("source", 0), hasConv)
                    .send(new PrivateChatCheckCallback(this));
        }
    }
}
