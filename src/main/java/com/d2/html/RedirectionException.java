/*
 * Unchecked exception whose constructor sends an HTTP redirect on the given response at once and
 * records the URL. A failed sendRedirect is only logged, so throwing it still unwinds the caller.
 */
package com.d2.html;

import com.d2.util.log.GlobalLog;
import com.d3.web.url.QueryUrl;

import javax.servlet.http.HttpServletResponse;

public class RedirectionException extends RuntimeException {
	private String mUrl;

	public RedirectionException(QueryUrl url, HttpServletResponse resp) {
		mUrl = url.toString();

		try {
			GlobalLog.lm("redirecting to " + mUrl);

			resp.sendRedirect(mUrl);

		} catch (Exception e) {
			GlobalLog.lm("redirection failed - " + e);
		}
	}

	public RedirectionException(String url, HttpServletResponse resp) {
		this(new QueryUrl(url), resp);
	}

	String getUrl() {
		return mUrl;
	}
}
