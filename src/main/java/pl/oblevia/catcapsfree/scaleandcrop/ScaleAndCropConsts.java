package pl.oblevia.catcapsfree.scaleandcrop;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Point;
import android.view.Display;
import android.view.WindowManager;

import java.util.ArrayList;
import java.util.Hashtable;

public class ScaleAndCropConsts {
	/**
	 * Size the original asset images are assumed to have. Sources smaller than this in both
	 * dimensions get their scale rescaled in the task.
	 */
	public static Point sourceSizePoint = new Point(800, 1280);

	/**
	 * Keyed by screen size in portrait form (width, height). Point compares by x and y, so a
	 * freshly built Point with the same values finds its entry.
	 */
	public static Hashtable<Point, ScaleAndCropParams> resizeConsts;
	
	public static ArrayList<String> filesToScaleAndCrop;

	static {
		prepareResizeConstsInfo();
		prepareFilesInfo();
	}

	private static void prepareResizeConstsInfo() {
		resizeConsts = new Hashtable<Point, ScaleAndCropParams>();

		// For example, scaling to 800x1280 and then cutting 40 from the left and 40 from the right
		// leaves 720x1280.
		resizeConsts.put(new Point(1080, 1920), new ScaleAndCropParams(800, 1280, 40, 40, 0, 0)); //x, y, left, right, top, bottom
		resizeConsts.put(new Point(720, 1280), new ScaleAndCropParams(800, 1280, 40, 40, 0, 0)); //x, y, left, right, top, bottom
		// Gives 800-40-40=720 wide and 1184-8-8=1168 high.
		resizeConsts.put(new Point(720, 1184), new ScaleAndCropParams(800, 1184, 40, 40, 8, 8)); //x, y, left, right, top, bottom

		resizeConsts.put(new Point(600, 1024), new ScaleAndCropParams(640, 1024, 20, 20, 0, 0)); //x, y, left, right, top, bottom

		resizeConsts.put(new Point(540, 960), new ScaleAndCropParams(600, 960, 30, 30, 0, 0)); //x, y, left, right, top, bottom

		resizeConsts.put(new Point(480, 854), new ScaleAndCropParams(536, 858, 28, 28, 0, 4)); //x, y, left, right, top, bottom

		resizeConsts.put(new Point(480, 800), new ScaleAndCropParams(528, 845, 24, 24, 0, 45)); //x, y, left, right, top, bottom

		resizeConsts.put(new Point(320, 480), new ScaleAndCropParams(336, 538, 8, 8, 15, 43)); //x, y, left, right, top, bottom

		resizeConsts.put(new Point(240, 400), new ScaleAndCropParams(256, 410, 8, 8, 0, 10)); //x, y, left, right, top, bottom

		resizeConsts.put(new Point(240, 320), new ScaleAndCropParams(240, 384, 0, 0, 10, 54)); //x, y, left, right, top, bottom

	}
	
	private static void prepareFilesInfo(){
		filesToScaleAndCrop = new ArrayList<String>(); 
		
		//koty
		for(int k = 1; k <= 7; ++k){
			filesToScaleAndCrop.add(k + ".jpg");
		}
		
		// czapki
		for(int c = 1; c <= 7; ++c){
			filesToScaleAndCrop.add("czapka" + c + ".png");	
		}
		
		//none
		filesToScaleAndCrop.add("none.png");
	}
	
	/**
	 * Always returns a key present in resizeConsts. It tries the raw display size, then that size
	 * plus a 48dp navigation bar, and finally falls back to 480x800, which is in the table.
	 */
	public static Point getResSizePoint(Context context)
	{
		WindowManager wm = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);

		Display display = wm.getDefaultDisplay();

		int resX = display.getWidth();
		int resY = display.getHeight();

		// Nazwa orientacji
		boolean isLandscape = false;
		if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
		{
			isLandscape = true;
		}

		float density = context.getResources().getDisplayMetrics().density;
		// For example, density 2.0 gives 96 px, so a 720x1184 display matches the 720x1280 key.
		int scaledDefaultNavigationBarHeight = (int) (48 * density);

		if (!isLandscape)
		{
			//	Portrait - bez paska nawigacji
			Point pointForResolution = new Point(resX, resY);
			if (ScaleAndCropConsts.resizeConsts.containsKey(pointForResolution))
				return pointForResolution;

			//	Portrait - z paskiem nawigacji
			pointForResolution = new Point(resX, resY + scaledDefaultNavigationBarHeight);
			if (ScaleAndCropConsts.resizeConsts.containsKey(pointForResolution))
				return pointForResolution;
		} else
		{
			//	Landscape - bez paska nawigacji
			Point pointForResolution = new Point(resY, resX);
			if (ScaleAndCropConsts.resizeConsts.containsKey(pointForResolution))
				return pointForResolution;

			//	Landscape - z paskiem nawigacji
			pointForResolution = new Point(resY, resX + scaledDefaultNavigationBarHeight);
			if (ScaleAndCropConsts.resizeConsts.containsKey(pointForResolution))
				return pointForResolution;
		}

		//	default

		return new Point(480, 800);
	}

}
