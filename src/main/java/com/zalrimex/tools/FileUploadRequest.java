/*
 * Builds a file-upload request whose response is parsed into the nested Resp type, from which the
 * uploaded file's URL is read. A caller creates it with newInstance, gives the local path through
 * setFile, and, once the base request holds a parsed response, reads getFileUrl or getResult. Both
 * return an empty string while super.getResult is null.
 */
package com.zalrimex.tools;

import com.zalrimex.repository.network.BaseResponse;
import com.zalrimex.repository.network.HttpMethod;
import com.google.gson.annotations.SerializedName;

import app.config.ApiConfig;
import com.zalrimex.repository.network.BaseRequest;
import app.text.StringHelper;

public class FileUploadRequest extends BaseRequest {

    public FileUploadRequest() {
        // The FILE method tells the base request to send the path stored by setUploadFilePath as
        // an upload.
        requestInfo.method = HttpMethod.FILE;
    }

    public static FileUploadRequest newInstance() {
        return new FileUploadRequest();
    }

    public FileUploadRequest setFile(String path) {
        setUploadFilePath(path);
        return this;
    }

    @Override
    public String getUrl() {
        return StringHelper.appendPair(new StringBuilder(), ApiConfig.BASE_URL, "");
    }

    @Override
    public Class<?> getResponseClass() {
        return Resp.class;
    }

    @Override
    public Object getResult() {
        Resp data = (Resp) super.getResult();
        return data != null ? data.fileUrl : "";
    }

    public String getFileUrl() {
        Resp data = (Resp) super.getResult();
        return data != null ? data.fileUrl : "";
    }

    public static class Resp extends BaseResponse {
        /**
         * The JSON key is hyphenated, so it cannot map to the field name without this annotation.
         */
        @SerializedName("oss-request-url")
        public String fileUrl;
    }
}
