/*
 * Handles taps on an image cell in the topic editor. An empty url stands for the add cell and
 * clicks the activity's add-photo button. A real image opens the picture selector in preview mode
 * on the full selected list, starting at this cell's position.
 */
package f.a.c.topic;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import cn.garbevan.smartask.R;
import cn.garbevan.smartask.topic.TopicImageAdapter;

import com.zalrimex.tools.pictureselector.PictureSelectActivity;

import common.util.AppUtils;

import java.util.ArrayList;

public class TopicImagePreviewListener implements View.OnClickListener {
    public final TopicImageAdapter owner;
    public final String url;
    public final int position;

    public TopicImagePreviewListener(TopicImageAdapter _adapter, String _url, int _position) {
        owner = _adapter;
        url = _url;
        position = _position;
    }

    @Override
    public void onClick(View v) {
        if (TextUtils.isEmpty(this.url)) {
            owner.activity.findViewById(R.id.add_photo_btn).performClick();
        } else {
            // isAppend is cleared, and the activity is set as the selector's static callback,
            // before the selector activity starts, so both are in place when it runs.
            owner.activity.isAppend = false;
            Context context = v.getContext();
            ArrayList list = owner.activity.mSelectedImages;
            PictureSelectActivity.selectedCallback = owner.activity;
            Intent intent = new Intent();
            intent.setClass(context, PictureSelectActivity.class);
            intent.putExtra("image_list", list);
            // position is the index captured when this listener was created, not one read again at
            // click time.
            intent.putExtra("image_index", position);
            AppUtils.startAnimatedActivity(context, intent);
        }
    }
}
