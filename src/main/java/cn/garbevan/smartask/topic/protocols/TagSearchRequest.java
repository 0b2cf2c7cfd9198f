/*
 * Builds a search for tags by name, sending tagName with a fixed page size of 20 to
 * /dynamic/searchTag. The response's "data" array is mapped into TagItem objects, each holding an
 * id and a name.
 */
package cn.garbevan.smartask.topic.protocols;

import com.zalrimex.repository.network.BaseResponse;
import com.zalrimex.utils.INoProguard;
import com.google.gson.annotations.SerializedName;

import app.common.ApiConfig;

import com.zalrimex.repository.network.BaseRequest;

import java.util.List;

public class TagSearchRequest extends BaseRequest {

    public TagSearchRequest(String tagName) {
        params.put("tagName", tagName);
        params.put("pageSize", String.valueOf(20));
    }

    @Override
    public Class<?> getResponseClass() {
        return Resp.class;
    }

    @Override
    public String getPath() {
        return ApiConfig.apiUrl + "/dynamic/searchTag";
    }

    public static class Resp extends BaseResponse {
        @SerializedName(value = "data")
        public List<TagItem> tagList;
    }

    public static class TagItem implements INoProguard {
        public int id;
        public String name;
    }
}
