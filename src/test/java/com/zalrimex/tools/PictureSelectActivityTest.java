/*
 * Tests the older picture picker, a trampoline activity. Started through a static start method
 * with a result callback, it launches the gallery for a result. When a crop option is given, it
 * forwards the pick to the crop screen and calls the callback with the cropped file's path before
 * finishing. The tests feed results back by hand through Robolectric shadows, using the fake media
 * store from the newer picker's tests. They also check three edge cases: recreation while the
 * cropper is in front starts no second gallery, a pick missing from the media store yields an
 * empty path, and leaving without a pick does not block the next start.
 */
package com.zalrimex.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;

import com.yalantis.ucrop.UCropActivity;
import com.zalrimex.tools.pictureselector.PictureSelectTest;
import com.zhihu.matisse.ui.MatisseActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.List;


/** The older picker: one picked image goes through the crop, and the caller gets the cropped file's path. */
@RunWith(RobolectricTestRunner.class)
public class PictureSelectActivityTest {

    @Test
    public void onePickIsCroppedAndItsPathReturned() {
        Application app = RuntimeEnvironment.getApplication();
        // Read access is granted up front, so this test can follow the trampoline's launch of the
        // gallery. The third test leaves it ungranted.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        Robolectric.setupContentProvider(PictureSelectTest.FakeMediaStore.class, "media");
        List<String> picked = new ArrayList<>();
        // An output of 200 by 100 must reach the cropper as an aspect ratio of 200 / 100 = 2,
        // which is checked below. The callback appends every returned path to the list.
        PictureSelectActivity.start(app, PictureSelectActivity.CropOption.create().setOutputWidth(200).setOutputHeight(100), picked::addAll);
        ActivityController<PictureSelectActivity> screen = Robolectric.buildActivity(PictureSelectActivity.class,
                shadowOf(app).getNextStartedActivity()).setup();
        PictureSelectActivity trampoline = screen.get();
        ShadowActivity.IntentForResult toPicker = shadowOf(trampoline).getNextStartedActivityForResult();
        assertEquals(MatisseActivity.class.getName(), toPicker.intent.getComponent().getClassName());

        Uri image = Uri.parse("content://media/external/images/media/2");
        ArrayList<Uri> selection = new ArrayList<>(List.of(image));
        // -1 is Activity.RESULT_OK. The selection travels in the gallery library's result extra as
        // a list of content URIs.
        shadowOf(trampoline).receiveResult(toPicker.intent, -1, new Intent().putParcelableArrayListExtra(MatisseActivity.EXTRA_RESULT_SELECTION, selection));
        ShadowActivity.IntentForResult toCrop = shadowOf(trampoline).getNextStartedActivityForResult();
        assertEquals(UCropActivity.class.getName(), toCrop.intent.getComponent().getClassName());
        // The picked content URI is handed to the cropper unchanged as its input.
        assertEquals(image, toCrop.intent.getParcelableExtra("com.yalantis.ucrop.InputUri"));
        assertEquals(2f, toCrop.intent.getFloatExtra("com.yalantis.ucrop.AspectRatioX", 0) / toCrop.intent.getFloatExtra("com.yalantis.ucrop.AspectRatioY", 0), 0);
        // Nothing reaches the caller while the crop is still open.
        assertTrue(picked.isEmpty());

        // the system recreates the screen while the cropper is in front: no second gallery, and the crop still reaches the caller
        shadowOf(app).clearNextStartedActivities();
        // recreate() destroys the activity and builds a new one from its saved state. Every intent
        // started during that must be something other than the gallery.
        trampoline = screen.recreate().get();
        for (Intent started = shadowOf(app).getNextStartedActivity(); started != null; started = shadowOf(app).getNextStartedActivity()) {
            assertTrue(!MatisseActivity.class.getName().equals(started.getComponent().getClassName()));
        }
        // The crop result goes to the recreated instance under the request code of the original
        // crop launch. The expected path is that of the output URI the cropper was given, so the
        // caller receives a file path, not a URI.
        shadowOf(trampoline).callOnActivityResult(toCrop.requestCode, -1, new Intent());
        Uri output = toCrop.intent.getParcelableExtra("com.yalantis.ucrop.OutputUri");
        assertEquals(List.of(output.getPath()), picked);
        // Once the path is delivered, the trampoline finishes itself.
        assertTrue(trampoline.isFinishing());
    }

    @Test
    public void pickMissingFromTheMediaStoreGivesAnEmptyPath() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        Robolectric.setupContentProvider(PictureSelectTest.FakeMediaStore.class, "media");
        List<String> picked = new ArrayList<>();
        PictureSelectActivity.start(app, picked::addAll);
        PictureSelectActivity trampoline = Robolectric.buildActivity(PictureSelectActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        ShadowActivity.IntentForResult toPicker = shadowOf(trampoline).getNextStartedActivityForResult();
        // Id 9 matches no row of the fake store, which serves only ids 1 to 3, so the path lookup
        // finds nothing.
        ArrayList<Uri> selection = new ArrayList<>(List.of(Uri.parse("content://media/external/images/media/9")));
        shadowOf(trampoline).receiveResult(toPicker.intent, -1, new Intent().putParcelableArrayListExtra(MatisseActivity.EXTRA_RESULT_SELECTION, selection));
        // Even with no path found, the callback is called with a one-element list holding an empty
        // string.
        assertEquals(List.of(""), picked);
    }

    @Test
    public void leavingWithoutAPickLetsTheNextStartOpenIt() {
        Application app = RuntimeEnvironment.getApplication(); // storage not granted: the user says no
        // Two rounds in a row show that an abandoned first start leaves nothing behind that stops
        // the second start from launching the screen.
        for (int time = 0; time < 2; time++) {
            // Clears recorded starts so the check below sees only this round's intent.
            shadowOf(app).clearNextStartedActivities();
            PictureSelectActivity.start(app, paths -> { });
            Intent next = shadowOf(app).getNextStartedActivity();
            assertNotNull(next);
            ActivityController<PictureSelectActivity> screen = Robolectric.buildActivity(PictureSelectActivity.class, next).setup();
            screen.get().finish(); // the user leaves it
            // Runs the remaining lifecycle to destroy, so the next round begins after a full
            // teardown.
            screen.pause().stop().destroy();
        }
    }
}
