package com.pridavex.potenziawifi;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts Main as the launcher does, with the Wi-Fi stand-in at the RSSI given by -Drssi, prints what the
 * screen shows after the first reading and saves the window to target/main.png. See the README.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MainLauncher {

	@Test
	public void start() throws Exception {
		// The RSSI defaults to -60 without -Drssi, and a non-integer value throws
		// NumberFormatException.
		MainTest.setRssi(Integer.parseInt(System.getProperty("rssi", "-60")));

		Main main = Robolectric.buildActivity(Main.class).setup().get();
		// Waits for the first reading so the printed text is not the initial layout.
		MainTest.nextReading();
		System.out.println("level: \"" + MainTest.text(main, R.id.textView1) + "\"");
		System.out.println("status: \"" + MainTest.text(main, R.id.status) + "\"");

		View window = main.getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
		window.draw(new Canvas(bitmap));
		// This path is relative to the working directory, so target must already exist or the
		// stream throws.
		try (FileOutputStream out = new FileOutputStream("target/main.png")) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("screenshot: target/main.png");
		// Stops Main's polling thread so it does not outlive the run.
		main.isRunning = false;
	}
}
