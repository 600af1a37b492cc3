/*
 * Shows the about screen and, when its web text view is tapped, opens a fixed web page through an
 * ACTION_VIEW intent.
 */
package com.obbenex.ikair.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.obbenex.ikair.R;

/**
 * 关于
 */
public class AboutActivity extends Activity {
	TextView tv_web;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.about);
		tv_web = (TextView) this.findViewById(R.id.tv_web);
		tv_web.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Uri uri = Uri
						.parse("http://www.aircast.example/index.html?source=wm&client=android");
				// The implicit view intent lets whichever installed app handles web addresses show
				// the page.
				Intent it = new Intent(Intent.ACTION_VIEW, uri);
				startActivity(it);
			}
		});
	}
}
