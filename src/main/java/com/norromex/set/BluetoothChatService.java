/*
 * Runs one serial Bluetooth link at a time. connect() opens an RFCOMM socket and finishes the
 * connection on a worker thread, and connected() then starts a reader thread, while writedata()
 * sends from the caller's thread. mSocket marks the current link, and connected() and close()
 * return early for any other socket, so a late result from an old link cannot change a newer one.
 * All shared fields are changed under the object's lock, and the UI learns of every change only
 * through Handler messages.
 */
package com.norromex.set;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.os.Handler;

import com.norromex.Tab.MyTabActivity;
import com.norromex.uitil.Uitils;
import com.welvelio.massagechair_dotast.R;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.UUID;

/**
 * Holds the chair's RFCOMM connection: one thread connects, another reads. States, status frames
 * and failures are reported to the Handler given to the constructor.
 */
public class BluetoothChatService {

	// 串口服务的UUID
	private static final UUID SPP_UUID = UUID
			.fromString("00001101-0000-1000-8000-00805F9B34FB");

	public static final int STATE_NONE = 0;
	public static final int STATE_CONNECTING = 2;
	public static final int STATE_CONNECTED = 3;

	private final Handler mHandler;
	private BluetoothSocket mSocket;
	private OutputStream mOutStream;
	/**
	 * This is written only by the synchronized setState(), and getState() reads it under the same
	 * lock.
	 */
	private int mState = STATE_NONE;

	public BluetoothChatService(Handler handler) {
		mHandler = handler;
	}

	public synchronized int getState() {
		return mState;
	}

	/**
	 * The Handler gets MESSAGE_STATE_CHANGE with the state in arg1 and, when connected, the
	 * device name in obj.
	 */
	private synchronized void setState(int state, String name) {
		mState = state;
		mHandler.obtainMessage(SetActivity.MESSAGE_STATE_CHANGE, state, -1, name)
				.sendToTarget();
	}

	/**
	 * Drops any current connection and connects to the device on a new thread.
	 */
	public synchronized void connect(final BluetoothDevice device) {
		// stop() closes the old socket and clears mSocket first, so a thread still tied to that
		// socket fails the identity checks in connected() and close().
		stop();
		try {
			// Creating the socket does not connect it. If it throws, the state stays at
			// STATE_NONE, which stop() has just set.
			mSocket = device.createRfcommSocketToServiceRecord(SPP_UUID);
		} catch (IOException e) {
			mHandler.obtainMessage(SetActivity.MESSAGE_TOAST, R.string.cantconnect, -1)
					.sendToTarget();
			return;
		}
		// The socket is captured in a final local because the worker runs outside the lock, and
		// mSocket may be replaced by a later connect() or cleared by stop().
		final BluetoothSocket socket = mSocket;
		setState(STATE_CONNECTING, null);
		new Thread() {
			@Override
			public void run() {
				try {
					// This blocks until the chair answers or the attempt fails, which is why it
					// runs off the caller's thread.
					socket.connect();
					connected(socket, device.getName());
				} catch (IOException e) {
					// The failure is reported only if this socket is still current, so a
					// superseded attempt ends without a toast.
					close(socket, R.string.cantconnect);
				}
			}
		}.start();
	}

	private synchronized void connected(final BluetoothSocket socket, String name)
			throws IOException {
		// This link was stopped or replaced while connect() was blocked, so its streams are not
		// used.
		if (socket != mSocket) {
			return;
		}
		// mOutStream is set before STATE_CONNECTED, so any writer that passes the state check
		// always finds a stream.
		mOutStream = socket.getOutputStream();
		final InputStream in = socket.getInputStream();
		new Thread() {
			@Override
			public void run() {
				read(socket, in);
			}
		}.start();
		setState(STATE_CONNECTED, name);
	}

	/**
	 * Cuts what the chair sends into 32-byte frames and hands each valid one to the Handler as
	 * MESSAGE_READ. A frame whose header is wrong is realigned on the next header and the rest is
	 * read; one with a wrong tail or checksum is dropped. While a scheme is transferred every
	 * reply is passed on as MESSAGE_REPLY instead.
	 */
	private void read(BluetoothSocket socket, InputStream in) {
		byte[] frame = new byte[32];
		int length = 0;
		try {
			while (true) {
				// Each read fills only the unfilled tail of the frame, so a frame can arrive over
				// several reads. For example, 20 bytes and then 12 bytes complete one 32-byte
				// frame.
				int n = in.read(frame, length, frame.length - length);
				if (n < 0) {
					throw new IOException("end of stream");
				}
				// During a transfer, each arrival of any size counts as one reply, and any partial
				// frame is discarded.
				if (MyTabActivity.isTransDataing) {
					length = 0;
					mHandler.obtainMessage(SetActivity.MESSAGE_REPLY).sendToTarget();
					continue;
				}
				length += n;
				if (length < frame.length) {
					continue;
				}
				// The value returned by fix is used as the number of bytes already in place, and
				// the next read continues after them.
				switch (Uitils.Check(frame)) {
				case 0:
					// A clone is sent because the next read refills the same array, possibly
					// before the Handler has handled this message.
					mHandler.obtainMessage(SetActivity.MESSAGE_READ, frame.clone())
							.sendToTarget();
					length = 0;
					break;
				case 1:
					length = Uitils.fix(frame);
					break;
				default:
					length = 0;
					break;
				}
			}
		} catch (IOException e) {
			// An end of stream, a read error and a socket closed by stop() all end up here.
			// close() ignores the last case because mSocket no longer matches.
			close(socket, R.string.loselink);
		}
	}

	/**
	 * Ends the connection of this socket and tells the user why, unless stop() or a newer
	 * connection already replaced it.
	 */
	private synchronized void close(BluetoothSocket socket, int message) {
		if (socket != mSocket) {
			return;
		}
		stop();
		mHandler.obtainMessage(SetActivity.MESSAGE_TOAST, message, -1).sendToTarget();
	}

	public synchronized void stop() {
		if (mSocket != null) {
			try {
				// Closing the socket also makes a blocked read or connect on the worker threads
				// throw, which ends those threads.
				mSocket.close();
			} catch (IOException e) {
			}
			mSocket = null;
		}
		mOutStream = null;
		setState(STATE_NONE, null);
	}

	/**
	 * Writes the bytes as they are. Nothing is written when not connected.
	 */
	public synchronized void writedata(byte[] data) {
		// Data sent while connecting or after a loss is dropped without notice, so callers check
		// getState() themselves to tell the user.
		if (mState != STATE_CONNECTED) {
			return;
		}
		try {
			mOutStream.write(data);
		} catch (IOException e) {
			// A failed write ends the link the same way a failed read does.
			close(mSocket, R.string.loselink);
		}
	}

}
