/*
 * Shows one tag's topic list inside a pager page, with the tag and list type passed in as fragment
 * arguments. onCreate reads those arguments, and onViewCreated sets up the TopicListView and hooks
 * its first-page and next-page loads to loadTopics. loadTopics sends a TagTopicListRequest whose
 * callback gets the fragment, so the callback can write userInfo and postCount back. The host
 * reads those two fields through listCallback, getTopUserInfo or getTotalCount. Arguments must be
 * set before onCreate runs, either by the two-argument constructor or by the caller, as the pager
 * adapter does.
 */
package cn.garbevan.smartask.topic.topictag;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.garbevan.smartask.R;
import cn.garbevan.smartask.login.SimpleUserInfo;
import cn.garbevan.smartask.login.UserInfo;
import cn.garbevan.smartask.topic.beans.Topic;
import cn.garbevan.smartask.topic.views.TopicListView;

import app.base.BaseFragment;
import f.a.c.p.request.TagTopicListRequest;
import f.a.c.p.callback.TagTopicListCallback;

public class TagTopicListFragment extends BaseFragment {
    public UserInfo userInfo;
    /**
     * Total shown in the header; it starts at 1 until the request callback replaces it.
     */
    public int postCount = 1;
    public Topic.TagItem tagItem;
    public TopicListView topicListView;
    /**
     * 1 selects the hot list and 2 the newest list; onViewCreated uses the same values to pick the
     * list's source label.
     */
    public int listType;
    public TagListCallback listCallback;

    public interface TagListCallback {
        void onHeaderInfoLoaded(UserInfo user, int count);
    }

    /** The older tag page's header listener: the first topic's author and the total. */
    public interface OnDataLoadListener {
        void onData(SimpleUserInfo top_topic_user, int count);
    }

    public TagTopicListFragment() {
    }

    /**
     * Puts the tag and list type into the argument Bundle, so onCreate can read them back after
     * the fragment is recreated.
     */
    public TagTopicListFragment(Topic.TagItem tagItem, int listType) {
        Bundle bundle = new Bundle();
        bundle.putInt("list_type", listType);
        bundle.putSerializable("tag_item", tagItem);
        setArguments(bundle);
    }

    /**
     * Wraps the older listener in a TagListCallback and forwards the author and count to it;
     * passing null clears listCallback.
     */
    public void setDataLoadListener(final OnDataLoadListener listener) {
        listCallback = listener == null ? null : new TagListCallback() {
            @Override
            public void onHeaderInfoLoaded(UserInfo user, int count) {
                listener.onData(user, count);
            }
        };
    }

    /**
     * Returns the loaded header user, which is null until the request callback has stored one.
     */
    public SimpleUserInfo getTopUserInfo() {
        return userInfo;
    }

    public int getTotalCount() {
        return postCount;
    }

    /**
     * Page 1 is marked as a refresh, so the callback can replace the list instead of adding to it;
     * for example page 3 gives refresh false. The tag id is sent as a string.
     */
    public static void loadTopics(final TagTopicListFragment fragment, final TopicListView listView, int page) {
        final boolean refresh = 1 == page;
        new TagTopicListRequest(String.valueOf(fragment.tagItem.id), fragment.listType, page).execute(new TagTopicListCallback(fragment, refresh, listView));
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.topic_tag_list_fragment, container, false);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments() is dereferenced here, so a fragment built with the empty constructor
        // needs setArguments before it is created.
        tagItem = (Topic.TagItem) getArguments().getSerializable("tag_item");
        listType = getArguments().getInt("list_type");
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        topicListView = (TopicListView) findView(R.id.topic_list_view);
        // Flags the list as living on a tag page and turns on load-more, so onLoadPage is called
        // for the pages after the first.
        topicListView.inTagPage = true;
        topicListView.setEnableLoadMore(true);

        // Any other listType leaves the source label unset.
        if (1 == listType) {
            topicListView.setFrom("tag_detail_hot_list");
        } else if (2 == listType) {
            topicListView.setFrom("tag_detail_new_list");
        }

        // Both load paths go through loadTopics with the page the view asks for; the first page is
        // always 1.
        topicListView.setListLoadListener(new TopicListView.LoadListener() {
            @Override
            public void onLoadFirstPage(TopicListView view) {
                loadTopics(TagTopicListFragment.this, view, 1);
            }

            @Override
            public void onLoadPage(TopicListView view, int page) {
                loadTopics(TagTopicListFragment.this, view, page);
            }
        });
        // Starts loading the first page as soon as the view exists, which reaches onLoadFirstPage.
        topicListView.refreshTopics(false);
    }
}
