package pl.oblevia.catcapsfree;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.os.Looper;
import android.service.wallpaper.WallpaperService;
import android.view.Display;
import android.view.SurfaceHolder;
import android.view.WindowManager;

import com.nostra13.universalimageloader.core.ImageLoader;

import org.robolectric.shadows.ShadowCanvas;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import pl.oblevia.catcapsfree.crosspromo.CrossPromoLogic;
import sun.misc.Unsafe;

/**
 * The system's part that Robolectric lacks, for the start and the tests: waiting on the app's
 * background work, a fresh process, and the wallpaper system that attaches engines.
 */
public final class AppHost {

	private AppHost() {
	}

	/** Runs the main looper while background work goes on, until done holds or 20 s pass. */
	public static void idleUntil(BooleanSupplier done) throws InterruptedException {
		// 400 rounds of 50 ms give the 20 s limit. A timeout returns without failing, so callers
		// must assert afterwards.
		for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
			Thread.sleep(50);
			// Idling after each sleep runs whatever background threads have posted to the main
			// thread in the meantime.
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	/** Forgets the app's process-wide singletons, as a new process would start. */
	public static void newProcess() {
		// The next getInstance then builds a new instance, as it would after a restart.
		ReflectionHelpers.setStaticField(CrossPromoLogic.class, "instance", null);
		// Only an initialised loader is destroyed, so a later init with a new configuration is
		// accepted.
		if (ImageLoader.getInstance().isInited()) {
			ImageLoader.getInstance().destroy();
		}
	}

	/**
	 * Attaches an engine of the service, sized to the display and shown, as the wallpaper system
	 * does; drawing is allowed, so what it shows is recorded on its canvas.
	 */
	public static WallpaperService.Engine attachEngine(WallpaperService service, boolean preview) throws Exception {
		// Every media source reports a 10000 ms duration, so the players the engine creates can
		// prepare and play under Robolectric.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(10000, 0));
		WallpaperService.Engine engine = service.onCreateEngine();
		// The wrapper is allocated without running its constructor and only mIsPreview is set, so
		// its other fields stay null.
		Field theUnsafe = Unsafe.class.getDeclaredField("theUnsafe");
		theUnsafe.setAccessible(true);
		Object wrapper = ((Unsafe) theUnsafe.get(null)).allocateInstance(
				Class.forName(WallpaperService.class.getName() + "$IWallpaperEngineWrapper"));
		ReflectionHelpers.setField(wrapper, "mIsPreview", preview);
		ReflectionHelpers.setField(engine, "mIWallpaperEngine", wrapper);
		ReflectionHelpers.setField(engine, "mDrawingAllowed", true);
		// This follows the system's order: onCreate, then onSurfaceChanged with the display size,
		// then visible.
		engine.onCreate(engine.getSurfaceHolder());
		Display display = ((WindowManager) service.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
		engine.onSurfaceChanged(engine.getSurfaceHolder(), PixelFormat.RGBX_8888, display.getWidth(), display.getHeight());
		engine.onVisibilityChanged(true);
		// Runs what the engine posted while it was becoming visible.
		shadowOf(Looper.getMainLooper()).idle();
		return engine;
	}

	/** The texts the engine has drawn so far, in order. */
	public static List<String> shownTexts(WallpaperService.Engine engine) {
		SurfaceHolder holder = engine.getSurfaceHolder();
		// Locking the canvas returns the canvas the engine drew on, and its shadow holds the
		// history of drawn texts.
		Canvas canvas = holder.lockCanvas();
		holder.unlockCanvasAndPost(canvas);
		ShadowCanvas shadow = shadowOf(canvas);
		List<String> texts = new ArrayList<>();
		for (int i = 0; i < shadow.getTextHistoryCount(); i++) {
			texts.add(shadow.getDrawnTextEvent(i).text);
		}
		return texts;
	}
}
