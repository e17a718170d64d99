/*
 * Runs one screen that sends 32-byte commands and shows device state read back from status frames.
 * Each main button, and each level button in the three setting dialogs, copies Uitils.FirstByte,
 * sets one byte and hands the array to SetActivity.sendMessages. Frames arrive as "Anmoyi"
 * broadcasts: the receiver stores them in the static receivebyte and posts MESSAGE_READER, and the
 * handler then sets the zero, program and pause button backgrounds from bits of bytes 8 and 4.
 * Choosing a program also opens a popup whose three images open the gunlun, anmo and qinang
 * dialogs, and each dialog highlights its current level from receivebyte when it opens.
 */
package com.norromex.auto;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Display;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.norromex.Tab.MyTabActivity;
import com.norromex.manual.MyDialog;
import com.norromex.set.SetActivity;
import com.norromex.uitil.Uitils;
import com.welvelio.massagechair_dotast.R;

public class AutoActivity extends Activity {

	LinearLayout.LayoutParams params;
	LinearLayout layout;
	/**
	 * Last status frame received. It starts as 32 zero bytes and is then replaced by each
	 * broadcast's array, not copied into, so after the first broadcast its length is whatever the
	 * sender supplied, or null. It is static so the static Decide methods can read it, and the
	 * dialogs read the most recent frame when they open.
	 */
	static byte[] receivebyte = new byte[32];
	/**
	 * The only message code the handler acts on; the receiver tags every frame with it.
	 */
	public static final int MESSAGE_READER = 1;
	/**
	 * Held statically so the static DecideAuto, DecidePause and DecideZero can set their
	 * backgrounds; each onCreate overwrites them with the newest activity's views.
	 */
	static Button pilaohuifu;
	static Button shuzhananmo;
	static Button tuibuqianyin;
	static Button suantonggai;
	static Button pasue;
	static Button jixieanmo;
	static Button qinananmo;
	static Button zero;
	/**
	 * Level buttons of the three setting dialogs. They are fields rather than locals because the
	 * Decide methods for those dialogs read them once each dialog is built, and every new dialog
	 * overwrites them.
	 */
	Button onedia, twodia, threedia, closesudu, one, two, three, four, five,
			six, onebtn, twobtn, threebtn, fourbtn, fivebtn;
	/**
	 * Set in onCreate and used to inflate the popup and dialog views in showWindow and Returnview,
	 * so neither may run before onCreate.
	 */
	public static Context mContext;
	/**
	 * Sound id passed to MyTabActivity.play on each main-screen press.
	 */
	private int ClickSound = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.auto);
		mContext = this;
		layout = (LinearLayout) findViewById(R.id.layout_auto);
		pilaohuifu = (Button) findViewById(R.id.pilaohuifu);
		shuzhananmo = (Button) findViewById(R.id.shuzhananmo);
		tuibuqianyin = (Button) findViewById(R.id.tuibuqianyin);
		suantonggai = (Button) findViewById(R.id.suantonggai);
		jixieanmo = (Button) findViewById(R.id.jixieanmo);
		qinananmo = (Button) findViewById(R.id.qinananmo);
		pasue = (Button) findViewById(R.id.pause);
		zero = (Button) findViewById(R.id.zero);
		// Wrap-content params used when each dialog's inflated view is added with addContentView.
		params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		
		// Only broadcasts whose action is "Anmoyi" reach mReceiver; onDestroy undoes this
		// registration.
		IntentFilter filter = new IntentFilter("Anmoyi");
		registerReceiver(mReceiver, filter);
		// Acts on ACTION_UP only and returns true for every event, so the touch is consumed and no
		// click handling runs. It sets byte 8 to 64 (0x40), the same bit that DecideZero tests in
		// incoming frames.
		zero.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_UP: {
					playMusic();
					// A fresh array for each press, so the shared Uitils.FirstByte template is
					// read but never altered; arraycopy throws if the template holds fewer than 32
					// bytes.
					byte[] sendbyte = new byte[32];
					System.arraycopy(Uitils.FirstByte, 0, sendbyte, 0, 32);
					sendbyte[8] = 64;
					// Set before every send from the main buttons and from the gunlun and anmo
					// levels; what it does is decided in SetActivity.
					SetActivity.isSendZero = true;
					SetActivity.sendMessages(sendbyte);
					break;
				}
				}
				return true;
			}
		});
		// Same touch handling as the zero button, but the command sets 0x02 in byte 9, while the
		// state read back by DecidePause is bit 0x20 of byte 8.
		pasue.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_UP: {
					playMusic();
					byte[] sendbyte = new byte[32];
					System.arraycopy(Uitils.FirstByte, 0, sendbyte, 0, 32);
					sendbyte[9] = 0x02;
					SetActivity.isSendZero = true;
					SetActivity.sendMessages(sendbyte);
					break;
				}
				}
				return true;
			}
		});
		// The six program buttons differ only in the value written to byte 4, 1 through 6 in this
		// order, and DecideAuto maps an incoming byte 4 of the same value back to the same button.
		// Each press also opens the settings popup.
		pilaohuifu.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				playMusic();
				byte[] sendbyte = new byte[32];
				System.arraycopy(Uitils.FirstByte, 0, sendbyte, 0, 32);
				sendbyte[4] = 1;
				SetActivity.isSendZero = true;
				SetActivity.sendMessages(sendbyte);
				showWindow();
			}
		});
		shuzhananmo.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				playMusic();
				byte[] sendbyte = new byte[32];
				System.arraycopy(Uitils.FirstByte, 0, sendbyte, 0, 32);
				sendbyte[4] = 2;
				SetActivity.isSendZero = true;
				SetActivity.sendMessages(sendbyte);
				showWindow();
			}
		});
		tuibuqianyin.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				playMusic();
				byte[] sendbyte = new byte[32];
				System.arraycopy(Uitils.FirstByte, 0, sendbyte, 0, 32);
				sendbyte[4] = 3;
				SetActivity.isSendZero = true;
				SetActivity.sendMessages(sendbyte);
				showWindow();
			}
		});
		suantonggai.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				playMusic();
				byte[] sendbyte = new byte[32];
				System.arraycopy(Uitils.FirstByte, 0, sendbyte, 0, 32);
				sendbyte[4] = 4;
				SetActivity.isSendZero = true;
				SetActivity.sendMessages(sendbyte);
				showWindow();
			}
		});
		jixieanmo.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				playMusic();
				byte[] sendbyte = new byte[32];
				System.arraycopy(Uitils.FirstByte, 0, sendbyte, 0, 32);
				sendbyte[4] = 5;
				SetActivity.isSendZero = true;
				SetActivity.sendMessages(sendbyte);
				showWindow();
			}
		});
		qinananmo.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				playMusic();
				byte[] sendbyte = new byte[32];
				System.arraycopy(Uitils.FirstByte, 0, sendbyte, 0, 32);
				sendbyte[4] = 6;
				SetActivity.isSendZero = true;
				SetActivity.sendMessages(sendbyte);
				showWindow();
			}
		});
	}

	/*
	 * 全局弹出框
	 */
	private void showWindow() {
		// Builds a new popup on each call, four fifths of the screen wide and one third high, with
		// offsets that center it. On a 1080 by 1920 display it is 864 by 640 and is shifted by
		// (1080 - 864) / 2 = 108 and (1920 - 640) / 2 = 640.
		WindowManager windowManager = getWindowManager();
		Display display = windowManager.getDefaultDisplay();
		int screenWidth = display.getWidth();
		int screenHeight = display.getHeight();
		View contexView = LayoutInflater.from(mContext).inflate(
				R.layout.window_auto, null);
		ImageView gunIma = (ImageView) contexView
				.findViewById(R.id.im_auto_gunlun);
		ImageView suduIma = (ImageView) contexView
				.findViewById(R.id.im_auto_sudu);
		ImageView liqiIma = (ImageView) contexView
				.findViewById(R.id.im_auto_liqi);
		// The three images open the gunlun, anmo and qinang dialogs, in that order.
		gunIma.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				gunlun();
			}
		});
		suduIma.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				anmo();
			}
		});
		liqiIma.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				qinang();
			}
		});
		PopupWindow popupWindow = new PopupWindow(contexView,
				(screenWidth * 4) / 5, screenHeight / 3);
		popupWindow.setOutsideTouchable(true);
		popupWindow.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.newbg));
		popupWindow.showAsDropDown(contexView,
				(screenWidth - (screenWidth * 4) / 5) / 2,
				(screenHeight - screenHeight / 3) / 2);

	}

	/**
	 * Reads the labels of the six program buttons from the private preference file "ChairMassage",
	 * keys scheme1 to scheme6 in the same order as the byte-4 values 1 to 6. A key that is absent
	 * falls back to the built-in default string.
	 */
	private void setini() {
		SharedPreferences sp = getSharedPreferences("ChairMassage",
				MODE_PRIVATE);
		pilaohuifu.setText(sp.getString("scheme1", "\ufffd\ufffd\u02bd\ufffd\ufffd\u0126"));
		shuzhananmo.setText(sp.getString("scheme2", "\ufffd\ufffd\u02bd\ufffd\ufffd\u0126"));
		tuibuqianyin.setText(sp.getString("scheme3", "\ufffd\ufffd\u02bd\ufffd\ufffd\u0126"));
		suantonggai.setText(sp.getString("scheme4", "\u0329\u02bd\ufffd\ufffd\u0126"));
		jixieanmo.setText(sp.getString("scheme5", "\ufffd\u03f0\ufffd\ufffd?\u0126"));
		qinananmo.setText(sp.getString("scheme6", "\ufffd\u00b0\ufffd\ufffd?\u0126"));
	}

	/**
	 * Created while the activity is constructed on the main thread, so handleMessage runs there
	 * and may change views. The NullPointerException catch covers a frame whose extra was absent,
	 * which makes receivebyte null: the remaining Decide calls are skipped and every button keeps
	 * its previous background.
	 */
	private final Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MESSAGE_READER:
				try {
					DecideZero();
					DecideAuto();
					DecidePause();
				} catch (NullPointerException e) {
				}
				break;
			}
		}
	};
	/**
	 * Stores the frame in the static receivebyte before posting, so dialogs opened later read the
	 * same bytes the handler used. The message also carries the array in obj, but handleMessage
	 * reads the static field. getByteArrayExtra returns null when the extra is absent.
	 */
	private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action.equals("Anmoyi")) {
				receivebyte = intent.getByteArrayExtra("receivebyte");
				Message msg = new Message();
				msg.what = MESSAGE_READER;
				msg.obj = receivebyte;
				handler.sendMessage(msg);
			}
		}
	};

	/**
	 * Tests the masks in a fixed order, and the first match wins: the matched button gets
	 * buttonnomalgreen and the other five get buttonselectgreen. For byte 4 values 1 to 6 this
	 * picks the button that sends that value. For 3, 3 & 5 = 1 and 3 & 6 = 2 fail before 3 & 3 = 3
	 * matches, giving tuibuqianyin; for 6, 6 & 5 = 4 fails and 6 & 6 = 6 gives qinananmo. A value
	 * of 7 matches the first test (7 & 5 = 5), and 0 matches none, which leaves all backgrounds
	 * unchanged.
	 */
	private static void DecideAuto() {
		if ((receivebyte[4] & 0x05) == 5) {
			jixieanmo.setBackgroundResource(R.drawable.buttonnomalgreen);
			tuibuqianyin.setBackgroundResource(R.drawable.buttonselectgreen);
			shuzhananmo.setBackgroundResource(R.drawable.buttonselectgreen);
			suantonggai.setBackgroundResource(R.drawable.buttonselectgreen);
			qinananmo.setBackgroundResource(R.drawable.buttonselectgreen);
			pilaohuifu.setBackgroundResource(R.drawable.buttonselectgreen);
		} else if ((receivebyte[4] & 0x06) == 6) {
			qinananmo.setBackgroundResource(R.drawable.buttonnomalgreen);
			tuibuqianyin.setBackgroundResource(R.drawable.buttonselectgreen);
			shuzhananmo.setBackgroundResource(R.drawable.buttonselectgreen);
			suantonggai.setBackgroundResource(R.drawable.buttonselectgreen);
			jixieanmo.setBackgroundResource(R.drawable.buttonselectgreen);
			pilaohuifu.setBackgroundResource(R.drawable.buttonselectgreen);
		} else if ((receivebyte[4] & 0x03) == 3) {
			tuibuqianyin.setBackgroundResource(R.drawable.buttonnomalgreen);
			shuzhananmo.setBackgroundResource(R.drawable.buttonselectgreen);
			suantonggai.setBackgroundResource(R.drawable.buttonselectgreen);
			jixieanmo.setBackgroundResource(R.drawable.buttonselectgreen);
			qinananmo.setBackgroundResource(R.drawable.buttonselectgreen);
			pilaohuifu.setBackgroundResource(R.drawable.buttonselectgreen);
		} else if ((receivebyte[4] & 0x04) == 4) {
			suantonggai.setBackgroundResource(R.drawable.buttonnomalgreen);
			tuibuqianyin.setBackgroundResource(R.drawable.buttonselectgreen);
			shuzhananmo.setBackgroundResource(R.drawable.buttonselectgreen);
			jixieanmo.setBackgroundResource(R.drawable.buttonselectgreen);
			qinananmo.setBackgroundResource(R.drawable.buttonselectgreen);
			pilaohuifu.setBackgroundResource(R.drawable.buttonselectgreen);
		} else if ((receivebyte[4] & 0x01) == 1) {
			pilaohuifu.setBackgroundResource(R.drawable.buttonnomalgreen);
			shuzhananmo.setBackgroundResource(R.drawable.buttonselectgreen);
			tuibuqianyin.setBackgroundResource(R.drawable.buttonselectgreen);
			suantonggai.setBackgroundResource(R.drawable.buttonselectgreen);
			jixieanmo.setBackgroundResource(R.drawable.buttonselectgreen);
			qinananmo.setBackgroundResource(R.drawable.buttonselectgreen);
		} else if ((receivebyte[4] & 0x02) == 2) {
			shuzhananmo.setBackgroundResource(R.drawable.buttonnomalgreen);
			tuibuqianyin.setBackgroundResource(R.drawable.buttonselectgreen);
			suantonggai.setBackgroundResource(R.drawable.buttonselectgreen);
			jixieanmo.setBackgroundResource(R.drawable.buttonselectgreen);
			qinananmo.setBackgroundResource(R.drawable.buttonselectgreen);
			pilaohuifu.setBackgroundResource(R.drawable.buttonselectgreen);
		}
	}

	/**
	 * Isolates bit 5 of byte 8: (b & 0x20) >> 5 is 1 when the bit is set and 0 otherwise, giving
	 * pause when set and pausep when clear. Because the mask is applied before the shift, a
	 * negative byte cannot sign-extend into the result.
	 */
	private static void DecidePause() {
		if (((receivebyte[8] & 0x20) >> 5) == 1) {
			pasue.setBackgroundResource(R.drawable.pause);
		} else {
			pasue.setBackgroundResource(R.drawable.pausep);
		}
	}

	/**
	 * Same test on bit 6 (0x40) of byte 8, the bit the zero button sets in its own command: a set
	 * bit gives buttonzero and a clear one buttonzerop.
	 */
	private static void DecideZero() {
		if (((receivebyte[8] & 0x40) >> 6) == 1) {
			zero.setBackgroundResource(R.drawable.buttonzero);
		} else {
			zero.setBackgroundResource(R.drawable.buttonzerop);
		}
	}

	/**
	 * Labels are reloaded on every resume, so a change to the scheme keys shows when this screen
	 * returns.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		setini();
	}

	@Override
	protected void onDestroy() {
		// Paired with registerReceiver in onCreate.
		unregisterReceiver(mReceiver);
		super.onDestroy();
	}
	
	/**
	 * Called at the start of each main-screen press, before the command is built; the dialog level
	 * buttons play no sound.
	 */
	private void playMusic() {
		MyTabActivity.play(ClickSound, 0);
	}

	/**
	 * The negative button, labeled by R.string.quedingbtn, ends the whole process; the positive
	 * one, labeled by R.string.quxiao, only closes the dialog. Every other key goes to the default
	 * handling.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {

			// The dialog is shown and the key is consumed, so the default back handling does not
			// close the activity before it is answered.
			new AlertDialog.Builder(AutoActivity.this)
					.setTitle(R.string.tishi)
					.setMessage(R.string.tishixinxi)
					.setNegativeButton(R.string.quedingbtn,
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();
									// 正常退出时，结束进程
									System.exit(0);
								}
							})
					.setPositiveButton(R.string.quxiao,
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();
								}
							}).create().show();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/*
	 * 滚轮
	 */
	public void gunlun() {
		// Shows the dialog first, then sets its window to the full display width. The layout is
		// inflated again through Returnview and added as content, and all button lookups and
		// listeners use that inflated copy. The level fields are assigned before DecideGunlunsudu
		// runs so that it highlights the level from the latest receivebyte, and the catch keeps a
		// null frame from stopping the dialog setup.
		final Dialog dialog = new MyDialog(AutoActivity.this,
				R.style.MyDialog, R.layout.gunlundialog);
		dialog.show();
		WindowManager windowManager = getWindowManager();
		Display display = windowManager.getDefaultDisplay();
		WindowManager.LayoutParams lp = dialog.getWindow()
				.getAttributes();
		lp.width = display.getWidth();
		dialog.getWindow().setAttributes(lp);
		View view = Returnview(R.layout.gunlundialog);
		dialog.addContentView(view, params);
		Button gunlundia = (Button) view.findViewById(R.id.gundunsududia);
		onedia = (Button) view.findViewById(R.id.onedia);
		twodia = (Button) view.findViewById(R.id.twodia);
		threedia = (Button) view.findViewById(R.id.threedia);
		closesudu = (Button) view.findViewById(R.id.closesudu);
		try {
			DecideGunlunsudu();
		} catch (NullPointerException e) {
		}
		gunlundia.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

		// The four buttons write 4, 8, 12 or 16 into byte 7, then block the UI thread for
		// Uitils.SleepTime before closing the dialog. The highlighting reads byte 6 instead, where
		// the values 1 to 4 match these buttons in the same order.
		onedia.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				byte[] sendbyte = new byte[32];
				System.arraycopy(Uitils.FirstByte, 0, sendbyte, 0, 32);
				sendbyte[7] = 4;
				SetActivity.isSendZero = true;
				SetActivity.sendMessages(sendbyte);
				try {
					Thread.sleep(Uitils.SleepTime);
				} catch (InterruptedException e1) {
					e1.printStackTrace();
				}
				dialog.dismiss();
			}
		});

		twodia.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				byte[] sendbyte = new byte[32];
				System.arraycopy(Uitils.FirstByte, 0, sendbyte, 0, 32);
				sendbyte[7] = 8;
				SetActivity.isSendZero = true;
				SetActivity.sendMessages(sendbyte);
				try {
					Thread.sleep(Uitils.SleepTime);
				} catch (InterruptedException e1) {
					e1.printStackTrace();
				}
				dialog.dismiss();
			}
		});

		threedia.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				byte[] sendbyte = new byte[32];
				System.arraycopy(Uitils.FirstByte, 0, sendbyte, 0, 32);
				sendbyte[7] = 12;
				SetActivity.isSendZero = true;
				SetActivity.sendMessages(sendbyte);
				try {
					Thread.sleep(Uitils.SleepTime);
				} catch (InterruptedException e1) {
					e1.printStackTrace();
				}
				dialog.dismiss();
			}
		});
		closesudu.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				byte[] sendbyte = new byte[32];
				System.arraycopy(Uitils.FirstByte, 0, sendbyte, 0, 32);
				sendbyte[7] = 16;
				SetActivity.isSendZero = true;
				SetActivity.sendMessages(sendbyte);
				try {
					Thread.sleep(Uitils.SleepTime);
				} catch (InterruptedException e1) {
					e1.printStackTrace();
				}
				dialog.dismiss();
			}
		});

	}

	/**
	 * Only the low three bits of byte 6 count: 0x0A gives 0x0A & 0x07 = 2, so twodia gets
	 * buttonnomal and the others get buttonselect. The values 0, 5, 6 and 7 match no branch and
	 * leave the new buttons with their layout backgrounds.
	 */
	private void DecideGunlunsudu() {
		if ((receivebyte[6] & 0x07) == 1) {
			onedia.setBackgroundResource(R.drawable.buttonnomal);
			twodia.setBackgroundResource(R.drawable.buttonselect);
			threedia.setBackgroundResource(R.drawable.buttonselect);
			closesudu.setBackgroundResource(R.drawable.buttonselect);
		} else if ((receivebyte[6] & 0x07) == 2) {
			onedia.setBackgroundResource(R.drawable.buttonselect);
			twodia.setBackgroundResource(R.drawable.buttonnomal);
			threedia.setBackgroundResource(R.drawable.buttonselect);
			closesudu.setBackgroundResource(R.drawable.buttonselect);
		} else if ((receivebyte[6] & 0x07) == 3) {
			onedia.setBackgroundResource(R.drawable.buttonselect);
			twodia.setBackgroundResource(R.drawable.buttonselect);
			threedia.setBackgroundResource(R.drawable.buttonnomal);
			closesudu.setBackgroundResource(R.drawable.buttonselect);
		} else if ((receivebyte[6] & 0x07) == 4) {
			onedia.setBackgroundResource(R.drawable.buttonselect);
			twodia.setBackgroundResource(R.drawable.buttonselect);
			threedia.setBackgroundResource(R.drawable.buttonselect);
			closesudu.setBackgroundResource(R.drawable.buttonnomal);
		}
	}

	/*
	 * 按摩
	 */
	public void anmo() {
		// Built the same way as gunlun, but with six level buttons. They write 4, 8, 12, 16, 20 or
		// 24 into byte 5, then pause and dismiss as the gunlun levels do.
		final Dialog dialog = new MyDialog(AutoActivity.this,
				R.style.MyDialog, R.layout.sududialog);
		dialog.show();
		WindowManager windowManager = getWindowManager();
		Display display = windowManager.getDefaultDisplay();
		WindowManager.LayoutParams lp = dialog.getWindow()
				.getAttributes();
		lp.width = display.getWidth();
		dialog.getWindow().setAttributes(lp);
		View view = Returnview(R.layout.sududialog);
		dialog.addContentView(view, params);
		Button sududia = (Button) view.findViewById(R.id.sududia);
		one = (Button) view.findViewById(R.id.onedia);
		two = (Button) view.findViewById(R.id.twodia);
		three = (Button) view.findViewById(R.id.threedia);
		four = (Button) view.findViewById(R.id.fourdia);
		five = (Button) view.findViewById(R.id.fivedia);
		six = (Button) view.findViewById(R.id.sixdia);
		try {
			DecideSudu();
		} catch (NullPointerException e) {
		}
		sududia.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		one.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				byte[] sendbyte = new byte[32];
				System.arraycopy(Uitils.FirstByte, 0, sendbyte, 0, 32);
				sendbyte[5] = 4;
				SetActivity.isSendZero = true;
				SetActivity.sendMessages(sendbyte);
				try {
					Thread.sleep(Uitils.SleepTime);
				} catch (InterruptedException e1) {
					e1.printStackTrace();
				}
				dialog.dismiss();
			}
		});

		two.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				byte[] sendbyte = new byte[32];
				System.arraycopy(Uitils.FirstByte, 0, sendbyte, 0, 32);
				sendbyte[5] = 8;
				SetActivity.isSendZero = true;
				SetActivity.sendMessages(sendbyte);
				try {
					Thread.sleep(Uitils.SleepTime);
				} catch (InterruptedException e1) {
					e1.printStackTrace();
				}
				dialog.dismiss();
			}
		});

		three.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				byte[] sendbyte = new byte[32];
				System.arraycopy(Uitils.FirstByte, 0, sendbyte, 0, 32);
				sendbyte[5] = 12;
				SetActivity.isSendZero = true;
				SetActivity.sendMessages(sendbyte);
				try {
					Thread.sleep(Uitils.SleepTime);
				} catch (InterruptedException e1) {
					e1.printStackTrace();
				}
				dialog.dismiss();
			}
		});
		four.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				byte[] sendbyte = new byte[32];
				System.arraycopy(Uitils.FirstByte, 0, sendbyte, 0, 32);
				sendbyte[5] = 16;
				SetActivity.isSendZero = true;
				SetActivity.sendMessages(sendbyte);
				try {
					Thread.sleep(Uitils.SleepTime);
				} catch (InterruptedException e1) {
					e1.printStackTrace();
				}
				dialog.dismiss();
			}
		});
		five.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				byte[] sendbyte = new byte[32];
				System.arraycopy(Uitils.FirstByte, 0, sendbyte, 0, 32);
				sendbyte[5] = 20;
				SetActivity.isSendZero = true;
				SetActivity.sendMessages(sendbyte);
				try {
					Thread.sleep(Uitils.SleepTime);
				} catch (InterruptedException e1) {
					e1.printStackTrace();
				}
				dialog.dismiss();
			}
		});
		six.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				byte[] sendbyte = new byte[32];
				System.arraycopy(Uitils.FirstByte, 0, sendbyte, 0, 32);
				sendbyte[5] = 24;
				SetActivity.isSendZero = true;
				SetActivity.sendMessages(sendbyte);
				try {
					Thread.sleep(Uitils.SleepTime);
				} catch (InterruptedException e1) {
					e1.printStackTrace();
				}
				dialog.dismiss();
			}
		});

	}

	/**
	 * Uses the low three bits of byte 5 and tests from the largest pattern down, so the first
	 * match wins: 7 gives six, 6 gives five, 5 four, 4 three, 3 two, and 2 or 1 give one. For 4,
	 * the results 4 & 7 = 4, 4 & 6 = 4 and 4 & 5 = 4 each differ from their mask, and then 4 & 4 =
	 * 4 matches. Higher bits never change the outcome, and 0 changes nothing.
	 */
	private void DecideSudu() {
		if ((receivebyte[5] & 0x07) == 7) {
			six.setBackgroundResource(R.drawable.buttonnomal);
			one.setBackgroundResource(R.drawable.buttonselect);
			two.setBackgroundResource(R.drawable.buttonselect);
			three.setBackgroundResource(R.drawable.buttonselect);
			four.setBackgroundResource(R.drawable.buttonselect);
			five.setBackgroundResource(R.drawable.buttonselect);
		} else if ((receivebyte[5] & 0x06) == 6) {
			five.setBackgroundResource(R.drawable.buttonnomal);
			one.setBackgroundResource(R.drawable.buttonselect);
			two.setBackgroundResource(R.drawable.buttonselect);
			three.setBackgroundResource(R.drawable.buttonselect);
			four.setBackgroundResource(R.drawable.buttonselect);
			six.setBackgroundResource(R.drawable.buttonselect);
		} else if ((receivebyte[5] & 0x05) == 5) {
			four.setBackgroundResource(R.drawable.buttonnomal);
			one.setBackgroundResource(R.drawable.buttonselect);
			two.setBackgroundResource(R.drawable.buttonselect);
			three.setBackgroundResource(R.drawable.buttonselect);
			five.setBackgroundResource(R.drawable.buttonselect);
			six.setBackgroundResource(R.drawable.buttonselect);
		} else if ((receivebyte[5] & 0x04) == 4) {
			three.setBackgroundResource(R.drawable.buttonnomal);
			one.setBackgroundResource(R.drawable.buttonselect);
			two.setBackgroundResource(R.drawable.buttonselect);
			four.setBackgroundResource(R.drawable.buttonselect);
			five.setBackgroundResource(R.drawable.buttonselect);
			six.setBackgroundResource(R.drawable.buttonselect);
		} else if ((receivebyte[5] & 0x03) == 3) {
			two.setBackgroundResource(R.drawable.buttonnomal);
			one.setBackgroundResource(R.drawable.buttonselect);
			three.setBackgroundResource(R.drawable.buttonselect);
			four.setBackgroundResource(R.drawable.buttonselect);
			five.setBackgroundResource(R.drawable.buttonselect);
			six.setBackgroundResource(R.drawable.buttonselect);
		} else if ((receivebyte[5] & 0x02) == 2 || (receivebyte[5] & 0x01) == 1) {
			one.setBackgroundResource(R.drawable.buttonnomal);
			two.setBackgroundResource(R.drawable.buttonselect);
			three.setBackgroundResource(R.drawable.buttonselect);
			four.setBackgroundResource(R.drawable.buttonselect);
			five.setBackgroundResource(R.drawable.buttonselect);
			six.setBackgroundResource(R.drawable.buttonselect);
		}
	}

	/*
	 * 气囊力度
	 */
	public void qinang() {
		// Same dialog setup as gunlun, with five level buttons that write 16, 32, 48, 64 or 80
		// into byte 6. Unlike the other senders on this screen, they do not set
		// SetActivity.isSendZero before sending.
		final Dialog dialog = new MyDialog(AutoActivity.this,
				R.style.MyDialog, R.layout.qinanlidudialog);
		dialog.show();
		WindowManager windowManager = getWindowManager();
		Display display = windowManager.getDefaultDisplay();
		WindowManager.LayoutParams lp = dialog.getWindow()
				.getAttributes();
		lp.width = display.getWidth();
		dialog.getWindow().setAttributes(lp);
		View view = Returnview(R.layout.qinanlidudialog);
		dialog.addContentView(view, params);
		Button qinanlidubtn = (Button) view.findViewById(R.id.qinanlidudia);
		onebtn = (Button) view.findViewById(R.id.onedi);
		twobtn = (Button) view.findViewById(R.id.twodi);
		threebtn = (Button) view.findViewById(R.id.threedi);
		fourbtn = (Button) view.findViewById(R.id.fourdi);
		fivebtn = (Button) view.findViewById(R.id.fivedi);
		try {
			DecideQinanLidu();
		} catch (NullPointerException e) {
		}
		qinanlidubtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		// send qinan
		onebtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				byte[] sendbyte = new byte[32];
				System.arraycopy(Uitils.FirstByte, 0, sendbyte, 0, 32);
				sendbyte[6] = 16;
				SetActivity.sendMessages(sendbyte);
				try {
					Thread.sleep(Uitils.SleepTime);
				} catch (InterruptedException e1) {
					e1.printStackTrace();
				}
				dialog.dismiss();
			}
		});

		twobtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				byte[] sendbyte = new byte[32];
				System.arraycopy(Uitils.FirstByte, 0, sendbyte, 0, 32);
				sendbyte[6] = 32;
				SetActivity.sendMessages(sendbyte);
				try {
					Thread.sleep(Uitils.SleepTime);
				} catch (InterruptedException e1) {
					e1.printStackTrace();
				}
				dialog.dismiss();
			}
		});

		threebtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				byte[] sendbyte = new byte[32];
				System.arraycopy(Uitils.FirstByte, 0, sendbyte, 0, 32);
				sendbyte[6] = 48;
				SetActivity.sendMessages(sendbyte);
				try {
					Thread.sleep(Uitils.SleepTime);
				} catch (InterruptedException e1) {
					e1.printStackTrace();
				}
				dialog.dismiss();
			}
		});

		fourbtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				byte[] sendbyte = new byte[32];
				System.arraycopy(Uitils.FirstByte, 0, sendbyte, 0, 32);
				sendbyte[6] = 64;
				SetActivity.sendMessages(sendbyte);
				try {
					Thread.sleep(Uitils.SleepTime);
				} catch (InterruptedException e1) {
					e1.printStackTrace();
				}
				dialog.dismiss();
			}
		});

		fivebtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				byte[] sendbyte = new byte[32];
				System.arraycopy(Uitils.FirstByte, 0, sendbyte, 0, 32);
				sendbyte[6] = 80;
				SetActivity.sendMessages(sendbyte);
				try {
					Thread.sleep(Uitils.SleepTime);
				} catch (InterruptedException e1) {
					e1.printStackTrace();
				}
				dialog.dismiss();
			}
		});

	}

	/**
	 * Reads bits 3 to 5 of byte 5, the same byte whose low bits DecideSudu uses. For example, 0x1A
	 * gives (0x1A & 0x38) >> 3 = 0x18 >> 3 = 3, so threebtn is highlighted, while its low bits (2)
	 * would select one in the anmo dialog. Levels 1 to 5 map to onebtn through fivebtn; 0, 6 and 7
	 * leave the buttons as they are.
	 */
	private void DecideQinanLidu() {
		if (((receivebyte[5] & 0x38) >> 3) == 3) {
			onebtn.setBackgroundResource(R.drawable.buttonselect);
			twobtn.setBackgroundResource(R.drawable.buttonselect);
			fourbtn.setBackgroundResource(R.drawable.buttonselect);
			fivebtn.setBackgroundResource(R.drawable.buttonselect);
			threebtn.setBackgroundResource(R.drawable.buttonnomal);
		} else if (((receivebyte[5] & 0x38) >> 3) == 2) {
			onebtn.setBackgroundResource(R.drawable.buttonselect);
			threebtn.setBackgroundResource(R.drawable.buttonselect);
			fourbtn.setBackgroundResource(R.drawable.buttonselect);
			fivebtn.setBackgroundResource(R.drawable.buttonselect);
			twobtn.setBackgroundResource(R.drawable.buttonnomal);
		} else if (((receivebyte[5] & 0x38) >> 3) == 1) {
			onebtn.setBackgroundResource(R.drawable.buttonnomal);
			twobtn.setBackgroundResource(R.drawable.buttonselect);
			threebtn.setBackgroundResource(R.drawable.buttonselect);
			fourbtn.setBackgroundResource(R.drawable.buttonselect);
			fivebtn.setBackgroundResource(R.drawable.buttonselect);
		} else if (((receivebyte[5] & 0x38) >> 3) == 4) {
			onebtn.setBackgroundResource(R.drawable.buttonselect);
			twobtn.setBackgroundResource(R.drawable.buttonselect);
			threebtn.setBackgroundResource(R.drawable.buttonselect);
			fivebtn.setBackgroundResource(R.drawable.buttonselect);
			fourbtn.setBackgroundResource(R.drawable.buttonnomal);
		} else if (((receivebyte[5] & 0x38) >> 3) == 5) {
			onebtn.setBackgroundResource(R.drawable.buttonselect);
			twobtn.setBackgroundResource(R.drawable.buttonselect);
			threebtn.setBackgroundResource(R.drawable.buttonselect);
			fourbtn.setBackgroundResource(R.drawable.buttonselect);
			fivebtn.setBackgroundResource(R.drawable.buttonnomal);
		}
	}

	/*
	 * 加载布局为视图
	 */
	static View Returnview(int layout) {
		// Static and based on mContext, so it inflates with the activity from the latest onCreate
		// and with no parent; the caller's addContentView supplies the layout params.
		View view = LayoutInflater.from(mContext).inflate(layout, null);
		return view;
	}
}
