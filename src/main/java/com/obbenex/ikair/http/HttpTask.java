/*
 * Runs one HTTP request per execute call through the loopj AsyncHttpClient: a GET on the param's
 * URL, or a POST of its JSON text. The outcome is reported to an HttpListener. Each call gets its
 * own HttpResult and an anonymous handler. In that handler, onStart checks the network and may
 * show a progress dialog. Then onSuccess or onFailure sets the result's status and hands it to
 * deliverResult, and onFinish drops the handler from the static running set and closes the dialog.
 * The client and dialog field are shared by all requests of one task. setShowProgressDialog must
 * be called before execute for the dialog to appear.
 */
package com.obbenex.ikair.http;

import android.content.Context;

import com.obbenex.ikair.common.CustomProgressDialog;
import com.obbenex.ikair.global.Constant;
import com.obbenex.ikair.util.NetUtil;
import com.obbenex.ikair.util.StringUtil;
import com.obbenex.ikair.util.ToastUtil;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.io.UnsupportedEncodingException;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import org.apache.http.entity.StringEntity;

public class HttpTask {
    // 上下文
    private Context context;
    // AysncHttpClient
    AsyncHttpClient client;
    // 进度条对象
    private CustomProgressDialog loadDataProgDialog = null;
    // 是否显示进度条
    private boolean isShowProgressDialog = false;

    /**
     * May be null; then deliverResult reports nothing and the no-network branch shows no toast.
     */
    private HttpListener listener;

    // The library's message handler holds a response handler only weakly, so one that nothing
    // else holds can be collected before its messages arrive, and its answer is lost. Each is
    // kept here from its request until it finishes or is cancelled.
    private static final Set<AsyncHttpResponseHandler> running = Collections
            .synchronizedSet(new HashSet<AsyncHttpResponseHandler>());

    public boolean isShowProgressDialog() {
        return isShowProgressDialog;
    }

    public void setShowProgressDialog(boolean isShowProgressDialog) {
        this.isShowProgressDialog = isShowProgressDialog;
    }

    public HttpTask(Context context, HttpListener listener) {
        this.context = context;
        this.listener = listener;
        // One client per task, so cancel reaches only requests made through this task's client for
        // its context.
        client = new AsyncHttpClient();
        // Milliseconds: 300000 is five minutes.
        client.setTimeout(300000);
        // Every request from this client carries the key from Constant in an "appkey" header.
        client.addHeader("appkey", Constant.APPKEY_VALUE);
    }

    public void cancel(Boolean isShowProgressDialog) {
        // Cancels every request this client started for the context, interrupting ones already
        // running.
        client.cancelRequests(context, true);
    }

    public void execute(final HttpParam param) {
        // One result per call, filled in by whichever of onSuccess or onFailure runs for this
        // request.
        final HttpResult result = new HttpResult(HttpTask.this);
        if (param.isPost()) {
            StringEntity stringEntity = null;
            try {
                // The JSON text from HttpParam becomes the UTF-8 body; the post call below sets
                // the content type to application/json.
                stringEntity = new StringEntity(param.getJsonParams(), "utf-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            client.post(context, param.getUrl(), stringEntity, "application/json", new AsyncHttpResponseHandler() {
                {
                    // Runs when the handler is constructed, so it is held before the request is
                    // queued.
                    running.add(this);
                }

                @Override
                public void onStart() {
                    super.onStart();
                    // The network is checked only when the request starts. With no network, the
                    // toast and noNet happen only if a listener exists. Then all of this client's
                    // requests for the context are cancelled and the handler is released.
                    if (NetUtil.noNet(context)) {
                        if (listener != null) {
                            ToastUtil.toast(context, "目前无网络连接,请开启网络连接!");
                            listener.noNet(HttpTask.this);
                        }
                        HttpTask.this.cancel(true);
                        running.remove(this);
                    } else if (isShowProgressDialog) {
                        // Created once and reused until a dismiss sets the field back to null.
                        if (loadDataProgDialog == null) {
                            loadDataProgDialog = new CustomProgressDialog(
                                    context, "正在加载数据...");
                        }
                        loadDataProgDialog.show();
                    }
                }

                @Override
                public void onFinish() {
                    super.onFinish();
                    // Ends the hold taken at construction, so the handler can be collected once
                    // the request is over.
                    running.remove(this);
                    if (loadDataProgDialog != null) {
                        loadDataProgDialog.dismiss();
                        loadDataProgDialog = null;
                    }
                }

                @Override
                public void onSuccess(int statusCode, String responseString) {
                    // Dismissing here and nulling the field makes the same check in onFinish a
                    // no-op for this request.
                    if (loadDataProgDialog != null) {
                        loadDataProgDialog.dismiss();
                        loadDataProgDialog = null;
                    }
                    // Only a non-null body with status exactly 200 counts as success. For example,
                    // a 204 with an empty body goes through setNoData to noData, while a 201 with
                    // a body goes through setError to onLoadFailed.
                    if (responseString != null && 200 == statusCode) {
                        result.setData(responseString);
                        deliverResult(result);
                    } else {
                        if (StringUtil.isEmpty(responseString)) {
                            result.setNoData();
                        } else {
                            result.setError();
                        }
                        deliverResult(result);
                    }
                }

                @Override
                public void onFailure(Throwable error) {
                    super.onFailure(error);
                    if (loadDataProgDialog != null) {
                        loadDataProgDialog.dismiss();
                        loadDataProgDialog = null;
                    }
                    // Every failure the library reports is delivered as an error, so the listener
                    // gets onLoadFailed.
                    result.setError();
                    deliverResult(result);
                }
            });
        } else {
            // A GET sends no body, so any parameters must already be in the URL from HttpParam.
            String url = param.getUrl();
            client.get(context, url, new AsyncHttpResponseHandler() {
                {
                    // Same hold as in the POST handler, released in onFinish or on the no-network
                    // path.
                    running.add(this);
                }

                @Override
                public void onStart() {
                    super.onStart();
                    if (NetUtil.noNet(context)) {
                        if (listener != null) {
                            ToastUtil.toast(context, "目前无网络连接,请开启网络连接!");
                            listener.noNet(HttpTask.this);
                        }
                        HttpTask.this.cancel(true);
                        running.remove(this);
                    } else if (isShowProgressDialog) {
                        if (loadDataProgDialog == null) {
                            loadDataProgDialog = new CustomProgressDialog(
                                    context, "正在加载数据...");
                        }
                        loadDataProgDialog.show();
                    }
                }

                @Override
                public void onSuccess(int statusCode, String responseString) {
                    if (loadDataProgDialog != null) {
                        loadDataProgDialog.dismiss();
                        loadDataProgDialog = null;
                    }
                    // Same rule as the POST handler: only status 200 with a non-null body reaches
                    // onLoadFinish.
                    if (responseString != null && 200 == statusCode) {
                        result.setData(responseString);
                        deliverResult(result);
                    } else {
                        if (StringUtil.isEmpty(responseString)) {
                            result.setNoData();
                        } else {
                            result.setError();
                        }
                        deliverResult(result);
                    }
                }

                @Override
                public void onFailure(Throwable error) {
                    if (loadDataProgDialog != null) {
                        loadDataProgDialog.dismiss();
                        loadDataProgDialog = null;
                    }
                    result.setError();
                    deliverResult(result);
                }

                @Override
                public void onFinish() {
                    super.onFinish();
                    running.remove(this);
                    if (loadDataProgDialog != null) {
                        loadDataProgDialog.dismiss();
                        loadDataProgDialog = null;
                    }
                }
            });
        }
    }


    /**
     * Calls exactly one listener method per result; a status other than -1, 0 or 1 reaches none.
     */
    private void deliverResult(HttpResult result) {
        if (listener != null) {
            // -1: failed, 0: success, 1: no data
            switch (result.getStatus()) {
                case -1:
                    listener.onLoadFailed(HttpTask.this, result);
                    break;
                case 0:
                    listener.onLoadFinish(HttpTask.this, result);
                    break;
                case 1:
                    listener.noData(HttpTask.this, result);
                    break;
            }
        }
    }
}
