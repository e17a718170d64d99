/*
 * Robolectric tests of choosing and connecting to a chair. They cover the device list, a
 * successful connection with its toast, saved preferences and sound, and a failed and a lost
 * connection. They also cover connecting from the update-list tab, including picking the same
 * chair or a different one while connected. Results are awaited with waitFor, because connecting
 * and reading run on the service's own threads.
 */
package com.norromex;

import static com.norromex.host.ChairHost.CHAIR;
import static com.norromex.host.ChairHost.connect;
import static com.norromex.host.ChairHost.deliver;
import static com.norromex.host.ChairHost.pickDevice;
import static com.norromex.host.ChairHost.start;
import static com.norromex.host.ChairHost.tab;
import static com.norromex.host.ChairHost.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.norromex.Tab.MyTabActivity;
import com.norromex.down.UpdateListActivity;
import com.norromex.set.BluetoothChatService;
import com.norromex.set.DeviceListActivity;
import com.norromex.set.SetActivity;
import com.norromex.uitil.Uitils;
import com.welvelio.massagechair_dotast.R;

import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowBluetoothSocket;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ConnectionTest {

	/**
	 * A second device address, used to move an open connection to another chair.
	 */
	private static final String OTHER = "66:77:88:99:AA:BB";

	@Test
	public void theSetTabConnectsToThePickedChair() throws Exception {
		MyTabActivity tabs = start(true).get();
		connect(tabs);

		// The saved address comes from onActivityResult, and the saved name comes from the
		// Handler's connected-state case.
		assertEquals(BluetoothChatService.STATE_CONNECTED, SetActivity.mChatService.getState());
		assertEquals("Connected: Chair", ShadowToast.getTextOfLatestToast());
		SharedPreferences sp = tabs.getSharedPreferences("Dizhi", Activity.MODE_PRIVATE);
		assertEquals(CHAIR, sp.getString("address", ""));
		assertEquals("Chair", sp.getString("lanya_name", ""));
		assertTrue(shadowOf(MyTabActivity.spool).wasResourcePlayed(R.raw.connectmusic));
	}

	@Test
	public void theDeviceListShowsPairedDevicesOrSaysThereAreNone() {
		start(true);
		DeviceListActivity list = Robolectric.buildActivity(DeviceListActivity.class).setup().get();
		ListView devices = (ListView) list.findViewById(R.id.paired_devices);
		// Each row is the name, a newline and the address, which DeviceListActivity later cuts
		// back out.
		assertEquals("Chair\n" + CHAIR, devices.getAdapter().getItem(0));

		// With no bonded devices, the header switches to the none-paired text.
		shadowOf(BluetoothAdapter.getDefaultAdapter()).setBondedDevices(Collections.emptySet());
		list = Robolectric.buildActivity(DeviceListActivity.class).setup().get();
		assertEquals(list.getString(R.string.none_paired),
				((TextView) list.findViewById(R.id.title_paired_devices)).getText().toString());
	}

	@Test
	public void aFailedConnectionIsToasted() throws Exception {
		MyTabActivity tabs = start(true).get();
		// Robolectric keeps one socket for all devices, so closing it here makes the later connect
		// attempt fail.
		BluetoothAdapter.getDefaultAdapter().getRemoteDevice(CHAIR)
				.createRfcommSocketToServiceRecord(null).close();
		tab(tabs, 2).findViewById(R.id.lanya).performClick();
		pickDevice(tabs, 2, false);

		String cantconnect = tabs.getString(R.string.cantconnect);
		// The failure is reported from the connecting thread through the Handler, so the toast is
		// awaited rather than checked at once.
		waitFor(() -> cantconnect.equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(Uitils.isConnect);
		assertEquals(BluetoothChatService.STATE_NONE, SetActivity.mChatService.getState());
	}

	@Test
	public void aLostConnectionIsToasted() throws Exception {
		MyTabActivity tabs = start(true).get();
		ShadowBluetoothSocket chair = connect(tabs);
		// Closing the input feeder ends the chair's stream, so the reader sees the end of stream
		// and closes the link with loselink.
		chair.getInputStreamFeeder().close();

		String loselink = tabs.getString(R.string.loselink);
		waitFor(() -> loselink.equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(Uitils.isConnect);
	}

	@Test
	public void theUpdateListTabAsksForAChairAndCancelReturnsToSet() {
		MyTabActivity tabs = start(true).get();
		TabHost tabHost = (TabHost) tabs.findViewById(R.id.tabHost);
		tabHost.setCurrentTab(4);
		// Opening the update-list tab without a link prompts the user to pick a chair.
		assertEquals(tabs.getString(R.string.bluetooth_select), ShadowToast.getTextOfLatestToast());

		// Cancelling the device pick returns the user to tab 2, the Set tab.
		pickDevice(tabs, 4, true);
		assertEquals(2, tabHost.getCurrentTab());
	}

	@Test
	public void theUpdateListTabConnectsAndKnowsTheChairItIsConnectedTo() {
		MyTabActivity tabs = start(true).get();
		((TabHost) tabs.findViewById(R.id.tabHost)).setCurrentTab(4);
		pickDevice(tabs, 4, false);
		waitFor(() -> Uitils.isConnect);
		SharedPreferences sp = tabs.getSharedPreferences("Dizhi", Activity.MODE_PRIVATE);
		assertEquals(CHAIR, sp.getString("address", ""));
		// The connecting dialog is gone once the attempt has ended.
		assertFalse(UpdateListActivity.pro.isShowing());

		// The same chair picked again while connected: no new connection.
		ShadowToast.reset();
		// A device-pick result is delivered straight to tab 4, without opening the device list.
		deliver(tabs, 4, 1, Activity.RESULT_OK,
				new Intent().putExtra(DeviceListActivity.EXTRA_DEVICE_ADDRESS, CHAIR));
		assertEquals("Connected: Chair", ShadowToast.getTextOfLatestToast());
		assertEquals(BluetoothChatService.STATE_CONNECTED, SetActivity.mChatService.getState());

		// Another chair picked while connected: the connection moves to it. Robolectric keeps
		// one socket for all devices; the other chair gets a socket of its own.
		shadowOf(BluetoothAdapter.getDefaultAdapter().getRemoteDevice(OTHER)).setName("Other");
		ShadowBluetoothDevice.reset();
		deliver(tabs, 4, 1, Activity.RESULT_OK,
				new Intent().putExtra(DeviceListActivity.EXTRA_DEVICE_ADDRESS, OTHER));
		// The move is complete once the toast names the other chair.
		waitFor(() -> "Connected: Other".equals(ShadowToast.getTextOfLatestToast()));
		// The new address is saved, and the connecting dialog is closed again.
		assertEquals(OTHER, sp.getString("address", ""));
		assertFalse(UpdateListActivity.pro.isShowing());
	}

}
