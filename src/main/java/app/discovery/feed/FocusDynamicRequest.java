/*
 * Builds a GET request to the focusDynamicV3 endpoint for one page of 15 entries, adding
 * lastDataId as a cursor only after the first page.
 */
package app.discovery.feed;

import android.text.TextUtils;

import com.zalrimex.repository.network.HttpMethod;

import app.common.ApiConfig;
import com.zalrimex.repository.network.BaseRequest;

/**
 * 关注动态列表
 */
public class FocusDynamicRequest extends BaseRequest{
    public FocusDynamicRequest(int page,String lastDataId){
        options.method = HttpMethod.GET;
        params.put("page",String.valueOf(page));
        params.put("pageSize",String.valueOf(15));
        // Page 1, or an empty id, sends only page and pageSize.
        if(!TextUtils.isEmpty(lastDataId) && page>1){
            params.put("lastDataId",lastDataId);
        }
    }

    @Override
    public String getUrl() {
        return ApiConfig.apiUrl+"/dynamic/focusDynamicV3";
    }
}
