/*
 * A report form that takes a source type, reason code and target code from its launch intent. It
 * collects a required text description plus up to nine images in a three-column grid, and submits
 * everything through `ReportWitnessUploader`. Images arrive through `ReportImageSelectedCallback`,
 * which appends to `selectedImages` and then asks the activity to redraw the grid.
 * `ReportSubmitCallback` receives the upload result, and a loading dialog is shown while the
 * request is out.
 */
package cn.garbevan.smartask.tools.report;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.Nullable;

import ui.adapter.SingleTypeAdapter;
import f.a.c.report.ReportImageAdapter;
import f.a.c.report.ReportSubmitCallback;
import f.a.c.report.ReportWitnessUploader;

import cn.garbevan.smartask.R;

import com.zalrimex.base.BaseActivity;
import com.zalrimex.views.CompatEditView;
import com.zalrimex.views.LoadingDialog;
import com.zalrimex.views.recyclerview.BaseRecyclerView;

import common.util.AppUtils;

import java.util.ArrayList;

public class ReportActivity extends BaseActivity {

    /**
     * These numbers are the source types sent with a report. Each report dialog subclass passes a
     * different one.
     */
    public static final int SOURCE_TYPE_TOPIC = 1;
    public static final int SOURCE_TYPE_USER = 2;
    public static final int SOURCE_TYPE_QUESTION_COMMENT = 3;
    public static final int SOURCE_TYPE_QUESTION = 4;
    public static final int SOURCE_TYPE_TOPIC_COMMENT = 5;

    public int sourceType;
    public int reason;
    public String visitCode;

    /**
     * Packs the three values into extras whose keys must match those read back in `onCreate`.
     */
    public static void start(Context context, int sourceType, int reason, String visitCode) {
        Intent intent = new Intent();
        intent.setClass(context, ReportActivity.class);
        intent.putExtra("sourceType", sourceType);
        intent.putExtra("reason", reason);
        intent.putExtra("visitCode", visitCode);
        AppUtils.startAnimatedActivity(context, intent);
    }

    // Lets the picture selection callback refresh the image grid.
    public static void refreshImages(ReportActivity activity) {
        activity.showSelectedImage();
    }

    public CompatEditView inputView;
    public ArrayList<String> selectedImages = new ArrayList<>();
    public SingleTypeAdapter<String> imageAdapter;
    public BaseRecyclerView imageList;

    @Override
    public void onCreate(@Nullable Bundle inState) {
        super.onCreate(inState);
        setContentView(R.layout.report_activity);

        // Missing extras default to 0 for the numbers and null for `visitCode`.
        sourceType = getIntent().getIntExtra("sourceType", 0);
        reason = getIntent().getIntExtra("reason", 0);
        visitCode = getIntent().getStringExtra("visitCode");

        inputView = findViewById(R.id.report_input);
        setClickListener(R.id.report_button, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Text that is blank after trimming is rejected with a toast, but the untrimmed
                // text is what gets sent.
                if (!TextUtils.isEmpty(inputView.getInputText().trim())) {
                    LoadingDialog.show(getContext());
                    ReportWitnessUploader request = new ReportWitnessUploader(sourceType, reason, inputView.getInputText());
                    // The target code is sent under "userId" for user reports and under
                    // "visitCode" for every other source type. It is omitted entirely when null or
                    // empty.
                    if(!TextUtils.isEmpty(visitCode)) {
                        if(sourceType == SOURCE_TYPE_USER) {
                            request.formFields.put("userId", visitCode);
                        } else {
                            request.formFields.put("visitCode", visitCode);
                        }
                    }
                    // The request holds the activity's own list instance, not a snapshot of it.
                    request.imageUrls = selectedImages;
                    request.send(new ReportSubmitCallback(ReportActivity.this));
                } else {
                    AppUtils.showToast("请描述举报原因");
                }
            }
        });

        imageList = findViewById(R.id.report_image_list);
        imageList.setupGridLayout(3);
        imageAdapter = new ReportImageAdapter(this);
        imageList.setAdapter(imageAdapter);
        showSelectedImage();
    }

    public final void showSelectedImage() {
        // Works on a copy so the placeholder never enters `selectedImages`. While fewer than 9
        // images are chosen, an empty-string entry is added as an extra cell: 3 images give 4
        // cells, and 9 give 9.
        ArrayList<String> imageList = new ArrayList<>(selectedImages);
        if (imageList.size() < 9) {
            imageList.add("");
        }
        imageAdapter.setData(imageList, false);
    }
}
