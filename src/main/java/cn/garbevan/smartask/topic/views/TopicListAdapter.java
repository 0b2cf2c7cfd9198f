/*
 * Binds Topic items to TopicItemView rows and opens the topic detail screen when a row or its text
 * is tapped. One AudioPlayer is shared by all rows and is created when the first topic with voice
 * content is bound. When a row leaves the window while the player is playing that row's audio, the
 * row's voice is stopped.
 */
package cn.garbevan.smartask.topic.views;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;

import cn.garbevan.smartask.R;
import cn.garbevan.smartask.topic.TopicDetailActivity;
import cn.garbevan.smartask.topic.beans.Topic;

import com.zalrimex.base.BaseListAdapter;
import com.zalrimex.base.MultiTypeAdapter;
import com.zalrimex.tools.audio.AudioPlayer;

public class TopicListAdapter extends MultiTypeAdapter<Topic>
{
	/**
	 * Passed to TopicDetailActivity.start on every tap; empty until setFrom is called.
	 */
	private String mFrom = "";
	private AudioPlayer mAudioPlayer;
	private Context mContext;

	public TopicListAdapter(Context context)
	{
		mContext = context;
	}

	public void setFrom(String from)
	{
		mFrom = from;
	}

	@Override
	public void onBindViewHolder(BaseListAdapter.BaseViewHolder holder, final Topic topic, final int position)
	{
		// Rows bound before any voice topic get a null player, because the player is created only
		// here.
		if (topic.hasVoiceContent() && mAudioPlayer == null)
		{
			mAudioPlayer = new AudioPlayer();
		}

		TopicItemView topicView = (TopicItemView) holder.getRootView();
		topicView.showData(topic, mAudioPlayer);

		View.OnClickListener clickListener = new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				TopicDetailActivity.start(v.getContext(), topic, mFrom);
			}
		};
		topicView.setOnClickListener(clickListener);
		holder.setClickListener(R.id.topic_text, clickListener);
	}

	@Override
	public void onViewDetachedFromWindow(@NonNull BaseListAdapter.BaseViewHolder holder)
	{
		// Adapter positions count header rows, so the header count is subtracted to index the data
		// list; getItem can return null, which the check below allows for.
		int position = holder.getAdapterPosition() - getHeaderCount();
		Topic topic = getItem(position);
		// Stops playback only when the player's current URL equals this topic's mp3, so scrolling
		// away from other rows does not interrupt it.
		if (topic != null && mAudioPlayer != null && mAudioPlayer.isPlaying() && TextUtils.equals(topic.mp3_content, mAudioPlayer.getPlayUrl()))
		{
			TopicItemView topicView = (TopicItemView) holder.getRootView();
			topicView.stopVoice();
		}

		super.onViewDetachedFromWindow(holder);
	}
}
