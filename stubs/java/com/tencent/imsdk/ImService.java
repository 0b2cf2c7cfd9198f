// Stand-in for the Tencent IM SDK (com.tencent.imsdk, not served; needs its service): the client of the IM service,
// which here is the replacement server's chat routes (/im/*). A user sig it issued reads "<token>@<server url>".
package com.tencent.imsdk;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

/**
 * Sends an HTTP request to the URL after the sig's '@', using the part before it as a Bearer
 * token. Params form the query for GET and a form body otherwise. A reply code other than 200
 * becomes an ImException, as do I/O or parse failures, which get code 6012.
 */
final class ImService {
    /** An error the service answered with. */
    static final class ImException extends Exception {
        final int code;

        ImException(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    private ImService() {
    }

    /** Calls the service with the given sig; params are name, value pairs. Returns the reply's content. */
    static JsonElement call(String sig, String method, String path, String... params) throws ImException {
        int at = sig == null ? -1 : sig.indexOf('@');
        if (at <= 0) {
            throw new ImException(70014, "invalid user sig");
        }
        StringBuilder form = new StringBuilder();
        try {
            for (int i = 0; i + 1 < params.length; i += 2) {
                form.append(form.length() == 0 ? "" : "&").append(params[i]).append('=')
                        .append(URLEncoder.encode(params[i + 1] == null ? "" : params[i + 1], "UTF-8"));
            }
            boolean get = "GET".equals(method);
            URL url = new URL(sig.substring(at + 1) + path + (get && form.length() > 0 ? "?" + form : ""));
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            conn.setRequestMethod(method);
            conn.setRequestProperty("Authorization", "Bearer " + sig.substring(0, at));
            if (!get) {
                conn.setDoOutput(true);
                conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                try (OutputStream out = conn.getOutputStream()) {
                    out.write(form.toString().getBytes(StandardCharsets.UTF_8));
                }
            }
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            try (InputStream in = conn.getResponseCode() < 400 ? conn.getInputStream() : conn.getErrorStream()) {
                byte[] buf = new byte[4096];
                for (int n; in != null && (n = in.read(buf)) > 0; ) {
                    body.write(buf, 0, n);
                }
            }
            JsonObject env = JsonParser.parseString(body.toString("UTF-8")).getAsJsonObject();
            int code = env.get("code").getAsInt();
            if (code != 200) {
                throw new ImException(code, env.has("message") ? env.get("message").getAsString() : "");
            }
            return env.get("content");
        } catch (IOException | RuntimeException e) {
            throw new ImException(6012, String.valueOf(e.getMessage()));
        }
    }
}
