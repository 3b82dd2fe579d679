/*
 * Resizes and trims bitmaps through one lazily created shared instance. Each method returns new
 * bitmaps from the Android Bitmap factory methods, and the combined operations differ only in
 * whether scaling comes before or after the edge cut.
 */
package pl.oblevia.catcapsfree.scaleandcrop;

import android.graphics.Bitmap;

public class ScaleAndCropImage {
	private static volatile ScaleAndCropImage instance = null;

	/**
	 * Double-checked locking: the volatile field lets callers skip the lock once the instance
	 * exists, and the second null check inside the lock stops two threads from each creating one.
	 */
	public static ScaleAndCropImage getInstance() {
		if (instance == null) {
			synchronized (ScaleAndCropImage.class) {
				if (instance == null) {
					instance = new ScaleAndCropImage();
				}
			}
		}
		return instance;
	}

	private ScaleAndCropImage() {

	}

	/**
	 * x and y are the left and top cuts, so width and height shrink by both cuts on each axis. For
	 * example, an 800x1184 bitmap cut 40 left, 8 top, 40 right and 8 bottom becomes 720x1168,
	 * starting at (40, 8). If the cuts leave no width or height, createBitmap throws.
	 */
	public Bitmap crop(Bitmap bmp, int x, int y, int rightCut, int bottomCut) {

		// przycinanie bitmapy

		int W = bmp.getWidth() - x - rightCut;
		int H = bmp.getHeight() - y - bottomCut;

		Bitmap bmpResult = Bitmap.createBitmap(bmp, x, y, W, H);

		return bmpResult;
	}

	public Bitmap scale(Bitmap bmp, int targetX, int targetY) {
		// Filtering is off, so pixels are sampled without smoothing.
		Bitmap bmpResult = Bitmap.createScaledBitmap(bmp, targetX, targetY,
				false);

		return bmpResult;
	}

	public Bitmap scaleAndCrop(Bitmap bmp, int scaleX, int scaleY,
			int cutLeft, int cutRight, int cutTop, int cutBottom) {
		Bitmap scaled = Bitmap.createScaledBitmap(bmp, scaleX, scaleY, false);

		Bitmap bmpResult = crop(scaled, cutLeft, cutTop, cutRight, cutBottom);

		return bmpResult;
	}
	
	public Bitmap scaleAndCrop(Bitmap bmp, ScaleAndCropParams params) {
		// The casts truncate the float parameters to whole pixels.
		Bitmap scaled = Bitmap.createScaledBitmap(bmp, (int) params.scaleX,
				(int) params.scaleY, false);

		Bitmap bmpResult = crop(scaled, (int) params.cutLeft, (int) params.cutTop,
				(int) params.cutRight, (int) params.cutBottom);

		return bmpResult;
	}

	public Bitmap cropAndScale(Bitmap bmp, int x, int y, int rightCut, int bottomCut, int scaleX, int scaleY) {

		// przycinanie bitmapy

		Bitmap cropped = crop(bmp, x, y, rightCut, bottomCut);
		Bitmap bmpResult = Bitmap.createScaledBitmap(cropped, scaleX, scaleY,
				false);

		return bmpResult;
	}

}
