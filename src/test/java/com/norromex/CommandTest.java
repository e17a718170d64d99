/*
 * Robolectric tests of the commands the tabs send to a simulated chair. ChairHost starts the app,
 * connects it to a shadow Bluetooth socket and hands back the bytes written to it. Each written()
 * call returns only what was sent since the previous call, so every expect checks one step. The
 * expected frames are built with ChairHost's frame and checked helpers. Periodic sends are driven
 * by idling the main looper for one Uitils.TimeSend period.
 */
package com.norromex;

import static com.norromex.host.ChairHost.added;
import static com.norromex.host.ChairHost.background;
import static com.norromex.host.ChairHost.checked;
import static com.norromex.host.ChairHost.connect;
import static com.norromex.host.ChairHost.frame;
import static com.norromex.host.ChairHost.popup;
import static com.norromex.host.ChairHost.start;
import static com.norromex.host.ChairHost.tab;
import static com.norromex.host.ChairHost.touch;
import static com.norromex.host.ChairHost.written;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TabHost;

import com.norromex.Tab.MyTabActivity;
import com.norromex.manual.MyDialog;
import com.norromex.uitil.Uitils;
import com.welvelio.massagechair_dotast.R;

import java.io.ByteArrayOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowBluetoothSocket;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CommandTest {

	/**
	 * This is the release frame as it appears on the wire, with the checksum that sendMessages
	 * adds.
	 */
	private static final byte[] RELEASE = checked(Uitils.TemporaryByte);

	private MyTabActivity tabs;
	private ShadowBluetoothSocket chair;

	/**
	 * The expected frames are joined end to end because the socket's output is one byte stream
	 * without frame boundaries.
	 */
	private void expect(byte[]... frames) throws Exception {
		ByteArrayOutputStream all = new ByteArrayOutputStream();
		for (byte[] frame : frames) {
			all.write(frame);
		}
		assertArrayEquals(all.toByteArray(), written(chair));
	}

	/**
	 * The tab at the given index is made current before its activity is returned.
	 */
	private Activity connectedOnTab(int index) throws Exception {
		tabs = start(true).get();
		chair = connect(tabs);
		((TabHost) tabs.findViewById(R.id.tabHost)).setCurrentTab(index);
		return tab(tabs, index);
	}

	/**
	 * This advances the main looper by exactly one period, which is enough for one periodic send
	 * to fire.
	 */
	private static void idleOnePeriod() {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Uitils.TimeSend));
	}

	/**
	 * This clicks a view that the latest dialog added, the way a user picks a level in an open
	 * popup.
	 */
	private static void level(int id) {
		added(ShadowDialog.getLatestDialog(), id).performClick();
	}

	@Test
	public void aTapSendsItsFrameWithChecksumThenTheReleaseFrame() throws Exception {
		Activity auto = connectedOnTab(0);
		auto.findViewById(R.id.tuibuqianyin).performClick();

		// The tap's frame comes first and RELEASE follows it directly.
		expect(frame(4, 3), RELEASE);
	}

	@Test
	public void notConnectedNothingIsSentAndTheUserIsTold() {
		tabs = start(true).get();
		tab(tabs, 0).findViewById(R.id.pilaohuifu).performClick();
		assertEquals(tabs.getString(R.string.please_connect_blutooth),
				ShadowToast.getTextOfLatestToast());

		// Idling one period while disconnected adds no toast, because the periodic frame sets
		// isTabdata, which suppresses the toast in sendMessages.
		int toasts = ShadowToast.shownToastCount();
		idleOnePeriod();
		assertEquals(toasts, ShadowToast.shownToastCount());
	}

	@Test
	public void thePeriodicFrameStopsWhileASideButtonIsHeld() throws Exception {
		connectedOnTab(2);
		// This drains what connecting and switching tabs wrote, so the next expect sees only the
		// periodic frame.
		written(chair);
		idleOnePeriod();
		expect(RELEASE);

		View backUp = tabs.findViewById(R.id.kaobeisheng);
		touch(backUp, MotionEvent.ACTION_DOWN);
		expect(frame(8, 0x04));
		assertEquals(R.drawable.right1p, background(backUp));
		// A loop value of -1 makes the held-button sound repeat until it is stopped.
		assertEquals(-1, shadowOf(MyTabActivity.spool).getResourcePlaybacks(R.raw.alarmsound)
				.get(0).loop);
		// While the button is held, a whole period passes with nothing written.
		idleOnePeriod();
		expect();

		// On release, RELEASE is sent once and the periodic frame resumes.
		touch(backUp, MotionEvent.ACTION_UP);
		expect(RELEASE);
		assertEquals(R.drawable.right1, background(backUp));
		idleOnePeriod();
		expect(RELEASE);

		// a hold that the system cancels ends as a release does
		touch(backUp, MotionEvent.ACTION_DOWN);
		touch(backUp, MotionEvent.ACTION_CANCEL);
		// The cancel sends the same RELEASE as ACTION_UP and restores the normal background.
		expect(frame(8, 0x04), RELEASE);
		assertEquals(R.drawable.right1, background(backUp));
		idleOnePeriod();
		expect(RELEASE);
	}

	@Test
	public void theAppsEndStopsThePeriodicFrameAndItsReceivers() throws Exception {
		ActivityController<MyTabActivity> app = start(true);
		tabs = app.get();
		chair = connect(tabs);
		((TabHost) tabs.findViewById(R.id.tabHost)).setCurrentTab(1);
		// After the app is destroyed, the test checks that no periodic frame is written and that
		// no Anmoyi receiver is left.
		app.pause().stop().destroy();
		// This drains anything written during shutdown before checking the next period.
		written(chair);

		idleOnePeriod();
		expect();
		assertEquals(0, shadowOf(RuntimeEnvironment.getApplication())
				.getReceiversForIntent(new Intent("Anmoyi")).size());
	}

	@Test
	public void thePanelSendsPowerBeatAndShoulderFrames() throws Exception {
		connectedOnTab(2);
		written(chair);
		// Some panel buttons act on ACTION_UP and are followed by RELEASE. beat acts on a click
		// without RELEASE, and yangjiaojiang sends its frame on ACTION_DOWN like a held button.
		touch(tabs.findViewById(R.id.closer), MotionEvent.ACTION_UP);
		expect(frame(9, 1), RELEASE);
		tabs.findViewById(R.id.beat).performClick();
		expect(frame(7, 1));
		touch(tabs.findViewById(R.id.shengaoxial), MotionEvent.ACTION_UP);
		expect(frame(9, 8), RELEASE);
		touch(tabs.findViewById(R.id.yangjiaojiang), MotionEvent.ACTION_DOWN);
		expect(frame(10, 0x80));
	}

	@Test
	public void theAutoTabSendsProgramsAndItsDialogLevels() throws Exception {
		Activity auto = connectedOnTab(0);
		int[] programs = { R.id.pilaohuifu, R.id.shuzhananmo, R.id.tuibuqianyin,
				R.id.suantonggai, R.id.jixieanmo, R.id.qinananmo };
		for (int i = 0; i < programs.length; i++) {
			// The six programs send the values 1 to 6 in list order, each followed by RELEASE.
			auto.findViewById(programs[i]).performClick();
			expect(frame(4, i + 1), RELEASE);
		}
		touch(auto.findViewById(R.id.zero), MotionEvent.ACTION_UP);
		expect(frame(8, 0x40), RELEASE);
		touch(auto.findViewById(R.id.pause), MotionEvent.ACTION_UP);
		expect(frame(9, 0x02), RELEASE);

		// Each dialog level sends its own value. The liqi level is sent without RELEASE and leaves
		// no dialog showing.
		popup(R.id.im_auto_gunlun).performClick();
		level(R.id.threedia);
		expect(frame(7, 12), RELEASE);
		popup(R.id.im_auto_sudu).performClick();
		level(R.id.sixdia);
		expect(frame(5, 24), RELEASE);
		popup(R.id.im_auto_liqi).performClick();
		level(R.id.twodi);
		expect(frame(6, 32));
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void theManualTabSendsTechniquesDialogLevelsAndHeldHands() throws Exception {
		Activity manual = connectedOnTab(1);
		int[] techniques = { R.id.rounie, R.id.rouqiao, R.id.zhiya, R.id.kouji, R.id.qiaoji,
				R.id.gunya };
		// These values pair by position with the techniques above.
		int[] values = { 0x08, 0x28, 0x20, 0x30, 0x18, 0x10 };
		for (int i = 0; i < techniques.length; i++) {
			manual.findViewById(techniques[i]).performClick();
			expect(frame(4, values[i]), RELEASE);
		}
		popup(R.id.im_manual_sudu).performClick();
		level(R.id.threedia);
		expect(frame(5, 0x0c), RELEASE);
		popup(R.id.im_manual_fudu).performClick();
		level(R.id.zhai);
		expect(frame(5, 0x03), RELEASE);

		// jixiehandlow behaves as a held button: its frame goes out on ACTION_DOWN, nothing is
		// sent during the hold, and RELEASE alone is sent on ACTION_UP.
		touch(manual.findViewById(R.id.SHRegulationup), MotionEvent.ACTION_UP);
		expect(frame(9, 0x04), RELEASE);
		View hand = manual.findViewById(R.id.jixiehandlow);
		touch(hand, MotionEvent.ACTION_DOWN);
		expect(frame(9, 0x80));
		idleOnePeriod();
		expect();
		touch(hand, MotionEvent.ACTION_UP);
		expect(RELEASE);
		hand = manual.findViewById(R.id.jixiehandup);
		touch(hand, MotionEvent.ACTION_DOWN);
		touch(hand, MotionEvent.ACTION_CANCEL);
		expect(frame(9, 0x40), RELEASE);

		// a MyDialog built without a layout shows too
		Dialog plain = new MyDialog(manual);
		plain.show();
		assertTrue(plain.isShowing());
	}

	@Test
	public void theSetTabTogglesSoundsAndMusicSync() throws Exception {
		tabs = start(true).get();
		Activity set = tab(tabs, 2);
		View music = set.findViewById(R.id.music);
		// Before a connection, music only toasts and returns, so the sync flag is not flipped.
		music.performClick();
		assertEquals(tabs.getString(R.string.please_connect_blutooth),
				ShadowToast.getTextOfLatestToast());

		View sounds = set.findViewById(R.id.tishiyin);
		// Two clicks turn the global sound flag off and back on, which leaves it enabled for later
		// tests.
		sounds.performClick();
		assertFalse(Uitils.isEnableSound);
		assertEquals(R.drawable.tishiyinp, background(sounds));
		sounds.performClick();
		assertTrue(Uitils.isEnableSound);
		assertEquals(R.drawable.tishiyin, background(sounds));

		chair = connect(tabs);
		written(chair);
		// The phone's adapter address as bytes. The commands are compared byte for byte, so these
		// bytes must match what macAddressToBytes produces when the test runs.
		byte[] phone = { 0x0A, 0x1B, 0x2C, 0x3D, 0x4E, 0x5F };
		music.performClick();
		expect(Uitils.getMusicConnectCMD(phone));
		assertEquals(R.drawable.yinyuetongbu, background(music));
		music.performClick();
		expect(Uitils.getMusicDisConnectCMD(phone));
		assertEquals(R.drawable.yinyuetongbup, background(music));

		// getUpdate switches the tab host to tab 4, the update list.
		set.findViewById(R.id.getUpdate).performClick();
		assertEquals(4, ((TabHost) tabs.findViewById(R.id.tabHost)).getCurrentTab());
	}

}
