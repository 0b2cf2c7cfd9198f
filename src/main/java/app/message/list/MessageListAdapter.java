/*
 * Binds message cards and holds the shared read-and-navigate step. Each row shows a title, the
 * sender's avatar, an optional media block chosen by mediaType, a relative time and a right icon
 * dimmed once the message is read. Each tappable part ends in markAsRead, except the avatar, which
 * opens the sender's profile.
 */
package app.message.list;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import cn.garbevan.smartask.R;
import cn.garbevan.smartask.homepage.message.MessageItem;
import cn.garbevan.smartask.homepage.message.MessageListActivity;

import common.util.AppUtils;

import app.imageloader.ImageLoader;
import app.router.Router;
import ui.adapter.ListAdapter;
import ui.adapter.SingleTypeAdapter;

public class MessageListAdapter extends SingleTypeAdapter {

    public final MessageListActivity activity;

    public MessageListAdapter(MessageListActivity activity) {
        this.activity = activity;
    }

    @Override
    public int getViewType() {
        return R.layout.item_message_card;
    }

    @Override
    public void bindItem(@NonNull ListAdapter.ItemHolder holder, Object itemObject, int position) {
        MessageItem item = (MessageItem) itemObject;
        holder.setText2(R.id.msgv2_response, item.title);
        holder.setClickListener(R.id.msgv2_response, new MessageUrlClickListener(this, holder, item));
        // user
        if (item.userObj != null) {
            item.userObj.showHead(holder.getImageView(R.id.iv_head_icon));
            holder.setClickListener(R.id.iv_head_icon, new MessageUserClickListener(this, item));
        } else {
            // With no sender the avatar listener is cleared and the default head icon is set, so a
            // reused row keeps neither the old picture nor the old profile target.
            holder.setClickListener(R.id.iv_head_icon, null);
            holder.getImageView(R.id.iv_head_icon).setImageResource(R.drawable.icon_head);
        }
        // media layout
        holder.setVisibility2(R.id.download_file_desc_tv, View.INVISIBLE);
        holder.setVisibility2(R.id.image_conver_iv, View.INVISIBLE);
        holder.setVisibility2(R.id.msgv2_media_content, View.INVISIBLE);
        // All three media views are hidden above so only the one matching mediaType appears. An
        // empty mediaDetail, or any type other than 1 to 3, leaves all three hidden, and INVISIBLE
        // keeps their space.
        if (!TextUtils.isEmpty(item.mediaDetail)) {
            if (item.mediaType==1) {
                // Type 1 uses mediaDetail as the source of the cover image.
                holder.setVisibility2(R.id.image_conver_iv, View.VISIBLE);
                String webImage = item.mediaDetail;
                ImageView targetView = (ImageView) holder.findView(R.id.image_conver_iv);
                if (targetView!=null) {
                    ImageLoader.load(targetView, webImage);
                }
                // An empty mediaUrl clears the listener, so the view does not keep a previous
                // item's target; types 2 and 3 follow the same rule.
                if (TextUtils.isEmpty(item.mediaUrl)) {
                    holder.setClickListener(R.id.image_conver_iv, null);
                } else {
                    holder.setClickListener(R.id.image_conver_iv, new ImageMediaClickListener(this, holder, item));
                }
            } else  if (item.mediaType==2) {
                // Type 2 puts mediaDetail in the download description; type 3 puts it in the media
                // content text.
                holder.setVisibility2(R.id.download_file_desc_tv, View.VISIBLE);
                holder.setText2(R.id.download_file_desc_tv, item.mediaDetail);
                if (TextUtils.isEmpty(item.mediaUrl)) {
                    holder.setClickListener(R.id.download_file_desc_tv, null);
                } else {
                    holder.setClickListener(R.id.download_file_desc_tv, new TextMediaClickListener(this, holder, item));
                }
            } else if (item.mediaType==3) {
                holder.setVisibility2(R.id.msgv2_media_content, View.VISIBLE);
                holder.setText2(R.id.msgv2_media_content, item.mediaDetail);
                if (TextUtils.isEmpty(item.mediaUrl)) {
                    holder.setClickListener(R.id.msgv2_media_content, null);
                } else {
                    holder.setClickListener(R.id.msgv2_media_content, new FileMediaClickListener(this, holder, item));
                }
            }
        }
        // created_time is in seconds; the long multiply gives milliseconds without int overflow,
        // e.g. 90 becomes 90000.
        holder.setText2(R.id.tv_message_time, AppUtils.formatTimeAgo(holder.getContext(), item.created_time*1000L));
        // Alpha is set on every bind, both ways, so a reused row does not keep the dim from a read
        // message.
        if (item.status == 2) {
            holder.findView(R.id.iv_icon_right).setAlpha(0.5f);
        } else {
            holder.findView(R.id.iv_icon_right).setAlpha(1f);
        }
    }


    /**
     * 消息设置为已读
     */
    public static void markAsRead(MessageListAdapter adapter, ListAdapter.ItemHolder holder, MessageItem item, String url) {
        // 设置为已读，更新UI
        item.status = 2;
        // The row is dimmed locally first so the change shows at once, before deleteMessage,
        // routing and the status refresh run; every card click except the avatar ends here.
        holder.findView(R.id.iv_icon_right).setAlpha(0.5f);
        // 消息已读
        MessageListActivity.deleteMessage(adapter.activity, item.msgId);
        // 跳转
        Router.route(url);
        // 读取数量
        MessageListActivity.fetchReadStatus(adapter.activity);
    }

}
