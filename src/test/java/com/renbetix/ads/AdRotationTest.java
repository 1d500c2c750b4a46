/*
 * Drives the house-ad rotators, icon and full-screen, end to end against a local AdNetworkServer,
 * with the libGDX globals replaced by proxies built by fake. Posted runnables collect in a static
 * queue that runUntil drains on the test thread, so loading and image callbacks run only while a
 * test is waiting. Before each test, setUp deletes the cached images of ads 1 and 2 and builds an
 * AdConfig whose PlatformInterface proxy records ad callbacks and store opens into reports and
 * answers install checks from installed. setUp then loads the icon list until it holds two items.
 */
package com.renbetix.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import adnetwork.AdNetworkServer;
import com.app.ads.AdLoader;
import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Graphics;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3ApplicationConfiguration;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Files;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Net;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.utils.GdxNativesLoader;
import com.gw.studioz.racing.mountain.climb.services.PlatformInterface;
import com.renbetix.ads.rotation.FullAdRotator;
import java.io.File;
import java.lang.reflect.Array;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Proxy;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * House ads against the stand-in ad server (adnetwork.example through -Djdk.net.hosts.file): lists
 * and images come over HTTP, images are cached under gamewallet/. The render thread is this test's
 * thread, running what the code posts; GL is a no-op stand-in, so textures are made without a window.
 */
public class AdRotationTest {
	/**
	 * Static because the Application proxy made once in gdx() adds to it; only runUntil takes
	 * runnables out.
	 */
	private static final BlockingQueue<Runnable> posted = new LinkedBlockingQueue<Runnable>();
	/**
	 * Each entry is the method name, the slot and the package name (or the raw second argument),
	 * for example "onAdClicked GBIcon com.example.houseone".
	 */
	private final List<String> reports = new CopyOnWriteArrayList<String>();
	/**
	 * Package names that isPackageInstalled reports as installed; tests add names here so the
	 * rotation skips those games.
	 */
	private final Set<String> installed = new HashSet<String>();
	private AdNetworkServer server;
	private AdConfig config;

	@SuppressWarnings("unchecked")
	public static <T> T fake(Class<T> type, final InvocationHandler answer) {
		return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] { type }, new InvocationHandler() {
			public Object invoke(Object proxy, java.lang.reflect.Method m, Object[] args) throws Throwable {
				Object result = answer == null ? null : answer.invoke(proxy, m, args);
				Class<?> r = m.getReturnType();
				return result != null || !r.isPrimitive() || r == void.class ? result : Array.get(Array.newInstance(r, 1), 0);
			}
		});
	}

	/**
	 * The Gdx globals as they were before this class ran; restoreGdx puts them back in the same
	 * order.
	 */
	private static Object[] saved;

	@BeforeClass
	public static void gdx() {
		saved = new Object[] { Gdx.app, Gdx.gl, Gdx.gl20, Gdx.graphics, Gdx.files, Gdx.net };
		// Loads the libGDX natives, which Pixmap needs to decode the downloaded images.
		GdxNativesLoader.load();
		// postRunnable only queues the runnable; the Boolean that add returns is dropped because
		// postRunnable is void.
		Gdx.app = fake(Application.class, (p, m, a) -> m.getName().equals("postRunnable") ? posted.add((Runnable) a[0]) : null);
		// every texture gets a GL name, which dispose() gives back (and sets to 0)
		Gdx.gl = Gdx.gl20 = fake(GL20.class, (p, m, a) -> m.getName().equals("glGenTexture") ? 1 : null);
		// With no answer, every Graphics call gives null or a primitive default such as zero.
		Gdx.graphics = fake(Graphics.class, null);
		// Real desktop files and networking, so images are fetched over HTTP and written to the
		// external folder.
		Gdx.files = new Lwjgl3Files();
		Gdx.net = new Lwjgl3Net(new Lwjgl3ApplicationConfiguration());
	}

	@AfterClass
	public static void restoreGdx() {
		Gdx.app = (Application) saved[0];
		Gdx.gl = (GL20) saved[1];
		Gdx.gl20 = (GL20) saved[2];
		Gdx.graphics = (Graphics) saved[3];
		Gdx.files = (com.badlogic.gdx.Files) saved[4];
		Gdx.net = (com.badlogic.gdx.Net) saved[5];
	}

	@Before
	public void setUp() throws Exception {
		server = new AdNetworkServer(new File("stubs/adnetwork/www"), 80);
		// Deleting both cached icons makes each test download them, unless the test writes a cache
		// file itself first.
		for (int id = 1; id <= 2; id++)
			Gdx.files.external("gamewallet/i_" + id + "_1.png").delete();
		config = new AdConfig(fake(PlatformInterface.class, (p, m, a) -> {
			if (m.getName().equals("isPackageInstalled"))
				return installed.contains(a[0]);
			if (m.getName().startsWith("onAd") || m.getName().equals("openStoreGame"))
				reports.add(m.getName() + " " + a[0] + " " + (a[1] instanceof AdItem ? ((AdItem) a[1]).packageName : a[1]));
			return m.getName().equals("openStoreGame") ? Boolean.TRUE : null;
		}));
		config.iconAds.adLoader = new AdLoader(config.adService);
		config.iconAds.adLoader.load(AdTracker.AdSlotType.GBIcon, config.iconAds.new LoadListener());
		// Blocks until both list entries have arrived, running the posted load callbacks on this
		// thread.
		runUntil(() -> config.iconAds.adList.items.size() == 2);
	}

	@After
	public void tearDown() {
		server.stop();
	}

	/** Runs what was posted to the render thread until the condition holds (at most 5 s). */
	private void runUntil(Callable<Boolean> condition) throws Exception {
		// The condition is checked before every poll, so a condition that already holds returns at
		// once; the 20 ms poll keeps the 5 s deadline checked while nothing is posted.
		for (long end = System.currentTimeMillis() + 5000; !condition.call() && System.currentTimeMillis() < end;) {
			Runnable r = posted.poll(20, TimeUnit.MILLISECONDS);
			if (r != null)
				r.run();
		}
		// On timeout, the failure message lists the reports received so far.
		assertTrue(String.valueOf(reports), condition.call());
	}

	/** Shows the icon over a screen that allows ads and waits for its image. */
	private AdItem showIcon() throws Exception {
		config.iconAds.show(true);
		runUntil(() -> config.iconAds.icon.sprite != null);
		return config.iconAds.icon.currentAd;
	}

	/** A tap on the icon opens the store and brings the next ad whose game is not installed. */
	private AdItem tapIcon() throws Exception {
		// A point 5 units inside the sprite's lower-left corner lands on the icon.
		float x = config.iconAds.icon.sprite.getX() + 5, y = config.iconAds.icon.sprite.getY() + 5;
		// Two touch calls at the same point, with the flag false and then true, must both report
		// that they were handled.
		assertTrue(config.touch(x, y, false) && config.touch(x, y, true));
		// Returns either when the next image is in place or when the last report ends in
		// NO_MORE_ADS.
		runUntil(() -> config.iconAds.icon.sprite != null || reports.get(reports.size() - 1).endsWith("NO_MORE_ADS"));
		return config.iconAds.icon.currentAd;
	}

	@Test
	public void iconRotatesSkippingInstalledGamesAndOpensTheStoreOnATap() throws Exception {
		// Ad 1 shows first. A tap opens the store for houseone and moves to ad 2, disposing ad 1's
		// texture. Once houseone is installed, a tap stays on ad 2. Once both games are installed,
		// a tap leaves no ad.
		assertEquals("1", showIcon().id);
		assertEquals("onAdServed GBIcon i_1_1.png", reports.get(0));
		Texture first = config.iconAds.icon.sprite.getTexture();
		assertEquals("2", tapIcon().id);
		// The fake GL gives every texture handle 1, so 0 shows that the replaced texture was
		// disposed.
		assertEquals(0, first.getTextureObjectHandle());
		assertEquals("onAdClicked GBIcon com.example.houseone", reports.get(1));
		assertEquals("openStoreGame GBIcon com.example.houseone", reports.get(2));
		installed.add("com.example.houseone");
		assertEquals("2", tapIcon().id);
		installed.add("com.example.housetwo");
		assertNull(tapIcon());
		assertEquals("onAdFailedToLoad GBIcon NO_MORE_ADS", reports.get(reports.size() - 1));
	}

	@Test
	public void fullScreenAdClosedByATapReleasesItsImageForTheNext() throws Exception {
		FullAdRotator full = config.nativeAds;
		full.adLoader = new AdLoader(config.adService);
		// The full-screen rotator gets its own loader and list here, through the GBNative slot.
		full.adLoader.load(AdTracker.AdSlotType.GBNative, full.new LoadListener());
		runUntil(() -> full.adList.items.size() == 2);
		full.show(true);
		runUntil(full::isShowing);
		Texture first = full.fullscreen.sprite.getTexture();
		// A touch at (1, 1) closes the full-screen ad and brings ad 2, whose image must be loaded
		// before the check.
		assertTrue(full.touch(1, 1, true));
		runUntil(() -> full.fullscreen.sprite != null);
		assertEquals("2", full.fullscreen.currentAd.id);
		assertEquals(0, first.getTextureObjectHandle());
	}

	@Test
	public void failedDownloadsStopAfterOneTryPerAd() throws Exception {
		// With the server down, both downloads fail, and after the pause and the drain exactly two
		// reports remain, so no retry was queued.
		server.stop();
		config.iconAds.show(true);
		runUntil(() -> reports.size() >= 2);
		// Gives any retry time to be posted before runUntil drains the queue.
		Thread.sleep(500);
		runUntil(posted::isEmpty);
		assertEquals(2, reports.size());
		assertTrue(reports.get(1), reports.get(1).startsWith("onAdFailedToLoad GBIcon"));
		assertEquals(null, config.iconAds.icon.sprite);
		assertEquals(false, config.iconAds.icon.pendingShow);
	}

	@Test
	public void cachedImageOf5120BytesOrLessIsFetchedAgain() throws Exception {
		FileHandle cached = Gdx.files.external("gamewallet/i_1_1.png");
		// 5120 zero bytes is within the size limit, so the cached file is ignored and overwritten
		// with the server's image.
		cached.writeBytes(new byte[5120], false);
		showIcon();
		assertEquals(new File("stubs/adnetwork/www/css/images/more/i_1_1.png").length(), cached.length());
		// a larger file is used as it is, with the server gone
		server.stop();
		// Clearing the sprite and setting index to -1 lets showIcon serve ad 1 again, now from the
		// cache alone.
		config.iconAds.icon.sprite = null;
		config.iconAds.index = -1;
		reports.clear();
		assertNotNull(showIcon());
		assertEquals("[onAdServed GBIcon i_1_1.png]", reports.toString());
	}
}
