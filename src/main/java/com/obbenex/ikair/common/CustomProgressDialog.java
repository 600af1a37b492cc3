/*
 * A Dialog with the R.style.dialog theme that shows custom_progress_dialog_layout. The
 * constructors differ only in the message: the layout's own text, a given string, or a string
 * resource looked up through the context. The text constructors inflate the view themselves so
 * they can set cust_prog_dial_tv.
 */
package com.obbenex.ikair.common;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.obbenex.ikair.R;

/**
 * 自定义ProgressDialog
 */
public class CustomProgressDialog extends Dialog{

	public CustomProgressDialog(Context context) {
		super(context, R.style.dialog);
		setContentView(R.layout.custom_progress_dialog_layout);
	}
	
	public CustomProgressDialog(Context context, String text) {
		super(context, R.style.dialog);
		LayoutInflater li = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = li.inflate(R.layout.custom_progress_dialog_layout, null);
		setContentView(view);
		TextView cust_prog_dial_tv = (TextView)view.findViewById(R.id.cust_prog_dial_tv);
		cust_prog_dial_tv.setText(text);
	}

	/**
	 * strResourceId must name a string resource, or getString throws Resources.NotFoundException.
	 */
	public CustomProgressDialog(Context context, int strResourceId) {
		super(context, R.style.dialog);
		LayoutInflater li = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = li.inflate(R.layout.custom_progress_dialog_layout, null);
		setContentView(view);
		TextView cust_prog_dial_tv = (TextView)view.findViewById(R.id.cust_prog_dial_tv);
		cust_prog_dial_tv.setText(context.getResources().getString(strResourceId));
	}
	
}
