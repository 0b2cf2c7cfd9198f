/*
 * Re-sends the same request while the response is not a success (2xx) and retries remain, closing
 * each discarded response first, and returns the last response it got.
 */
package com.zalrimex.repository.network;

import com.zalrimex.utils.LogUtil;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class RetryInterceptor implements Interceptor {

    /**
     * 最大重试次数
     */
    public int mMaxRetry;

    public RetryInterceptor(int retryCnt) {
        mMaxRetry = retryCnt;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        // 每个请求单独计数
        int retryCount = 0;
        Response response = chain.proceed(request);
        // With mMaxRetry 2 there are at most three attempts; an IOException thrown by proceed
        // leaves without any retry.
        while (!response.isSuccessful() && retryCount < mMaxRetry) {
            retryCount++;
            try {
                LogUtil.d("retrycnt=" + retryCount + "; response=" + response.toString());
                // Closing frees the response body and its connection before the next attempt.
                response.close();
            } catch (Exception e) {
                LogUtil.printStackTrace(e);
            }

            response = chain.proceed(request);
        }

        return response;
    }
}
