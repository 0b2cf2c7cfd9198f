/*
 * Builds a GET request to the newDynamicV3 endpoint for one page of 15 entries, adding lastDataId
 * as a cursor only after the first page.
 */
package app.discovery.feed;

import android.text.TextUtils;

import com.zalrimex.repository.network.HttpMethod;

import app.common.ApiConfig;
import com.zalrimex.repository.network.BaseRequest;

/**
 * 最新动态列表
 */
public class NewDynamicRequest extends BaseRequest{
    public NewDynamicRequest(int page,String lastDataId){
        options.method = HttpMethod.GET;
        params.put("pageSize",String.valueOf(15));
        params.put("page",String.valueOf(page));
        // Example: page 2 with id abc adds lastDataId=abc; page 1 never does.
        if(!TextUtils.isEmpty(lastDataId) && page>1){
            params.put("lastDataId",lastDataId);
        }
    }

    @Override
    public String getUrl() {
        return ApiConfig.apiUrl+"/dynamic/newDynamicV3";
    }
}
