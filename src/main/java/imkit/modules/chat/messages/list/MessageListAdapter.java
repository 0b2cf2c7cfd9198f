/*
 * RecyclerView adapter that owns the chat's message list and builds each row in code: a text
 * avatar and a Bubble holding the message text. ChatManager fills and changes the list through
 * setMessages, addMessage and removeMessage, and each is followed by the matching notify call.
 * Binding reads the MessageLayout the adapter is attached to. Through it, custom messages are
 * drawn into the bubble, and avatar taps and bubble long presses are reported.
 */
package imkit.modules.chat.messages.list;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.tencent.imsdk.TIMMessageStatus;
import com.tencent.qcloud.tim.uikit.modules.chat.layout.message.MessageLayout;
import com.tencent.qcloud.tim.uikit.modules.chat.layout.message.holder.ICustomMessageViewGroup;

import java.util.ArrayList;
import java.util.List;

import im.kit.modules.message.ConversationMessage;

/** The chat's bubbles: the sender's mark (tap: profile), then the text or the custom message's view (long press: menu). */
public class MessageListAdapter extends RecyclerView.Adapter<MessageListAdapter.Holder> {
    /**
     * Kept in display order, oldest first as ChatManager loads it; the methods below change it and
     * then notify, so the rows stay in step.
     */
    public final List<ConversationMessage> items = new ArrayList<>();
    public MessageLayout layout;

    public static class Holder extends RecyclerView.ViewHolder {
        public final TextView avatar;
        public final Bubble bubble;

        Holder(LinearLayout row, TextView avatar, Bubble bubble) {
            super(row);
            this.avatar = avatar;
            this.bubble = bubble;
        }
    }

    /** A bubble's content area; custom messages draw into it. */
    public static class Bubble extends FrameLayout implements ICustomMessageViewGroup {
        public final TextView text;

        Bubble(Context context) {
            super(context);
            text = new TextView(context);
            // Padding is in raw pixels, not dp.
            text.setPadding(24, 16, 24, 16);
            addView(text);
        }

        /**
         * Swaps the bubble's content: a custom view replaces the text view, and null puts the text
         * view back.
         */
        @Override
        public void addMessageContentView(View view) {
            removeAllViews();
            addView(view == null ? text : view);
        }
    }

    public void setMessages(List<ConversationMessage> list) {
        items.clear();
        items.addAll(list);
        notifyDataSetChanged();
    }

    public void addMessage(ConversationMessage msg) {
        items.add(msg);
        // Notifies only the new last position, so the list animates one insert instead of
        // rebinding every row.
        notifyItemInserted(items.size() - 1);
    }

    public void removeMessage(ConversationMessage msg) {
        // Found by equals, which ConversationMessage does not override, so only that same object
        // is removed; a message not in the list changes nothing.
        int i = items.indexOf(msg);
        if (i >= 0) {
            items.remove(i);
            notifyItemRemoved(i);
        }
    }

    /**
     * Keeps the MessageLayout so bind-time code can reach its listeners; any other RecyclerView
     * leaves layout unchanged.
     */
    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        if (recyclerView instanceof MessageLayout) {
            layout = (MessageLayout) recyclerView;
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        Context context = parent.getContext();
        LinearLayout row = new LinearLayout(context);
        // -1 and -2 are MATCH_PARENT and WRAP_CONTENT: full width, and the height of the content.
        row.setLayoutParams(new RecyclerView.LayoutParams(-1, -2));
        row.setGravity(Gravity.CENTER_VERTICAL);
        TextView avatar = new TextView(context);
        avatar.setPadding(16, 16, 16, 16);
        Bubble bubble = new Bubble(context);
        row.addView(avatar);
        row.addView(bubble);
        return new Holder(row, avatar, bubble);
    }

    @Override
    public void onBindViewHolder(@NonNull final Holder holder, int position) {
        final ConversationMessage msg = items.get(position);
        LinearLayout row = (LinearLayout) holder.itemView;
        // A message counts as revoked if the kit marked it after a successful revoke, or if its
        // SDK message reports HasRevoked, as loaded history does.
        boolean revoked = msg.status == ConversationMessage.MSG_STATUS_REVOKE
                || msg.timMessage != null && msg.timMessage.status() == TIMMessageStatus.HasRevoked;
        // Revoke notices are centred, the user's own messages are aligned to the end, and others
        // to the start.
        row.setGravity(Gravity.CENTER_VERTICAL | (revoked ? Gravity.CENTER_HORIZONTAL : msg.isSelf ? Gravity.END : Gravity.START));
        // Rows are recycled, so the children are removed and added again in this message's order
        // on each bind.
        row.removeAllViews();
        // Puts the text view back in case an earlier bind drew a custom view into this bubble.
        holder.bubble.addMessageContentView(null);
        if (revoked) {
            // The notice text depends on whether the revoked message was the user's own; no avatar
            // is added.
            holder.bubble.text.setText(msg.isSelf ? "你撤回了一条消息" : "对方撤回了一条消息");
            row.addView(holder.bubble);
            return;
        }
        // The avatar shows the first character of the sender's nickname; with no nickname it shows
        // the whole sender id, or "null" when fromUser is null.
        String name = msg.timMessage == null ? "" : msg.timMessage.getSenderNickname();
        holder.avatar.setText(name.isEmpty() ? String.valueOf(msg.fromUser) : name.substring(0, 1));
        // For the user's own messages the avatar follows the bubble, so with END gravity it sits
        // at the outer edge.
        if (msg.isSelf) {
            row.addView(holder.bubble);
            row.addView(holder.avatar);
        } else {
            row.addView(holder.avatar);
            row.addView(holder.bubble);
        }
        // Failed sends get a "! " prefix, e.g. "! hello"; extra is the text, or the custom
        // message's JSON.
        holder.bubble.text.setText(msg.status == ConversationMessage.MSG_STATUS_SEND_FAIL ? "! " + msg.extra : msg.extra);
        // The layout's draw listener then draws custom messages, and it may replace the text
        // through addMessageContentView; without a listener the JSON text stays.
        if (msg.msgType == ConversationMessage.MSG_TYPE_CUSTOM && layout != null && layout.getOnCustomMessageDrawListener() != null) {
            layout.getOnCustomMessageDrawListener().onDraw(holder.bubble, msg);
        }
        // The listeners are set on every bind and read the holder's adapter position at tap time,
        // so they stay correct after inserts and removals.
        holder.avatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (layout != null && layout.getOnItemClickListener() != null) {
                    layout.getOnItemClickListener().onUserIconClick(v, holder.getAdapterPosition(), msg);
                }
            }
        });
        holder.bubble.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (layout != null && layout.getOnItemClickListener() != null) {
                    // the menu handler counts positions from 1 (a header row in the kit)
                    layout.getOnItemClickListener().onMessageLongClick(v, holder.getAdapterPosition() + 1, msg);
                }
                // Returning true consumes the long press, so no click follows it.
                return true;
            }
        });
    }
}
