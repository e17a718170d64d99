/*
 * Runs the manual-control screen, turning button presses into 32-byte commands and repainting the
 * buttons from 32-byte status arrays. Each command is a fresh copy of Uitils.FirstByte with one
 * byte changed, handed to SetActivity.sendMessages. Status arrays arrive in "Anmoyi" broadcasts;
 * the receiver stores them in receivebyte and posts a message to a main-thread Handler, which
 * repaints the mode buttons, the two hold buttons and the height text from bytes 4, 8 and 9. A
 * mode click also opens a popup whose two icons build speed and width dialogs; these read bytes 5
 * and 6 to mark the current choice and send byte-5 commands. Back asks for confirmation before the
 * process exits.
 */
package com.norromex.manual;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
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
import android.widget.TextView;

import com.norromex.Tab.MyTabActivity;
import com.norromex.set.SetActivity;
import com.norromex.uitil.Uitils;
import com.welvelio.massagechair_dotast.R;

/**
 * Shared state is the static mcontext, the receivebyte array and the button fields; every method
 * runs on the main thread, either from view listeners or from the Handler.
 */
public class ManualActivity extends Activity {
	/**
	 * The six mode buttons and the four adjust buttons come from the layout in onCreate. one to
	 * six and kuan, zhong and zhai stay null until anmo or fudu builds its dialog, and they then
	 * point at the buttons of the dialog built most recently.
	 */
	Button zhiyabtn, rouniebtn, rouqiaobtn, gunyabtn,
			paidabtn, qiaojibtn, jixiehandlow, jixiehandup, SHRegulationup,
			SHRegulationlow, one, two, three, four, five, six, kuan,
			zhong, zhai;
	private static int ClickSound = 1;
	private static int AlarmSound = 2;// 报警音
	TextView highset;
	/**
	 * Set to the latest created instance in onCreate and read by Returnview, showPopwindow and
	 * DecideHigh, so it must be set before any of them runs.
	 */
	public static Context mcontext;

	LinearLayout layout;
	/**
	 * Both dimensions are WRAP_CONTENT; addContentView uses these for the dialog content, because
	 * Returnview inflates with no parent and so drops the root layout params from the XML.
	 */
	LinearLayout.LayoutParams params;

	/**
	 * setContentView must come before the findViewById calls, and the lookups must come before
	 * SetOnClick, which dereferences every layout button.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.manual);
		mcontext = this;
		params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		rouniebtn = (Button) findViewById(R.id.rounie);
		rouqiaobtn = (Button) findViewById(R.id.rouqiao);
		zhiyabtn = (Button) findViewById(R.id.zhiya);
		paidabtn = (Button) findViewById(R.id.kouji);
		qiaojibtn = (Button) findViewById(R.id.qiaoji);
		gunyabtn = (Button) findViewById(R.id.gunya);
		jixiehandup = (Button) findViewById(R.id.jixiehandup);
		jixiehandlow = (Button) findViewById(R.id.jixiehandlow);
		SHRegulationup = (Button) findViewById(R.id.SHRegulationup);
		SHRegulationlow = (Button) findViewById(R.id.SHRegulationlow);
		highset = (TextView) findViewById(R.id.highset);
		tabactivity = new MyTabActivity();
		// 注册意图过滤器
		IntentFilter filter = new IntentFilter("Anmoyi");
		// Only intents whose action is exactly "Anmoyi" reach mReceiver; the matching unregister
		// is in onDestroy.
		registerReceiver(mReceiver, filter);
		SetOnClick();
	}

	MyTabActivity tabactivity;
	/**
	 * A Handler built with no Looper argument binds to the thread that constructs the activity,
	 * the main thread, so the Decide methods below run there.
	 */
	private final Handler handler = new Handler() {
		// 创建一个Handler用来更新UI
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				// 根据收到的状态字节刷新界面
				try {
					// The three refreshes share one try block, so a NullPointerException in one
					// skips the ones after it. For example, a broadcast without the extra leaves
					// receivebyte null and nothing is repainted.
					DecideRight();
					DecideManual();
					DecideHigh();
				} catch (NullPointerException e) {

				}
				break;
			default:
				break;
			}
		}
	};
	/**
	 * Starts as 32 zero bytes, so no Decide branch matches until real status arrives. The array is
	 * later replaced by reference from broadcasts and from onResume, never filled in place. Bytes
	 * 4, 5, 6, 8 and 9 are read.
	 */
	byte[] receivebyte = new byte[32];

	/**
	 * Wires every layout button. The two hold buttons send on press, while the two adjust buttons
	 * send on release; the six mode buttons send on click and then open the popup.
	 */
	public void SetOnClick() {
		jixiehandup.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Returning true claims the gesture so ACTION_UP reaches this listener; moves and
				// other actions are ignored. The command goes out on ACTION_DOWN, before
				// SetACTION_MOVE, and SetACTION_UP runs on release or when the system cancels the
				// touch.
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					// 按下
					Getjixieshouupdata();
					jixiehandup
							.setBackgroundResource(R.drawable.jixieshoushangp);
					SetACTION_MOVE();
					break;
				case MotionEvent.ACTION_CANCEL:
				case MotionEvent.ACTION_UP:
					// 抬起
					jixiehandup.setBackgroundResource(R.drawable.jixieshoushang);
					SetACTION_UP();
					break;
				}
				return true;
			}
		});
		// Same press-and-release pattern as jixiehandup, but sends the byte-9 value 0x80 through
		// Gettiaojiejiangdata.
		jixiehandlow.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					// 按下
					Gettiaojiejiangdata();
					jixiehandlow
							.setBackgroundResource(R.drawable.jixieshouxiap);
					SetACTION_MOVE();
					break;
				case MotionEvent.ACTION_CANCEL:
				case MotionEvent.ACTION_UP:
					// 抬起
					jixiehandlow.setBackgroundResource(R.drawable.jixieshouxia);
					SetACTION_UP();
					break;
				}
				return true;
			}
		});
		// Unlike the hold buttons, the sound and command go out on ACTION_UP. An ACTION_CANCEL
		// matches no case, so it sends nothing and leaves the pressed image in place.
		SHRegulationup.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					// 按下
					SHRegulationup
							.setBackgroundResource(R.drawable.jianbushangp);
					break;
				case MotionEvent.ACTION_UP:
					// 抬起
					playMusic();
					SHRegulationup
							.setBackgroundResource(R.drawable.jianbushang);
					byte[] sendbyte = new byte[32];
					// The template is copied into a new array so that setting one byte leaves
					// Uitils.FirstByte unchanged for later commands. FirstByte needs at least 32
					// bytes or arraycopy throws IndexOutOfBoundsException.
					System.arraycopy(Uitils.FirstByte, 0, sendbyte, 0, 32);
					sendbyte[9] = 0x04;
					// Every click and release command in this file sets isSendZero to true before
					// sending; the two hold commands in Gettiaojiejiangdata and Getjixieshouupdata
					// leave it unchanged.
					SetActivity.isSendZero = true;
					SetActivity.sendMessages(sendbyte);
					break;
				}
				return true;
			}
		});
		SHRegulationlow.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					// 按下
					SHRegulationlow
							.setBackgroundResource(R.drawable.jianbuxiap);
					break;
				case MotionEvent.ACTION_UP:
					// 抬起
					playMusic();
					SHRegulationlow
							.setBackgroundResource(R.drawable.jianbuxia);
					byte[] sendbyte = new byte[32];
					System.arraycopy(Uitils.FirstByte, 0, sendbyte, 0, 32);
					sendbyte[9] = 0x08;
					SetActivity.isSendZero = true;
					SetActivity.sendMessages(sendbyte);
					break;
				}
				return true;
			}
		});
		rouniebtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				playMusic();
				byte[] sendbyte = new byte[32];
				System.arraycopy(Uitils.FirstByte, 0, sendbyte, 0, 32);
				// The six mode buttons differ only in the byte-4 value: rounie 0x08, rouqiao 0x28,
				// zhiya 0x20, kouji 0x30, qiaoji 0x18, gunya 0x10. DecideManual tells these same
				// six values apart.
				sendbyte[4] = 0x08;
				SetActivity.isSendZero = true;
				SetActivity.sendMessages(sendbyte);
				// A new popup is created on every mode click.
				showPopwindow();
			}
		});
		rouqiaobtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				playMusic();
				byte[] sendbyte = new byte[32];
				System.arraycopy(Uitils.FirstByte, 0, sendbyte, 0, 32);
				sendbyte[4] = 0x28;
				SetActivity.isSendZero = true;
				SetActivity.sendMessages(sendbyte);
				showPopwindow();
			}
		});
		zhiyabtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				playMusic();
				byte[] sendbyte = new byte[32];
				System.arraycopy(Uitils.FirstByte, 0, sendbyte, 0, 32);
				sendbyte[4] = 0x20;
				SetActivity.isSendZero = true;
				SetActivity.sendMessages(sendbyte);
				showPopwindow();
			}
		});
		paidabtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				playMusic();
				byte[] sendbyte = new byte[32];
				System.arraycopy(Uitils.FirstByte, 0, sendbyte, 0, 32);
				sendbyte[4] = 0x30;
				SetActivity.isSendZero = true;
				SetActivity.sendMessages(sendbyte);
				showPopwindow();
			}
		});
		qiaojibtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				playMusic();
				byte[] sendbyte = new byte[32];
				System.arraycopy(Uitils.FirstByte, 0, sendbyte, 0, 32);
				sendbyte[4] = 0x18;
				SetActivity.isSendZero = true;
				SetActivity.sendMessages(sendbyte);
				showPopwindow();
			}
		});
		gunyabtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				playMusic();
				byte[] sendbyte = new byte[32];
				System.arraycopy(Uitils.FirstByte, 0, sendbyte, 0, 32);
				sendbyte[4] = 0x10;
				SetActivity.isSendZero = true;
				SetActivity.sendMessages(sendbyte);
				showPopwindow();
			}
		});
	}

	/**
	 * If bit 0x10 of byte 9 is set, both hold buttons get their pressed images, the same ones set
	 * on ACTION_DOWN. A clear bit changes nothing, so the images stay as the last touch left them.
	 */
	private void DecideRight() {
		if ((receivebyte[9] & 0x10) == 16) {
			jixiehandup.setBackgroundResource(R.drawable.jixieshoushangp);
			jixiehandlow.setBackgroundResource(R.drawable.jixieshouxiap);
		}
	}

	// 调解降键
	private void Gettiaojiejiangdata() {
		byte[] sendbyte = new byte[32];
		System.arraycopy(Uitils.FirstByte, 0, sendbyte, 0, 32);
		// 0x80 does not fit in a signed byte, so the cast stores -128; the bit pattern 1000 0000
		// is what gets sent.
		sendbyte[9] = (byte) 0x80;
		SetActivity.sendMessages(sendbyte);
	}

	// 调接手键
	private void Getjixieshouupdata() {
		byte[] sendbyte = new byte[32];
		System.arraycopy(Uitils.FirstByte, 0, sendbyte, 0, 32);
		// Same as Gettiaojiejiangdata, but byte 9 is 0x40.
		sendbyte[9] = 0x40;
		SetActivity.sendMessages(sendbyte);
	}

	/**
	 * The order of the branches matters, because the masks overlap. 0x28 also passes the 0x08
	 * test, since 0x28 & 8 is 8, so it must be checked first. Traced: 0x38 & 0x30 is 0x30, so the
	 * first branch runs; 0x18 & 0x30 is 0x10 and fails the first test but passes the second. Each
	 * branch gives the button that sends the matching byte-4 value its image without the trailing
	 * p, and gives the other five their p images. If no branch matches, nothing changes.
	 */
	private void DecideManual() {
		if ((receivebyte[4] & 0x30) == 48) {
			qiaojibtn.setBackgroundResource(R.drawable.qiaojip);
			rouniebtn.setBackgroundResource(R.drawable.rouniep);
			rouqiaobtn.setBackgroundResource(R.drawable.rouqiaop);
			zhiyabtn.setBackgroundResource(R.drawable.zhiyap);
			paidabtn.setBackgroundResource(R.drawable.kouji);
			gunyabtn.setBackgroundResource(R.drawable.gunyap);
		} else if ((receivebyte[4] & 0x18) == 24) {
			qiaojibtn.setBackgroundResource(R.drawable.qiaoji);
			rouniebtn.setBackgroundResource(R.drawable.rouniep);
			rouqiaobtn.setBackgroundResource(R.drawable.rouqiaop);
			zhiyabtn.setBackgroundResource(R.drawable.zhiyap);
			paidabtn.setBackgroundResource(R.drawable.koujip);
			gunyabtn.setBackgroundResource(R.drawable.gunyap);
		} else if ((receivebyte[4] & 0x28) == 40) {
			rouqiaobtn.setBackgroundResource(R.drawable.rouqiao);
			rouniebtn.setBackgroundResource(R.drawable.rouniep);
			zhiyabtn.setBackgroundResource(R.drawable.zhiyap);
			paidabtn.setBackgroundResource(R.drawable.koujip);
			gunyabtn.setBackgroundResource(R.drawable.gunyap);
			qiaojibtn.setBackgroundResource(R.drawable.qiaojip);
		} else if ((receivebyte[4] & 8) == 8) {
			rouniebtn.setBackgroundResource(R.drawable.rounie);
			rouqiaobtn.setBackgroundResource(R.drawable.rouqiaop);
			zhiyabtn.setBackgroundResource(R.drawable.zhiyap);
			paidabtn.setBackgroundResource(R.drawable.koujip);
			gunyabtn.setBackgroundResource(R.drawable.gunyap);
			qiaojibtn.setBackgroundResource(R.drawable.qiaojip);
		} else if ((receivebyte[4] & 0x20) == 32) {
			zhiyabtn.setBackgroundResource(R.drawable.zhiya);
			rouniebtn.setBackgroundResource(R.drawable.rouniep);
			rouqiaobtn.setBackgroundResource(R.drawable.rouqiaop);
			gunyabtn.setBackgroundResource(R.drawable.gunyap);
			paidabtn.setBackgroundResource(R.drawable.koujip);
			qiaojibtn.setBackgroundResource(R.drawable.qiaojip);
		} else if ((receivebyte[4] & 0x10) == 16) {
			paidabtn.setBackgroundResource(R.drawable.koujip);
			rouniebtn.setBackgroundResource(R.drawable.rouniep);
			gunyabtn.setBackgroundResource(R.drawable.gunya);
			rouqiaobtn.setBackgroundResource(R.drawable.rouqiaop);
			zhiyabtn.setBackgroundResource(R.drawable.zhiyap);
			qiaojibtn.setBackgroundResource(R.drawable.qiaojip);
		}
	}

	// 适合身高
	private void DecideHigh() {
		// Builds the suffix once; a displayed value such as "170" + "CM" + the over string.
		String str = "CM" + mcontext.getResources().getString(R.string.over);
		// When the tab's text view is null, highset is not updated either.
		if (MyTabActivity.tv_shengaoValue != null) {

			// The low three bits select the height in steps of 5 from 160: n gives 160 + 5 × (n −
			// 1), so 3 gives 170 and 6 gives 185. A value of 0 or 7 leaves both texts as they
			// were.
			switch (receivebyte[8] & 0x07) {
			case 1:
				highset.setText("160" + str);
				MyTabActivity.tv_shengaoValue.setText("160" + str);
				break;
			case 2:
				highset.setText("165" + str);
				MyTabActivity.tv_shengaoValue.setText("165" + str);
				break;
			case 3:
				highset.setText("170" + str);
				MyTabActivity.tv_shengaoValue.setText("170" + str);
				break;
			case 4:
				highset.setText("175" + str);
				MyTabActivity.tv_shengaoValue.setText("175" + str);
				break;
			case 5:
				highset.setText("180" + str);
				MyTabActivity.tv_shengaoValue.setText("180" + str);
				break;
			case 6:
				highset.setText("185" + str);
				MyTabActivity.tv_shengaoValue.setText("185" + str);
				break;
			}
		}

	}

	/**
	 * Thin wrappers that pass the hold-button press and release on to the static methods of
	 * MyTabActivity.
	 */
	private void SetACTION_MOVE() {
		MyTabActivity.SetACTION_MOVE();
	}

	private void SetACTION_UP() {
		MyTabActivity.SetACTION_UP();
	}

	/**
	 * Does nothing while Uitils.isEnableSound is false.
	 */
	public void soundstop() {
		if (Uitils.isEnableSound) {
			MyTabActivity.soundstop();
		}
	}

	private final BroadcastReceiver mReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("Anmoyi")) {
				// getByteArrayExtra returns null when the extra is missing; the field is then null
				// until the next broadcast or onResume.
				receivebyte = intent.getByteArrayExtra("receivebyte");
				Message msg = new Message();
				msg.what = 1;
				msg.obj = receivebyte;
				// The UI work is deferred to handleMessage rather than done inside onReceive.
				handler.sendMessage(msg);
			}
		}
	};

	@Override
	protected void onResume() {
		super.onResume();
		// Assigns the same array that SetActivity holds, not a copy, so the dialogs opened after
		// resuming read SetActivity's current status. No repaint is triggered here.
		receivebyte = SetActivity.receivebyte;
	}

	@Override
	protected void onDestroy() {
		// Paired with registerReceiver in onCreate.
		unregisterReceiver(mReceiver);
		super.onDestroy();
	}

	private void playMusic() {
		// Plays sound id 1 with a second argument of 0, through MyTabActivity.
		MyTabActivity.play(ClickSound, 0);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		// Back shows a confirmation. Its negative button ends the whole process with
		// System.exit(0); its positive button only closes the dialog. The key is consumed, so
		// super does not close the activity.
		case KeyEvent.KEYCODE_BACK:// 点击退出
			new AlertDialog.Builder(this)
					.setTitle(R.string.tishi)
					.setMessage(R.string.tishixinxi)
					.setNegativeButton(R.string.quedingbtn,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();
									System.exit(0);
								}
							})
					.setPositiveButton(R.string.quxiao,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();
								}
							}).create().show();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Builds the speed dialog, marks the current speed from byte 5 and wires the six speed buttons
	 * plus a close button. Calling it again builds a new dialog and points one to six at its
	 * buttons.
	 */
	public void anmo() {
		Dialog dialog = new MyDialog(this, R.style.MyDialog, R.layout.sududialog);
		dialog.show();
		WindowManager windowManager = getWindowManager();
		Display display = windowManager.getDefaultDisplay();
		WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();

		// Widens the dialog window to the full display width. The window exists only after show,
		// so this step comes after dialog.show().
		lp.width = display.getWidth();
		dialog.getWindow().setAttributes(lp);

		// The content is a separately inflated copy of the layout, added on top of the one
		// MyDialog is given. The buttons are looked up in this copy.
		View view = Returnview(R.layout.sududialog);
		dialog.addContentView(view, params);

		Button sududia = (Button) view.findViewById(R.id.sududia);
		one = (Button) view.findViewById(R.id.onedia);
		two = (Button) view.findViewById(R.id.twodia);
		three = (Button) view.findViewById(R.id.threedia);
		four = (Button) view.findViewById(R.id.fourdia);
		five = (Button) view.findViewById(R.id.fivedia);
		six = (Button) view.findViewById(R.id.sixdia);
		// DecideSudu runs only once, when the dialog opens; a speed change that arrives later is
		// not shown while the dialog stays open.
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
				// Each speed button writes a multiple of 0x04 into byte 5: one 0x04, two 0x08,
				// three 0x0c, four 0x10, five 0x14, six 0x18.
				sendbyte[5] = 0x04;
				SetActivity.isSendZero = true;
				SetActivity.sendMessages(sendbyte);

				try {
					// Blocks the click thread for Uitils.SleepTime milliseconds before dismissing.
					// If the sleep is interrupted, the stack trace is printed and the dialog is
					// still dismissed.
					Thread.sleep(Uitils.SleepTime);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				dialog.dismiss();
			}
		});
		two.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				byte[] sendbyte = new byte[32];
				System.arraycopy(Uitils.FirstByte, 0, sendbyte, 0, 32);
				sendbyte[5] = 0x08;
				SetActivity.isSendZero = true;
				SetActivity.sendMessages(sendbyte);

				try {
					Thread.sleep(Uitils.SleepTime);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				dialog.dismiss();
			}
		});
		three.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				byte[] sendbyte = new byte[32];
				System.arraycopy(Uitils.FirstByte, 0, sendbyte, 0, 32);
				sendbyte[5] = 0x0c;
				SetActivity.isSendZero = true;
				SetActivity.sendMessages(sendbyte);
				try {
					Thread.sleep(Uitils.SleepTime);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				dialog.dismiss();
			}
		});
		four.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				byte[] sendbyte = new byte[32];
				System.arraycopy(Uitils.FirstByte, 0, sendbyte, 0, 32);
				sendbyte[5] = 0x10;
				SetActivity.isSendZero = true;
				SetActivity.sendMessages(sendbyte);
				try {
					Thread.sleep(Uitils.SleepTime);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				dialog.dismiss();
			}
		});
		five.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				byte[] sendbyte = new byte[32];
				System.arraycopy(Uitils.FirstByte, 0, sendbyte, 0, 32);
				sendbyte[5] = 0x14;
				SetActivity.isSendZero = true;
				SetActivity.sendMessages(sendbyte);
				try {
					Thread.sleep(Uitils.SleepTime);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				dialog.dismiss();
			}
		});
		six.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				byte[] sendbyte = new byte[32];
				System.arraycopy(Uitils.FirstByte, 0, sendbyte, 0, 32);
				sendbyte[5] = 0x18;
				SetActivity.isSendZero = true;
				SetActivity.sendMessages(sendbyte);
				try {
					Thread.sleep(Uitils.SleepTime);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				dialog.dismiss();
			}
		});
	}

	/**
	 * Reads the low three bits of byte 5. Because later masks also match larger values, the order
	 * decides the result: 7 marks six, 6 marks five, 5 marks four, 4 marks three, 3 marks two, and
	 * 1 or 2 marks one. Traced for 6: 6 & 7 is 6, which is not 7, so the first branch fails; 6 & 6
	 * is 6, so five is marked. The marked button gets buttonnomal and the rest get buttonselect; a
	 * value of 0 changes nothing.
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

	/**
	 * Builds the width dialog in the same way as anmo, with three choices that write 0x01, 0x02 or
	 * 0x03 into byte 5 and then dismiss after Uitils.SleepTime.
	 */
	public void fudu() {
		Dialog dialog = new MyDialog(this, R.style.MyDialog, R.layout.fududialog);
		dialog.show();
		WindowManager windowManager = getWindowManager();
		Display display = windowManager.getDefaultDisplay();
		WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
		lp.width = display.getWidth();
		dialog.getWindow().setAttributes(lp);

		View view = Returnview(R.layout.fududialog);
		dialog.addContentView(view, params);

		Button fududia = (Button) view.findViewById(R.id.fududia);
		kuan = (Button) view.findViewById(R.id.kuan);
		zhong = (Button) view.findViewById(R.id.zhong);
		zhai = (Button) view.findViewById(R.id.zhai);
		try {
			DecideFudu();
		} catch (NullPointerException e) {

		}

		fududia.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		kuan.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				byte[] sendbyte = new byte[32];
				System.arraycopy(Uitils.FirstByte, 0, sendbyte, 0, 32);
				sendbyte[5] = 0x01;
				SetActivity.isSendZero = true;
				SetActivity.sendMessages(sendbyte);
				try {
					Thread.sleep(Uitils.SleepTime);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				dialog.dismiss();
			}
		});
		zhong.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				byte[] sendbyte = new byte[32];
				System.arraycopy(Uitils.FirstByte, 0, sendbyte, 0, 32);
				sendbyte[5] = 0x02;
				SetActivity.isSendZero = true;
				SetActivity.sendMessages(sendbyte);
				try {
					Thread.sleep(Uitils.SleepTime);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				dialog.dismiss();
			}
		});
		zhai.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				byte[] sendbyte = new byte[32];
				System.arraycopy(Uitils.FirstByte, 0, sendbyte, 0, 32);
				sendbyte[5] = 0x03;
				SetActivity.isSendZero = true;
				SetActivity.sendMessages(sendbyte);
				try {
					Thread.sleep(Uitils.SleepTime);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				dialog.dismiss();
			}
		});
	}

	/**
	 * Bits 0x18 of byte 6 pick the marked choice: 0x08 marks kuan, 0x10 marks zhong, 0x18 marks
	 * zhai. When both bits are clear, no image changes.
	 */
	private void DecideFudu() {
		switch (receivebyte[6] & 0x18) {
		case 0x08:
			kuan.setBackgroundResource(R.drawable.buttonnomal);
			zhong.setBackgroundResource(R.drawable.buttonselect);
			zhai.setBackgroundResource(R.drawable.buttonselect);
			break;
		case 0x10:
			kuan.setBackgroundResource(R.drawable.buttonselect);
			zhong.setBackgroundResource(R.drawable.buttonnomal);
			zhai.setBackgroundResource(R.drawable.buttonselect);
			break;
		case 0x18:
			kuan.setBackgroundResource(R.drawable.buttonselect);
			zhong.setBackgroundResource(R.drawable.buttonselect);
			zhai.setBackgroundResource(R.drawable.buttonnomal);
			break;
		}
	}

	/**
	 * Shows a popup half the screen wide and a third of it high, with two icons that open the
	 * speed and width dialogs. setOutsideTouchable together with a background drawable lets a
	 * touch outside the popup dismiss it.
	 */
	private void showPopwindow() {
		WindowManager windowManager = getWindowManager();
		Display display = windowManager.getDefaultDisplay();
		int screenWidth = display.getWidth();
		int screenHeight = display.getHeight();
		View contexView = LayoutInflater.from(mcontext).inflate(
				R.layout.window_manual, null);
		ImageView im_sudu = (ImageView) contexView
				.findViewById(R.id.im_manual_sudu);
		ImageView im_fudu = (ImageView) contexView
				.findViewById(R.id.im_manual_fudu);
		im_sudu.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				anmo();
			}
		});
		im_fudu.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				fudu();
			}
		});
		PopupWindow popupWindow = new PopupWindow(contexView, screenWidth / 2,
				screenHeight / 3);
		popupWindow.setOutsideTouchable(true);
		popupWindow.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.newbg));
		// Each offset is half the space left over. On a 1080 × 1920 display the popup is 540 ×
		// 640, and the offsets are (1080 − 540) / 2 = 270 and (1920 − 640) / 2 = 640.
		popupWindow.showAsDropDown(contexView, (screenWidth - screenWidth / 2)
				/ 2, (screenHeight - screenHeight / 3) / 2);
	}

	/**
	 * Inflates with the static mcontext and a null parent, so it works only after onCreate has set
	 * mcontext, and the caller must supply the layout params.
	 */
	static View Returnview(int layout) {
		View view = LayoutInflater.from(mcontext).inflate(layout, null);
		return view;
	}
}
