/*
 * Tests the newer picture picker end to end under Robolectric. The trampoline activity launches
 * the image selector, whose grid reads a fake media store. Picks pass through a preview or the
 * edit (crop) screen and come back as file paths to a callback. Each test starts the trampoline
 * through a static start method or an intent, builds each following screen from the intent
 * captured by a shadow, and passes results back up by hand with receiveResult. Setup grants
 * storage and camera access, registers the fake store, clears the static callback and writes the
 * image files that the store's rows point to.
 */
package com.zalrimex.tools.pictureselector;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zalrimex.base.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import app.common2.AppContext;
import testsupport.TestServer;

/** Pick two of three gallery images, preview them, and hand their paths to the caller. */
@RunWith(RobolectricTestRunner.class)
public class PictureSelectTest {

    /** The device's media store: three JPEG images in one album. */
    public static class FakeMediaStore extends ContentProvider {
        @Override
        public boolean onCreate() {
            // Returning true reports the provider as loaded, so Robolectric can route queries to
            // it.
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            MatrixCursor cursor = new MatrixCursor(projection);
            String one = uri.getLastPathSegment();
            for (long id = 3; id >= 1; id--) {
                // A URI whose last segment is all digits asks for one item: .../media/2 yields
                // only the row for id 2, and .../media/9 yields no rows. A collection URI has a
                // non-numeric last segment and gets all three rows.
                if (one.matches("\\d+") && Long.parseLong(one) != id) {
                    continue;
                }
                Object[] row = new Object[projection.length];
                for (int i = 0; i < projection.length; i++) {
                    switch (projection[i]) {
                        case "_id": row[i] = id; break;
                        case "bucket_id": row[i] = "camera"; break;
                        case "bucket_display_name": row[i] = "Camera"; break;
                        case "mime_type": row[i] = "image/jpeg"; break;
                        // Sizes grow with the id: 1000, 2000 and 3000 bytes.
                        case "_size": row[i] = 1000 * id; break;
                        // The path is <id>.jpg in the app cache dir, exactly the files setUp
                        // writes, so the picker can open them.
                        case "_data": row[i] = new File(getContext().getCacheDir(), id + ".jpg").getPath(); break;
                        default: row[i] = 0;
                    }
                }
                cursor.addRow(row);
            }
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return "image/jpeg";
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // The store is read-only: insert returns null, and delete and update report zero rows.
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /**
     * Collects the paths handed to the picker's callback. It is a fresh list in each test because
     * JUnit creates a new instance per test method.
     */
    private final List<String> picked = new ArrayList<>();

    @Before
    public void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        AppContext.init(app);
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        Robolectric.setupContentProvider(FakeMediaStore.class, "media");
        // The callback is a static field on the trampoline, so it is cleared here. Otherwise an
        // earlier test's callback could receive this test's results.
        PictureSelectActivity.selectedCallback = null;
        // Writes 1.jpg to 3.jpg, the paths named by the store's _data column. The four bytes make
        // each file exist and be non-empty.
        for (int id = 1; id <= 3; id++) {
            try {
                Files.write(new File(app.getCacheDir(), id + ".jpg").toPath(), new byte[]{(byte) 0x89, 'P', 'N', 'G'});
            } catch (java.io.IOException e) {
                // Wraps the checked IOException so that setUp needs no throws clause.
                throw new IllegalStateException(e);
            }
        }
    }

    /**
     * Returns the path of a file in the app cache dir, built the same way as the fake store's
     * _data values so the two compare equal.
     */
    private String cached(String name) {
        return new File(RuntimeEnvironment.getApplication().getCacheDir(), name).getPath();
    }

    private static Intent nextStarted(Activity activity) {
        // Idles the main looper first so a start posted to it has run. The next entry is then
        // taken from the activity's started-for-result queue.
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(activity).getNextStartedActivityForResult().intent;
    }

    @Test
    public void pickTwoPreviewAndReturnPaths() {
        // No crop option is given, so the callback receives the original cache files' paths, as
        // asserted at the end.
        PictureSelectActivity.start(RuntimeEnvironment.getApplication(), 9, null, paths -> picked.addAll(paths));
        Intent start = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        PictureSelectActivity trampoline = Robolectric.buildActivity(PictureSelectActivity.class, start).setup().get();
        ShadowActivity.IntentForResult toSelector = shadowOf(trampoline).getNextStartedActivityForResult();
        ImageSelectorActivity selector = Robolectric.buildActivity(ImageSelectorActivity.class, toSelector.intent).setup().get();

        RecyclerView grid = selector.findViewById(R.id.recyclerview);
        // The grid fills asynchronously. Waiting for a holder at position 1 ensures that cell is
        // bound before it is clicked.
        TestServer.await(() -> grid.getAdapter() != null && grid.getAdapter().getItemCount() == 3
                && grid.findViewHolderForAdapterPosition(1) != null);
        // Clicks position 1 and then position 0, idling 100 ms after each so the selection's UI
        // work runs. Each cell's check view shows its place in the pick order: 1 for position 1
        // and 2 for position 0, as asserted next.
        for (int position : new int[]{1, 0}) {
            MediaGridItem cell = (MediaGridItem) grid.findViewHolderForAdapterPosition(position).itemView;
            cell.checkView.performClick();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        assertEquals("2", ((MediaGridItem) grid.findViewHolderForAdapterPosition(0).itemView).checkView.getText().toString());
        assertEquals("1", ((MediaGridItem) grid.findViewHolderForAdapterPosition(1).itemView).checkView.getText().toString());

        // With picks made and no crop option, Next leads to the preview screen.
        selector.findViewById(R.id.btn_next).performClick();
        Intent toPreview = nextStarted(selector);
        ImageSelectorPreviewActivity preview = Robolectric.buildActivity(ImageSelectorPreviewActivity.class, toPreview).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // The title shows the current page and the total, here the first of the 2 picks.
        assertEquals("1/2", preview.titleBar.getTitleTextView().getText().toString());

        preview.findViewById(R.id.btn_next).performClick();
        // Results travel back by hand. The preview's result goes to the selector, and the
        // selector's goes to the trampoline, each under the intent that started that screen.
        shadowOf(selector).receiveResult(toPreview, shadowOf(preview).getResultCode(), shadowOf(preview).getResultIntent());
        shadowOf(trampoline).receiveResult(toSelector.intent, shadowOf(selector).getResultCode(), shadowOf(selector).getResultIntent());
        // The store yields ids 3, 2, 1, so position 0 is 3.jpg and position 1 is 2.jpg. Paths
        // arrive in pick order, and position 1 was picked first.
        assertEquals(List.of(cached("2.jpg"), cached("3.jpg")), picked);
        assertTrue(trampoline.isFinishing());
    }

    @Test
    public void galleryStillShowsItsImagesAfterTheScreenIsRecreated() {
        PictureSelectActivity.start(RuntimeEnvironment.getApplication(), 9, null, paths -> picked.addAll(paths));
        PictureSelectActivity trampoline = Robolectric.buildActivity(PictureSelectActivity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();
        ActivityController<ImageSelectorActivity> selector = Robolectric.buildActivity(ImageSelectorActivity.class,
                shadowOf(trampoline).getNextStartedActivityForResult().intent).setup();
        // recreate() rebuilds the selector from its saved state, and the new instance must load
        // all three images again.
        selector.recreate();
        // The grid is looked up on the new instance returned by get(), not on the one built before
        // recreation.
        RecyclerView grid = selector.get().findViewById(R.id.recyclerview);
        TestServer.await(() -> grid.getAdapter() != null && grid.getAdapter().getItemCount() == 3);
    }

    @Test
    public void leavingBeforeAnyResultLetsTheNextStartOpenThePicker() {
        Application app = RuntimeEnvironment.getApplication();
        // The first round's screen is abandoned, and the second start must still record an intent
        // that launches the screen.
        for (int time = 0; time < 2; time++) {
            shadowOf(app).clearNextStartedActivities();
            PictureSelectActivity.start(app, 1, null, paths -> picked.addAll(paths));
            Intent next = shadowOf(app).getNextStartedActivity();
            assertTrue(next != null);
            ActivityController<PictureSelectActivity> screen = Robolectric.buildActivity(PictureSelectActivity.class, next).setup();
            screen.get().finish(); // the user leaves it
            screen.pause().stop().destroy();
        }
    }

    @Test
    public void ratioButtonsCropToTheShapeTheyShow() {
        Application app = RuntimeEnvironment.getApplication();
        // The edit screen is built directly, with 1.jpg as input and a new output file, and no
        // ratio or size extras. That leaves the ratio buttons free.
        Intent free = new Intent(app, ImageEditActivity.class)
                .putExtra("com.yalantis.ucrop.InputUri", Uri.fromFile(new File(app.getCacheDir(), "1.jpg")))
                .putExtra("com.yalantis.ucrop.OutputUri", Uri.fromFile(new File(app.getCacheDir(), "wide.jpg")));
        ImageEditActivity crop = Robolectric.buildActivity(ImageEditActivity.class, free).setup().get();
        // Choosing the 16:9 button must give a result wider than it is tall.
        crop.findViewById(R.id.btn_radio_16_9).performClick();
        crop.findViewById(R.id.btn_ok).performClick();
        Intent cropped = shadowOf(crop).getResultIntent();
        // The cropped size is read from the result's image width and height extras.
        assertTrue(cropped.getIntExtra("com.yalantis.ucrop.ImageWidth", 0) > cropped.getIntExtra("com.yalantis.ucrop.ImageHeight", 0));
    }

    @Test
    public void previewOfChosenImagesFollowsTheSwipe() {
        // The trampoline is started with a ready list and a start index instead of through the
        // gallery, and it answers by opening the preview for a result.
        Intent start = new Intent(RuntimeEnvironment.getApplication(), PictureSelectActivity.class)
                .putStringArrayListExtra("image_list", new ArrayList<>(List.of(cached("1.jpg"), cached("2.jpg"), cached("3.gif"))))
                .putExtra("image_index", 1);
        PictureSelectActivity trampoline = Robolectric.buildActivity(PictureSelectActivity.class, start).setup().get();
        ImageSelectorPreviewActivity preview = Robolectric.buildActivity(ImageSelectorPreviewActivity.class,
                shadowOf(trampoline).getNextStartedActivityForResult().intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // Start index 1 is shown one-based as 2 of 3, and a .jpg path leaves the edit button
        // visible.
        assertEquals("2/3", preview.titleBar.getTitleTextView().getText().toString());
        assertEquals(View.VISIBLE, preview.editButton.getVisibility());
        // Moving the pager to item 2 does what a swipe does. The title must follow to 3/3, and the
        // item is the .gif path.
        preview.imagePager.setCurrentItem(2);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("3/3", preview.titleBar.getTitleTextView().getText().toString());
        assertEquals(View.INVISIBLE, preview.editButton.getVisibility()); // a GIF cannot be edited
    }

    @Test
    public void avatarPickIsCroppedSquare() {
        // Asks for a square 512 by 512 output with GIFs turned off.
        ImageSelector.CropOption avatar = ImageSelector.CropOption.create().setOutputWidth(512).setOutputHeight(512).setIncludeGif(false);
        // With this crop option, Next after the single pick leads to the edit screen rather than
        // the preview.
        PictureSelectActivity.start(RuntimeEnvironment.getApplication(), 1, avatar, paths -> picked.addAll(paths));
        PictureSelectActivity trampoline = Robolectric.buildActivity(PictureSelectActivity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();
        ShadowActivity.IntentForResult toSelector = shadowOf(trampoline).getNextStartedActivityForResult();
        ImageSelectorActivity selector = Robolectric.buildActivity(ImageSelectorActivity.class, toSelector.intent).setup().get();
        RecyclerView grid = selector.findViewById(R.id.recyclerview);
        TestServer.await(() -> grid.getAdapter() != null && grid.findViewHolderForAdapterPosition(0) != null);
        ((MediaGridItem) grid.findViewHolderForAdapterPosition(0).itemView).checkView.performClick();
        selector.findViewById(R.id.btn_next).performClick();

        Intent toCrop = nextStarted(selector);
        ImageEditActivity crop = Robolectric.buildActivity(ImageEditActivity.class, toCrop).setup().get();
        assertEquals(View.GONE, crop.findViewById(R.id.radio_ly).getVisibility()); // the ratio is fixed
        crop.findViewById(R.id.btn_ok).performClick();
        Intent cropped = shadowOf(crop).getResultIntent();
        // The height is read with a default of -1, so a missing height cannot match the width by
        // accident. The width must stay within 512.
        assertEquals(cropped.getIntExtra("com.yalantis.ucrop.ImageWidth", 0), cropped.getIntExtra("com.yalantis.ucrop.ImageHeight", -1));
        assertTrue(cropped.getIntExtra("com.yalantis.ucrop.ImageWidth", 0) <= 512);

        // The crop result passes back through the selector to the trampoline, which must hand
        // exactly one path to the callback. That file must be non-empty.
        shadowOf(selector).receiveResult(toCrop, shadowOf(crop).getResultCode(), cropped);
        shadowOf(trampoline).receiveResult(toSelector.intent, shadowOf(selector).getResultCode(), shadowOf(selector).getResultIntent());
        assertEquals(1, picked.size());
        assertTrue(new File(picked.get(0)).length() > 0);
    }

    /** The selector of a cropped pick, on its camera tab. */
    private ActivityController<ImageSelectorActivity> openCameraTab() {
        // Started as a single pick with a default crop option, the way a cropped pick is made.
        PictureSelectActivity.start(RuntimeEnvironment.getApplication(), 1, ImageSelector.CropOption.create(), paths -> picked.addAll(paths));
        Intent start = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        PictureSelectActivity trampoline = Robolectric.buildActivity(PictureSelectActivity.class, start).setup().get();
        ActivityController<ImageSelectorActivity> selector = Robolectric.buildActivity(ImageSelectorActivity.class,
                shadowOf(trampoline).getNextStartedActivityForResult().intent).setup();
        ((androidx.viewpager.widget.ViewPager) selector.get().findViewById(R.id.view_pager)).setCurrentItem(1);
        // Idles so that moving to pager page 1, the camera tab, takes effect and its fragment is
        // created.
        shadowOf(Looper.getMainLooper()).idle();
        return selector;
    }

    @Test
    public void cameraOpensAgainWhenTheScreenResumesFromAPause() {
        android.hardware.Camera.CameraInfo front = new android.hardware.Camera.CameraInfo();
        front.facing = android.hardware.Camera.CameraInfo.CAMERA_FACING_FRONT; // the tab opens the front one
        // Robolectric's camera shadow has no cameras until one is registered. Camera 0 is added as
        // front-facing.
        org.robolectric.shadows.ShadowCamera.addCameraInfo(0, front);
        ActivityController<ImageSelectorActivity> selector = openCameraTab();
        // Page 1 of the selector's pager adapter holds the camera fragment.
        CameraFragment camera = (CameraFragment) selector.get().pagerAdapter.fragments[1];
        assertTrue(camera.cameraView.isCameraOpened());
        selector.pause().resume(); // e.g. a system dialog came and went
        // After pause and resume, the camera view must be open again, so the fragment has to
        // reopen it when the screen resumes.
        assertTrue(camera.cameraView.isCameraOpened());
    }

    @Test
    public void cameraTabCyclesTheFlashAndShowsItForTheBackCamera() {
        ImageSelectorActivity selector = openCameraTab().get();
        assertEquals("拍照", ((TextView) selector.findViewById(R.id.title)).getText().toString());
        CameraFragment camera = (CameraFragment) selector.pagerAdapter.fragments[1];
        // The flash button starts hidden because the tab opens on the front camera.
        assertEquals(View.GONE, camera.flashButton.getVisibility());
        int[] icons = new int[3];
        // Each click moves the flash mode on. The icon is read back after each click from the
        // drawable's source resource id, and clicks 1 to 3 must give the close, open and auto
        // icons in that order.
        for (int i = 0; i < 3; i++) {
            camera.flashButton.performClick();
            icons[i] = shadowOf(camera.flashButton.getDrawable()).getCreatedFromResId();
        }
        assertArrayEquals(new int[]{R.drawable.camera_flash_close, R.drawable.camera_flash_open, R.drawable.camera_flash_auto}, icons);
        // Switching cameras shows the flash button and sets facing 0, which equals
        // Camera.CameraInfo.CAMERA_FACING_BACK.
        camera.findView(R.id.camera_switch_btn).performClick();
        assertEquals(View.VISIBLE, camera.flashButton.getVisibility());
        assertEquals(0, camera.cameraView.getFacing());

        // Calls the picture callback directly with four bytes, as the camera view would after a
        // shot.
        camera.cameraCallback.onPictureTaken(camera.cameraView, new byte[]{(byte) 0x89, 'P', 'N', 'G'});
        ShadowActivity.IntentForResult[] started = new ShadowActivity.IntentForResult[1];
        // Each poll removes the head of the started-for-result queue. Entries with request code -1
        // are skipped, and started[0] keeps a matching entry once it has been found.
        TestServer.await(() -> {
            ShadowActivity.IntentForResult next = shadowOf(selector).getNextStartedActivityForResult();
            started[0] = next != null && next.requestCode != -1 ? next : started[0];
            return started[0] != null;
        });
        ShadowActivity.IntentForResult toCrop = started[0];
        assertEquals(69, toCrop.requestCode); // the photo goes to the crop screen
        // The crop input must be a file that the picture callback wrote to disk.
        assertTrue(new File(((Uri) toCrop.intent.getParcelableExtra("com.yalantis.ucrop.InputUri")).getPath()).exists());
    }
}
