/*
 * Sets up the host side of the tests. The static initializer picks a free port, publishes it under
 * massagechair.server and starts ChairApiServer there, once per class load. start() resets the
 * app's statics and the Bluetooth adapter before building MyTabActivity. connect() then drives the
 * Set tab through DeviceListActivity, with pickDevice() and deliver() routing the result to the
 * tab, until the app is linked to the chair's shadow socket. feed() and written() pass bytes in
 * each direction, and waitFor() runs the main looper so that what background threads post takes
 * effect on the test thread.
 */
package com.norromex.host;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityThread;
import android.app.ComponentCaller;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.norromex.Tab.MyTabActivity;
import com.norromex.set.BluetoothChatService;
import com.norromex.set.DeviceListActivity;
import com.norromex.set.SetActivity;
import com.norromex.uitil.Uitils;
import com.sun.net.httpserver.HttpServer;
import com.welvelio.massagechair_dotast.R;

import java.io.IOException;
import java.io.InputStream;
import java.net.ServerSocket;
import java.util.Collections;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowBluetoothSocket;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import server.ChairApiServer;

/**
 * Host setup shared by the tests and the launcher: the vendor's stand-in server on a free port,
 * the app started as its launcher starts it, and the chair as Robolectric's Bluetooth socket.
 */
public class ChairHost {

	public static final String CHAIR = "00:11:22:33:44:55";
	public static final String PHONE = "0A:1B:2C:3D:4E:5F";
	public static HttpServer server;
	public static int port;

	static {
		// Binding port 0 makes the system choose a free port, and the socket is closed at once so
		// that the server can bind that port.
		try (ServerSocket free = new ServerSocket(0)) {
			port = free.getLocalPort();
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
		System.setProperty("massagechair.server", "http://127.0.0.1:" + port);
		startServer();
	}

	public static void startServer() {
		try {
			// port stays fixed for the class, so a server started again here keeps the published
			// URL.
			server = ChairApiServer.start(port);
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * Starts MyTabActivity in a fresh process: the app's static state is what a new process has.
	 * With Bluetooth on, the phone's adapter has an address and one chair named "Chair" is
	 * paired.
	 */
	public static ActivityController<MyTabActivity> start(boolean bluetoothOn) {
		// An earlier start's chat service is stopped before its field is cleared, because once the
		// field is null nothing here could reach it.
		if (SetActivity.mChatService != null) {
			SetActivity.mChatService.stop();
		}
		SetActivity.mChatService = null;
		SetActivity.receivebyte = new byte[32];
		SetActivity.isSendZero = false;
		SetActivity.isTabdata = false;
		Uitils.isConnect = false;
		Uitils.isEnableSound = true;
		MyTabActivity.isTransDataing = false;
		MyTabActivity.configInfo = null;
		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		// With false the adapter is left as Robolectric has it: disabled, or null when support is
		// turned off, and in that case it is never touched.
		if (bluetoothOn) {
			adapter.enable();
			shadowOf(adapter).setAddress(PHONE);
			BluetoothDevice chair = adapter.getRemoteDevice(CHAIR);
			shadowOf(chair).setName("Chair");
			shadowOf(adapter).setBondedDevices(Collections.singleton(chair));
		}
		// Each start queues a registration that sleeps 5 s; on the serial executor those of
		// earlier tests would hold up this test's requests.
		ShadowPausedAsyncTask.overrideExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		ReflectionHelpers.setField(ActivityThread.currentActivityThread(), "mSystemContext",
				(Object) RuntimeEnvironment.getApplication().getBaseContext());
		return Robolectric.buildActivity(MyTabActivity.class).setup();
	}

	/** The activity of tab index, as the real TabHost created it. */
	public static Activity tab(MyTabActivity tabs, int index) {
		// This lookup depends on the tabs being registered under their index as a string;
		// getActivity answers null for a tab that was never started.
		return tabs.getLocalActivityManager().getActivity(String.valueOf(index));
	}

	/**
	 * Answers the device request that tab index started last: DeviceListActivity runs with the
	 * request, the user picks the first paired device (or cancels), and its result goes back to
	 * the tab through MyTabActivity, as the system routes a result to an ActivityGroup's child.
	 * Robolectric records no child for such a request, so it is routed here.
	 */
	public static void pickDevice(MyTabActivity tabs, int index, boolean cancel) {
		// Taking the next request removes it from the shadow's list, so each call answers a
		// different request.
		ShadowActivity.IntentForResult request = shadowOf(tabs).getNextStartedActivityForResult();
		ActivityController<DeviceListActivity> list = Robolectric.buildActivity(
				DeviceListActivity.class, request.intent).setup();
		if (cancel) {
			list.get().findViewById(R.id.quxiao).performClick();
		} else {
			ListView devices = (ListView) list.get().findViewById(R.id.paired_devices);
			devices.performItemClick(devices.getChildAt(0), 0, 0);
		}
		deliver(tabs, index, request.requestCode, shadowOf(list.get()).getResultCode(),
				shadowOf(list.get()).getResultIntent());
	}

	/** A result for a request of tab index, routed as the system routes it. */
	public static void deliver(MyTabActivity tabs, int index, int requestCode, int resultCode,
			Intent data) {
		// The hidden dispatchActivityResult is the framework's own route: with the tab index as
		// who, the result goes to that child of the LocalActivityManager. Its parameter list must
		// match the SDK the tests run on.
		ReflectionHelpers.callInstanceMethod(Activity.class, tabs, "dispatchActivityResult",
				ClassParameter.from(String.class, String.valueOf(index)),
				ClassParameter.from(int.class, requestCode),
				ClassParameter.from(int.class, resultCode),
				ClassParameter.from(Intent.class, data),
				ClassParameter.from(ComponentCaller.class, null),
				ClassParameter.from(String.class, "ACTIVITY_RESULT"));
	}

	/** Set tab, lanya, the paired chair: returns the chair's socket once connected. */
	public static ShadowBluetoothSocket connect(MyTabActivity tabs) throws IOException {
		tab(tabs, 2).findViewById(R.id.lanya).performClick();
		pickDevice(tabs, 2, false);
		// The connection is made on the service's threads, so the main looper is run until the app
		// sets Uitils.isConnect.
		waitFor(() -> Uitils.isConnect);
		BluetoothSocket socket = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(CHAIR)
				.createRfcommSocketToServiceRecord(null);
		return Shadow.extract(socket);
	}

	/** Runs the main looper until the condition holds, failing after 15 s. */
	public static void waitFor(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 15000;
		while (true) {
			// Idling first lets messages posted by other threads run before the condition is
			// checked.
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			assertTrue("timed out", System.currentTimeMillis() < end);
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new IllegalStateException(e);
			}
		}
	}

	/**
	 * All that the app wrote to the chair since the last call. The app writes on the main
	 * thread, so it is all there already; the pipe holds 1024 bytes.
	 */
	public static byte[] written(ShadowBluetoothSocket socket) throws IOException {
		InputStream sink = socket.getOutputStreamSink();
		// available() counts what has been written so far; with nothing written the result is an
		// empty array.
		byte[] bytes = new byte[sink.available()];
		sink.read(bytes);
		return bytes;
	}

	/**
	 * What the chair sends: written to the socket's input, read by the app's read thread, and
	 * what that thread posted run on the main looper.
	 */
	public static void feed(ShadowBluetoothSocket socket, byte[] bytes) throws IOException {
		socket.getInputStreamFeeder().write(bytes);
		InputStream in = ReflectionHelpers.getField(socket, "inputStream");
		waitFor(() -> {
			try {
				// The wait ends only when every fed byte has been read and the service threads are
				// all back waiting, not while one is still handling what it read.
				return in.available() == 0 && serviceThreadsWait();
			} catch (IOException e) {
				throw new IllegalStateException(e);
			}
		});
		// A last idle runs anything posted after the final check of the condition.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Whether every thread of the chair's service waits, for a read or to be ended. */
	private static boolean serviceThreadsWait() {
		for (Map.Entry<Thread, StackTraceElement[]> thread : Thread.getAllStackTraces().entrySet()) {
			Thread.State state = thread.getKey().getState();
			for (StackTraceElement frame : thread.getValue()) {
				// startsWith also matches nested classes of the service, whose names extend its
				// own with a $.
				if (frame.getClassName().startsWith(BluetoothChatService.class.getName())
						&& thread.getKey() != Thread.currentThread()
						&& state != Thread.State.WAITING && state != Thread.State.TIMED_WAITING) {
					return false;
				}
			}
		}
		return true;
	}

	/** A finger put down on the view, or lifted from it. */
	public static void touch(View view, int action) {
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 0, 0, 0));
	}

	/** The drawable resource that the view shows as its background. */
	public static int background(View view) {
		return shadowOf(view.getBackground()).getCreatedFromResId();
	}

	/** A view of the popup window that the code showed last. */
	public static View popup(int id) {
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		return popup.getContentView().findViewById(id);
	}

	/**
	 * A view of the content that the code added to the dialog last: MyDialog shows its layout
	 * twice, and the code listens on the added copy, which lies on top.
	 */
	public static View added(Dialog dialog, int id) {
		ViewGroup content = (ViewGroup) dialog.findViewById(android.R.id.content);
		return content.getChildAt(content.getChildCount() - 1).findViewById(id);
	}

	/** FirstByte with the given bytes set and its checksum, as the chair and the app check it. */
	public static byte[] frame(int... indexAndValue) {
		// The template is cloned so that the shared FirstByte stays unchanged.
		byte[] frame = Uitils.FirstByte.clone();
		for (int i = 0; i < indexAndValue.length; i += 2) {
			// Arguments come in index and value pairs, and each value is cut to its low 8 bits; an
			// odd count leaves the last index without a value and throws.
			frame[indexAndValue[i]] = (byte) indexAndValue[i + 1];
		}
		return checked(frame);
	}

	/** The frame with its checksum in bytes 29 (low) and 30 (high), as the chair checks it. */
	public static byte[] checked(byte[] frame) {
		byte[] out = frame.clone();
		int sum = 0;
		// Bytes 0 to 28 are added as unsigned values; 29 bytes of at most 255 make at most 7395,
		// so two bytes always hold the sum. Example: a sum of 0x109 stores 0x09 and then 0x01.
		for (int i = 0; i < 29; i++) {
			sum += out[i] & 0xff;
		}
		out[29] = (byte) sum;
		out[30] = (byte) (sum >> 8);
		return out;
	}

}
