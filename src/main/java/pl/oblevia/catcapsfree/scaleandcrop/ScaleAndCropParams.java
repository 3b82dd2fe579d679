/*
 * Holds one target size to scale to, plus the pixels to trim from each edge afterwards. A copy can
 * be taken and its cuts cleared, and toString prints all six values.
 */
package pl.oblevia.catcapsfree.scaleandcrop;

public class ScaleAndCropParams
{
	public float scaleX = 0;
	public float scaleY = 0;
	public float cutBottom = 0;
	public float cutLeft = 0;
	public float cutRight = 0;
	public float cutTop = 0;

	public ScaleAndCropParams(ScaleAndCropParams params)
	{
		this.scaleX = params.scaleX;
		this.scaleY = params.scaleY;
		this.cutBottom = params.cutBottom;
		this.cutLeft = params.cutLeft;
		this.cutRight = params.cutRight;
		this.cutTop = params.cutTop;
	}

	/**
	 * The arguments come as left, right, top, bottom cuts, which differs from the field order.
	 */
	public ScaleAndCropParams(int scaleX, int scaleY, int cutLeft, int cutRight, int cutTop, int cutBottom)
	{
		this.scaleX = scaleX;
		this.scaleY = scaleY;
		this.cutBottom = cutBottom;
		this.cutLeft = cutLeft;
		this.cutRight = cutRight;
		this.cutTop = cutTop;
	}

	/**
	 * Leaves the target size unchanged.
	 */
	public void zeroCuts()
	{
		cutBottom = 0;
		cutLeft = 0;
		cutRight = 0;
		cutTop = 0;
	}

	@Override
	public String toString()
	{
		return new StringBuilder("[ ") //
				.append("W: ").append(scaleX) //
				.append(" H: ").append(scaleY) //
				.append(" L: ").append(cutLeft) //
				.append(" R: ").append(cutRight) //
				.append(" T: ").append(cutTop) //
				.append(" B: ").append(cutBottom) //
				.append(" ]").toString();
	}
}
