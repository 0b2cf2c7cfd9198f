/*
 * Binds Topic items to TopicItemView rows and passes its from value to each view and click
 * listener. A single TopicItemClickListener created per bind handles both the row click and the
 * comment-count action. When a row leaves the window, playback of that topic's voice is stopped.
 * findPosition maps a topic id to its index in the data list.
 */
package app.topic.adapter;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import cn.garbevan.smartask.R;
import cn.garbevan.smartask.topic.beans.Topic;
import cn.garbevan.smartask.topic.views.TopicItemView;
import cn.garbevan.smartask.topic.views.VoiceView;

import com.zalrimex.base.adapter.MultiTypeAdapter;

import app.audio.AudioPlayer;
import ui.adapter.ListAdapter.ItemHolder;

public class TopicListAdapter extends MultiTypeAdapter<Topic> {
    /**
     * Empty by default; given to each bound view and read by TopicItemClickListener when opening
     * the detail page.
     */
    public String from = "";

    /**
     * 绑定条目数据
     */
    @Override
    public void bindItem(@NonNull ItemHolder holder, Topic item, int position) {
        Topic topic = (Topic) item;
        TopicItemView itemView = (TopicItemView) holder.itemView;
        itemView.setFrom(from);
        itemView.bind(topic);
        TopicItemClickListener listener = new TopicItemClickListener(this, topic, itemView);
        itemView.setOnClickListener(listener);
        // The same listener is reused, so tapping the comment count does the same as tapping the
        // row.
        holder.setClickListener(R.id.comment_count_action, listener);
    }

    /**
     * 条目的语音正在播放时停止播放
     */
    @Override
    public void onViewDetachedFromWindow(@NonNull ItemHolder holder) {
        // The adapter position minus the header count gives the data index; the topic null check
        // below skips rows with no item.
        Topic topic = (Topic) getItem(holder.getAdapterPosition() - getHeaderCount());
        AudioPlayer player = AudioPlayer.current;
        if (topic != null && player != null && player.isPlaying()) {
            // Stops only when the current player is playing this topic's audio source, so
            // detaching an unrelated row leaves playback running.
            if (TextUtils.equals(topic.mp3_content, player.dataSource)) {
                VoiceView voiceView = ((TopicItemView) holder.itemView).findViewById(R.id.topic_voice);
                if (voiceView != null) {
                    voiceView.stop();
                }
            }
        }
    }

    /**
     * 根据topicId查找位置
     */
    public int findPosition(String topicId) {
        if (TextUtils.isEmpty(topicId) || getDataCount() <= 0) {
            return -1;
        }
        for (int i = 0; i < getDataCount(); i++) {
            // Returns the data index with no header offset: with one header and a match at index 0
            // it returns 0, while the adapter position is 1.
            if (TextUtils.equals(topicId, items.get(i).topicId)) {
                return i;
            }
        }
        return -1;
    }
}
