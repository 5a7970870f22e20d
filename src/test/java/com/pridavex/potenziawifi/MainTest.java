/*
 * Drives the Main activity under Robolectric, with a shadow Wi-Fi manager whose RSSI setRssi fixes
 * before each test. Tests click Main's buttons and check the status text, its colour, toasts,
 * started intents and the boost flag that Main persists through FileOperation. Main posts a signal
 * reading from its own thread about once a second, so nextReading sleeps past that interval and
 * then idles the main looper to apply the posted work. Every Main a test creates must end up in
 * started, so that stopPolling can clear its isRunning flag afterwards. setRssi, nextReading and
 * text are static so that MainLauncher can reuse them.
 */
package com.pridavex.potenziawifi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiInfo;

@RunWith(RobolectricTestRunner.class)
public class MainTest {

	private final List<Main> started = new ArrayList<>();
	/**
	 * Uses the same config.txt that Main writes, so a test can check which boost state was saved.
	 */
	private final FileOperation config = new FileOperation();

	@Before
	public void wifiOn() {
		// At -60 the level shows " 70 " unboosted and " 85 " boosted.
		setRssi(-60);
	}

	@After
	public void stopPolling() {
		// isRunning is the flag Main's reading thread checks; clearing it keeps one test's
		// readings from running on into the next.
		for (Main main : started) {
			main.isRunning = false;
		}
	}

	@Test
	public void startCreatesConfigOrReadsBoostFromIt() throws Exception {
		start();
		// With no config file present, starting Main leaves "false" in it.
		assertEquals("false", config.readFromFile());

		config.writeToFile("true", false, false);
		// Main reads the saved "true" at start, so the first reading is already boosted.
		Main main = start();
		nextReading();
		assertEquals(" 85 ", text(main, R.id.textView1));
		assertEquals("Stato: POTENZIATO", text(main, R.id.status));
	}

	@Test
	public void potenziaBoostsOnce() {
		Main main = start();
		main.findViewById(R.id.button1).performClick();
		TextView status = main.findViewById(R.id.status);
		assertEquals("Stato: POTENZIATO", status.getText().toString());
		assertEquals(Color.RED, status.getCurrentTextColor());
		assertEquals("true", config.readFromFile());
		assertEquals("Interfaccia WIFI potenziata", ShadowToast.getTextOfLatestToast());

		// A second Potenzia click while already boosted shows no further toast, so the count stays
		// at 1.
		main.findViewById(R.id.button1).performClick();
		assertEquals(1, ShadowToast.shownToastCount());
	}

	@Test
	public void normaleRestoresOnlyAfterPotenzia() {
		Main main = start();
		// Normale before any boost does nothing: no toast and an empty status.
		main.findViewById(R.id.button2).performClick();
		assertEquals(0, ShadowToast.shownToastCount());
		assertEquals("", text(main, R.id.status));

		main.findViewById(R.id.button1).performClick();
		main.findViewById(R.id.button2).performClick();
		TextView status = main.findViewById(R.id.status);
		assertEquals("Stato: NORMALE", status.getText().toString());
		assertEquals(Color.BLACK, status.getCurrentTextColor());
		assertEquals("false", config.readFromFile());
		assertEquals("Livello originale ripristinato", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void esciStartsHomeScreen() {
		Main main = start();
		main.findViewById(R.id.button3).performClick();
		Intent home = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_MAIN, home.getAction());
		assertTrue(home.hasCategory(Intent.CATEGORY_HOME));
		assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, home.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK);
		// Esci only starts the home screen; Main is not finished.
		assertFalse(main.isFinishing());
	}

	@Test
	public void votaOpensStorePageOrOnlyCloses() {
		Main main = start();
		// Each click dismisses the dialog, so every pass opens a fresh one; neither button starts
		// an activity.
		for (int button : new int[] {AlertDialog.BUTTON_NEUTRAL, AlertDialog.BUTTON_NEGATIVE}) {
			AlertDialog dialog = openRateDialog(main);
			click(dialog, button);
			assertFalse(dialog.isShowing());
			assertNull(shadowOf(main).getNextStartedActivity());
		}

		AlertDialog dialog = openRateDialog(main);
		assertEquals("Vota quest'applicazione", shadowOf(dialog).getTitle().toString());
		assertEquals("non adesso", dialog.getButton(AlertDialog.BUTTON_NEUTRAL).getText().toString());
		assertEquals("annulla", dialog.getButton(AlertDialog.BUTTON_NEGATIVE).getText().toString());
		assertEquals("Vota", dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
		click(dialog, AlertDialog.BUTTON_POSITIVE);
		Intent store = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, store.getAction());
		assertEquals("market://details?id=com.pridavex.potenziawifi", store.getDataString());
	}

	@Test
	public void signalShowsLevelAndIndicatorEachSecond() throws Exception {
		Main main = start();
		nextReading();
		assertEquals(" 70 ", text(main, R.id.textView1));
		assertEquals("Stato: Normale", text(main, R.id.status));
		assertEquals(R.drawable.indicator_4, indicator(main));

		// At -100 the text becomes "WiFi off" and the indicator drops to its lowest drawable.
		setRssi(-100);
		nextReading();
		assertEquals("WiFi off", text(main, R.id.textView1));
		assertEquals(R.drawable.indicator_0, indicator(main));
	}

	@Test
	public void boostedSignalReachesTopIndicator() throws Exception {
		Main main = start();
		main.findViewById(R.id.button1).performClick();
		// Boosted at -10, the level shows " 135 " and reaches indicator_7.
		setRssi(-10);
		nextReading();
		assertEquals(" 135 ", text(main, R.id.textView1));
		assertEquals(Color.RED, ((TextView) main.findViewById(R.id.status)).getCurrentTextColor());
		assertEquals(R.drawable.indicator_7, indicator(main));
	}

	@Test
	public void recreatedMainKeepsBoost() throws Exception {
		ActivityController<Main> controller = Robolectric.buildActivity(Main.class).setup();
		started.add(controller.get());
		controller.get().findViewById(R.id.button1).performClick();
		// recreate builds a new instance; the boost survives because the new instance reads it
		// back from config.txt.
		Main main = controller.recreate().get();
		started.add(main);
		nextReading();
		assertEquals(" 85 ", text(main, R.id.textView1));
		assertEquals("Stato: POTENZIATO", text(main, R.id.status));
	}

	@Test
	public void stoppedMainPollsAgainOnlyWhenRestarted() throws Exception {
		// Snapshots the existing threads so that only threads created by this test are counted
		// below.
		Set<Thread> before = new HashSet<>(Thread.getAllStackTraces().keySet());
		ActivityController<Main> controller = Robolectric.buildActivity(Main.class).setup();
		Main main = controller.get();
		controller.pause().stop();
		nextReading();
		// After stop, no reading reaches the view, so it still shows its initial "0".
		assertEquals("0", text(main, R.id.textView1));

		// back within the same second: the old thread must not carry on beside the new one
		controller.restart().resume().pause().stop().restart().resume();
		nextReading();
		assertEquals(" 70 ", text(main, R.id.textView1));
		int polling = 0;
		for (Thread thread : Thread.getAllStackTraces().keySet()) {
			// A thread counts as a poller when its stack holds a frame from one of Main's nested
			// classes, whose names contain "$".
			if (!before.contains(thread) && Arrays.toString(thread.getStackTrace()).contains(Main.class.getName() + "$")) {
				polling++;
			}
		}
		// Exactly one poller must remain despite the two restarts.
		assertEquals(1, polling);
		// This Main is not in started, so the test stops it here.
		controller.pause().stop();
	}

	private Main start() {
		Main main = Robolectric.buildActivity(Main.class).setup().get();
		started.add(main);
		return main;
	}

	static void setRssi(int rssi) {
		// Installs a fresh WifiInfo carrying the given RSSI as the connection info of the
		// application's WifiManager, which is what Main reads.
		WifiInfo info = ShadowWifiInfo.newInstance();
		shadowOf(info).setRssi(rssi);
		WifiManager wifi = (WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE);
		shadowOf(wifi).setConnectionInfo(info);
	}

	/** Main's thread posts a reading once a second; this waits for at least one and runs it. */
	static void nextReading() throws InterruptedException {
		// 1500 ms is longer than the one-second posting interval, so at least one reading has been
		// posted; idle() then runs it on the main looper.
		Thread.sleep(1500);
		shadowOf(Looper.getMainLooper()).idle();
	}

	static String text(Main main, int id) {
		return ((TextView) main.findViewById(id)).getText().toString();
	}

	private static int indicator(Main main) {
		// Returns the resource id the indicator drawable was created from, for comparison with
		// R.drawable.indicator_N.
		return shadowOf(((ImageView) main.findViewById(R.id.imageView2)).getDrawable()).getCreatedFromResId();
	}

	private static AlertDialog openRateDialog(Main main) {
		main.findViewById(R.id.main_rate).performClick();
		// The dialog just opened by the rate click is taken to be the latest one.
		return (AlertDialog) ShadowAlertDialog.getLatestDialog();
	}

	private static void click(AlertDialog dialog, int button) {
		dialog.getButton(button).performClick();
		// AlertDialog delivers button clicks through a handler on the main looper, so idling runs
		// the listener and the dismissal before the asserts.
		shadowOf(Looper.getMainLooper()).idle();
	}
}
