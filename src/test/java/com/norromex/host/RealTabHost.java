/*
 * Having no @Implementation methods, both shadows let every call reach the framework's own TabHost
 * and TabSpec code.
 */
package com.norromex.host;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * Host setup: replaces Robolectric's own TabHost shadow with an empty one, so that the real
 * TabHost shows the indicators and starts the tab activities.
 */
@Implements(TabHost.class)
public class RealTabHost extends ShadowViewGroup {

	@Implements(TabHost.TabSpec.class)
	public static class RealTabSpec {
	}

}
