/*
 * A dialog that sets the layout resource id given at construction as its content when it is
 * created, and exposes findViewById so callers can reach its child views.
 */
package com.norromex.manual;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;

public class MyDialog extends Dialog {
	Context context;
	Handler handler;
	int lay;

	public MyDialog(Context context) {
		super(context);
		this.context = context;
	}

	public MyDialog(Context context, int theme, int lay) {
		super(context, theme);
		this.context = context;
		this.lay = lay;

	}
	
	public MyDialog(Context context, int theme, int lay, Handler handler) {
		super(context, theme);
		this.context = context;
		this.handler = handler;
		this.lay=lay;

	}
 

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The one-argument constructor gives no layout.
		if (lay != 0)
			this.setContentView(lay);
	}

	/**
	 * The layout is set only in onCreate, which runs on create() or the first show(), so a lookup
	 * made before then finds nothing and gives null.
	 */
	public View getView(int idView){
		return this.findViewById(idView);
	}
	

}
