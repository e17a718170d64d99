/*
 * Builds the app through ChairHost.start(true), then draws the laid-out decor view into a bitmap
 * of its own size, saves that as a PNG and prints the current tab index with its activity's class.
 */
package com.norromex;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.TabHost;

import com.norromex.Tab.MyTabActivity;
import com.norromex.host.ChairHost;
import com.welvelio.massagechair_dotast.R;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app as its launcher does, under Robolectric with Bluetooth on: MyTabActivity is
 * built and resumed, its screen is rendered to target/screen.png and the selected tab printed.
 * Not one of the tests: run it with mvn -B test -Dtest=StartApp (see the README).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

	@Test
	public void start() throws Exception {
		MyTabActivity tabs = ChairHost.start(true).get();
		View screen = tabs.getWindow().getDecorView();
		// setup() has already measured and laid out the decor view, so its size is the screen's,
		// and NATIVE graphics mode makes draw() paint real pixels.
		Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(),
				Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(bitmap));
		try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
			// PNG is lossless, so the quality value of 100 is ignored.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		TabHost tabHost = (TabHost) tabs.findViewById(R.id.tabHost);
		System.out.println("Selected tab: " + tabHost.getCurrentTab() + " ("
				+ ChairHost.tab(tabs, tabHost.getCurrentTab()).getClass().getSimpleName()
				+ "), screen rendered to target/screen.png");
	}

}
