package popi.server;

import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * Part of the replacement API server (stand-in for the app's backend): system switches, the IP lookup and push device tokens.
 */
public class SystemRoutes {
    /** The switches GET /systemSetting returns (SystemConfig.Config); tests may change them. */
    public final JsonObject settings = ApiServer.obj("recommendSetting", "1");
    /** The recommend feed's banner (BannerObject: itemTitle, bannerList of {img, url, title}); shown once it holds an item. */
    public final JsonObject banner = ApiServer.obj("itemTitle", "", "bannerList", new com.google.gson.JsonArray());
    /** Push tokens per user id, as POST /user/deviceToken stored them. */
    public final Map<String, Map<String, String>> deviceTokens = new HashMap<>();

    SystemRoutes(ApiServer s) {
        s.route("GET", "/systemSetting", c -> settings);
        // the IP lookup (NetworkUtil.fetchIpInfo): the caller's own address as {"cip": ...}, not in the envelope
        s.route("GET", "/cityjson", c -> new ApiServer.Raw(ApiServer.GSON.toJson(ApiServer.obj("cip", c.address))
                .getBytes(StandardCharsets.UTF_8), "text/plain; charset=utf-8"));
        s.route("POST", "/user/deviceToken", c -> {
            Map<String, String> t = new HashMap<>();
            for (String k : new String[]{"xingeToken", "platform", "firmToken", "firmPlatform"}) {
                t.put(k, c.p(k));
            }
            deviceTokens.put(c.me().id, t);
            return null;
        });
    }
}
