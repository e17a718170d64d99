/*
 * A ProgressBar that declares only the two-argument constructor that layout inflation calls, so it
 * can be named in XML.
 */
package com.norromex.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/**
 * The scheme transfer's progress bar, inflated from scheme_progress_dialog.
 */
public class MyProgress extends ProgressBar {

	public MyProgress(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

}
