/*
 * Lists chair types fetched from the server and makes sure a Bluetooth link is being set up. If
 * the chat service is neither connected nor connecting when the screen is created,
 * DeviceListActivity is opened for request code 1; the picked address is stored in the Dizhi
 * preferences and connected to, unless it matches the current connection. Each onResume refetches
 * the type list, and tapping a type opens SelectSchemeActivity with that type's id and name. Back
 * asks for confirmation before ending the process.
 */
package com.norromex.down;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.SimpleAdapter;
import android.widget.Toast;

import com.norromex.Tab.MyTabActivity;
import com.norromex.bean.Chair;
import com.norromex.bean.DataChairType;
import com.norromex.set.BluetoothChatService;
import com.norromex.set.DeviceListActivity;
import com.norromex.set.SetActivity;
import com.norromex.uitil.HttpUtil;
import com.norromex.uitil.Uitils;
import com.welvelio.massagechair_dotast.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@SuppressLint("ShowToast")
public class UpdateListActivity extends Activity {

	ListView listsView;
	ProgressBar barLoad;
	List<Chair> listChars;
	DataChairType ChairTypes = null;

	public static final String ALL_MODEL = "model";
	public static final String UP_MODEL = "update_model";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_updatelist);
		listsView = (ListView) findViewById(R.id.dataListView);
		barLoad = (ProgressBar) findViewById(R.id.progressBar1);
		// The picker opens only when the state is neither of these, so an attempt already under
		// way is left alone.
		if (SetActivity.mChatService.getState() != BluetoothChatService.STATE_CONNECTED
				&& SetActivity.mChatService.getState() != BluetoothChatService.STATE_CONNECTING) {
			Intent serverIntent = new Intent(UpdateListActivity.this,
					DeviceListActivity.class);
			startActivityForResult(serverIntent, 1);
			Toast.makeText(UpdateListActivity.this, R.string.bluetooth_select,
					Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * A new dialog is stored here for each successful pick; onDestroy dismisses whichever one is
	 * held.
	 */
	public static ProgressDialog pro;

	@Override
	@SuppressLint("ShowToast")
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {

		case 1:
			// RESULT_OK starts the connect path; RESULT_CANCELED goes to the settings tab through
			// getParent(), which must be a MyTabActivity for the cast to succeed.
			if (Activity.RESULT_OK == resultCode) {
				pro = new ProgressDialog(UpdateListActivity.this);
				pro.setMessage(SetActivity.mcontext.getResources().getString(
						R.string.connect_blutooth));
				pro.show();
				String address = data.getExtras().getString(
						DeviceListActivity.EXTRA_DEVICE_ADDRESS);
				final SharedPreferences sp = getSharedPreferences("Dizhi",
						Context.MODE_PRIVATE);
				// The previous address and device name, or empty strings when none were stored.
				String addresscompare = sp.getString("address", "");
				String namecompare = sp.getString("lanya_name", "");
				// When already connected to the same address, only a toast is shown and no new
				// connection starts. Any other address is connected to.
				if (Uitils.isConnect) {

					if (addresscompare.equals(address)) {
						Toast.makeText(
								UpdateListActivity.this.getApplicationContext(),
								SetActivity.mcontext.getResources().getString(
										R.string.has_connect)
										+ namecompare, Toast.LENGTH_SHORT)
								.show();
						// Dismissed here because no connect call follows on this path; after a
						// connect, SetActivity dismisses it when the attempt ends.
						pro.dismiss();
						break;
					}
				}
				// The new address is saved before connecting, so the next pick compares against it
				// even if this attempt fails.
				SharedPreferences.Editor editor = sp.edit();
				editor.putString("address", address);
				editor.commit();
				BluetoothDevice device = BluetoothAdapter
						.getDefaultAdapter().getRemoteDevice(address);
				SetActivity.mChatService.connect(device);

			} else if (Activity.RESULT_CANCELED == resultCode) {
				((MyTabActivity) getParent()).gotoSet();
			}

			break;
		case 2:
			if (resultCode != Activity.RESULT_OK) {
				Toast.makeText(UpdateListActivity.this,
						R.string.blutooth_unopen, Toast.LENGTH_SHORT).show();
			}
			break;
		default:
			break;

		}
		// Reached on every path, including the early break for an address that is already
		// connected.
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onResume() {

		// Called on every resume, so the type list is fetched again each time this screen comes
		// back to the front.
		getini();

		super.onResume();
	}

	@Override
	protected void onDestroy() {
		// The "connecting" dialog goes with this screen, before SetActivity would dismiss it.
		if (pro != null) {
			pro.dismiss();
		}
		super.onDestroy();
	}

	private void getini() {
		new AsyncTask<Void, Void, DataChairType>() {

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
			}

			@Override
			protected DataChairType doInBackground(Void... params) {
				return HttpUtil.GetChairtype();
			}

			@Override
			protected void onPostExecute(DataChairType result) {
				// Same three failure toasts as the scheme list: no result, a status other than 1,
				// or an empty type list; the spinner is hidden in every case.
				if (result != null) {
					if (result.getStatus() == 1) {
						if (result.getChairTypeList().size() > 0) {
							listChars = result.getChairTypeList();
							setView();
						} else {
							Toast.makeText(UpdateListActivity.this,
									R.string.type_null, Toast.LENGTH_SHORT)
									.show();
						}
					} else {
						Toast.makeText(UpdateListActivity.this,
								R.string.server_error, Toast.LENGTH_SHORT)
								.show();
					}
				} else {
					Toast.makeText(UpdateListActivity.this,
							R.string.content_error, Toast.LENGTH_SHORT)
							.show();
				}

				barLoad.setVisibility(View.GONE);
			}
		}.execute();
	}

	private void setView() {
		List<Map<String, String>> maps = new ArrayList<Map<String, String>>();
		for (int i = 0; i < listChars.size(); i++) {
			Map<String, String> map = new HashMap<String, String>();
			map.put("title", listChars.get(i).getTypeName());
			maps.add(map);
		}

		SimpleAdapter adapter = new SimpleAdapter(this, maps,
				R.layout.item_updatelist, new String[] { "title" },
				new int[] { R.id.typeName });
		listsView.setAdapter(adapter);

		listsView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> arg0, View arg1, int position,
					long arg3) {

				// position indexes listChars directly, which matches because the rows were built
				// in the same order from the same list.
				Chair chair = listChars.get(position);
				Intent myIntent = new Intent(UpdateListActivity.this,
						SelectSchemeActivity.class);
				// These are the keys SelectSchemeActivity.onCreate reads; a missing ChairType
				// there falls back to 0.
				myIntent.putExtra("ChairType", chair.getTypeId());
				myIntent.putExtra("ChairName", chair.getTypeName());
				startActivity(myIntent);
			}

		});
	}

	/**
	 * Back shows a confirmation dialog whose quedingbtn button ends the process with
	 * System.exit(0). The key event is consumed, so the default back handling does not run.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {

			new AlertDialog.Builder(this)

					.setTitle(R.string.tishi)

					.setMessage(R.string.tishixinxi)

					.setNegativeButton(R.string.quedingbtn,

					new DialogInterface.OnClickListener() {

						public void onClick(DialogInterface dialog, int which) {

							// 点击“确认”后的操作

							dialog.dismiss();

							System.exit(0);

						}

					})

					.setPositiveButton(R.string.quxiao,

					new DialogInterface.OnClickListener() {

						public void onClick(DialogInterface dialog, int which) {

							dialog.dismiss();

						}

					}).create()

					.show();
			// 显示对话框
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
