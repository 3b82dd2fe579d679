/*
 * Checks when a promo set is downloaded and what is kept: the launcher showing the server's set
 * with its icons, reuse of a set under a day old, a download when none is loaded, none was
 * downloaded or the last is over a day old, a cached set staying on screen when the download
 * fails, and refreshSet keeping the in-memory set when the file is missing or unreadable. Before
 * each test the promo server starts, the singletons are reset and a new CrossPromoLogic is taken;
 * the server stops after.
 */
package pl.oblevia.catcapsfree.crosspromo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.ListView;

import com.sun.net.httpserver.HttpsServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.FileOutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.Date;

import pl.oblevia.catcapsfree.AppHost;
import pl.oblevia.catcapsfree.LauncherActivity;
import pl.oblevia.catcapsfree.R;
import promoserver.PromoServer;

@RunWith(RobolectricTestRunner.class)
public class CrossPromoLogicTest {

	/**
	 * One hour in milliseconds: 60 × 60 × 1000 = 3,600,000.
	 */
	private static final long HOUR = 60L * 60L * 1000L;

	private HttpsServer server;
	private Context context;
	private CrossPromoLogic logic;

	@Before
	public void newProcess() throws Exception {
		// Started inside the test, as the start does, so TLS uses the providers Robolectric sets up.
		server = PromoServer.start();
		// Reset after the server starts, so the instance taken below is the one this test uses.
		AppHost.newProcess();
		context = RuntimeEnvironment.getApplication();
		logic = CrossPromoLogic.getInstance();
	}

	@After
	public void stopServer() {
		server.stop(0);
	}

	@Test
	public void theLauncherShowsTheDownloadedSetWithItsIconsAndANewStartWithinADayKeepsIt() throws Exception {
		LauncherActivity activity = Robolectric.buildActivity(LauncherActivity.class).setup().get();
		final ListView list = (ListView) activity.findViewById(R.id.list);
		// Waits for the download and for the first row's icon, which the image loader sets later;
		// the check expects it 64 pixels wide.
		AppHost.idleUntil(() -> logic.getCrossPromoSet().downloadDate != null && iconWidth(list) == 64);

		assertEquals(3, list.getAdapter().getCount());
		assertEquals("Sunny Puzzle", ((CrossPromoItem) list.getAdapter().getItem(0)).title);
		assertEquals(64, iconWidth(list));
		shadowOf(list).performItemClick(2);
		// Row 2 has no url, so clicking it must start nothing.
		assertNull("a row with no url opens nothing", shadowOf(activity).getNextStartedActivity());
		Date downloaded = logic.getCrossPromoSet().downloadDate;

		// This reset leaves the data file in place, so the new instance reads the saved set and
		// its downloadDate.
		AppHost.newProcess();
		final ListView again = (ListView) Robolectric.buildActivity(LauncherActivity.class).setup().get().findViewById(R.id.list);
		AppHost.idleUntil(() -> iconWidth(again) == 64);
		assertEquals(3, again.getAdapter().getCount());
		assertEquals("Sunny Puzzle", ((CrossPromoItem) again.getAdapter().getItem(0)).title);
		// An equal date shows the saved set was used instead of being downloaded again.
		assertEquals("a set under a day old is not downloaded again", downloaded, CrossPromoLogic.getInstance().getCrossPromoSet().downloadDate);
	}

	@Test
	public void aNewSetIsDownloadedWhenNoneIsLoadedNoneWasDownloadedOrItIsOverADayOld() {
		logic.initialize(CrossPromoConsts.appId, context);
		// Right after initialize no set is loaded, so a download is due.
		assertTrue(logic.ifDownloadNewData());

		CrossPromoSet set = CrossPromoSet.initial(CrossPromoConsts.appId);
		// The built-in set carries no download date, so a download is still due.
		logic.saveCrossPromoSet(set);
		assertTrue(logic.ifDownloadNewData());

		set.downloadDate = new Date(System.currentTimeMillis() - 25 * HOUR);
		logic.saveCrossPromoSet(set);
		assertTrue(logic.ifDownloadNewData());

		set.downloadDate = new Date(System.currentTimeMillis() - 23 * HOUR);
		logic.saveCrossPromoSet(set);
		// 25 h ago is past a day and 23 h is not, so only this last check gives false.
		assertFalse(logic.ifDownloadNewData());
	}

	@Test
	public void aStartWhoseDownloadFailsKeepsTheCachedSetOverADayOldOnScreen() throws Exception {
		CrossPromoSet cached = new CrossPromoSet();
		cached.launcher.add(new CrossPromoItem(null, R.drawable.rose, "Cached", ""));
		// 48 h old, so the next start wants a download, which must fail for the cached set to
		// stay.
		cached.downloadDate = new Date(System.currentTimeMillis() - 48 * HOUR);
		logic.initialize(CrossPromoConsts.appId, context);
		logic.saveCrossPromoSet(cached);
		// The reset after saving makes the next launcher load the cached set from its file.
		AppHost.newProcess();

		// In the promo server's place, a socket that takes the download's connection and drops it.
		server.stop(0);
		ListView list;
		try (ServerSocket down = new ServerSocket(443, 1, InetAddress.getByName("127.0.0.1"))) {
			list = (ListView) Robolectric.buildActivity(LauncherActivity.class).setup().get().findViewById(R.id.list);
			down.setSoTimeout(20000);
			down.accept().close();
		}
		ShadowLooper main = shadowOf(Looper.getMainLooper());
		// Polls up to 400 × 50 ms, 20 s, until the failed download posts its outcome to the main
		// looper.
		for (int i = 0; i < 400 && main.isIdle(); i++) {
			Thread.sleep(50);
		}
		assertFalse("the download ended", main.isIdle());
		// Running that posted work applies the outcome before the list is checked.
		main.idle();

		assertEquals(1, list.getAdapter().getCount());
		assertEquals("Cached", ((CrossPromoItem) list.getAdapter().getItem(0)).title);
		// The cached date survives, so the failed download replaced nothing.
		assertEquals(cached.downloadDate, CrossPromoLogic.getInstance().getCrossPromoSet().downloadDate);
	}

	@Test
	public void refreshSetKeepsTheSetInMemoryWhenTheFileIsMissingOrUnreadable() throws Exception {
		logic.initialize(CrossPromoConsts.appId, context);
		logic.saveCrossPromoSet(CrossPromoSet.initial(CrossPromoConsts.appId));
		CrossPromoSet inMemory = logic.getCrossPromoSet();

		// With the file gone, refreshSet returns false and the same object stays in memory.
		context.deleteFile(CrossPromoConsts.dataFilename);
		assertFalse(logic.refreshSet());
		assertSame(inMemory, logic.getCrossPromoSet());

		FileOutputStream out = context.openFileOutput(CrossPromoConsts.dataFilename, Context.MODE_PRIVATE);
		// Bytes that do not parse as a set must be handled like a missing file.
		out.write("not a set".getBytes("UTF-8"));
		out.close();
		assertFalse(logic.refreshSet());
		assertSame(inMemory, logic.getCrossPromoSet());
	}

	private static int iconWidth(ListView list) {
		// Returns 0 while the list has no rows laid out, so the waits above keep polling.
		if (list.getChildCount() == 0) {
			return 0;
		}
		ImageView icon = (ImageView) list.getChildAt(0).findViewById(android.R.id.icon);
		return ((BitmapDrawable) icon.getDrawable()).getBitmap().getWidth();
	}
}
