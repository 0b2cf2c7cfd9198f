/*
 * RecyclerView adapter in which each PopiItem's type doubles as its view type. onCreateViewHolder
 * picks a layout or view per type, and onBindViewHolder fills it. Topic, repost and ad items share
 * a TopicItemView, and question items get title and answer text. User-list items get a strip of
 * user cells with follow buttons, and banner items a DiscoveryBannerView. The from string is
 * passed to every view and screen opened from a row.
 */
package app.main.core.home.discovery;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.garbevan.smartask.R;
import cn.garbevan.smartask.homepage.discovery.beans.PopiItem;
import cn.garbevan.smartask.homepage.discovery.friends.RecommendUserListActivity;
import cn.garbevan.smartask.homepage.discovery.views.DiscoveryBannerView;
import cn.garbevan.smartask.homepage.profile.activity.ProfileActivity;
import cn.garbevan.smartask.login.UserInfo;
import cn.garbevan.smartask.question.QuestionDetailActivity;
import cn.garbevan.smartask.question.beans.Question;
import cn.garbevan.smartask.topic.TopicDetailActivity;
import cn.garbevan.smartask.topic.beans.Topic;
import cn.garbevan.smartask.topic.views.FollowBtn;
import cn.garbevan.smartask.topic.views.TopicItemView;

import app.imageloader.ImageLoader;
import app.router.Router;

import java.util.ArrayList;
import java.util.List;

/** The discovery feed: topic, repost and ad cards, question cards, a user strip and a banner, by PopiItem.type. */
public class FeedListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Feed items in display order; callers that change this list directly must also send the
     * matching notify call.
     */
    public List<PopiItem> items = new ArrayList<>();
    /**
     * Origin label forwarded to item views, follow buttons, and the detail and profile screens.
     */
    public String from = "";

    public String getLastDataId() {
        // Returns the dataId of the last item, or an empty string when the list is empty.
        return items.isEmpty() ? "" : items.get(items.size() - 1).dataId;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        return items.get(position).type;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view;
        switch (viewType) {
            case PopiItem.TYPE_TOPIC:
            case PopiItem.TYPE_REPOST:
            case PopiItem.TYPE_AD:
                view = inflater.inflate(R.layout.adapter_cell_topic, parent, false);
                break;
            case PopiItem.TYPE_QUESTION:
                view = inflater.inflate(R.layout.feed_item_question, parent, false);
                break;
            case PopiItem.TYPE_USERLIST:
                view = inflater.inflate(R.layout.feed_item_users, parent, false);
                break;
            case PopiItem.TYPE_BANNER:
                view = new DiscoveryBannerView(parent.getContext());
                break;
            // Unknown types get an empty View, which onBindViewHolder leaves untouched.
            default:
                view = new View(parent.getContext());
                break;
        }
        // Views built in code have no layout params, unlike inflated ones, which get them from the
        // parent; they are given full width and wrapped height.
        if (view.getLayoutParams() == null) {
            view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        // RecyclerView.ViewHolder is abstract, hence the empty anonymous subclass.
        return new RecyclerView.ViewHolder(view) {};
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        PopiItem item = items.get(position);
        View view = holder.itemView;
        switch (item.type) {
            case PopiItem.TYPE_TOPIC:
            case PopiItem.TYPE_REPOST:
            case PopiItem.TYPE_AD: {
                final Topic topic = item.getTopic();
                // With no topic the method returns without rebinding, so a recycled view keeps
                // what it showed before.
                if (topic == null) {
                    return;
                }
                // The cast relies on adapter_cell_topic having a TopicItemView as its root.
                TopicItemView itemView = (TopicItemView) view;
                itemView.setFrom(from);
                itemView.bind(topic);
                View.OnClickListener listener = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Type 4 topics open their adUrl through Router instead of the detail
                        // screen.
                        if (topic.type == 4) {
                            Router.route(topic.adUrl);
                        } else if (v.getContext() instanceof Activity) {
                            // An Activity context allows the start variant that also receives the
                            // item view; other contexts use the plain start.
                            TopicDetailActivity.startFromActivity((Activity) v.getContext(), topic, from, itemView);
                        } else {
                            TopicDetailActivity.start(v.getContext(), topic, from);
                        }
                    }
                };
                itemView.setOnClickListener(listener);
                // The comment-count button shares the card's listener, so both open the same
                // target.
                itemView.findViewById(R.id.comment_count_action).setOnClickListener(listener);
                break;
            }
            case PopiItem.TYPE_QUESTION: {
                final Question question = item.getQuestion();
                // Same early return as for topics when the item carries no question.
                if (question == null) {
                    return;
                }
                ((TextView) view.findViewById(R.id.feed_question_title)).setText(question.title);
                ((TextView) view.findViewById(R.id.feed_question_answer)).setText(question.answer == null ? "" : question.answer.txt_content);
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        QuestionDetailActivity.start(v.getContext(), question, from);
                    }
                });
                break;
            }
            case PopiItem.TYPE_USERLIST:
                bindUsers(view, item.getUserList());
                break;
            case PopiItem.TYPE_BANNER:
                ((DiscoveryBannerView) view).bind(item.getBannerObject());
                break;
            default:
                break;
        }
    }

    /**
     * Rebuilds the user strip on every bind. It creates one feed_item_user cell per user, with
     * avatar, nickname, a follow button set to that user's status, and a click that opens the
     * profile.
     */
    public final void bindUsers(View view, List<UserInfo> users) {
        LinearLayout list = view.findViewById(R.id.feed_users_list);
        // Clearing first stops cells from piling up when a recycled view is bound again.
        list.removeAllViews();
        // A null list leaves the strip empty, but the more button below is still wired.
        if (users != null) {
            for (final UserInfo user : users) {
                View cell = LayoutInflater.from(view.getContext()).inflate(R.layout.feed_item_user, list, false);
                ImageView head = cell.findViewById(R.id.feed_user_head);
                ImageLoader.load(head, user.avatar);
                ((TextView) cell.findViewById(R.id.feed_user_nick)).setText(user.nickName);
                FollowBtn followBtn = cell.findViewById(R.id.feed_user_follow);
                followBtn.setFrom(from);
                followBtn.bind(user.userId, user.followStatus, null);
                cell.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ProfileActivity.openWithInfo(v.getContext(), user, from);
                    }
                });
                list.addView(cell);
            }
        }
        // Opens the recommended users list with a fixed title and request path.
        view.findViewById(R.id.feed_users_more).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RecommendUserListActivity.start(v.getContext(), "活跃的Popier", "/user/recommendUsers");
            }
        });
    }
}
