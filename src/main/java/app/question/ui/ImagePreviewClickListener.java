/*
 * Opens the image viewer route for a list of images. On click the list is turned into JSON and
 * URL-encoded so it can travel as one query value, and it is sent along with the index of the
 * image to show first.
 */
package app.question.ui;

import android.net.Uri;
import android.view.View;

import app.router.Router;
import cn.garbevan.smartask.question.QuestionSaveActivity;

import common.util.AppUtils;

import java.util.List;

public class ImagePreviewClickListener implements View.OnClickListener {

    public final List imageList;

    public final int index;

    public ImagePreviewClickListener(QuestionSaveActivity activity, List imageList, int index) {
        this.imageList = imageList;
        this.index = index;
    }

    @Override
    public void onClick(View v) {
        Router.route("popi://imagePage?imageList=" + Uri.encode(AppUtils.toJson(imageList)) + "&initIndex=" + index);
    }
}
