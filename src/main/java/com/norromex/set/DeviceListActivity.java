/*
 * Shows the phone's paired Bluetooth devices, one row each holding the name, a newline and the
 * address, and returns the picked address to the activity that started it. The address is cut back
 * out of the row text rather than stored separately, so the row format and the click handler must
 * change together.
 */
package com.norromex.set;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.welvelio.massagechair_dotast.R;

/**
 * Lists the paired devices. A click returns RESULT_OK with the device's address in
 * EXTRA_DEVICE_ADDRESS; quxiao returns RESULT_CANCELED.
 */
public class DeviceListActivity extends Activity {

	public static final String EXTRA_DEVICE_ADDRESS = "device_address";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.device_list);

		final ArrayAdapter<String> devices = new ArrayAdapter<String>(this,
				R.layout.device_name);
		// No discovery is started, so only devices that are already paired appear.
		for (BluetoothDevice device : BluetoothAdapter.getDefaultAdapter()
				.getBondedDevices()) {
			devices.add(device.getName() + "\n" + device.getAddress());
		}
		// With no paired devices, the header shows the none-paired text and the list stays empty.
		if (devices.isEmpty()) {
			((TextView) findViewById(R.id.title_paired_devices))
					.setText(R.string.none_paired);
		}
		ListView list = (ListView) findViewById(R.id.paired_devices);
		list.setAdapter(devices);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// 地址为每行最后17个字符
				String info = devices.getItem(position);
				Intent intent = new Intent();
				// A colon-separated MAC such as 00:11:22:33:44:55 is 17 characters long, so a name
				// that contains a newline does not affect the cut.
				intent.putExtra(EXTRA_DEVICE_ADDRESS,
						info.substring(info.length() - 17));
				setResult(Activity.RESULT_OK, intent);
				finish();
			}
		});
		findViewById(R.id.quxiao).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				setResult(Activity.RESULT_CANCELED);
				finish();
			}
		});
	}

}
