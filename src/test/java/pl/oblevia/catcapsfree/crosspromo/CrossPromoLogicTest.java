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

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.FileOutputStream;
import java.util.Date;

import pl.oblevia.catcapsfree.AppHost;
import pl.oblevia.catcapsfree.LauncherActivity;
import pl.oblevia.catcapsfree.R;
import promoserver.PromoServer;

@RunWith(RobolectricTestRunner.class)
public class CrossPromoLogicTest {

	private static final long HOUR = 60L * 60L * 1000L;
	private static HttpsServer server;

	private Context context;
	private CrossPromoLogic logic;

	@BeforeClass
	public static void startServer() throws Exception {
		server = PromoServer.start();
	}

	@AfterClass
	public static void stopServer() {
		server.stop(0);
	}

	@Before
	public void newProcess() {
		AppHost.newProcess();
		context = RuntimeEnvironment.getApplication();
		logic = CrossPromoLogic.getInstance();
	}

	@Test
	public void theLauncherShowsTheDownloadedSetWithItsIcons() throws Exception {
		LauncherActivity activity = Robolectric.buildActivity(LauncherActivity.class).setup().get();
		final ListView list = (ListView) activity.findViewById(R.id.list);
		AppHost.idleUntil(() -> logic.getCrossPromoSet().downloadDate != null && iconWidth(list) == 64);

		assertEquals(3, list.getAdapter().getCount());
		assertEquals("Sunny Puzzle", ((CrossPromoItem) list.getAdapter().getItem(0)).title);
		assertEquals(64, iconWidth(list));
		shadowOf(list).performItemClick(2);
		assertNull("a row with no url opens nothing", shadowOf(activity).getNextStartedActivity());

		AppHost.newProcess();
		logic = CrossPromoLogic.getInstance();
		logic.initialize(CrossPromoConsts.appId, context);
		assertTrue(logic.refreshSet());
		assertEquals("Sunny Puzzle", logic.getCrossPromoSet().launcher.get(0).title);
		assertFalse("a set under a day old is kept", logic.ifDownloadNewData());
	}

	@Test
	public void aNewSetIsDownloadedWhenNoneIsLoadedNoneWasDownloadedOrItIsOverADayOld() {
		logic.initialize(CrossPromoConsts.appId, context);
		assertTrue(logic.ifDownloadNewData());

		CrossPromoSet set = CrossPromoSet.initial(CrossPromoConsts.appId);
		logic.saveCrossPromoSet(set);
		assertTrue(logic.ifDownloadNewData());

		set.downloadDate = new Date(System.currentTimeMillis() - 25 * HOUR);
		logic.saveCrossPromoSet(set);
		assertTrue(logic.ifDownloadNewData());

		set.downloadDate = new Date(System.currentTimeMillis() - 23 * HOUR);
		logic.saveCrossPromoSet(set);
		assertFalse(logic.ifDownloadNewData());
	}

	@Test
	public void aFailedDownloadKeepsTheCachedSet() throws Exception {
		logic.initialize("unknown-app", context);
		logic.saveCrossPromoSet(CrossPromoSet.initial("unknown-app"));
		logic.downloadData();

		ShadowLooper main = shadowOf(Looper.getMainLooper());
		for (int i = 0; i < 400 && main.isIdle(); i++) {
			Thread.sleep(50);
		}
		assertFalse("the server answered", main.isIdle());
		main.idle();

		assertNull(logic.getCrossPromoSet().downloadDate);
		assertEquals("Talking Cat", logic.getCrossPromoSet().launcher.get(0).title);
	}

	@Test
	public void refreshSetKeepsTheSetInMemoryWhenTheFileIsMissingOrUnreadable() throws Exception {
		logic.initialize(CrossPromoConsts.appId, context);
		logic.saveCrossPromoSet(CrossPromoSet.initial(CrossPromoConsts.appId));
		CrossPromoSet inMemory = logic.getCrossPromoSet();

		context.deleteFile(CrossPromoConsts.dataFilename);
		assertFalse(logic.refreshSet());
		assertSame(inMemory, logic.getCrossPromoSet());

		FileOutputStream out = context.openFileOutput(CrossPromoConsts.dataFilename, Context.MODE_PRIVATE);
		out.write("not a set".getBytes("UTF-8"));
		out.close();
		assertFalse(logic.refreshSet());
		assertSame(inMemory, logic.getCrossPromoSet());
	}

	private static int iconWidth(ListView list) {
		if (list.getChildCount() == 0) {
			return 0;
		}
		ImageView icon = (ImageView) list.getChildAt(0).findViewById(android.R.id.icon);
		return ((BitmapDrawable) icon.getDrawable()).getBitmap().getWidth();
	}
}
