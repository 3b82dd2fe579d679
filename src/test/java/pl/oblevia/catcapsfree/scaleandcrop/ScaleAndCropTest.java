/*
 * Checks how the screen size key is picked from the display's configuration, and how images are
 * scaled and then cut. keyFor changes the qualifiers and reads the key that ScaleAndCropConsts
 * derives for the application.
 */
package pl.oblevia.catcapsfree.scaleandcrop;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Point;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ScaleAndCropTest {

	@Test
	public void theScreenSizeKeyIsInPortraitOrderWithOrWithoutTheBarElseTheFallback() {
		assertEquals(new Point(720, 1280), keyFor("w720dp-h1280dp-port-mdpi"));
		// 360dp × 592dp at xxhdpi, three times the dp, is 1080 × 1776; adding 48dp, 144 px, to the
		// height gives 1080 × 1920.
		assertEquals("a 48dp bar added", new Point(1080, 1920), keyFor("w360dp-h592dp-port-xxhdpi"));
		assertEquals("landscape swapped", new Point(720, 1280), keyFor("w1280dp-h720dp-land-mdpi"));
		// 592dp × 360dp is 1776 × 1080; the 144 px goes on the long side and the sides swap,
		// giving 1080 × 1920.
		assertEquals("the bar added to the long side", new Point(1080, 1920), keyFor("w592dp-h360dp-land-xxhdpi"));
		// 300 × 300 matches no key, so the 480 × 800 fallback is returned.
		assertEquals(new Point(480, 800), keyFor("w300dp-h300dp-port-mdpi"));
	}

	@Test
	public void imagesAreScaledThenCutInScaledPixels() {
		Bitmap source = Bitmap.createBitmap(800, 1280, Bitmap.Config.ARGB_8888);
		ScaleAndCropImage image = ScaleAndCropImage.getInstance();

		Bitmap forFallbackScreen = image.scaleAndCrop(source, ScaleAndCropConsts.resizeConsts.get(new Point(480, 800)));
		assertEquals(480, forFallbackScreen.getWidth());
		assertEquals(800, forFallbackScreen.getHeight());

		// A 100 × 200 target less 10 + 20 across and 30 + 40 down leaves 70 × 130.
		Bitmap cut = image.scaleAndCrop(source, 100, 200, 10, 20, 30, 40);
		assertEquals(100 - 10 - 20, cut.getWidth());
		assertEquals(200 - 30 - 40, cut.getHeight());
	}

	private static Point keyFor(String qualifiers) {
		RuntimeEnvironment.setQualifiers(qualifiers);
		return ScaleAndCropConsts.getResSizePoint(RuntimeEnvironment.getApplication());
	}
}
