package com.obbenex.ikair.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.obbenex.ikair.R;

public class SkipActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.skip);
		startLocationActivity(1000);
	}

	/**
	 * After sleeping delay ms on a background thread, opens LocationActivity and finishes. An
	 * interruption skips the jump.
	 */
	private void startLocationActivity(final long delay) {//跳到LocationActivity页面
		Thread thread = new Thread() {
			@Override
			public void run() {
				try {
					Thread.sleep(delay);
					Intent locationIntent = new Intent(SkipActivity.this,LocationActivity.class);
					SkipActivity.this.startActivity(locationIntent);
					SkipActivity.this.finish();
				} catch (InterruptedException e) {
				}
			}
		};
		thread.start();
	}
}
