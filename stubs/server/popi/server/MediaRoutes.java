package popi.server;

import com.google.gson.JsonObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import popi.server.ApiServer.ApiError;
import popi.server.ApiServer.Upload;

/**
 * Part of the replacement API server (stand-in for the app's backend and its file store): uploads, the files
 * served back at the URL the upload returned, the app version check and the APK download.
 */
public class MediaRoutes {
    /** stored files by name ("<id>.<ext>") */
    public final Map<String, Upload> files = new LinkedHashMap<>();
    /** what GET /app/version answers (UpdateInfo): the manifest's version by default, so a start offers no update; tests may raise it */
    public final JsonObject latestVersion;
    private final ApiServer server;

    MediaRoutes(ApiServer s) {
        server = s;
        latestVersion = ApiServer.obj("versionCode", 1, "versionName", "1.0.0", "apkUrl", "/files/popi.apk", "title", "",
                "changeLog", "", "upgradeType", 1, "notIgnore", 0, "isCache", false);
        files.put("popi.apk", new Upload("popi.apk", "application/vnd.android.package-archive", apk()));
        ApiServer.Handler upload = c -> {
            Upload f = c.file("file");
            if (f == null) {
                throw new ApiError(400, "缺少文件");
            }
            return ApiServer.obj("oss-request-url", store(f));
        };
        s.route("POST", "/", upload);
        s.route("POST", "/upload", upload);
        s.route("GET", "/files/{name}", c -> {
            Upload f = files.get(c.p("name"));
            if (f == null) {
                throw new ApiError(404, "文件不存在");
            }
            return new ApiServer.Raw(f.bytes, f.type);
        });
        s.route("GET", "/app/version", c -> {
            JsonObject o = latestVersion.deepCopy();
            String apk = o.get("apkUrl").getAsString();
            o.addProperty("apkUrl", apk.startsWith("/") ? server.url() + apk : apk);
            return o;
        });
    }

    /** Keeps the file and returns the URL it is served at. */
    public String store(Upload f) {
        int dot = f.name.lastIndexOf('.');
        String name = server.store.nextId() + (dot < 0 ? "" : f.name.substring(dot));
        files.put(name, f);
        return server.url() + "/files/" + name;
    }

    /** A small valid archive for the download (no real app package exists here). */
    private static byte[] apk() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(out)) {
            zip.putNextEntry(new ZipEntry("AndroidManifest.xml"));
            zip.write("<manifest package=\"cn.garbevan.smartask\"/>".getBytes());
            zip.closeEntry();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return out.toByteArray();
    }
}
