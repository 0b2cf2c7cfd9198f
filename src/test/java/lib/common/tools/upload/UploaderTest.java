package lib.common.tools.upload;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;


import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import app.common2.AppContext;
import testsupport.TestServer;

/** J9: a file is uploaded, and the URL that comes back serves the same bytes. */
@RunWith(RobolectricTestRunner.class)
public class UploaderTest {

    private final List<String> results = new ArrayList<>();

    private final UploadCallback callback = new UploadCallback() {
        @Override
        public void onProgress(int progress) {
        }

        @Override
        public void onSuccess(String url) {
            results.add("ok " + url);
        }

        @Override
        public void onFailure(String path, String err) {
            results.add("failed " + path);
        }
    };

    @Before
    public void setUp() {
        AppContext.init(RuntimeEnvironment.getApplication());
        TestServer.login();
    }

    @Test
    public void uploadedFileIsServedAtTheReturnedUrl() throws Exception {
        byte[] png = new byte[68];
        for (int i = 0; i < png.length; i++) {
            png[i] = (byte) (i * 7);
        }
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "avatar.png");
        Files.write(file.toPath(), png);
        Uploader.getInstance().uploadType = "avatar";
        Uploader.instance.upload(file.getAbsolutePath(), false, callback);
        TestServer.await(() -> !results.isEmpty());
        assertTrue(results.get(0), results.get(0).startsWith("ok " + TestServer.get().url() + "/files/"));
        try (InputStream in = new URL(results.get(0).substring(3)).openStream()) {
            assertArrayEquals(png, in.readAllBytes());
        }
    }

    @Test
    public void missingFileFails() {
        String path = new File(RuntimeEnvironment.getApplication().getCacheDir(), "none.png").getAbsolutePath();
        Uploader.instance.upload(path, false, callback);
        TestServer.await(() -> !results.isEmpty());
        assertEquals("failed " + path, results.get(0));
    }
}
