/*
 * Hosts five tab activities in a TabHost and drives a device through fixed 32-byte command frames.
 * Each button copies the Uitils.FirstByte template, sets one bit or byte, and passes the copy to
 * SetActivity.sendMessages. A self-rescheduling timesendrunnable sends Uitils.TemporaryByte every
 * Uitils.TimeSend ms. Hold-to-move buttons pause that chain on press and restart it on release.
 * Incoming frames arrive as "Anmoyi" broadcasts; handler stores them in the static receivebyte,
 * repaints buttons from its bits, and passes a running time to timehandler. Static fields such as
 * receivebyte, spool, mcontext and TARGET_TAG are shared with the tab activities.
 */
package com.norromex.Tab;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityGroup;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.norromex.auto.AutoActivity;
import com.norromex.bean.ConfigInfo;
import com.norromex.down.UpdateListActivity;
import com.norromex.help.HelpActivity;
import com.norromex.manual.ManualActivity;
import com.norromex.set.SetActivity;
import com.norromex.uitil.HttpUtil;
import com.norromex.uitil.Uitils;
import com.welvelio.massagechair_dotast.R;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;

/**
 * Extends ActivityGroup so that getLocalActivityManager can embed each tab's activity inside this
 * one screen.
 */
public class MyTabActivity extends ActivityGroup {

	
	public final static String APP = "ChairMassage";
	public final static String TAG = "MyTabActivity";
	/**
	 * Request code passed to startActivityForResult in onResume and matched in onActivityResult.
	 */
	private static final int REQUEST_ENABLE_BT = 2;
	// 接收数据中用到的最大下标为 11
	private static final int RECEIVE_MIN_LENGTH = 12;
	/**
	 * Replaced by the "PushReceiver" extra in onNewIntent when that extra is present, and reset to
	 * TAG on every tab change.
	 */
	public static String TARGET_TAG = "MyTabActivity";
	
	/**
	 * Static so that the static DecideBeat and the anonymous listeners can reach them; all are
	 * assigned in onCreate before SetOnClick runs.
	 */
	static Button closebtn, xiaotuisheng,
			xiaotuijiang, kaobeisheng, kaobeijiang, xiaotuishen, xiaotuisuo,
			yangjiaosheng, yangjiaojiang, test, beat;
	Button shengaoshang, shengaoxia;
	public static TextView tv_shengaoValue, bluetoothtime; // 颈高值
	/**
	 * Holds the last received frame and is replaced whole by the receiver. Before any frame
	 * arrives it is 32 zero bytes, so a beat click then sends byte 7 = 1.
	 */
	static byte[] receivebyte = new byte[32];

	Drawable auto, help, manual, set, uplist, icon_auto, icon_help,
			icon_manual, icon_set,icon_uplist;
	static int which = 1;

	// SoundPool 用来播放音效
	public static SoundPool spool;
	/**
	 * Maps each sound constant to the sample id that SoundPool.load returned for it.
	 */
	static private Map<Integer, Integer> map;
	private static AudioManager am = null;
	public static boolean isSelect = false;
	private static final int lenth = 1024;
	/**
	 * Stream id of the looping alarm started in SetACTION_MOVE; soundstop stops this stream.
	 */
	public static int mPresentPlayId;

	/**
	 * Keys into map and the first argument given to play.
	 */
	public static int ClickSound = 1, AlarmSound = 2, ConnectSound = 3;

	/**
	 * Set from bit 0x40 of receivebyte[6] in DecideClose; the time display is written only while
	 * it is true.
	 */
	private boolean isPower = false;
	public static ConfigInfo configInfo;

	private TabWidget mTabWidget = null;
	private ImageView[] views = null;
	/**
	 * currIndex is the index of the tab whose icon is drawn selected; createHorizontalTab sets it
	 * to 2 to match the tab that opens first.
	 */
	private int currIndex = 0,transDataIndex;

	/**
	 * When this is true at onResume, it is cleared and the periodic send restarts at once.
	 */
	public static boolean isTransDataing;

	int clo = 0, runCount = 0, count = 1;
	boolean longClicked = true;
	FrameLayout framelayout;
	TabHost tabHost;

	private BluetoothAdapter mBluetoothAdapter = null;
	public static Context mcontext;
	public static JSONArray ja;
	/**
	 * Gates the Bluetooth enable prompt in onResume; onActivityResult sets it false after a
	 * refused request.
	 */
	public static boolean isOpenLanyaAgain;
	public static String pos0 = "E8070300001EF0", pos1 = "E8070301001EEF",
			pos2 = "E8070302001EEE";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Views must exist before the findViewById calls below, and those must come before
		// SetOnClick, which attaches listeners to the same fields.
		setContentView(R.layout.chair);
		// Stores the launching intent's action for SetActivity to read.
		SetActivity.act_string = getIntent().getAction();
		
		startJPushServer();// 开启极光推送相关服务

		isOpenLanyaAgain = true;

		mcontext = this;

		tv_shengaoValue = (TextView) findViewById(R.id.highset);
		closebtn = (Button) findViewById(R.id.closer);
		shengaoshang = (Button) findViewById(R.id.shengaoshang);
		shengaoxia = (Button) findViewById(R.id.shengaoxial);
		xiaotuisheng = (Button) findViewById(R.id.xiaotuisheng);
		xiaotuijiang = (Button) findViewById(R.id.xiaotuijiang);
		kaobeisheng = (Button) findViewById(R.id.kaobeisheng);
		kaobeijiang = (Button) findViewById(R.id.kaobeijiang);
		xiaotuishen = (Button) findViewById(R.id.xiaotuishen);
		xiaotuisuo = (Button) findViewById(R.id.xiaotuisuo);

		yangjiaosheng = (Button) findViewById(R.id.yangjiaosheng);
		yangjiaojiang = (Button) findViewById(R.id.yangjiaojiang);
		bluetoothtime = (TextView) findViewById(R.id.blutoothtime);
		beat = (Button) findViewById(R.id.beat);

		// 音效播放所用到的资源 开始
		map = new HashMap<Integer, Integer>();
		am = (AudioManager) mcontext.getSystemService(AUDIO_SERVICE);
		// Allows up to five streams to play at once on the music stream.
		spool = new SoundPool(5, AudioManager.STREAM_MUSIC, 5);

		map.put(ClickSound, spool.load(mcontext, R.raw.anjian, 0));
		map.put(AlarmSound, spool.load(mcontext, R.raw.alarmsound, 0));
		map.put(ConnectSound, spool.load(mcontext, R.raw.connectmusic, 0));
		// 音效播放所用到的资源 结束

		mTabWidget = (TabWidget) findViewById(android.R.id.tabs);

		// 注册一个广播接收者
		IntentFilter filter = new IntentFilter("Anmoyi");
		// Unregistered in onDestroy; until then every "Anmoyi" broadcast reaches mReceiver.
		registerReceiver(mReceiver, filter);

		SetOnClick();

		// Must run before the loop below, because the tabs it adds are the children of mTabWidget.
		// With no children, views would be empty and views[currIndex] would throw.
		parseHorizontalTab();

		mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();// 得到本地蓝牙设备

		int viewCount = mTabWidget.getChildCount();
		views = new ImageView[viewCount];
		for (int i = 0; i < views.length; i++) {
			View v = mTabWidget.getChildAt(i);
			views[i] = (ImageView) v.findViewById(R.id.icon);
		}

		// currIndex is 2 here, so the settings tab starts with its selected icon.
		views[currIndex].setImageResource(getImageId(currIndex, true));
		tabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {

			@Override
			public void onTabChanged(String tabId) {
				// Tab tags are "0" to "4", so the tag parses to an index into views. Moving from
				// tab 2 to tab 4 resets icon 2 to set and draws icon 4 as block.
				final int tabID = Integer.valueOf(tabId);
				views[currIndex].setImageResource(getImageId(currIndex, false));
				views[tabID].setImageResource(getImageId(tabID, true));
				currIndex = tabID;
				
				TARGET_TAG = TAG;
			}
		});

		// The first periodic frame goes out only after one full TimeSend delay.
		timesendhandler.postDelayed(timesendrunnable, Uitils.TimeSend);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Keeps the previous TARGET_TAG when the intent has no "PushReceiver" extra.
		TARGET_TAG = intent.getStringExtra("PushReceiver") != null ? intent
				.getStringExtra("PushReceiver") : TARGET_TAG;

		// 如果是升降表信息,则从程序跳转到对应界面
		if (TARGET_TAG.equals("update_model") || TARGET_TAG.equals("model"))
			tabHost.setCurrentTab(4);
	}

	/**
	 * Copies the first 32 bytes of the template into a new array, so FirstByte itself stays
	 * unchanged. This method and the seven below differ only in the bit set: byte 8 takes 0x1,
	 * 0x2, 0x4, 0x8, 0x10 or 0x20, and byte 10 takes 0x40 or 0x80.
	 */
	private void Getxiaotuishengdata() {

		byte[] sendbyte = new byte[32];
		System.arraycopy(Uitils.FirstByte, 0, sendbyte, 0, 32);

		sendbyte[8] = 0x1;

		SetActivity.sendMessages(sendbyte);

	}

	private void Getxiaotuijiangdata() {

		byte[] sendbyte = new byte[32];
		System.arraycopy(Uitils.FirstByte, 0, sendbyte, 0, 32);

		sendbyte[8] = 0x2;

		SetActivity.sendMessages(sendbyte);

	}

	private void Getkaobeishengdata() {

		byte[] sendbyte = new byte[32];
		System.arraycopy(Uitils.FirstByte, 0, sendbyte, 0, 32);

		sendbyte[8] = 0x4;

		SetActivity.sendMessages(sendbyte);

	}

	private void Getkaobeijiangdata() {

		byte[] sendbyte = new byte[32];
		System.arraycopy(Uitils.FirstByte, 0, sendbyte, 0, 32);

		sendbyte[8] = 0x8;

		SetActivity.sendMessages(sendbyte);

	}

	private void Getxiaotuishendata() {

		byte[] sendbyte = new byte[32];
		System.arraycopy(Uitils.FirstByte, 0, sendbyte, 0, 32);

		sendbyte[8] = 0x10;

		SetActivity.sendMessages(sendbyte);

	}

	private void Getxiaotuisuodata() {

		byte[] sendbyte = new byte[32];
		System.arraycopy(Uitils.FirstByte, 0, sendbyte, 0, 32);

		sendbyte[8] = 0x20;

		SetActivity.sendMessages(sendbyte);

	}

	private void Getyangjiaoshengdata() {

		byte[] sendbyte = new byte[32];
		System.arraycopy(Uitils.FirstByte, 0, sendbyte, 0, 32);

		// Unlike the six methods above, this one and the next write to byte 10 rather than byte 8.
		sendbyte[10] = 0x40;

		SetActivity.sendMessages(sendbyte);

	}

	private void Getyangjiaojiangdata() {

		byte[] sendbyte = new byte[32];
		System.arraycopy(Uitils.FirstByte, 0, sendbyte, 0, 32);

		sendbyte[10] = (byte) 0x80;

		SetActivity.sendMessages(sendbyte);

	}

	/**
	 * Called on press: it starts the alarm sound with loop -1, which SoundPool repeats until it is
	 * stopped. It also removes the queued runnable, so no TemporaryByte frames go out while the
	 * button is held.
	 */
	public static void SetACTION_MOVE() {

		mPresentPlayId = play(AlarmSound, -1);

		timesendhandler.removeCallbacks(timesendrunnable);
	}

	/**
	 * Called on release, or when the system cancels the touch. It sends TemporaryByte at once and
	 * restarts the timer. It must follow SetACTION_MOVE, because posting while the runnable is
	 * still queued would start a second repeating chain.
	 */
	public static void SetACTION_UP() {

		// Stops the looping stream that SetACTION_MOVE stored in mPresentPlayId.
		soundstop();

		SetActivity.sendMessages(Uitils.TemporaryByte);

		timesendhandler.postDelayed(timesendrunnable, Uitils.TimeSend);
	}

	/**
	 * The no-argument Handler binds to the Looper of the thread that initialises this class.
	 */
	public static Handler timesendhandler = new Handler();

	public static void removeTimesendrunnable() {

		// Removes every queued post of the runnable, ending the repeating chain.
		timesendhandler.removeCallbacks(timesendrunnable);

	}

	public static void startTimesendrunnable() {

		// Posts with no delay, so one frame goes out at once. Calling this while a post is still
		// queued starts a second chain.
		timesendhandler.post(timesendrunnable);

	}

	public static Runnable timesendrunnable = new Runnable() {

		@Override
		public void run() {
			// Sets the isTabdata flag before each periodic send.
			SetActivity.isTabdata = true;
			SetActivity.sendMessages(Uitils.TemporaryByte);
			// Re-posts itself, so the chain runs until removeCallbacks is called.
			timesendhandler.postDelayed(this, Uitils.TimeSend);
		}
	};

	@SuppressLint("ClickableViewAccessibility")
	public void SetOnClick() {

		// Each touch listener here returns true to consume the gesture; without that, ACTION_UP
		// would not reach it.
		closebtn.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {

				switch (event.getAction()) {

				case MotionEvent.ACTION_UP:

					// Acts on release only: it sets byte 9 = 1 and raises isSendZero before
					// sending.
					playMusic();
					byte[] sendbyte = new byte[32];
					System.arraycopy(Uitils.FirstByte, 0, sendbyte, 0, 32);

					sendbyte[9] = 1;

					SetActivity.isSendZero = true;

					SetActivity.sendMessages(sendbyte);

					break;
				case MotionEvent.ACTION_DOWN:
					break;
				}
				return true;
			}
		});

		xiaotuisheng.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {

				switch (event.getAction()) {

				// ACTION_CANCEL is handled like a release, so an interrupted gesture still stops
				// the sound and restarts the periodic timer.
				case MotionEvent.ACTION_CANCEL:
				case MotionEvent.ACTION_UP:

					SetACTION_UP();
					xiaotuisheng.setBackgroundResource(R.drawable.tuibushang);
					break;

				case MotionEvent.ACTION_DOWN:

					// The command frame is sent before SetACTION_MOVE removes the periodic chain.
					Getxiaotuishengdata();
					xiaotuisheng.setBackgroundResource(R.drawable.tuibushangp);

					SetACTION_MOVE();

					break;

				}
				return true;
			}
		});

		xiaotuijiang.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {

				switch (event.getAction()) {

				case MotionEvent.ACTION_CANCEL:
				case MotionEvent.ACTION_UP:

					xiaotuijiang.setBackgroundResource(R.drawable.tuibuxia);

					SetACTION_UP();

					break;

				case MotionEvent.ACTION_DOWN:

					Getxiaotuijiangdata();
					xiaotuijiang.setBackgroundResource(R.drawable.tuibuxiap);

					SetACTION_MOVE();
					break;

				}
				return true;
			}
		});

		kaobeisheng.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {

				switch (event.getAction()) {

				case MotionEvent.ACTION_CANCEL:
				case MotionEvent.ACTION_UP:

					kaobeisheng.setBackgroundResource(R.drawable.right1);

					SetACTION_UP();

					break;

				case MotionEvent.ACTION_DOWN:

					Getkaobeishengdata();

					kaobeisheng.setBackgroundResource(R.drawable.right1p);

					SetACTION_MOVE();
					break;

				}
				return true;
			}

		});

		kaobeijiang.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {

				switch (event.getAction()) {

				case MotionEvent.ACTION_CANCEL:
				case MotionEvent.ACTION_UP:

					kaobeijiang.setBackgroundResource(R.drawable.right2);

					SetACTION_UP();

					break;

				case MotionEvent.ACTION_DOWN:

					Getkaobeijiangdata();

					kaobeijiang.setBackgroundResource(R.drawable.right2p);
					SetACTION_MOVE();

					break;

				}
				return true;
			}
		});

		xiaotuishen.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {

				switch (event.getAction()) {

				case MotionEvent.ACTION_CANCEL:
				case MotionEvent.ACTION_UP:

					xiaotuishen.setBackgroundResource(R.drawable.right5);

					SetACTION_UP();
					break;

				case MotionEvent.ACTION_DOWN:

					Getxiaotuishendata();

					xiaotuishen.setBackgroundResource(R.drawable.right5p);

					SetACTION_MOVE();
					break;

				}

				return true;
			}
		});

		xiaotuisuo.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {

				switch (event.getAction()) {

				case MotionEvent.ACTION_CANCEL:
				case MotionEvent.ACTION_UP:

					xiaotuisuo.setBackgroundResource(R.drawable.right6);

					SetACTION_UP();

					break;

				case MotionEvent.ACTION_DOWN:

					Getxiaotuisuodata();

					xiaotuisuo.setBackgroundResource(R.drawable.right6p);

					SetACTION_MOVE();

					break;

				}
				return true;
			}
		});

		yangjiaosheng.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {

				switch (event.getAction()) {

				case MotionEvent.ACTION_CANCEL:
				case MotionEvent.ACTION_UP:

					yangjiaosheng.setBackgroundResource(R.drawable.yangjiaoshang);

					SetACTION_UP();

					break;

				case MotionEvent.ACTION_DOWN:
					Getyangjiaoshengdata();

					yangjiaosheng.setBackgroundResource(R.drawable.yangjiaoshangp);
					SetACTION_MOVE();
					break;

				}
				return true;
			}
		});

		yangjiaojiang.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {

				switch (event.getAction()) {

				case MotionEvent.ACTION_CANCEL:
				case MotionEvent.ACTION_UP:

					yangjiaojiang.setBackgroundResource(R.drawable.yangjiaojiang);

					SetACTION_UP();
					break;

				case MotionEvent.ACTION_DOWN:
					Getyangjiaojiangdata();
					yangjiaojiang.setBackgroundResource(R.drawable.yangjiaojiangp);
					SetACTION_MOVE();
					break;

				}
				return true;
			}
		});

		beat.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				playMusic();

				byte[] sendbyte = new byte[32];

				System.arraycopy(Uitils.FirstByte, 0, sendbyte, 0, 32);

				// Toggles on the device's reported state: with receivebyte[5] = 0x41, bit 0x40 is
				// set, so byte 7 = 2 is sent; with 0x01, byte 7 = 1 is sent.
				if ((receivebyte[5] & 0x40) != 0) { // 投入

					sendbyte[7] = 2;

					SetActivity.sendMessages(sendbyte);

				} else { // 未投入

					sendbyte[7] = 1;

					SetActivity.sendMessages(sendbyte);

				}

			}
		});

		// Height buttons send one frame on release (byte 9 = 4 up, 8 down) and leave the periodic
		// timer running, unlike the hold-to-move buttons.
		shengaoshang.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {

				switch (event.getAction()) {

				case MotionEvent.ACTION_UP:

					playMusic();
					shengaoshang.setBackgroundResource(R.drawable.jianbushang);
					byte[] sendbyte = new byte[32];
					System.arraycopy(Uitils.FirstByte, 0, sendbyte, 0, 32);

					sendbyte[9] = 4;

					SetActivity.isSendZero = true;

					SetActivity.sendMessages(sendbyte);

					break;
				case MotionEvent.ACTION_DOWN:

					shengaoshang.setBackgroundResource(R.drawable.jianbushangp);

					break;
				}

				return true;
			}
		});

		shengaoxia.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {

				switch (event.getAction()) {

				case MotionEvent.ACTION_UP:

					playMusic();
					shengaoxia.setBackgroundResource(R.drawable.jianbuxia);
					byte[] sendbyte = new byte[32];
					System.arraycopy(Uitils.FirstByte, 0, sendbyte, 0, 32);

					sendbyte[9] = 8;

					SetActivity.isSendZero = true;

					SetActivity.sendMessages(sendbyte);

					break;
				case MotionEvent.ACTION_DOWN:

					shengaoxia.setBackgroundResource(R.drawable.jianbuxiap);

					break;
				}

				return true;
			}
		});

	}

	/**
	 * Returns the external storage root when its state is MEDIA_MOUNTED.
	 */
	public String getSDPath() {

		File sdDir = null;
		boolean sdCardExist = Environment.getExternalStorageState().equals(
				android.os.Environment.MEDIA_MOUNTED);
		if (sdCardExist) {
			sdDir = Environment.getExternalStorageDirectory();// 获取跟目录
		}
		return sdDir.toString();

	}

	/**
	 * Each set bit of receivebyte[9] paints both buttons of one pair in their pressed image. For
	 * example, 0x05 marks the kaobei pair and the xiaotuishen/xiaotuisuo pair. Clear bits leave
	 * the backgrounds as they are.
	 */
	private void DecideRight() {
		if ((receivebyte[9] & 0x01) == 1) {

			kaobeisheng.setBackgroundResource(R.drawable.right1p);

			kaobeijiang.setBackgroundResource(R.drawable.right2p);
		}

		if ((receivebyte[9] & 0x02) == 2) {

			xiaotuisheng.setBackgroundResource(R.drawable.tuibushangp);

			xiaotuijiang.setBackgroundResource(R.drawable.tuibuxiap);
		}

		if ((receivebyte[9] & 0x04) == 4) {

			xiaotuishen.setBackgroundResource(R.drawable.right5p);

			xiaotuisuo.setBackgroundResource(R.drawable.right6p);
		}

		if ((receivebyte[9] & 0x08) == 8) {

			yangjiaosheng.setBackgroundResource(R.drawable.yangjiaoshangp);

			yangjiaojiang.setBackgroundResource(R.drawable.yangjiaojiangp);
		}
	}

	private void parseHorizontalTab() {

		tabHost = (TabHost) findViewById(R.id.tabHost);
		// Passing the local activity manager is required before tabs can take Intent content.
		tabHost.setup(getLocalActivityManager());

		auto = getResources().getDrawable(R.drawable.zidong);
		manual = getResources().getDrawable(R.drawable.shoudong);
		set = getResources().getDrawable(R.drawable.set);
		help = getResources().getDrawable(R.drawable.help);
		uplist = getResources().getDrawable(R.drawable.block);
		
		createHorizontalTab(tabHost);

		// Opens on tab 2, SetActivity.
		tabHost.setCurrentTab(2);
	}

	private void createHorizontalTab(TabHost tabHost) {

		tabHost.setCurrentTab(0);
		tabHost.clearAllTabs();

		// The tags "0" to "4" equal each tab's index; onTabChanged and getImageId rely on that
		// match.
		tabHost.addTab(tabHost
				.newTabSpec("0")
				.setIndicator(createIndicatorView(this, tabHost, auto, ""))
				.setContent(new Intent(this, AutoActivity.class)));

		tabHost.addTab(tabHost
				.newTabSpec("1")
				.setIndicator(createIndicatorView(this, tabHost, manual, ""))
				.setContent(new Intent(this, ManualActivity.class)));

		tabHost.addTab(tabHost.newTabSpec("2")
				.setIndicator(createIndicatorView(this, tabHost, set, ""))
				.setContent(new Intent(this, SetActivity.class)));
		
		tabHost.addTab(tabHost.newTabSpec("3")
				.setIndicator(createIndicatorView(this, tabHost, help, ""))
				.setContent(new Intent(this, HelpActivity.class)));
		
		tabHost.addTab(tabHost.newTabSpec("4")
				.setIndicator(createIndicatorView(this, tabHost, uplist, ""))
				.setContent(new Intent(this, UpdateListActivity.class)));

		tabHost.getTabWidget().setOrientation(LinearLayout.VERTICAL);

		// Keeps currIndex in step with the tab that parseHorizontalTab selects next.
		currIndex = 2;
	}

	/**
	 * Returns -1 for any index outside 0 to 4. Index 4 gives the same drawable whether selected or
	 * not.
	 */
	private int getImageId(int index, boolean isSelect) {
		int result = -1;
		switch (index) {
		case 0:
			if (isSelect)
				result = R.drawable.zidongp;
			else
				result = R.drawable.zidong;
			break;
		case 1:
			if (isSelect)
				result = R.drawable.shoudongp;
			else
				result = R.drawable.shoudong;
			break;
		case 2:
			if (isSelect)
				result = R.drawable.setp;
			else
				result = R.drawable.set;
			break;
		case 3:
			if (isSelect)
				result = R.drawable.helpp;
			else
				result = R.drawable.help;
			break;
		case 4:
			if (isSelect)
				result = R.drawable.block;
			else
				result = R.drawable.block;
			break;
		}
		return result;
	}

	private View createIndicatorView(Context context, TabHost tabHost,
			Drawable icon, String title) {
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// The layout is inflated against the tab widget for its layout params but not attached;
		// TabHost adds it when the tab is built.
		View tabIndicator = inflater.inflate(R.layout.chairsub,
				tabHost.getTabWidget(), false);

		ImageView iconView = (ImageView) tabIndicator.findViewById(R.id.icon);
		iconView.setImageDrawable(icon);

		return tabIndicator;
	}

	/**
	 * Inverse mapping: with bit 0x40 of receivebyte[5] set, the button shows right7; with it
	 * clear, right7p.
	 */
	private static void DecideBeat() {
		if ((receivebyte[5] & 0x40) != 0) { // 投入

			beat.setBackgroundResource(R.drawable.right7);

		} else { // 未投入

			beat.setBackgroundResource(R.drawable.right7p);

		}
	}

	/**
	 * When power bit 0x40 of receivebyte[6] is clear, the running time text is cleared.
	 */
	private void DecideClose() {
		isPower = (receivebyte[6] & 0x40) != 0;
		if (isPower) {
			closebtn.setBackgroundResource(R.drawable.close);
		} else {
			bluetoothtime.setText("");
			closebtn.setBackgroundResource(R.drawable.closep);
		}
	}

	/**
	 * msg.obj is a Long in milliseconds; while isPower is false the text is not rewritten, so the
	 * cleared display stays blank.
	 */
	private final Handler timehandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {
			case 1: // 接收数据时间
				if (isPower)
					bluetoothtime.setText(Uitils.showTimeCount((Long) msg.obj)
							+ mcontext.getResources().getString(R.string.time));

				break;
			}
		}

	};

	private final Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {
			case 1: // 接收数据

				// The receiver rejects frames shorter than RECEIVE_MIN_LENGTH, so indexes 10 and
				// 11 below exist.
				receivebyte = (byte[]) msg.obj;

				// Bytes are signed, so values above 0x7F read as negative. For [10] = 30 and [11]
				// = 2: (30 + 2*60) * 1000 = 150000 ms.
				long second = receivebyte[10];
				long minute = receivebyte[11];
				long resulttime = (second + minute * 60) * 1000;

				Message msgs = new Message();

				msgs.what = 1;
				msgs.obj = resulttime;

				// The message is queued rather than run inline, so DecideClose below updates
				// isPower before timehandler reads it.
				timehandler.sendMessage(msgs);
				try {
					DecideClose();
					DecideBeat();
					DecideRight();

				} catch (NullPointerException e) {

				}

				break;
			}
		}
	};

	private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
		public void onReceive(Context context, Intent intent) {

			// Only the "Anmoyi" action is handled; a null or too-short payload is dropped before
			// it can replace receivebyte.
			if (intent.getAction().equals("Anmoyi")) {

				byte[] data = intent.getByteArrayExtra("receivebyte");
				if (data == null || data.length < RECEIVE_MIN_LENGTH) {
					return;
				}
				receivebyte = data;

				Message msg = new Message();
				msg.what = 1;
				msg.obj = receivebyte;
				// Screen updates are handed to handler, which runs on the Looper it was created
				// with.
				handler.sendMessage(msg);
			}
		}
	};

	@Override
	protected void onDestroy() {

		// onCreate starts the periodic frame and loads the sounds anew.
		removeTimesendrunnable();
		// Releases the static SoundPool, so play must not be called on it after this.
		spool.release();
		unregisterReceiver(mReceiver);
		super.onDestroy();

	}

	@Override
	protected void onResume() {

		super.onResume();
		// Restarts the periodic frames with an immediate post, then clears the flag so a later
		// resume does not post again.
		if (isTransDataing) {
    		isTransDataing = false;
    		startTimesendrunnable();
    	}
		// With no adapter on the device, shows a toast and closes the activity.
		if (mBluetoothAdapter == null) {
			// Bluetooth is not available
			Toast.makeText(this, R.string.blutooth_no_use, Toast.LENGTH_LONG)
					.show();
			finish();

		} else {
			// isOpenLanyaAgain is false only right after a refused enable request.
			// onActivityResult runs before the onResume that follows the dialog, so that one
			// resume skips the prompt and the assignment below re-arms it.
			if (!mBluetoothAdapter.isEnabled() && isOpenLanyaAgain) {

				// 如果蓝牙未开启则请求开启
				if (SetActivity.mChatService != null)
					SetActivity.mChatService.stop();

				Intent enableIntent = new Intent(
						BluetoothAdapter.ACTION_REQUEST_ENABLE);
				startActivityForResult(enableIntent, REQUEST_ENABLE_BT);

			}
			isOpenLanyaAgain = true;
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {

		case REQUEST_ENABLE_BT:
			// When the request to enable Bluetooth returns

			if (resultCode != Activity.RESULT_OK) {
				// User did not enable Bluetooth or an error accurred
				isOpenLanyaAgain = false;
				// This toast and the flag above are the only reaction to a refused request; a
				// successful result does nothing here.
				Toast.makeText(this, R.string.blutooth_unopen,
						Toast.LENGTH_SHORT).show();
			}
			break;
		}
	}

	@Override
	protected void onPause() {

		super.onPause();

	}

	/**
	 * Plays the click sound once; a loop of 0 means no repeats.
	 */
	public static void playMusic() {

		play(ClickSound, 0);

	}

	public static void soundstop() {

		// Mirrors play, which starts nothing while sound is disabled.
		if (Uitils.isEnableSound) {
			spool.stop(mPresentPlayId);
		}

	}

	/**
	 * 播放声音
	 * 
	 * @param id 音效Id
	 * @param num 循环次数
	 * @return 播放流Id
	 */
	public static int play(int id, int num) {

		// Stays 0 when sound is disabled; SoundPool.play also returns 0 when it fails.
		int palyvalue = 0;

		if (Uitils.isEnableSound) {
			// 必须要传递两个参数一个是Id
			// 还有一个表示循环多少次
			int max = am.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
			int current = am.getStreamVolume(AudioManager.STREAM_MUSIC);
			// Scales 0.7 by the current share of the maximum volume: with max 15 and current 15
			// the level is 0.7, and with current 0 it is 0.
			final float value = (float) 0.7 / max * current;

			// Uses priority 0, the caller's loop count and normal rate 1.
			palyvalue = spool.play(id, value, value, 0, num, 1);

			// Applies the same left and right level to the stream just started.
			spool.setVolume(palyvalue, value, value);
		}

		return palyvalue;

	}

	/**
	 * 开启极光推送，并把注册ID同步到服务器
	 */
	private void startJPushServer() {
		JPushInterface.setDebugMode(true);
		JPushInterface.init(this);

		// The preference file name equals the APP constant.
		final SharedPreferences sp = getSharedPreferences("ChairMassage", MODE_PRIVATE);

		Log.i("test", "\u95bf\u71ba\u716b\u6d7c\u6b10\u5af9\u95bf\u71bc\u6a01\u5a06\uff04\ue56e\u93b7\u70fd\u6ab0");
		// Waits 5 s in the background, then sends the push registration ID through
		// HttpUtil.SetUserInfo. When the call returns an empty, non-null result, "isfirst" is
		// stored as true.
		new AsyncTask<SharedPreferences,Void,String>(){
			private SharedPreferences sp1;
			@Override
			protected String doInBackground(SharedPreferences... params) {
				try {
					Thread.sleep(5000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				// sp1 is written in doInBackground and read in onPostExecute, which AsyncTask runs
				// after doInBackground returns.
				this.sp1 = params[0];
				return HttpUtil.SetUserInfo(JPushInterface
						.getRegistrationID(MyTabActivity.this));
			}
			
			@Override
			protected void onPostExecute(String result) {
				if (result != null && result.equals("")) {
					sp1.edit().putBoolean("isfirst", true).commit();
				}
			}
		}.execute(sp);
	}

	
	/** 跳转到指定tab中 */
	public void gotoUpList(){
		// Index 4 is the UpdateListActivity tab, as built in createHorizontalTab.
		tabHost.setCurrentTab(4);
	}
	
	public void gotoSet(){
		// Index 2 is the SetActivity tab, which is also the one shown at startup.
		tabHost.setCurrentTab(2);
	}
	
}
