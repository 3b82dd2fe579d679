/*
 * Callbacks that receive the image cache task's progress, completion and error message.
 */
package pl.oblevia.catcapsfree.scaleandcrop;

public interface ScaleAndCropTaskInterface {
	void scaleAndCropFinished(Boolean result);
	void scaleAndCropError(String error);
	void scaleAndCropProgress(Integer value);
}
