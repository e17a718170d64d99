/*
 * Lets the user pick a scheme for one chair type and start sending its configuration over
 * Bluetooth. onCreate reads the chair type and name from the intent, sizes and titles the window,
 * then fetches the scheme list in the background. Tapping a scheme opens a six-button dialog, and
 * each button posts a message to mHandler, which calls getConfig with the chosen slot. On success
 * getConfig stores the result in MyTabActivity.configInfo, saves the scheme name for that slot,
 * shows the static progress dialog and writes the first command packet through
 * SetActivity.mChatService.
 */
package com.norromex.down;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.norromex.Tab.MyTabActivity;
import com.norromex.bean.ChairScheme;
import com.norromex.bean.ConfigInfo;
import com.norromex.bean.DataChairScheme;
import com.norromex.manual.MyDialog;
import com.norromex.set.SetActivity;
import com.norromex.uitil.Hex;
import com.norromex.uitil.HttpUtil;
import com.norromex.widget.MyProgress;
import com.welvelio.massagechair_dotast.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SelectSchemeActivity extends Activity {

	ListView listView;
	ProgressBar barLoad;
	List<ChairScheme> chairSchemes;
	int chairTypeId;
	String chairName;

	/**
	 * Public static, so both are reachable without an instance; onCreate replaces the dialog each
	 * time the activity is created, and getConfig sets progreeBar from it.
	 */
	public static MyDialog progressDialog;
	public static MyProgress progreeBar;

	/**
	 * Each message carries a scheme id in arg1, the scheme name in obj and the button slot (1 to
	 * 6) in what. They are passed to getConfig as schemeId, scheme and position.
	 */
	@SuppressLint("HandlerLeak")
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			int schemeId = msg.arg1;
			String schemeName = (String) msg.obj;
			getConfig(schemeId, schemeName, msg.what);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_selectlist);
		progressDialog = new MyDialog(this, R.style.FugaiDialog,
				R.layout.scheme_progress_dialog, mHandler);
		Intent intent = getIntent();
		chairTypeId = intent.getIntExtra("ChairType", 0);
		chairName = intent.getStringExtra("ChairName");
		// setcss puts chairName into the title, so it must run after the intent extras are read.
		setcss();
		listView = (ListView) findViewById(R.id.selectlist);
		barLoad = (ProgressBar) findViewById(R.id.progressBar1);
		getini();
	}

	private void getini() {
		new AsyncTask<Integer, Void, DataChairScheme>() {

			@Override
			protected DataChairScheme doInBackground(Integer... params) {
				// Runs off the main thread; chairTypeId arrives as params[0] from execute below
				// and is 0 when the intent had no ChairType extra.
				return HttpUtil.GetChairscheme(params[0]);
			}

			@Override
			protected void onPostExecute(DataChairScheme result) {
				// Three failure cases each get their own toast: no result, a status other than 1,
				// or an empty scheme list; only a non-empty list reaches setview.
				if (result != null) {
					if (result.getStatus() == 1) {
						if (result.getSchemeList().size() > 0) {
							chairSchemes = result.getSchemeList();
							setview();
						} else {
							Toast.makeText(SelectSchemeActivity.this,
									R.string.scheme_null, Toast.LENGTH_SHORT)
									.show();
						}
					} else {
						Toast.makeText(SelectSchemeActivity.this,
								R.string.server_error, Toast.LENGTH_SHORT)
								.show();
					}
				} else {
					Toast.makeText(SelectSchemeActivity.this,
							R.string.content_error, Toast.LENGTH_SHORT).show();
				}
				barLoad.setVisibility(View.GONE);
			}
		}.execute(chairTypeId);
	}

	protected void setview() {
		List<Map<String, String>> maps = new ArrayList<Map<String, String>>();
		for (int i = 0; i < chairSchemes.size(); i++) {
			Map<String, String> map = new HashMap<String, String>();
			map.put("title", chairSchemes.get(i).getSchemeName());
			// Keeps only the text before the first 'T' of the update time; a value with no 'T' is
			// kept whole.
			map.put("time", chairSchemes.get(i).getCompiledUpdateTime()
					.split("T")[0]);
			maps.add(map);
		}

		SimpleAdapter adapter = new SimpleAdapter(this, maps,
				R.layout.select_item, new String[] { "title", "time" },
				new int[] { R.id.selectTitle, R.id.selectTime });
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			// Shared by every btnOnclick created below and overwritten on each tap, so a button
			// press sends the scheme from the most recent tap.
			int schemeId;
			Handler dialogHandler;
			String schemeNmae;
			Dialog dialog;

			@SuppressLint("InflateParams")
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				// A new dialog is built on every tap and shown before the inflated six-button
				// layout is added to it.
				dialog = new MyDialog(SelectSchemeActivity.this,
						R.style.FugaiDialog, R.layout.scheme_dialog, mHandler);
				dialogHandler = mHandler;
				schemeId = chairSchemes.get(position).getSchemeId();
				schemeNmae = chairSchemes.get(position).getSchemeName();

				dialog.show();

				View dialogView = LayoutInflater.from(SelectSchemeActivity.this)
						.inflate(R.layout.scheme_dialog, null);
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.WRAP_CONTENT,
						LinearLayout.LayoutParams.WRAP_CONTENT);

				dialog.addContentView(dialogView, params);
				Button scheme1, scheme2, scheme3, scheme4, scheme5, scheme6;
				scheme1 = (Button) dialogView.findViewById(R.id.scheme1);
				scheme2 = (Button) dialogView.findViewById(R.id.scheme2);
				scheme3 = (Button) dialogView.findViewById(R.id.scheme3);
				scheme4 = (Button) dialogView.findViewById(R.id.scheme4);
				scheme5 = (Button) dialogView.findViewById(R.id.scheme5);
				scheme6 = (Button) dialogView.findViewById(R.id.scheme6);
				scheme1.setOnClickListener(new btnOnclick());
				scheme2.setOnClickListener(new btnOnclick());
				scheme3.setOnClickListener(new btnOnclick());
				scheme4.setOnClickListener(new btnOnclick());
				scheme5.setOnClickListener(new btnOnclick());
				scheme6.setOnClickListener(new btnOnclick());

			}

			class btnOnclick implements View.OnClickListener {

				@Override
				public void onClick(View v) {
					// These two MyTabActivity calls happen on each press, before the request is
					// made, and nothing here undoes them if getConfig later fails.
					MyTabActivity.isTransDataing = true;
					MyTabActivity.removeTimesendrunnable();
					Message msg = new Message();
					msg.arg1 = schemeId;
					msg.obj = schemeNmae;
					switch (v.getId()) {
					case R.id.scheme1:
						msg.what = 1;
						break;
					case R.id.scheme2:
						msg.what = 2;
						break;
					case R.id.scheme3:
						msg.what = 3;
						break;
					case R.id.scheme4:
						msg.what = 4;
						break;
					case R.id.scheme5:
						msg.what = 5;
						break;
					case R.id.scheme6:
						msg.what = 6;
						break;

					}
					// Queued on mHandler, so getConfig starts on the main thread after this click
					// handler returns.
					dialogHandler.sendMessage(msg);
					dialog.dismiss();
				}
			}
		});
	}

	/**
	 * Runs on the main thread from mHandler. The request itself runs in the background.
	 */
	public void getConfig(int schemeId, final String scheme, final int position) {

		new AsyncTask<Integer, Void, ConfigInfo>() {

			@Override
			protected ConfigInfo doInBackground(Integer... params) {
				// The slot becomes the second argument as (position - 1) * 2: slot 1 gives 0, slot
				// 3 gives 4, slot 6 gives 10.
				return HttpUtil.GetConfig(params[0], (position - 1) * 2);
			}

			@Override
			protected void onPostExecute(ConfigInfo result) {
				if (result != null) {
					Toast.makeText(SelectSchemeActivity.this,
							R.string.getinfo_accept, Toast.LENGTH_SHORT).show();
					// The whole result is kept in MyTabActivity.configInfo and the scheme name
					// saved for this slot before anything is sent.
					MyTabActivity.configInfo = result;
					updataScheme(scheme, position);
					List<String> masterData = result.getCommandDataList();
					// Only the first CommandDataList entry is sent here, so the list must hold at
					// least one entry; Hex.decodeHex turns it into the bytes written below.
					byte[] sendData = Hex.decodeHex(masterData.get(0).toCharArray());
					progressDialog.show();
					progreeBar = (MyProgress) progressDialog
							.getView(R.id.pb_progressbar);
					// The maximum is the sum of both stored counts, and progress starts at the
					// byte length of this first packet.
					progreeBar.setMax(result.getCommandDataListLength()
							+ result.getCommandDataList2Length());
					progreeBar.setProgress(sendData.length);
					SetActivity.mChatService.writedata(sendData);
				} else {
					Toast.makeText(SelectSchemeActivity.this,
							R.string.getinfo_error, Toast.LENGTH_SHORT).show();
				}
			}
		}.execute(schemeId);

	}

	public void updataScheme(String scheme, final int position) {
		SharedPreferences sp = getSharedPreferences("ChairMassage",
				Context.MODE_PRIVATE);
		// Each slot has its own key, such as scheme3 for slot 3, so a later pick for the same slot
		// replaces the name; commit writes synchronously.
		sp.edit().putString("scheme" + position, scheme).commit();
	}

	private void setcss() {
		View titleView = findViewById(android.R.id.title);
		((TextView) titleView).setTextColor(Color.WHITE);
		((View) titleView.getParent())
				.setBackgroundResource(R.drawable.btnbg);
		Display display = getWindowManager().getDefaultDisplay();
		Window window = this.getWindow();
		WindowManager.LayoutParams wl = window.getAttributes();
		// Width and height on the window attributes are 70% and 80% of the display, e.g. 700 by
		// 960 on a 1000 by 1200 display.
		wl.width = (int) (display.getWidth() * 0.7);
		wl.height = (int) (display.getHeight() * 0.8);
		setTitle(chairName + getResources().getString(R.string.upScheme));
	}

}
