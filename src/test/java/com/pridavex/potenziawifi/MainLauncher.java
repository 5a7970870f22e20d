package com.pridavex.potenziawifi;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowWifiInfo;

/**
 * Starts Main as the launcher does, with the Wi-Fi stand-in at the RSSI given by -Drssi, prints what the
 * screen shows after the first reading and saves the window to target/main.png. See the README.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MainLauncher {

	@Test
	public void start() throws Exception {
		WifiInfo info = ShadowWifiInfo.newInstance();
		shadowOf(info).setRssi(Integer.parseInt(System.getProperty("rssi", "-60")));
		WifiManager wifi = (WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE);
		shadowOf(wifi).setConnectionInfo(info);

		Main main = Robolectric.buildActivity(Main.class).setup().get();
		Thread.sleep(1200);
		shadowOf(Looper.getMainLooper()).idle();
		System.out.println("level: \"" + ((TextView) main.findViewById(R.id.textView1)).getText() + "\"");
		System.out.println("status: \"" + ((TextView) main.findViewById(R.id.status)).getText() + "\"");

		View window = main.getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
		window.draw(new Canvas(bitmap));
		try (FileOutputStream out = new FileOutputStream("target/main.png")) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("screenshot: target/main.png");
		main.isRunning = false;
	}
}
