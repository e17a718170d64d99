/*
 * Robolectric tests of downloading a massage scheme from the test server and writing it to the
 * chair. The first test walks the whole path: the chair types on the update-list tab, one type's
 * scheme list, the slot dialog, and then the chunked transfer. In that transfer, each one-byte
 * reply from the chair releases the next chunk and advances the progress bar. The other tests
 * check the toasts for empty, failed and unreachable answers, and the device registration made at
 * start-up.
 */
package com.norromex;

import static com.norromex.host.ChairHost.added;
import static com.norromex.host.ChairHost.connect;
import static com.norromex.host.ChairHost.feed;
import static com.norromex.host.ChairHost.start;
import static com.norromex.host.ChairHost.tab;
import static com.norromex.host.ChairHost.waitFor;
import static com.norromex.host.ChairHost.written;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TabHost;

import com.norromex.Tab.MyTabActivity;
import com.norromex.down.SelectSchemeActivity;
import com.norromex.host.ChairHost;
import com.norromex.uitil.Hex;
import com.welvelio.massagechair_dotast.R;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowBluetoothSocket;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import cn.jpush.android.api.JPushInterface;
import server.ChairApiServer;

@RunWith(RobolectricTestRunner.class)
public class DownloadTest {

	/**
	 * Each list row is a map of text by key, such as title and time.
	 */
	@SuppressWarnings("unchecked")
	private static String row(ListView list, int position, String key) {
		return ((Map<String, String>) list.getAdapter().getItem(position)).get(key);
	}

	/**
	 * Lists are filled after an asynchronous server call, so a list counts as loaded once it has
	 * an adapter.
	 */
	private static ListView loaded(ListView list) {
		waitFor(() -> list.getAdapter() != null);
		return list;
	}

	/**
	 * Opens one chair type's scheme list directly, with an empty name, without going through the
	 * type list.
	 */
	private static SelectSchemeActivity schemesOfType(int typeId) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(),
				SelectSchemeActivity.class).putExtra("ChairType", typeId).putExtra("ChairName", "");
		return Robolectric.buildActivity(SelectSchemeActivity.class, intent).setup().get();
	}

	/**
	 * Waits for a toast with the given text, because server answers arrive off the main thread.
	 */
	private static void toasted(int message) {
		String text = RuntimeEnvironment.getApplication().getString(message);
		waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void aSchemeIsDownloadedIntoTheChosenSlot() throws Exception {
		ActivityController<MyTabActivity> app = start(true);
		MyTabActivity tabs = app.get();
		ShadowBluetoothSocket chair = connect(tabs);
		TabHost tabHost = (TabHost) tabs.findViewById(R.id.tabHost);
		tabHost.setCurrentTab(4);

		ListView types = loaded((ListView) tab(tabs, 4).findViewById(R.id.dataListView));
		assertEquals(3, types.getCount());
		assertEquals("Comfort 3D", row(types, 0, "title"));
		types.performItemClick(null, 0, 0);
		Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(1, started.getIntExtra("ChairType", 0));
		// The tab activity is paused, as it would be while the scheme list is open over it.
		app.pause();
		SelectSchemeActivity select = Robolectric.buildActivity(SelectSchemeActivity.class,
				started).setup().get();

		ListView schemes = loaded((ListView) select.findViewById(R.id.selectlist));
		assertEquals(2, schemes.getCount());
		assertEquals("Deep relax", row(schemes, 0, "title"));
		assertEquals("2024-05-01", row(schemes, 0, "time"));
		// This drains earlier writes so that the first chunk can be compared on its own.
		written(chair);
		schemes.performItemClick(null, 0, 0);
		// Choosing slot 3 starts the transfer and shows the progress dialog.
		added(ShadowDialog.getLatestDialog(), R.id.scheme3).performClick();
		waitFor(() -> SelectSchemeActivity.progressDialog.isShowing());

		toasted(R.string.getinfo_accept);
		// The expected writes are in order, master strings first and then slave strings. The first
		// chunk is written when the transfer starts, and each later one only after a reply.
		String[] chunks = { "A54DCA182530BB1D6D132CDED6237B2ED91E3F721FCB1971",
				// slot 3 moves the position commands to offsets 4 and 5
				"E8070304001EEC",
				"174494D6493C9D5C3460BE31201E69FEDAA0EEE8B9997F5C7C2999FDAFE59325",
				"3CD654AF4DFAD71427A0AEB3FEE9232F",
				"8AF2211F9EE491C5B10BECB5563BFC1E6F93427ECBC8FE29",
				"E8070305001EEB",
				"55E5CD8E46DC8ED4B7C2764D2A5A4D767706F85D" };
		int total = 0;
		for (int i = 0; i < chunks.length; i++) {
			if (i > 0) {
				// Any single byte counts as a reply during a transfer, because the reader does not
				// look at its value.
				feed(chair, new byte[] { 1 });
			}
			byte[] chunk = Hex.decodeHex(chunks[i].toCharArray());
			assertArrayEquals("chunk " + i, chunk, written(chair));
			total += chunk.length;
			// The bar grows by each chunk's byte count, so after the last chunk it equals the
			// total size.
			assertEquals(total, SelectSchemeActivity.progreeBar.getProgress());
		}
		assertEquals(total, SelectSchemeActivity.progreeBar.getMax());
		assertFalse(SelectSchemeActivity.progressDialog.isShowing());
		// A reply after the last chunk writes nothing.
		feed(chair, new byte[] { 1 });
		assertEquals(0, written(chair).length);

		// Back on the tab activity, the transfer flag is off and the Auto tab's tuibuqianyin
		// button shows the downloaded scheme's name.
		app.resume();
		assertFalse(MyTabActivity.isTransDataing);
		tabHost.setCurrentTab(0);
		assertEquals("Deep relax",
				((Button) tab(tabs, 0).findViewById(R.id.tuibuqianyin)).getText().toString());
	}

	@Test
	public void emptyAndFailedAnswersAreToasted() {
		start(true);
		// Each request is chosen so that its answer triggers a different toast: an empty list, a
		// server error, and then a failed config fetch.
		schemesOfType(3);
		toasted(R.string.scheme_null);
		schemesOfType(99);
		toasted(R.string.server_error);
		schemesOfType(1).getConfig(999, "Unknown", 1);
		toasted(R.string.getinfo_error);

		// With the server stopped, the type list cannot be fetched. The finally block restarts the
		// server so later tests still have one.
		ChairHost.server.stop(0);
		try {
			MyTabActivity tabs = start(true).get();
			((TabHost) tabs.findViewById(R.id.tabHost)).setCurrentTab(4);
			toasted(R.string.content_error);
		} finally {
			ChairHost.startServer();
		}
	}

	@Test
	public void theDeviceRegistersAtStart() {
		MyTabActivity tabs = start(true).get();
		// The push library's registration id, which is expected to appear among the devices the
		// server recorded.
		String id = JPushInterface.getRegistrationID(tabs);
		assertFalse(id.isEmpty());

		// The test waits for the isfirst flag before reading the server's records of registered
		// devices.
		waitFor(() -> tabs.getSharedPreferences("ChairMassage", Context.MODE_PRIVATE).getBoolean("isfirst", false));
		boolean sent = false;
		// The registered list is read under its own lock, the lock this synchronized block takes.
		synchronized (ChairApiServer.registered) {
			for (Map<String, String> device : ChairApiServer.registered) {
				sent |= id.equals(device.get("DeviceToken"));
			}
		}
		assertTrue(sent);
	}

}
