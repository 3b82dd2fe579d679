/*
 * Runs the app once from start to end and prints what a user would see. The launcher is built
 * while the promo server runs, and the run waits until a downloaded set is in place before
 * printing its rows and button labels; the server then stops. A wallpaper engine is attached next,
 * and once the first-run unpacking ends, the drawn texts and the written picture files are
 * printed.
 */
package pl.oblevia.catcapsfree;

import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.preference.PreferenceManager;
import android.service.wallpaper.WallpaperService;
import android.widget.Button;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.sun.net.httpserver.HttpsServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.Arrays;
import java.util.List;

import pl.oblevia.catcapsfree.crosspromo.CrossPromoItem;
import pl.oblevia.catcapsfree.crosspromo.CrossPromoLogic;
import promoserver.PromoServer;

/**
 * The README's start: Robolectric hosts the app as Android would, with the promo server stand-in,
 * and this prints what the launcher and the wallpaper show. Not named like a test, so the test
 * command leaves it out.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

	@Test
	public void start() throws Exception {
		HttpsServer server = PromoServer.start();
		try {
			LauncherActivity launcher = Robolectric.buildActivity(LauncherActivity.class).setup().get();
			// downloadDate stays null until a download succeeds, so this waits for the server's
			// set rather than the built-in one, for at most 20 s.
			AppHost.idleUntil(() -> CrossPromoLogic.getInstance().getCrossPromoSet().downloadDate != null);
			ListAdapter rows = ((ListView) launcher.findViewById(R.id.list)).getAdapter();
			System.out.println("Launcher rows:");
			for (int i = 0; i < rows.getCount(); i++) {
				CrossPromoItem item = (CrossPromoItem) rows.getItem(i);
				System.out.println("  " + item.title + " -> " + item.url);
			}
			System.out.println("Launcher buttons: [" + ((Button) launcher.findViewById(R.id.btnViewMyOtherApps)).getText()
					+ "] [" + ((Button) launcher.findViewById(R.id.btnSetWallpaper)).getText() + "]");
		} finally {
			// Stopped in finally so that a failing step above still frees the server's port.
			server.stop(0);
		}

		CatCapsWallpaperService service = Robolectric.buildService(CatCapsWallpaperService.class).create().get();
		WallpaperService.Engine engine = AppHost.attachEngine(service, false);
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(service);
		// firstrun is cleared only after the unpacking completes, so this marks the end of the
		// first run.
		AppHost.idleUntil(() -> !prefs.getBoolean("firstrun", true));
		System.out.println("Wallpaper showed:");
		List<String> shown = AppHost.shownTexts(engine);
		// Texts are printed two per line; the bound i + 1 < size drops a trailing odd one, so with
		// five texts the fifth is not printed.
		for (int i = 0; i + 1 < shown.size(); i += 2) {
			System.out.println("  " + shown.get(i) + "  " + shown.get(i + 1));
		}
		System.out.println("Wallpaper files written:");
		String[] names = service.fileList();
		// fileList gives no set order, so sorting keeps the printout the same from run to run.
		Arrays.sort(names);
		for (String name : names) {
			Bitmap file = BitmapFactory.decodeFile(new File(service.getFilesDir(), name).getPath());
			System.out.println("  " + name + " " + file.getWidth() + "x" + file.getHeight());
		}
	}
}
