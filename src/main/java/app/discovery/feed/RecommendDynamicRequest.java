/*
 * Builds a GET request to the recommendDynamicV3 endpoint for one page of 15 entries, with
 * lastDataId added only after the first page.
 */
package app.discovery.feed;

import android.text.TextUtils;

import com.zalrimex.repository.network.HttpMethod;

import app.common.ApiConfig;
import com.zalrimex.repository.network.BaseRequest;

/**
 * 推荐动态列表
 */
public class RecommendDynamicRequest extends BaseRequest{
    public RecommendDynamicRequest(int page,String lastDataId){
        options.method = HttpMethod.GET;
        params.put("pageSize",String.valueOf(15));
        params.put("page",String.valueOf(page));
        // A null or empty lastDataId is skipped even on later pages, so page is then the only
        // position sent.
        if(!TextUtils.isEmpty(lastDataId) && page>1){
            params.put("lastDataId",lastDataId);
        }
    }

    @Override
    public String getUrl() {
        return ApiConfig.apiUrl+"/dynamic/recommendDynamicV3";
    }

}
