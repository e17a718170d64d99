/*
 * Shows the help screen, whose two buttons each call MyTabActivity.play and then open the same web
 * address through an ACTION_VIEW intent. Both buttons are made invisible right after their
 * listeners are set. The back key is intercepted so that a dialog asks whether to end the whole
 * process.
 */
package com.norromex.help;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;

import com.norromex.Tab.MyTabActivity;
import com.welvelio.massagechair_dotast.R;

public class HelpActivity extends Activity {

	Button guanyubtn;
	/**
	 * Passed, together with 0, to MyTabActivity.play on every button press.
	 */
	private int ClickSound = 1;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.help);
		guanyubtn = (Button)findViewById(R.id.guanyu);
		guanyubtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				playMusic();
				Uri uri = Uri.parse("http://www.vendor.example");
				Intent it = new Intent(Intent.ACTION_VIEW, uri);
				startActivity(it);
			}
		});
		
		//关于隐藏、更新隐藏
		guanyubtn.setVisibility(View.INVISIBLE);
		
		findViewById(R.id.gengxin).setVisibility(View.INVISIBLE);
		
		findViewById(R.id.gengxin).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				playMusic();
				Uri uri = Uri.parse("http://www.vendor.example");
				Intent it = new Intent(Intent.ACTION_VIEW, uri);
				startActivity(it);
			}
		});
	}
	
	private void playMusic(){
		MyTabActivity.play(ClickSound, 0);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
    	// Returning true below consumes the back press, so the default handler never finishes the
    	// activity; every other key goes to super.
    	if (keyCode == KeyEvent.KEYCODE_BACK) {
    		//判断是否需要退出程序
    		new AlertDialog.Builder(HelpActivity.this)
    		.setTitle(R.string.tishi)
    		.setMessage(R.string.tishixinxi)
    		.setNegativeButton(R.string.quedingbtn,
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog,
								int which) {
							dialog.dismiss();
							// System.exit(0) ends the whole process, not just this activity, so
							// every other screen of the app closes with it.
							System.exit(0);
						}
					}).setPositiveButton(R.string.quxiao, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					}) .create().show();
    		return true;
    	}
    	return super.onKeyDown(keyCode, event);
    }
}
