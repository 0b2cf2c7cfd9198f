/*
 * Fetches a question by its code with a GET. Three input forms are each reduced to the bare code
 * placed in the path, and the reply is parsed as Question.
 */
package app.account.request;

import android.net.Uri;

import cn.garbevan.smartask.question.beans.Question;

import com.zalrimex.repository.network.HttpMethod;

import app.common.ApiConfig;
import com.zalrimex.repository.network.BaseRequest;
import common.util.AppUtils;

public class QuestionDetailRequest extends BaseRequest {

	public String code; // 问题码，可从popiq前缀或popi://question链接中取出

	public QuestionDetailRequest(String codeUrl) {
		this.requestConfig.method = HttpMethod.GET;

		if (codeUrl.startsWith("popiq")) {
			this.code = codeUrl.substring(5);
		} else if (codeUrl.startsWith("popi://question")) {
			this.code = AppUtils.getQueryParam(Uri.parse(codeUrl), "code", "");
		} else {
			this.code = codeUrl;
		}
	}

	@Override
	public Class<?> getResultClass() {
		return Question.class;
	}

	@Override
	public String getUrl() {
		return ApiConfig.apiUrl + "/user/questionDetailByCode/" + this.code;
	}

}
