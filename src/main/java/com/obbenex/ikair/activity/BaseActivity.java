/*
 * Lets subclasses run an HTTP request off the main thread and get its result back on the thread
 * that asked for it. getServer wraps the request in a task for the shared thread pool. That task
 * checks connectivity, sends a GET or POST, and posts a message to a handler built around the
 * caller's callback. The handler reports success with the response, or failure. Subclasses do
 * their setup in init, which onCreate calls right after the base setup.
 */
package com.obbenex.ikair.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.obbenex.ikair.common.city.NetRequestConstant;
import com.obbenex.ikair.common.city.Netcallback;
import com.obbenex.ikair.common.city.ThreadPool;
import com.obbenex.ikair.util.NetUtil;

public abstract class BaseActivity extends Activity {
	private Handler handler;
	private NetRequestConstant nrc;
	public static final int SUCCESS = 10001;
	public static final int FAIL = SUCCESS + 1;
	public static final int ERROR = SUCCESS + 2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		init();
	}

	abstract void init();

	protected void getServer(Netcallback callBack, NetRequestConstant nrc) {
		// Each request gets its own handler, which is created with no looper argument and so is
		// bound to the looper of the thread calling getServer; callBack.process therefore runs on
		// that thread.
		Handler handler = new BaseHandler(callBack);
		RunnableTask runnable = new RunnableTask(nrc, handler);
		ThreadPool.getInstance().addTask(runnable);
	}

	public enum HttpRequestType {
		GET, POST
	};

	class BaseHandler extends Handler {
		private Netcallback callBack;

		public BaseHandler(Netcallback callBack) {
			super();
			this.callBack = callBack;
		}

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SUCCESS:
				callBack.process(msg.obj, true);
				break;
			case FAIL:
			case ERROR:
				callBack.process(msg.obj, false);
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}

	}

	class RunnableTask implements Runnable {
		private NetRequestConstant nrc;
		private Handler handler;

		public RunnableTask(NetRequestConstant nrc, Handler handler) {
			super();
			this.nrc = nrc;
			this.handler = handler;
		}

		@Override
		public void run() {
			String res = null;
			if (NetUtil.isCheckNet(BaseActivity.this.getApplicationContext())) {
				// If the type is neither POST nor GET, res stays null and is still sent with
				// SUCCESS.
				if (nrc.getType() == HttpRequestType.POST) {
					res = NetUtil.httpPost(nrc);
				} else if (nrc.getType() == HttpRequestType.GET) {
					res = NetUtil.httpGet(nrc);
				}
				Message message = Message.obtain();
				message.obj = res;
				message.what = SUCCESS;
				handler.sendMessage(message);
			} else {
				Message message = Message.obtain();
				message.what = ERROR;
				handler.sendMessage(message);
			}
		}
	}
}
