/*
 * Outcome of one request, tied to its HttpTask. status starts at 0 by Java's int default and each
 * setter overwrites it, so the last call wins.
 */
package com.obbenex.ikair.http;

/**
 * 请求结果。status: -1 失败, 0 成功, 1 无数据
 */
public class HttpResult {
	private HttpTask task;
	private String data;
	private int status;

	public HttpResult(HttpTask task) {
		this.task = task;
	}

	public String getData() {
		return data;
	}

	public void setData(String data) {
		this.data = data;
		this.status = 0;
	}

	public void setError() {
		this.status = -1;
	}

	public void setNoData() {
		this.status = 1;
	}

	public int getStatus() {
		return status;
	}
}
