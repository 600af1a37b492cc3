/*
 * Value object for one request: the URL, whether to POST, and the JSON body, which only the setter
 * fills, so it stays null until set.
 */
package com.obbenex.ikair.http;

/**
 * 请求参数：地址、是否POST及POST的JSON内容
 */
public class HttpParam {
	private String url;
	private boolean post;
	private String jsonParams;

	public HttpParam(String url, boolean post) {
		this.url = url;
		this.post = post;
	}

	public String getUrl() {
		return url;
	}

	public boolean isPost() {
		return post;
	}

	public String getJsonParams() {
		return jsonParams;
	}

	public void setJsonParams(String jsonParams) {
		this.jsonParams = jsonParams;
	}
}
