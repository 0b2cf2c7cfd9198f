/*
 * Sends a GET request for the latest Android build of one app, passing the token and type as
 * parameters, and logs whatever comes back as JSON. Version and Binary name the fields of that
 * reply, mapping the build and versionShort keys onto versionCode and versionName.
 */
package com.zalrimex.tools;

import com.zalrimex.repository.network.BaseRequest;
import com.zalrimex.repository.network.HttpMethod;
import com.zalrimex.utils.INoProguard;
import com.zalrimex.utils.LogUtil;
import com.google.gson.annotations.SerializedName;

import common.util.AppUtils;

/**
 * Describe: fir版本检测工具
 */
public class FirVersionHelper {

    /**
     * 检查版本更新
     */
    public static void check() {
        // The callback ignores code and error and only logs the returned object, so no update
        // prompt follows from this call.
        new VersionRequest().send(new BaseRequest.ObjectCallBack() {
            @Override
            public void onResponse(int code, String error, Object object) {
                LogUtil.d("result=" + AppUtils.toJson(object));
            }
        });
    }

    /**
     * All setup happens in the constructor: the GET method plus two query parameters. The URL ends
     * with the app id.
     */
    private static class VersionRequest extends BaseRequest {
        VersionRequest() {
            setRequestMethod(HttpMethod.GET);
            addParams("api_token", "YOUR_FIR_API_TOKEN");
            addParams("type", "android");
        }

        @Override
        protected String onGetURL() {
            return "http://api.fir.im/apps/latest/" + "YOUR_FIR_APP_ID";
        }
    }

    public static class Version implements INoProguard {
        //fir.im service 返回应用的渲染页面的完整路径
        public String install_url;
        //最新发布版本号
        @SerializedName("build")
        public int versionCode;
        //版本记录
        public String changelog;
        //应用发布版本
        @SerializedName("versionShort")
        public String versionName;
        //应用更新地址
        public String update_url;
        //版本信息
        public Binary binary;
    }

    /**
     * Size of the release package, held as a long.
     */
    public static class Binary implements INoProguard {
        //软件占用空间
        public long fsize;
    }
}
