/*
 * Keeps the app-wide chair link in static fields, so the other tabs can send through
 * sendMessages() and read the latest status frame from receivebyte. The link service is created
 * once, bound to this activity's Handler, and kept when the activity is recreated. Every message
 * it posts comes back through handleMessage on the main thread. Status frames are rebroadcast as
 * an Anmoyi intent, and during a scheme transfer each reply of the chair drives sendNextChunk(). A
 * picked device's address and the connected chair's name are saved in the Dizhi preferences.
 */
package com.norromex.set;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.norromex.Tab.MyTabActivity;
import com.norromex.bean.ConfigInfo;
import com.norromex.down.SelectSchemeActivity;
import com.norromex.down.UpdateListActivity;
import com.norromex.uitil.Hex;
import com.norromex.uitil.Uitils;
import com.welvelio.massagechair_dotast.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The Set tab. It owns the chair connection, through which every command of the app is sent and
 * every status frame is received.
 */
public class SetActivity extends Activity {

	/**
	 * These message codes are shared with BluetoothChatService, which posts them to mHandler.
	 */
	public static final int MESSAGE_STATE_CHANGE = 1;
	public static final int MESSAGE_READ = 2;
	public static final int MESSAGE_TOAST = 3;
	public static final int MESSAGE_REPLY = 4;
	private static final int REQUEST_CONNECT_DEVICE = 1;

	public static String act_string;
	/** Set by the periodic frame, which is not toasted about when not connected. */
	public static boolean isTabdata;
	/** Set by a tap whose frame must be followed by the release frame Uitils.TemporaryByte. */
	public static boolean isSendZero;
	/**
	 * This holds the latest created SetActivity, which the static methods and the Handler use for
	 * toasts and broadcasts.
	 */
	public static Context mcontext;
	/** The latest valid status frame. */
	public static byte[] receivebyte = new byte[32];
	public static BluetoothChatService mChatService;

	// 当前传输的方案及已写出的块
	private static ConfigInfo transInfo;
	/**
	 * This is the index, in the joined chunk list, of the chunk last written for transInfo.
	 */
	private static int transIndex;

	/**
	 * This is the local view of the chair's music sync. It flips only when a command is sent, and
	 * it starts off each time the activity is created.
	 */
	private boolean isMusic;
	Button tishiyin, music;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.set);
		mcontext = this;
		// The service is created only on the first onCreate, so it keeps the first instance's
		// Handler. handleMessage touches only static fields, so it keeps working after recreation.
		if (mChatService == null) {
			mChatService = new BluetoothChatService(mHandler);
		}
		tishiyin = (Button) findViewById(R.id.tishiyin);
		music = (Button) findViewById(R.id.music);

		findViewById(R.id.lanya).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				startActivityForResult(new Intent(SetActivity.this,
						DeviceListActivity.class), REQUEST_CONNECT_DEVICE);
			}
		});
		tishiyin.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The sound setting is a static flag in Uitils, so the toggle applies to the whole
				// app.
				Uitils.isEnableSound = !Uitils.isEnableSound;
				tishiyin.setBackgroundResource(Uitils.isEnableSound ? R.drawable.tishiyin
						: R.drawable.tishiyinp);
			}
		});
		music.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// This is checked here because writedata() drops data silently when not connected,
				// and the toggle must not flip without a send.
				if (mChatService.getState() != BluetoothChatService.STATE_CONNECTED) {
					Toast.makeText(mcontext, R.string.please_connect_blutooth,
							Toast.LENGTH_SHORT).show();
					return;
				}
				isMusic = !isMusic;
				// 手机蓝牙地址，椅子据此连接音乐
				byte[] address = Uitils.macAddressToBytes(BluetoothAdapter
						.getDefaultAdapter().getAddress());
				// isMusic was already flipped, so true sends the connect command and false sends
				// the disconnect command.
				mChatService.writedata(isMusic ? Uitils.getMusicConnectCMD(address)
						: Uitils.getMusicDisConnectCMD(address));
				music.setBackgroundResource(isMusic ? R.drawable.yinyuetongbu
						: R.drawable.yinyuetongbup);
			}
		});
		findViewById(R.id.getUpdate).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				((MyTabActivity) getParent()).gotoUpList();
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled pick returns RESULT_CANCELED and changes nothing.
		if (requestCode == REQUEST_CONNECT_DEVICE && resultCode == Activity.RESULT_OK) {
			String address = data.getStringExtra(DeviceListActivity.EXTRA_DEVICE_ADDRESS);
			// The address is saved before connecting, so it is kept even when the connection
			// fails.
			getSharedPreferences("Dizhi", MODE_PRIVATE).edit()
					.putString("address", address).commit();
			mChatService.connect(BluetoothAdapter.getDefaultAdapter()
					.getRemoteDevice(address));
		}
	}

	private final Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MESSAGE_STATE_CHANGE:
				// Every state other than connected, including connecting, clears the flag.
				Uitils.isConnect = msg.arg1 == BluetoothChatService.STATE_CONNECTED;
				// The Update-list tab's "connecting" dialog stays up until the attempt ends.
				if (UpdateListActivity.pro != null
						&& mChatService.getState() != BluetoothChatService.STATE_CONNECTING) {
					UpdateListActivity.pro.dismiss();
				}
				if (Uitils.isConnect) {
					// The device name arrives as obj of the connected-state message and is saved
					// under lanya_name.
					mcontext.getSharedPreferences("Dizhi", MODE_PRIVATE).edit()
							.putString("lanya_name", (String) msg.obj).commit();
					Toast.makeText(mcontext, mcontext.getString(R.string.has_connect) + msg.obj,
							Toast.LENGTH_SHORT).show();
					MyTabActivity.play(MyTabActivity.ConnectSound, 0);
				}
				break;
			case MESSAGE_TOAST:
				Toast.makeText(mcontext, msg.arg1, Toast.LENGTH_SHORT).show();
				break;
			case MESSAGE_READ:
				// The reader sent a clone, so later reads do not change the frame kept here.
				receivebyte = (byte[]) msg.obj;
				// Receivers of the Anmoyi action get the 32 bytes under the receivebyte extra.
				Intent intent = new Intent("Anmoyi");
				intent.putExtra("receivebyte", receivebyte);
				mcontext.sendBroadcast(intent);
				break;
			case MESSAGE_REPLY:
				sendNextChunk();
				break;
			}
		}
	};

	/**
	 * Each reply of the chair during a transfer brings the next chunk of MyTabActivity.configInfo:
	 * the master strings after the first, which SelectSchemeActivity wrote, then the slave
	 * strings. The last one closes the progress dialog.
	 */
	private static void sendNextChunk() {
		// A reply that arrives when no scheme is set sends nothing.
		ConfigInfo info = MyTabActivity.configInfo;
		if (info == null) {
			return;
		}
		// A new ConfigInfo object restarts the count at 0, so the first reply of a new transfer
		// sends chunk 1.
		if (info != transInfo) {
			transInfo = info;
			transIndex = 0;
		}
		// The joined list is rebuilt on every reply. For example, 4 master strings and 3 slave
		// strings give 7 chunks, with indices 0 to 6.
		List<String> chunks = new ArrayList<String>(info.getCommandDataList());
		chunks.addAll(info.getCommandDataList2());
		// Replies after the last chunk, for example when the index is already 6 of 7, write
		// nothing more. A list with a single chunk also writes nothing here.
		if (transIndex >= chunks.size() - 1) {
			return;
		}
		// The pre-increment sends the chunk after the last one written, and transIndex then names
		// it.
		byte[] data = Hex.decodeHex(chunks.get(++transIndex).toCharArray());
		mChatService.writedata(data);
		// The bar advances by the number of bytes written, not by the number of chunks.
		SelectSchemeActivity.progreeBar.setProgress(SelectSchemeActivity.progreeBar
				.getProgress() + data.length);
		// The dialog closes right after the last chunk is written, without waiting for the chair
		// to answer it.
		if (transIndex == chunks.size() - 1) {
			SelectSchemeActivity.progressDialog.dismiss();
		}
	}

	/**
	 * Writes a 32-byte frame with its checksum, the sum of bytes 0 to 28, low byte in 29 and high
	 * byte in 30, then TemporaryByte when isSendZero is set. Not connected, nothing is written and
	 * the user is told, unless it is the periodic frame. Both flags are cleared.
	 */
	public static void sendMessages(byte[] message) {
		if (mChatService.getState() == BluetoothChatService.STATE_CONNECTED) {
			mChatService.writedata(withChecksum(message));
			// The release frame goes out right after the command frame, in the same call.
			if (isSendZero) {
				mChatService.writedata(withChecksum(Uitils.TemporaryByte));
			}
		} else if (!isTabdata) {
			Toast.makeText(mcontext, R.string.please_connect_blutooth,
					Toast.LENGTH_SHORT).show();
		}
		// Both flags are reset even when nothing was sent, so each caller must set them again
		// before its own send.
		isSendZero = false;
		isTabdata = false;
	}

	private static byte[] withChecksum(byte[] message) {
		// The caller's array is cloned, so Uitils.TemporaryByte and other shared frames are never
		// changed, and byte 31 stays as the caller gave it.
		byte[] frame = message.clone();
		int sum = 0;
		// The sum of 29 bytes is at most 29 × 255 = 7395, so it always fits in two bytes. For
		// example, a sum of 0x1234 puts 0x34 in byte 29 and 0x12 in byte 30.
		for (int i = 0; i < 29; i++) {
			// The & 0xff makes bytes above 127 count as 128 to 255 instead of as negatives.
			sum += frame[i] & 0xff;
		}
		frame[29] = (byte) sum;
		frame[30] = (byte) (sum >> 8);
		return frame;
	}

}
