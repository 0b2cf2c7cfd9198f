/*
 * Binds one comment row from a CommentItem: author avatar and nickname that open the author's
 * profile, an optional reply target, the content text with tappable spans, a relative time, and
 * three action buttons. Each action gets a new listener holding this adapter and the item, so the
 * handlers reach the owning fragment through the adapter's fragment field.
 */
package f.a.c.topic;

import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import cn.garbevan.smartask.R;
import cn.garbevan.smartask.question.beans.CommentItem;
import cn.garbevan.smartask.topic.CommentListFragment;

import common.util.AppUtils;

import ui.adapter.ListAdapter;
import ui.adapter.SingleTypeAdapter;

public class CommentListAdapter extends SingleTypeAdapter {
    public final CommentListFragment fragment;

    public CommentListAdapter(CommentListFragment _fragment) {
        fragment = _fragment;
    }

    @Override
    public int getViewType() {
        return R.layout.f_layout_comment;
    }

    @Override
    public void bindItem(@NonNull ListAdapter.ItemHolder holder, Object _data, int _position) {
        final CommentItem item = (CommentItem) _data;
        {
            final ImageView imageView = holder.getImageView(R.id.img_user_icon);
            item.commentUser.showHead(imageView);
            holder.setText2(R.id.text_user_name, item.commentUser.getNickName());
            item.commentUser.clickToProfile("topic_comment_list", imageView, holder.findView(R.id.text_user_name));
            // Rows without a reply target hide both the reply label and the @name text. Rows with
            // one show both, and tapping the name opens that user's profile.
            if (item.replyUser == null) {
                holder.setVisibility2(R.id.text_reply, View.GONE);
                holder.setVisibility2(R.id.label_reply, View.GONE);
            } else {
                holder.setVisibility2(R.id.text_reply, View.VISIBLE);
                holder.setVisibility2(R.id.label_reply, View.VISIBLE);
                holder.setText2(R.id.text_reply, "@"+ item.replyUser.getNickName());
                holder.setClickListener(R.id.text_reply, new CommentReplyUserClickListener(this, item));
            }

            final TextView textView = (TextView) holder.findView(R.id.text_content);
            textView.setText(item.getTextContentSpan());
            // LinkMovementMethod is what lets clickable spans in the content receive taps.
            textView.setMovementMethod(LinkMovementMethod.getInstance());
            // create_time is in seconds, and multiplying by 1000L gives milliseconds in long
            // arithmetic, so 120 becomes 120000 without risk of int overflow for large values.
            holder.setText2(R.id.text_time, AppUtils.formatTimeAgo(fragment.getContext(), item.create_time*1000L));
            // The like button's selected state mirrors hasFabulous == 1, the same rule
            // CommentLikeCallback applies after a toggle.
            holder.findView(R.id.btn_like).setSelected(item.hasFabulous == 1);
            holder.setClickListener(R.id.btn_like, new CommentLikeClickListener(this, item));
            holder.setClickListener(R.id.btn_reply, new CommentReplyClickListener(this, item));
            holder.setClickListener(R.id.btn_more, new CommentMoreClickListener(this, item));
        }
    }
}
