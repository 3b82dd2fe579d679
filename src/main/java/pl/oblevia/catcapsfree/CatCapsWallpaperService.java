/*
 * Runs an animated live wallpaper of a cat whose frames, headdress overlay and sounds react to
 * touches. On first run the engine starts a ScaleAndCropTask, which reports back through this
 * service's ScaleAndCropTaskInterface methods. Those methods draw progress, load the first frame,
 * clear the "firstrun" flag and start drawing; later starts load frames from app storage directly.
 * Drawing is a Runnable that reposts itself on the engine's Handler: it shows one frame, advances
 * the frame counter and loads the next bitmap. Touches in the belly rectangle start animation 1 or
 * 2 with a sound, and touches in the back rectangle loop animation 3 while its sound plays.
 */
package pl.oblevia.catcapsfree;

import android.app.WallpaperManager;
import android.content.SharedPreferences;
import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.service.wallpaper.WallpaperService;
import android.view.Display;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.WindowManager;
import android.widget.Toast;

import java.io.IOException;
import java.io.InputStream;
import java.util.Calendar;
import java.util.Locale;
import java.util.Random;

import pl.oblevia.catcapsfree.scaleandcrop.ScaleAndCropTask;
import pl.oblevia.catcapsfree.scaleandcrop.ScaleAndCropTaskInterface;

public class CatCapsWallpaperService extends WallpaperService implements ScaleAndCropTaskInterface {
	/**
	 * Each onCreateEngine call overwrites this, so the task callbacks below always act on the most
	 * recently created engine.
	 */
	private CatCapsWallpaperEngine _engine;

	/**
	 * Vertical text alignment
	 */
	public enum TextVertAlign {
		Top, Middle, Baseline, Bottom
	}

	@Override
	public Engine onCreateEngine() {
		_engine = new CatCapsWallpaperEngine();
		return _engine;
	}

	@Override
	public void onCreate() {
		super.onCreate();
	}

	/**
	 * getTextBounds gives bounds relative to the baseline, with top negative above it. Top shifts
	 * the baseline down by -top, so the text's top edge lands on y: with top -70 and y 100, the
	 * text is drawn at 170. Middle centres the bounds on y. Bottom subtracts bottom (height +
	 * top), so the lowest pixel lands on y. Baseline has no case and leaves y unchanged.
	 */
	private static void drawHvAlignedText(Canvas c, float x, float y, String text, Paint p, Paint.Align hAlign, TextVertAlign vAlign) {
		p.setTextAlign(hAlign);
		Rect bounds = new Rect();
		p.getTextBounds(text, 0, text.length(), bounds);
		switch (vAlign) {
		case Top: {
			y -= bounds.top;
			break;
		}
		case Middle: {
			y -= bounds.top + bounds.height() / 2;
			break;
		}
		case Bottom: {
			y -= bounds.height() + bounds.top;
			break;
		}
		}
		c.drawText(text, x, y, p);
	}

	@Override
	public void scaleAndCropFinished(Boolean scaleAndCropResult) {
		// On success the frames are in app storage. The order matters: the 100% screen is drawn,
		// the current frame is loaded, the flag is cleared so the next onCreate skips unpacking,
		// and then visibility is replayed to create the players and post the draw loop.
		if (scaleAndCropResult) {
			// when true every files is in position
			_engine.drawProgress(getString(R.string.app_files_scaleandcrop_finished), 100);
			try {
				// load the current frame from the unpacked files
				_engine.prepareBitmap();
			} catch (IOException e) {
				e.printStackTrace();
			}
			SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
			// Editor object to edit preference data
			SharedPreferences.Editor editor = prefs.edit();
			// while this flag is true the files are unpacked again on every start
			editor.putBoolean("firstrun", false);
			editor.commit(); // Commit the applyed changes

			_engine.filesOnDevice = true;
			_engine.onVisibilityChanged(true);
		} else {
			// On failure the progress value 999 is drawn as "999%" beside the problem message.
			// filesOnDevice stays false, so drawRunner draws nothing.
			_engine.drawProgress(getString(R.string.app_files_scaleandcrop_problem), 999);
			Toast t = Toast.makeText(getApplicationContext(), getString(R.string.app_files_scaleandcrop_problem), Toast.LENGTH_LONG);

			t.show();

		}
	}

	@Override
	public void scaleAndCropError(String errorMsg) {
		Toast t = Toast.makeText(getApplicationContext(), errorMsg, Toast.LENGTH_LONG);
		t.show();
	}

	@Override
	public void scaleAndCropProgress(Integer progress) {
		_engine.drawProgress(getString(R.string.app_files_scaleandcrop_pending), progress);
	}

	public class CatCapsWallpaperEngine extends Engine {

		/**
		 * Created in the engine constructor, so every posted Runnable runs on the thread that
		 * built the engine.
		 */
		private final Handler handler = new Handler();

		private final Runnable drawRunner = new Runnable() {
			public void run() {
				// Until the unpacking finishes there are no frame files to open, so the loop does
				// nothing and is not reposted.
				if (filesOnDevice) {
					try {
						draw();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		};
		private final Runnable drawStartDownloadRunner = new Runnable() {
			public void run() {
				drawProgress(getString(R.string.app_files_scaleandcrop_pending), 0);
			}
		};
		/**
		 * Cleared by onVisibilityChanged and onSurfaceDestroyed. draw reposts itself only while
		 * this is true.
		 */
		private boolean visible = true;

		// variables
		private Bitmap animationBitmap, capBitmap;
		private Paint paint;

		private MediaPlayer mpBelly1, mpBelly2, mpBack;
		/**
		 * True while the back sound is playing from a touch in rectBack. It makes draw restart
		 * animation 3 instead of returning to animation 0.
		 */
		private Boolean loopAnim4;
		private int screenWidth, screenHeight;
		/**
		 * Both are null until onSurfaceChanged runs, and the touch handlers test points against
		 * them.
		 */
		private Rect rectBack, rectBelly;
		private boolean filesOnDevice = false;

		// Current numbers of animations
		private int currentAnimation = 0, currentFrame = 0;
		private String selectedCap;
		private float volume;
		private ScaleAndCropTask task;

		public CatCapsWallpaperEngine() {
			super();
			// Initialize variables

			paint = new Paint();

			SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(CatCapsWallpaperService.this);
			this.selectedCap = prefs.getString("select_headdress", "none.png");
			int volumeInt = prefs.getInt("volume", 50);
			// Log volume curve from the 0..100 setting: 50 gives 1 - ln50/ln100 ≈ 0.15, 0 gives 0,
			// and 99 and 100 give 1.
			this.volume = (float) (1. - (Math.log(100 - Math.min(volumeInt, 99)) / Math.log(100)));

			loopAnim4 = false;
			// filesOnDevice is still false here, so this call creates no players. They are made
			// later by onVisibilityChanged or the touch handlers.
			createPlayer();

			paint.setAntiAlias(true);
			paint.setColor(Color.argb(128, 128, 255, 255));
			paint.setStyle(Paint.Style.STROKE);
			paint.setStrokeJoin(Paint.Join.ROUND);
			paint.setStrokeWidth(10);

			WindowManager wm = (WindowManager) getSystemService(WINDOW_SERVICE);
			Display display = wm.getDefaultDisplay();
			screenWidth = display.getWidth();
			screenHeight = display.getHeight();
		}

		@SuppressWarnings("deprecation")
		@Override
		public void onCreate(SurfaceHolder holder) {
			super.onCreate(holder);
			try {
				// check the first run flag
				SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(CatCapsWallpaperService.this);
				boolean isFirstRun = prefs.getBoolean("firstrun", true);
				if (isFirstRun) {
					// when this's first unpack all animations to device
					handler.post(drawStartDownloadRunner);
					this.task = new ScaleAndCropTask();
					task.connect(CatCapsWallpaperService.this);
					task.execute();
				} else {
					// we need read bitmaps from devices
					filesOnDevice = true;
					prepareBitmap();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		@Override
		public void onDestroy() {
			// Cancels an unpacking task still in flight so it stops running after the engine is
			// gone.
			if (task != null && !task.isCancelled() && task.isRunning()) {
				task.cancel(true);
			}
			super.onDestroy();
		}

		@SuppressWarnings("deprecation")
		public void createPlayer() {
			// Runs only when all three players are absent and the files exist. If any player
			// already exists, nothing is rebuilt. An IOException skips the remaining steps of the
			// block.
			if (mpBack == null && mpBelly1 == null && mpBelly2 == null && filesOnDevice) {
				try {
					mpBack = new MediaPlayer();
					AssetFileDescriptor afdBack = getApplicationContext().getAssets().openFd("dzwiek3.mp3");
					if (mpBack != null && afdBack != null) {
						mpBack.setDataSource(afdBack.getFileDescriptor(), afdBack.getStartOffset(), afdBack.getLength());
						mpBack.setVolume(volume, volume);
						mpBack.prepare();
						afdBack.close();
					}

					// Sounds played when the cat's belly is tapped
					mpBelly1 = new MediaPlayer();
					AssetFileDescriptor afdBelly1 = getApplicationContext().getAssets().openFd("dzwiek1.mp3");

					if (mpBelly1 != null && afdBelly1 != null) {
						mpBelly1.setDataSource(afdBelly1.getFileDescriptor(), afdBelly1.getStartOffset(), afdBelly1.getLength());
						mpBelly1.setVolume(volume, volume);
						mpBelly1.prepare();
						afdBelly1.close();
					}

					mpBelly2 = new MediaPlayer();
					AssetFileDescriptor afdBelly2 = getApplicationContext().getAssets().openFd("dzwiek2.mp3");
					if (mpBelly2 != null && afdBelly2 != null) {
						mpBelly2.setDataSource(afdBelly2.getFileDescriptor(), afdBelly2.getStartOffset(), afdBelly2.getLength());
						mpBelly2.setVolume(volume, volume);
						mpBelly2.prepare();
						afdBelly2.close();
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

		/**
		 * Prepare bitmap sources
		 * 
		 * @return time spent loading, or 0 when there is no frame to load
		 * @throws IOException
		 * @throws OutOfMemoryError
		 */
		private long prepareBitmap() throws IOException, OutOfMemoryError {
			long milisStart = Calendar.getInstance().getTimeInMillis();
			InputStream inputStream = null;
			String fileName = null;
			try {
				// A currentAnimation outside 0..3 leaves fileName null, and the method returns 0
				// without loading.
				switch (currentAnimation) {
				case 0:
					fileName = String.format(Locale.getDefault(), "%s.jpg", Consts.firstAnimationFrames[currentFrame]);
					break;
				case 1:
					fileName = String.format(Locale.getDefault(), "%s.jpg", Consts.secondAnimationFrames[currentFrame]);
					break;
				case 2:
					fileName = String.format(Locale.getDefault(), "%s.jpg", Consts.thirdAnimationFrames[currentFrame]);
					break;
				case 3:
					fileName = String.format(Locale.getDefault(), "%s.jpg", Consts.fourthAnimationFrames[currentFrame]);
					break;
				}
				if (fileName != null && fileName.length() != 0) {
					inputStream = openFileInput(fileName);
					animationBitmap = BitmapFactory.decodeStream(inputStream);
				} else {
					return 0;
				}
				// The cap file is read from the same app storage as the frames. The frame's stream
				// is closed first, and the cap's in finally.
				if (selectedCap.length() > 0) {
					fileName = selectedCap;
					if (fileName != null && fileName.length() != 0) {
						inputStream.close();
						inputStream = openFileInput(fileName);
						capBitmap = BitmapFactory.decodeStream(inputStream);

					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (inputStream != null) {
					try {
						inputStream.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
			long milisEnd = Calendar.getInstance().getTimeInMillis();
			return milisEnd - milisStart;
		}

		@Override
		public void onVisibilityChanged(boolean visible) {

			this.visible = visible;
			// Settings are re-read on each show, so a headdress or volume changed in the settings
			// screen takes effect the next time the wallpaper appears.
			if (visible) {
				// Get preferences values and play media, start animation
				SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(CatCapsWallpaperService.this);
				this.selectedCap = prefs.getString("select_headdress", "none.png");

				int volumeInt = prefs.getInt("volume", 50);
				this.volume = (float) (1. - (Math.log(100 - Math.min(volumeInt, 99)) / Math.log(100)));
				createPlayer();
				handler.post(drawRunner);

			} else {
				// Hiding stops the draw loop and releases the players, which createPlayer rebuilds
				// on the next show.
				handler.removeCallbacks(drawRunner);
				// stop all media players and free resources
				if (mpBack != null) {
					mpBack.release();
					mpBack = null;
				}
				if (mpBelly1 != null) {
					mpBelly1.release();
					mpBelly1 = null;
				}
				if (mpBelly2 != null) {
					mpBelly2.release();
					mpBelly2 = null;
				}
			}

		}

		@Override
		public void onSurfaceDestroyed(SurfaceHolder holder) {
			super.onSurfaceDestroyed(holder);
			if (mpBack != null) {
				mpBack.release();
				mpBack = null;
			}
			if (mpBelly1 != null) {
				mpBelly1.release();
				mpBelly1 = null;
			}
			if (mpBelly2 != null) {
				mpBelly2.release();
				mpBelly2 = null;
			}

			this.visible = false;
			handler.removeCallbacks(drawRunner);
		}

		@Override
		public void onSurfaceChanged(SurfaceHolder holder, int format, int width, int height) {
			this.screenWidth = width;
			this.screenHeight = height;
			// The touch areas are fixed fractions of the surface size. For 1080×1920, rectBack is
			// (764, 846, 1039, 1488) and rectBelly is (193, 848, 735, 1488).
			rectBack = new Rect((int) (0.708 * screenWidth), (int) (0.441 * screenHeight), (int) (0.9625 * width), (int) (height * 0.775));
			rectBelly = new Rect((int) (0.179 * screenWidth), (int) (0.442 * screenHeight), (int) (0.681 * width), (int) (height * 0.775));

			super.onSurfaceChanged(holder, format, width, height);
		}

		private void draw() {
			SurfaceHolder holder = getSurfaceHolder();
			Canvas c = null;
			long timePrepare = 0;
			int timecurrrent = 0;
			// Removing any pending run first keeps at most one draw loop scheduled, even when draw
			// is called from several posts.
			handler.removeCallbacks(drawRunner);
			boolean isLocked = true;
			try {
				// If the canvas cannot be locked, the frame is still advanced and the next bitmap
				// loaded, but nothing is drawn or posted.
				c = holder.lockCanvas();
			} catch (Exception ex) {
				isLocked = false;
			}
			try {
				switch (currentAnimation) {
				case 0:
					timecurrrent = Consts.firstAnimationTimes[currentFrame];
					break;
				case 1:
					timecurrrent = Consts.secondAnimationTimes[currentFrame];
					break;
				case 2:
					timecurrrent = Consts.thirdAnimationTimes[currentFrame];
					break;
				case 3:
					timecurrrent = Consts.fourthAnimationTimes[currentFrame];
					break;
				}
				if (c != null && isLocked) {
					drawPattern(c);
				}

				// Number of frames in the current animation
				int frames = 0;

				switch (currentAnimation) {
				case 0:
					frames = Consts.firstAnimationFrames.length;
					break;
				case 1:
					frames = Consts.secondAnimationFrames.length;
					break;
				case 2:
					frames = Consts.thirdAnimationFrames.length;
					break;
				case 3:
					frames = Consts.fourthAnimationFrames.length;
					break;
				}
				// Past the last frame the loop goes back to animation 0. The one exception is
				// animation 3 with the back sound active: there it restarts at frame 0, which
				// holds only when that animation's last index is 3.
				if (currentFrame < frames - 1) {
					// Increasing if it needed
					currentFrame++;
				} else {

					if (currentAnimation == 3 && loopAnim4 && currentFrame == 3) {
						currentFrame = 0;
						currentAnimation = 3;
					} else {
						currentFrame = 0;
						currentAnimation = 0;
					}

				}

				// The next frame is loaded after the current one is drawn, so the following run
				// shows it without waiting.
				timePrepare = prepareBitmap();
			} catch (Exception e) {
				e.printStackTrace();
			}

			if (c != null && isLocked) {
				try {
					holder.unlockCanvasAndPost(c);
				} catch (Exception ex) {
				}
			}
			if (visible) {
				// The delay ignores the frame time itself. If loading took longer than the frame's
				// time the next draw runs at once, otherwise after 100 ms. For example, 120 ms of
				// loading against a time of 80 gives 0, and 30 ms gives 100.
				handler.postDelayed(drawRunner, timePrepare > timecurrrent ? 0 : 100);
			}

		}

		@Override
		public Bundle onCommand(String action, int x, int y, int z, Bundle extras, boolean resultRequested) {
			// Taps delivered by the home screen reach the belly handler here. Preview mode sends
			// them through onTouchEvent instead.
			if (action.equals(WallpaperManager.COMMAND_TAP)) {
				proccessTapBelly(x, y, action);
			}
			return super.onCommand(action, x, y, z, extras, resultRequested);
		}

		private void proccessTapBelly(int x, int y, String action) {
			if (rectBelly.contains(x, y)) {
				// Sound when tap the wallpaper
				if (mpBelly1 == null || mpBelly2 == null) {
					createPlayer();
				}

				// players stay null while the files are not on the device yet
				if (mpBelly1 != null && mpBelly2 != null && !mpBelly1.isPlaying() && !mpBelly2.isPlaying()) {
					// nextInt(2) returns 0 or 1, so the belly animation is 1 or 2, and the
					// matching sound starts. A new tap is ignored while either belly sound is
					// playing.
					currentAnimation = new Random().nextInt(2) + 1;
					currentFrame = 0;
					// proccess touch for the belly
					switch (currentAnimation) {
					case 1:
						mpBelly1.start();
						break;
					case 2:
						mpBelly2.start();
						break;
					}
				}
			}
		}

		@Override
		public void onTouchEvent(MotionEvent event) {
			// Down, move and up all go to the back handler, so dragging into or out of rectBack
			// starts or pauses its sound.
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				proccessTapBack((int) event.getX(), (int) event.getY(), MotionEvent.ACTION_DOWN);
				break;
			case MotionEvent.ACTION_UP:
				proccessTapBack((int) event.getX(), (int) event.getY(), MotionEvent.ACTION_UP);
				if (isPreview()) {
					proccessTapBelly((int) event.getX(), (int) event.getY(), event.toString());
				}
				break;
			case MotionEvent.ACTION_MOVE:
				proccessTapBack((int) event.getX(), (int) event.getY(), MotionEvent.ACTION_MOVE);

				break;
			}
			super.onTouchEvent(event);
		}

		private void proccessTapBack(int x, int y, int action) {

			if (filesOnDevice) {
				if (rectBack.contains(x, y)) {

					if (mpBack == null) {
						createPlayer();
					}

					// The switch to animation 3 happens only on the first touch of a loop. The
					// draw loop is restarted at once so the new animation shows without waiting
					// for the pending delay.
					if (currentAnimation != 3 && !loopAnim4) {
						currentFrame = 0;
						currentAnimation = 3;
						handler.removeCallbacks(drawRunner);
						handler.post(drawRunner);
					}

					// Move sound play

					if ((action == MotionEvent.ACTION_MOVE || action == MotionEvent.ACTION_DOWN) && mpBack != null && !mpBack.isPlaying()) {
						mpBack.start();
						loopAnim4 = true;
					}
					// Pause sound play
					if (action == MotionEvent.ACTION_UP) {
						if (mpBack != null && mpBack.isPlaying()) {
							mpBack.pause();
							loopAnim4 = false;
						}

					}

				} else if (!rectBack.contains(x, y)) {
					if (mpBack != null && mpBack.isPlaying()) {
						mpBack.pause();
					}
					loopAnim4 = false;
				}
			}
		}

		/**
		 * Draw a wallpaper with given properties
		 * 
		 * @param c
		 *            - Canvas variable
		 */
		private void drawPattern(Canvas c) {

			// Both the frame and the cap are stretched to the whole screen, so cap images have to
			// match the frame layout to line up.
			Rect dstRect = new Rect(0, 0, screenWidth, screenHeight);
			c.drawBitmap(animationBitmap, null, dstRect, null);
			if (selectedCap.length() > 0) {

				if (capBitmap != null) {
					c.drawBitmap(capBitmap, null, dstRect, null);
				}
			}
		}

		private void drawProgress(Object info, Integer progress) {
			SurfaceHolder holder = getSurfaceHolder();
			if (holder == null) {
				return;
			}
			Canvas c = null;
			// The draw loop is stopped so animation frames do not overwrite the progress screen.
			// It restarts through onVisibilityChanged or a later post.
			handler.removeCallbacks(drawRunner);
			try {
				c = holder.lockCanvas();
				paint.setStyle(Paint.Style.FILL);
				paint.setAntiAlias(true);
				if (c != null) {
					c.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
					String infoMessage = info.toString();
					paint.setTextSize(100);
					// The percentage is drawn at size 100 with its top at a quarter of the height.
					// The message is drawn at size 20 with its bottom at half the height, both
					// centred horizontally.
					drawHvAlignedText(c, screenWidth / 2, screenHeight / 4, progress + "%",
							paint, Paint.Align.CENTER, TextVertAlign.Top);
					paint.setTextSize(20);
					drawHvAlignedText(c, screenWidth / 2, screenHeight / 2, infoMessage,
							paint, Paint.Align.CENTER, TextVertAlign.Bottom);
				}

			} finally {
				if (c != null) {
					holder.unlockCanvasAndPost(c);
				}
			}
		}
	}
}
