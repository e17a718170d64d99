/*
 * Tests the chair's status frames end to end. ChairHost connects the app to Robolectric's
 * Bluetooth socket and feeds bytes as the chair would, and the tests check the frames the app
 * broadcasts and the images and texts its screens set from them. The second test covers frames
 * that are rejected, shifted by stray or zero bytes, or split over two reads.
 */
package com.norromex;

import static com.norromex.host.ChairHost.added;
import static com.norromex.host.ChairHost.background;
import static com.norromex.host.ChairHost.connect;
import static com.norromex.host.ChairHost.feed;
import static com.norromex.host.ChairHost.frame;
import static com.norromex.host.ChairHost.popup;
import static com.norromex.host.ChairHost.start;
import static com.norromex.host.ChairHost.tab;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TabHost;
import android.widget.TextView;

import com.norromex.Tab.MyTabActivity;
import com.norromex.set.SetActivity;
import com.welvelio.massagechair_dotast.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBluetoothSocket;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class StatusTest {

	/**
	 * Collects, in sending order, the receivebyte extra of every Anmoyi broadcast sent during this
	 * test; each accepted frame adds one entry.
	 */
	private static List<byte[]> broadcasts() {
		List<byte[]> frames = new ArrayList<byte[]>();
		for (Intent intent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
			if (intent.getAction().equals("Anmoyi")) {
				frames.add(intent.getByteArrayExtra("receivebyte"));
			}
		}
		return frames;
	}

	@Test
	public void aStatusFrameIsBroadcastAndTheScreensFollowIt() throws Exception {
		MyTabActivity tabs = start(true).get();
		TabHost tabHost = (TabHost) tabs.findViewById(R.id.tabHost);
		// Selecting tabs 1 and 0 has the TabHost start the manual and auto activities, so both
		// exist and can follow the frame.
		tabHost.setCurrentTab(1);
		tabHost.setCurrentTab(0);
		ShadowBluetoothSocket chair = connect(tabs);

		// program 3, beat in, power on with roller speed 2, height 170, back buttons held,
		// 5 min 30 s
		byte[] frame = frame(4, 3, 5, 0x40, 6, 0x42, 8, 3, 9, 0x01, 10, 30, 11, 5);
		feed(chair, frame);

		// The last accepted frame is kept in SetActivity.receivebyte as well as broadcast.
		assertArrayEquals(frame, SetActivity.receivebyte);
		assertArrayEquals(frame, broadcasts().get(0));
		assertEquals(R.drawable.close, background(tabs.findViewById(R.id.closer)));
		assertEquals(R.drawable.right7, background(tabs.findViewById(R.id.beat)));
		assertEquals(R.drawable.right1p, background(tabs.findViewById(R.id.kaobeisheng)));
		// The time text shows only the minutes from byte 11; the 30 seconds in byte 10 do not
		// appear.
		assertEquals("05 min", ((TextView) tabs.findViewById(R.id.blutoothtime)).getText());
		assertEquals("170CM and over",
				((TextView) tabs.findViewById(R.id.highset)).getText().toString());
		Activity auto = tab(tabs, 0);
		assertEquals(R.drawable.buttonnomalgreen,
				background(auto.findViewById(R.id.tuibuqianyin)));
		assertEquals(R.drawable.buttonselectgreen,
				background(auto.findViewById(R.id.pilaohuifu)));

		// Clicking a program button opens a popup, and its im_auto_gunlun entry opens a dialog
		// whose twodia button is looked up in the added copy.
		auto.findViewById(R.id.tuibuqianyin).performClick();
		popup(R.id.im_auto_gunlun).performClick();
		assertEquals(R.drawable.buttonnomal,
				background(added(ShadowDialog.getLatestDialog(), R.id.twodia)));

		// A second frame with only byte 4 set leaves the other bytes at their FirstByte values,
		// and the closer goes back to closep.
		feed(chair, frame(4, 0x18));
		Activity manual = tab(tabs, 1);
		assertEquals(R.drawable.qiaoji, background(manual.findViewById(R.id.qiaoji)));
		assertEquals(R.drawable.rouniep, background(manual.findViewById(R.id.rounie)));
		assertEquals(R.drawable.closep, background(tabs.findViewById(R.id.closer)));
	}

	@Test
	public void framesAreCheckedCutAndRealigned() throws Exception {
		MyTabActivity tabs = start(true).get();
		ShadowBluetoothSocket chair = connect(tabs);

		// Raising byte 29 breaks the checksum and zeroing byte 31 breaks the tail, so neither
		// frame may be broadcast.
		byte[] badSum = frame(6, 0x40);
		badSum[29]++;
		feed(chair, badSum);
		byte[] badTail = frame(6, 0x40);
		badTail[31] = 0;
		feed(chair, badTail);
		assertEquals(0, broadcasts().size());

		byte[] frame = frame(6, 0x40, 11, 2);
		// The stray bytes contain 0x00 0xAA, which fix keeps as a possible header start at a
		// buffer's end; the real frame behind them must still come out whole.
		byte[] stray = { 0x12, 0x00, (byte) 0xAA, 0x34 };
		byte[] late = new byte[stray.length + frame.length];
		System.arraycopy(stray, 0, late, 0, stray.length);
		System.arraycopy(frame, 0, late, stray.length, frame.length);
		feed(chair, late);
		assertArrayEquals(frame, broadcasts().get(0));

		byte[] split = frame(6, 0x40, 11, 3);
		// Twenty bytes are not yet a frame, so nothing new is broadcast until the other twelve
		// arrive.
		feed(chair, java.util.Arrays.copyOfRange(split, 0, 20));
		assertEquals(1, broadcasts().size());
		feed(chair, java.util.Arrays.copyOfRange(split, 20, 32));
		assertArrayEquals(split, broadcasts().get(1));
		assertEquals("03 min", ((TextView) tabs.findViewById(R.id.blutoothtime)).getText());

		// zero padding before the header, whose first byte is a zero too
		byte[] padded = new byte[34];
		System.arraycopy(frame, 0, padded, 2, frame.length);
		feed(chair, padded);
		assertArrayEquals(frame, broadcasts().get(2));
	}

}
