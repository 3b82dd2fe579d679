/*
 * Drives the live wallpaper service through engines that AppHost attaches: the first-run unpacking
 * of frames sized to the screen, its progress drawn on the main thread, an unpack that fails,
 * later engines reading the stored files, taps and touches that start animations and sounds, and
 * players rebuilt when the wallpaper is shown again. Private engine state is read by field name,
 * and time moves forward by idling the main looper in 100 ms steps. The qualifiers give a 720x1280
 * screen: 360dp by 640dp at xhdpi, which is twice the dp.
 */
package pl.oblevia.catcapsfree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.WallpaperManager;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaPlayer;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.service.wallpaper.WallpaperService;
import android.view.MotionEvent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import pl.oblevia.catcapsfree.scaleandcrop.ScaleAndCropConsts;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class CatCapsWallpaperServiceTest {

	// On a 720x1280 screen: a point on the belly, one on the back, and one on neither.
	private static final int BELLY_X = 300, BACK_X = 600, Y = 800, OUTSIDE = 20;

	private CatCapsWallpaperService service;
	private SharedPreferences prefs;

	@Before
	public void createService() {
		// Each test gets a new service; prefs is the store in which the service keeps firstrun, so
		// tests can wait on that flag.
		service = Robolectric.buildService(CatCapsWallpaperService.class).create().get();
		prefs = PreferenceManager.getDefaultSharedPreferences(service);
	}

	@Test
	public void theFirstRunUnpacksTheFramesForTheScreenThenAnimates() throws Exception {
		WallpaperService.Engine engine = AppHost.attachEngine(service, false);
		AppHost.idleUntil(() -> !prefs.getBoolean("firstrun", true));

		List<String> shown = AppHost.shownTexts(engine);
		// The last two drawn texts must be the final progress and the finished message.
		assertEquals("100%", shown.get(shown.size() - 2));
		assertEquals(service.getString(R.string.app_files_scaleandcrop_finished), shown.get(shown.size() - 1));
		for (String name : ScaleAndCropConsts.filesToScaleAndCrop) {
			Bitmap file = BitmapFactory.decodeFile(new File(service.getFilesDir(), name).getPath());
			// Every unpacked file must match the 720x1280 screen that these qualifiers give.
			assertEquals(name, 720, file.getWidth());
			assertEquals(name, 1280, file.getHeight());
		}

		// Once unpacked the engine animates, so one 100 ms step must advance currentFrame by
		// exactly 1.
		int frame = field(engine, "currentFrame");
		step();
		assertEquals(frame + 1, (int) field(engine, "currentFrame"));
	}

	@Test
	public void theUnpackingProgressIsDrawnOnTheMainThread() throws Exception {
		List<Runnable> background = new ArrayList<>();
		// The AsyncTask's background work is captured instead of run, so the test can run it on a
		// real thread apart from the main looper.
		ShadowPausedAsyncTask.overrideExecutor(background::add);
		WallpaperService.Engine engine = AppHost.attachEngine(service, false);
		// The first captured runnable is taken to be the unpacking that attaching the engine
		// started.
		Thread worker = new Thread(background.get(0));
		worker.start();
		worker.join();

		// The worker has finished, yet "100%" must not be drawn until idle() runs what it posted,
		// which shows the drawing happens on the main thread.
		assertFalse(AppHost.shownTexts(engine).contains("100%"));
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(AppHost.shownTexts(engine).contains("100%"));
	}

	@Test
	public void anUnpackThatCannotWriteAFileShowsTheErrorAndRunsAgainOnTheNextStart() throws Exception {
		// a folder under a picture's name, which the unpack can neither remove nor write
		new File(service.getFilesDir(), "1.jpg/kept").mkdirs();
		WallpaperService.Engine engine = AppHost.attachEngine(service, false);
		// The failure surfaces as a toast, so the test waits for one rather than for firstrun.
		AppHost.idleUntil(() -> ShadowToast.getLatestToast() != null);

		assertTrue(ShadowToast.getTextOfLatestToast().contains("1.jpg"));
		// firstrun stays true after the failure, so the next start unpacks again, and the finished
		// message is never drawn.
		assertTrue(prefs.getBoolean("firstrun", true));
		assertFalse(AppHost.shownTexts(engine).contains(service.getString(R.string.app_files_scaleandcrop_finished)));
	}

	@Test
	public void aLaterEngineReadsTheStoredFilesAtOnceAndInPreviewALiftedTouchTapsTheBelly() throws Exception {
		AppHost.attachEngine(service, false);
		AppHost.idleUntil(() -> !prefs.getBoolean("firstrun", true));

		WallpaperService.Engine preview = AppHost.attachEngine(service, true);
		// A null task means this engine started no unpacking; its bitmap was already read from the
		// stored files during attach.
		assertNull(field(preview, "task"));
		assertNotNull(field(preview, "animationBitmap"));

		// In preview, an ACTION_UP at the belly point counts as a tap.
		preview.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, BELLY_X, Y, 0));
		assertBellyAnimationWithItsSound(preview);
	}

	@Test
	public void aBellyTapPlaysASoundAndTheBackPurrsWhileHeld() throws Exception {
		WallpaperService.Engine engine = firstRun();

		// A tap at x = 20 hits neither the belly nor the back, so the animation stays at 0.
		engine.onCommand(WallpaperManager.COMMAND_TAP, OUTSIDE, Y, 0, null, false);
		assertEquals(0, (int) field(engine, "currentAnimation"));
		engine.onCommand(WallpaperManager.COMMAND_TAP, BELLY_X, Y, 0, null, false);
		assertBellyAnimationWithItsSound(engine);

		engine.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, BACK_X, Y, 0));
		// Pressing the back starts the purr player, mpBack.
		MediaPlayer purr = field(engine, "mpBack");
		assertTrue(purr.isPlaying());
		for (int i = 0; i < 6; i++) {
			step();
		}
		// After six 100 ms steps the back animation, 3, is still current because the touch is
		// still held.
		assertEquals("the back animation loops while held", 3, (int) field(engine, "currentAnimation"));

		engine.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, BACK_X, Y, 0));
		// Lifting stops the purr at once, and four more steps let the animation return to 0.
		assertFalse(purr.isPlaying());
		for (int i = 0; i < 4; i++) {
			step();
		}
		assertEquals(0, (int) field(engine, "currentAnimation"));

		engine.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, BACK_X, Y, 0));
		assertTrue(purr.isPlaying());
		// Sliding off the back while still pressed also stops the purr.
		engine.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, OUTSIDE, Y, 0));
		assertFalse(purr.isPlaying());
	}

	@Test
	public void showingAgainRebuildsThePlayersAndDrawsTheChosenHeaddress() throws Exception {
		WallpaperService.Engine engine = firstRun();
		MediaPlayer purr = field(engine, "mpBack");

		// Hiding releases mpBack; the headdress is changed while hidden, so showing again must
		// read it anew.
		engine.onVisibilityChanged(false);
		assertNull(field(engine, "mpBack"));
		prefs.edit().putString("select_headdress", "czapka1.png").commit();
		engine.onVisibilityChanged(true);
		step();

		assertNotNull(field(engine, "mpBack"));
		// assertNotSame shows a new player was built rather than the old one kept.
		assertNotSame(purr, field(engine, "mpBack"));
		Bitmap cap = field(engine, "capBitmap");
		// The headdress bitmap must have an opaque pixel at (360, 350) while (360, 1000) stays
		// fully transparent, so only the upper part is covered.
		assertEquals(0xFFE53935, cap.getPixel(360, 350));
		assertEquals(0, cap.getPixel(360, 1000));
	}

	@Test
	public void eachFrameClosesTheFilesItReads() throws Exception {
		// The first run writes the files and clears firstrun, so the tracked service reads the
		// stored files when its engine is attached.
		firstRun();
		prefs.edit().putString("select_headdress", "czapka1.png").commit();
		FileTrackingService tracked = Robolectric.buildService(FileTrackingService.class).create().get();
		AppHost.attachEngine(tracked, false);

		assertFalse(tracked.opened.isEmpty());
		for (FileInputStream in : tracked.opened) {
			// A closed stream's channel reports not open, so every stream opened during attach
			// must have been closed.
			assertFalse(in.getChannel().isOpen());
		}
	}

	/** The service, keeping each file that it opens. */
	public static class FileTrackingService extends CatCapsWallpaperService {
		/**
		 * The nested class is static so Robolectric can build it without an outer instance, and
		 * this list is read directly by the test.
		 */
		final List<FileInputStream> opened = new ArrayList<>();

		@Override
		public FileInputStream openFileInput(String name) throws FileNotFoundException {
			FileInputStream in = super.openFileInput(name);
			opened.add(in);
			return in;
		}
	}

	/**
	 * Attaches an engine and waits, for at most 20 s, until the unpacking clears firstrun, leaving
	 * an engine ready to animate.
	 */
	private WallpaperService.Engine firstRun() throws Exception {
		WallpaperService.Engine engine = AppHost.attachEngine(service, false);
		AppHost.idleUntil(() -> !prefs.getBoolean("firstrun", true));
		return engine;
	}

	private static void assertBellyAnimationWithItsSound(WallpaperService.Engine engine) {
		int animation = field(engine, "currentAnimation");
		// A belly tap picks animation 1 or 2, each with its own player, and the player matching
		// the chosen animation must be playing.
		assertTrue(animation == 1 || animation == 2);
		MediaPlayer sound = field(engine, animation == 1 ? "mpBelly1" : "mpBelly2");
		assertTrue(sound.isPlaying());
	}

	/** Lets the next frame of the animation be drawn. */
	private static void step() {
		// Advancing the looper clock by 100 ms runs the callbacks that come due within that span.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
	}

	/**
	 * Reads a private field by name through reflection; the type comes from the assignment, so a
	 * renamed field or a wrong type fails only when the test runs.
	 */
	private static <T> T field(Object engine, String name) {
		return ReflectionHelpers.getField(engine, name);
	}
}
