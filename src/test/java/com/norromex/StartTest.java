/*
 * Tests how MyTabActivity starts and behaves, driven through ChairHost: which tab and icons it
 * shows, how it reacts with no adapter or with Bluetooth off, how a push intent picks a tab and
 * how Back on a tab asks before quitting. Every test starts the app afresh with start(). tab()
 * only finds activities the TabHost has already started, which is why tabs are selected before
 * they are looked up.
 */
package com.norromex;

import static com.norromex.host.ChairHost.start;
import static com.norromex.host.ChairHost.tab;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;

import com.norromex.Tab.MyTabActivity;
import com.norromex.auto.AutoActivity;
import com.norromex.down.UpdateListActivity;
import com.norromex.help.HelpActivity;
import com.norromex.manual.ManualActivity;
import com.norromex.set.SetActivity;
import com.welvelio.massagechair_dotast.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBluetoothAdapter;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

	/**
	 * Returns the drawable resource of the icon view in the indicator at index, so a test can tell
	 * a selected tab's pressed image from its plain one.
	 */
	private static int icon(MyTabActivity tabs, int index) {
		TabWidget widget = (TabWidget) tabs.findViewById(android.R.id.tabs);
		ImageView icon = (ImageView) widget.getChildAt(index).findViewById(R.id.icon);
		return shadowOf(icon.getDrawable()).getCreatedFromResId();
	}

	@Test
	public void startsOnTheSetTabAndSwitchesTabs() {
		MyTabActivity tabs = start(true).get();
		TabHost tabHost = (TabHost) tabs.findViewById(R.id.tabHost);

		// Tab 2, the Set tab, is selected at start, so its icon is the pressed setp while tab 0
		// shows the plain zidong.
		assertEquals(2, tabHost.getCurrentTab());
		assertEquals(5, tabHost.getTabWidget().getChildCount());
		assertTrue(tab(tabs, 2) instanceof SetActivity);
		assertTrue(tabs.findViewById(R.id.closer).isShown());
		assertEquals(R.drawable.setp, icon(tabs, 2));
		assertEquals(R.drawable.zidong, icon(tabs, 0));

		Class<?>[] activities = { AutoActivity.class, ManualActivity.class, SetActivity.class,
				HelpActivity.class, UpdateListActivity.class };
		// Selecting each tab in turn makes the TabHost start its activity, so every index can be
		// checked against the expected class.
		for (int i = 0; i < activities.length; i++) {
			tabHost.setCurrentTab(i);
			assertTrue(activities[i].isInstance(tab(tabs, i)));
		}
		assertEquals(View.INVISIBLE, tab(tabs, 3).findViewById(R.id.guanyu).getVisibility());
		assertEquals(View.INVISIBLE, tab(tabs, 3).findViewById(R.id.gengxin).getVisibility());
		// Moving to tab 0 swaps the images: tab 0 turns pressed and tab 2 turns plain again.
		tabHost.setCurrentTab(0);
		assertEquals(R.drawable.zidongp, icon(tabs, 0));
		assertEquals(R.drawable.block, icon(tabs, 4));
		assertEquals(R.drawable.set, icon(tabs, 2));
	}

	@Test
	public void withoutAdapterItSaysSoAndFinishes() {
		// start(false) is needed here because start(true) would call enable() on the default
		// adapter, which is missing once support is turned off.
		ShadowBluetoothAdapter.setIsBluetoothSupported(false);
		MyTabActivity tabs = start(false).get();

		assertEquals(tabs.getString(R.string.blutooth_no_use), ShadowToast.getTextOfLatestToast());
		assertTrue(tabs.isFinishing());
	}

	@Test
	public void withBluetoothOffItAsksAndARefusalIsToasted() {
		MyTabActivity tabs = start(false).get();

		ShadowActivity.IntentForResult request = shadowOf(tabs).getNextStartedActivityForResult();
		assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE, request.intent.getAction());
		assertEquals(2, request.requestCode);
		// Handing back RESULT_CANCELED under that request stands for the user declining to turn
		// Bluetooth on.
		shadowOf(tabs).receiveResult(request.intent, Activity.RESULT_CANCELED, null);
		assertEquals(tabs.getString(R.string.blutooth_unopen), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void aPushIntentBringsTheUpdateListTab() {
		ActivityController<MyTabActivity> app = start(true);
		// newIntent hands the extra to the already running activity, which then selects tab 4, the
		// update list.
		app.newIntent(new Intent().putExtra("PushReceiver", "update_model"));

		assertEquals(4, ((TabHost) app.get().findViewById(R.id.tabHost)).getCurrentTab());
	}

	@Test
	public void backOnATabAsksWhetherToQuit() {
		MyTabActivity tabs = start(true).get();
		TabHost tabHost = (TabHost) tabs.findViewById(R.id.tabHost);
		for (int i : new int[] { 0, 1, 3, 4 }) {
			tabHost.setCurrentTab(i);
			// Clearing the recorded dialogs ties getLatestAlertDialog below to this tab's key
			// press and not to an earlier one.
			ShadowAlertDialog.reset();
			Activity tab = tab(tabs, i);
			// Both the down and the up event are sent, as a real key press delivers them, so the
			// check holds whichever of the two the tab acts on.
			tab.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
			tab.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));

			AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
			assertTrue(dialog.isShowing());
			assertEquals(tabs.getString(R.string.tishixinxi),
					((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
			// the question is asked, not answered by the key itself
			assertFalse(tab.isFinishing());
		}
	}

}
