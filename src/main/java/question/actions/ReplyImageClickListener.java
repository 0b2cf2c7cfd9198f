/*
 * Opens the picture picker for the reply drawer's image grid, limited to the slots left out of 9.
 * It then appends the chosen paths of at most 10 MB to drawer.imagePaths and redraws the grid.
 */
package question.actions;

import android.text.TextUtils;
import android.view.View;

import app.common2.FileUtils;

import cn.garbevan.smartask.question.views.ReplyDrawerLayout;

import com.zalrimex.tools.pictureselector.PictureSelectActivity;

import common.util.AppUtils;

import java.util.List;

/**
 * 点击图片格: 选择图片 (已有语音时不可添加)
 */
public class ReplyImageClickListener implements View.OnClickListener {
  public final ReplyImageAdapter adapter;

  public ReplyImageClickListener(ReplyImageAdapter adapter) {
    this.adapter = adapter;
  }

  @Override public void onClick(View v) {
    final ReplyDrawerLayout drawer = adapter.drawer;
    // For example, 7 images already added leave 2 slots. At 9 or more the tap does nothing, as it
    // also does while a voice clip is attached.
    int remain = 9 - drawer.imagePaths.size();
    if (!TextUtils.isEmpty(drawer.voicePath) || remain <= 0) {
      return;
    }
    PictureSelectActivity.start(v.getContext(), remain, null, new PictureSelectActivity.OnSelectedCallback() {
      @Override public void onSelected(List<String> pathList) {
        boolean tooLarge = false;
        for (String path : pathList) {
          // Each file is checked on its own. Oversized ones are skipped with a single toast for
          // the whole batch, and the rest are still added.
          if (FileUtils.getFileLength(path) <= 10 * 1024 * 1024) {
            drawer.imagePaths.add(path);
          } else {
            tooLarge = true;
          }
        }
        if (tooLarge) {
          AppUtils.showToast("图片大小不能超过10M");
        }
        ReplyDrawerLayout.refreshImages(drawer);
      }
    });
  }
}
