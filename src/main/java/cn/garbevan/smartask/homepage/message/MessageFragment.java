package cn.garbevan.smartask.homepage.message;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.tencent.imsdk.TIMConversation;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMCustomElem;
import com.tencent.imsdk.TIMElem;
import com.tencent.imsdk.TIMFriendshipManager;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMTextElem;
import com.tencent.imsdk.TIMUserProfile;
import com.tencent.qcloud.tim.uikit.modules.chat.base.ChatInfo;
import com.zalrimex.views.recyclerview.BaseRecyclerView;

import java.util.List;

import app.im.IMManager;
import app.imageloader.ImageLoader;
import app.unread.UnreadTagManager;
import chat.model.MessageBase;
import chat.model.MessageInfo;
import chat.model.NewMessageListener;
import cn.garbevan.im.chat.ChatActivity;
import cn.garbevan.smartask.R;
import cn.garbevan.smartask.homepage.BaseHomeFragment;
import cn.garbevan.smartask.homepage.message.friends.FriendListActivity;
import cn.garbevan.smartask.reddot.UnreadTag;
import ui.adapter.ListAdapter;
import ui.adapter.SingleTypeAdapter;

/** The message tab: the message center (with its unread count), the friend list, and the private chats. */
public class MessageFragment extends BaseHomeFragment implements UnreadTagManager.UnreadTagListener, NewMessageListener {
    public SingleTypeAdapter<TIMConversation> adapter;
    public TextView centerBadge;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return rootView = inflater.inflate(R.layout.fragment_message, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        centerBadge = view.findViewById(R.id.message_center_badge);
        view.findViewById(R.id.message_center_row).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MessageListActivity.start(getContext());
            }
        });
        view.findViewById(R.id.friends_row).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FriendListActivity.start(getContext());
            }
        });
        BaseRecyclerView listView = view.findViewById(R.id.conversation_list_view);
        listView.setAdapter(adapter = new SingleTypeAdapter<TIMConversation>() {
            @Override
            public int getViewType() {
                return R.layout.item_conversation;
            }

            @Override
            public void bindItem(@NonNull ListAdapter.ItemHolder holder, final TIMConversation conversation, int position) {
                final MessageInfo peer = peerOf(conversation);
                holder.setText2(R.id.conversation_title, TextUtils.isEmpty(peer.link) ? peer.title : peer.link);
                holder.setText2(R.id.conversation_last, lastText(conversation.getLastMsg()));
                long unread = conversation.getUnreadMessageNum();
                holder.setText2(R.id.conversation_unread, unread > 99 ? "99+" : String.valueOf(unread));
                holder.setVisibility2(R.id.conversation_unread, unread > 0 ? View.VISIBLE : View.GONE);
                ImageLoader.load(holder.getImageView(R.id.conversation_avatar), peer.type);
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (conversation.getType() == TIMConversationType.Group) { // a group chat has no private-chat check
                            ChatInfo info = IMManager.toChatInfo(peer);
                            info.setType(TIMConversationType.Group);
                            v.getContext().startActivity(new Intent(v.getContext(), ChatActivity.class).putExtra("chatInfo", info));
                            return;
                        }
                        ChatActivity.start(v.getContext(), peer, 4);
                    }
                });
            }
        });
        UnreadTagManager.getInstance().addListener("message_center", this);
        IMManager.getInstance().conversationObservers.add(this);
        showCenterCount(UnreadTagManager.getInstance().getCount("message_center"));
    }

    /** The peer as the chat screen takes it: id, nickname, avatar. */
    public static MessageInfo peerOf(TIMConversation conversation) {
        MessageInfo info = new MessageInfo();
        info.title = conversation.getPeer();
        TIMUserProfile profile = TIMFriendshipManager.getInstance().queryUserProfile(conversation.getPeer());
        if (profile != null) {
            info.link = profile.getNickName();
            info.type = profile.getFaceUrl();
        }
        return info;
    }

    public static String lastText(TIMMessage message) {
        if (message == null || message.getElementCount() == 0) {
            return "";
        }
        TIMElem elem = message.getElement(0);
        if (elem instanceof TIMTextElem) {
            return ((TIMTextElem) elem).getText();
        }
        return elem instanceof TIMCustomElem && !TextUtils.isEmpty(((TIMCustomElem) elem).getDesc())
                ? "[" + ((TIMCustomElem) elem).getDesc() + "]" : "[消息]";
    }

    public void showCenterCount(int count) {
        centerBadge.setText(count > 99 ? "99+" : String.valueOf(count));
        centerBadge.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
    }

    public void refreshConversations() {
        if (adapter != null) {
            adapter.setItems(TIMManager.getInstance().getConversationList(), false);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        refreshConversations();
    }

    @Override
    public void onChanged(UnreadTag tag) {
        if (centerBadge != null) {
            showCenterCount(tag.count);
        }
    }

    @Override
    public boolean onNewMessages(List<MessageBase> msgs) {
        refreshConversations();
        UnreadTagManager.getInstance().refresh();
        return false;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        IMManager.getInstance().conversationObservers.remove(this);
        List<UnreadTagManager.UnreadTagListener> listeners = UnreadTagManager.getInstance().listenerMap.get("message_center");
        if (listeners != null) {
            listeners.remove(this);
        }
    }
}
