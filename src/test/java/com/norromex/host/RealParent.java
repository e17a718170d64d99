/*
 * Reads the mParent field of the shadowed activity, which the framework fills for an activity
 * embedded in an ActivityGroup and leaves null otherwise.
 */
package com.norromex.host;

import android.app.Activity;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

/**
 * Host setup: Robolectric's getParent() answers a field of its own, so a tab activity would not
 * see the MyTabActivity that holds it. This one answers the activity's real parent.
 */
@Implements(Activity.class)
public class RealParent extends ShadowActivity {

	@Implementation
	@Override
	protected Activity getParent() {
		return ReflectionHelpers.getField(realActivity, "mParent");
	}

}
