/*
 * Callbacks for success, failure, empty body, and no network when a request starts.
 */
package com.obbenex.ikair.http;

public interface HttpListener {
    public void onLoadFinish(HttpTask task, HttpResult result);

    public void onLoadFailed(HttpTask task, HttpResult result);

    public void noData(HttpTask task, HttpResult result);

    public void noNet(HttpTask task);
}
