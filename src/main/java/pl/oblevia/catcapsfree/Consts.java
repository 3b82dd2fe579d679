/*
 * Holds shared static tables: paired frame-time and frame-name arrays for four animations, and a
 * map from screen-size keys to scale-and-crop parameters. getResSizePoint turns the current
 * display size into a key that exists in that map. resizeConsts must therefore be filled before
 * getResSizePoint is called.
 */
package pl.oblevia.catcapsfree;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Point;
import android.view.Display;
import android.view.WindowManager;

import java.util.Hashtable;

import pl.oblevia.catcapsfree.scaleandcrop.ScaleAndCropParams;

public class Consts {
    /**
     * Each times array lines up index by index with the frames array of the same number: the first
     * pair has six entries and the second seven.
     */
    public static int[] firstAnimationTimes = new int[]{500, 200, 400, 200, 400, 400};
    public static String[] firstAnimationFrames = new String[]{"1", "2", "1", "4", "1", "6"};

    public static int[] secondAnimationTimes = new int[]{200, 400, 200, 400, 200, 400, 200};
    public static String[] secondAnimationFrames = new String[]{"3", "5", "3", "5", "3", "5", "3"};

    /**
     * The third animation shares the second's array objects, so changing an element in one changes
     * both.
     */
    public static int[] thirdAnimationTimes = secondAnimationTimes;
    public static String[] thirdAnimationFrames = secondAnimationFrames;

    public static int[] fourthAnimationTimes = new int[]{250, 250, 250, 250};
    public static String[] fourthAnimationFrames = new String[]{"7", "7", "7", "7"};

    public static Hashtable<Point, ScaleAndCropParams> resizeConsts;

    /**
     * Builds keys in portrait order (short side, long side), trying first the raw display size and
     * then that size with an assumed 48dp bar added to the long side; if neither is in
     * resizeConsts it returns 480x800. Example: at density 2.0, px is 96, so a portrait 720x1184
     * display that misses is retried as 720x1280.
     */
    public static Point getResSizePoint(Context c) {
        WindowManager wm = (WindowManager) c.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        int w = display.getWidth();
        int h = display.getHeight();
        boolean isLandscape = c.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
        // assumed navigation bar height: 48dp
        int px = (int) (48 * c.getResources().getDisplayMetrics().density);
        if (!isLandscape) {
            Point p = new Point(w, h);
            if (resizeConsts.containsKey(p)) {
                return p;
            }
            p = new Point(w, h + px);
            if (resizeConsts.containsKey(p)) {
                return p;
            }
        } else {
            // In landscape the width is the long side, so the values are swapped to keep keys
            // portrait-ordered, and the bar height is added to w.
            Point p = new Point(h, w);
            if (resizeConsts.containsKey(p)) {
                return p;
            }
            p = new Point(h, w + px);
            if (resizeConsts.containsKey(p)) {
                return p;
            }
        }
        return new Point(480, 800);
    }
}
