package cn.garbevan.smartask.topic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import androidx.viewpager2.widget.ViewPager2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Arrays;

import cn.garbevan.smartask.R;
import cn.garbevan.smartask.topic.views.ImageViewActivity;

/** J14: the image viewer opened on a list of images. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ImageViewerTest {

    private static ImageViewActivity open(int index, String... images) {
        Application app = RuntimeEnvironment.getApplication();
        ImageViewActivity.startList(app, Arrays.asList(images), index, true);
        Intent intent = shadowOf(app).getNextStartedActivity();
        return Robolectric.buildActivity(ImageViewActivity.class, intent).setup().get();
    }

    @Test
    public void counterFollowsTheSwipedPage() {
        ImageViewActivity activity = open(1, "/nowhere/a.jpg", "/nowhere/b.jpg", "/nowhere/c.jpg");
        TextView counter = activity.findViewById(R.id.count_view);
        assertEquals("2/3", counter.getText().toString());
        ViewPager2 pager = activity.imageBanner.findViewById(R.id.content_pager);
        pager.setCurrentItem(2, false);
        assertEquals("3/3", counter.getText().toString());
    }

    @Test
    public void tappingBackClosesAndAnEmptyListNeverOpens() {
        ImageViewActivity activity = open(0, "/nowhere/a.jpg");
        activity.findViewById(R.id.back_view).performClick();
        assertTrue(activity.isFinishing());
        ImageViewActivity empty = Robolectric.buildActivity(ImageViewActivity.class, new Intent()).setup().get();
        assertTrue(empty.isFinishing());
    }
}
