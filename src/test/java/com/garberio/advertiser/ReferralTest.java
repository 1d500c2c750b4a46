package com.garberio.advertiser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import adnetwork.AdNetworkServer;
import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import java.io.File;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

/**
 * An install referral: the store's broadcast reaches ReferralReceiver, which starts ReferrelService;
 * the service posts the parameters to the ad network (the stand-in server, reached through the
 * hosts file of -Djdk.net.hosts.file) and cancels its retry alarm, or sets it when the post fails.
 */
@RunWith(RobolectricTestRunner.class)
public class ReferralTest {
	private AdNetworkServer server;
	private Application app;

	@Before
	public void setUp() throws Exception {
		server = new AdNetworkServer(new File("stubs/adnetwork/www"), 80);
		app = RuntimeEnvironment.getApplication();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	/** Sends the referrer a house ad's store link carries and runs the service it starts to its end. */
	private ShadowAlarmManager.ScheduledAlarm refer() throws Exception {
		Intent broadcast = new Intent("com.android.vending.INSTALL_REFERRER").setPackage(app.getPackageName());
		broadcast.putExtra("referrer", "utm_source=GBIcon&utm_medium=gameredirect&utm_term=com.example.houseone"
				+ "&utm_content=gbadvert&utm_campaign=houseads");
		app.sendBroadcast(broadcast);
		shadowOf(Looper.getMainLooper()).idle();
		Intent started = shadowOf(app).getNextStartedService();
		assertEquals(ReferrelService.class.getName(), started.getComponent().getClassName());
		ReferrelService service = Robolectric.buildService(ReferrelService.class, started).create().get();
		service.onStartCommand(started, 0, 1);
		// the post runs on AsyncTask's background thread, its result comes back on the main looper
		for (int i = 0; i < 100 && shadowOf(Looper.getMainLooper()).isIdle(); i++)
			Thread.sleep(50);
		shadowOf(Looper.getMainLooper()).idle();
		return shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).peekNextScheduledAlarm();
	}

	@Test
	public void referralIsPostedAndTheRetryAlarmCancelled() throws Exception {
		assertNull(refer());
		assertEquals(1, server.referrals.size());
		assertEquals("package_name=" + app.getPackageName() + "&utm_source=GBIcon&utm_medium=gameredirect"
				+ "&utm_term=com.example.houseone&utm_content=gbadvert&utm_campaign=houseads", server.referrals.get(0));
		// the game logs the stored referral on its next start
		ReferralReporter reporter = new ReferralReporter(app);
		assertTrue(reporter.prefs.getBoolean("STORED", false));
		assertEquals("GBIcon", reporter.prefs.getString(ReferralReceiver.paramNames[0], null));
	}

	@Test
	public void failedPostSetsTheRetryAlarm() throws Exception {
		server.stop();
		ShadowAlarmManager.ScheduledAlarm alarm = refer();
		assertNotNull(alarm);
		assertEquals(15 * 60 * 1000, alarm.getIntervalMs());
		assertTrue(server.referrals.isEmpty());
	}
}
