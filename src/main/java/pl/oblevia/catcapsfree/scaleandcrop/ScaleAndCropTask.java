/*
 * Builds a cache of images sized for this device in the app's private file storage, as a
 * background task. It first deletes every file there. Then, for each asset name listed in
 * ScaleAndCropConsts, it decodes the asset, scales and crops it with the entry chosen for the
 * screen size, and writes it back under the same name, publishing a percentage after each file.
 * The completion, error and progress callbacks reach the context only when it implements
 * ScaleAndCropTaskInterface.
 */
package pl.oblevia.catcapsfree.scaleandcrop;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;

import com.github.ignition.core.tasks.IgnitedAsyncTask;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class ScaleAndCropTask extends IgnitedAsyncTask<Context, Void, Integer, Boolean> {

	Context context;

	@Override
	protected Boolean run(Void... params) throws Exception {
		// Exceptions go on to onError; onCompleted does not read the false returned here.
		try{
			// The field must be set here before the helpers run, since they all read it.
			context = getContext();
			prepareImagesCache();
		}catch(Exception e){
			e.printStackTrace();
			throw e;
		}
		
		return false;
	}

	@Override
	protected void onCompleted(Context context, Boolean result) {	
		if(context instanceof ScaleAndCropTaskInterface){
			((ScaleAndCropTaskInterface)context).scaleAndCropFinished(true);
		}
	}
	
	@Override
	protected void onError(Context context, Exception error) {
		error.printStackTrace();
		
		if(context instanceof ScaleAndCropTaskInterface){
			((ScaleAndCropTaskInterface)context).scaleAndCropError(error.getMessage());
		}
    }
	
	@Override
    protected void onProgress(Context context, Integer... values) {
        super.onProgress(context, values);
        
        if(context instanceof ScaleAndCropTaskInterface){
			((ScaleAndCropTaskInterface)context).scaleAndCropProgress(values[0]);
		}
    }
	
	//tworzenie zbioru plików w cache, które są dostosowane do rozdzielczości urządzenia 
	private void prepareFrames() throws IOException{
		//sposób skalowania orginału zależny od rozdzielcości urządzenia 
		Point resPoint = ScaleAndCropConsts.getResSizePoint(context);
		// This is never null: getResSizePoint returns either a key it found in the table or
		// 480x800, which the table also holds.
		ScaleAndCropParams scaleAndCropParams = ScaleAndCropConsts.resizeConsts.get(resPoint);

		BitmapFactory.Options bmoptions = new BitmapFactory.Options();
		
		for(int i = 0; i < ScaleAndCropConsts.filesToScaleAndCrop.size(); ++i){
			String fileName = ScaleAndCropConsts.filesToScaleAndCrop.get(i);
			
			
			InputStream asset = context.getAssets().open(fileName);
			Bitmap bmp = BitmapFactory.decodeStream(asset, null, bmoptions);
			asset.close();

			// Working on a copy keeps the shared table entry unchanged from one file to the next.
			ScaleAndCropParams scaleAndCropParamsNew = new ScaleAndCropParams(scaleAndCropParams);

			//współczynnik skalowania
			if (bmp.getWidth() < ScaleAndCropConsts.sourceSizePoint.x
					&& bmp.getHeight() < ScaleAndCropConsts.sourceSizePoint.y)
			{
				//mniejszy obraz źródłowy -> trzeba dostosować wartości
				scaleAndCropParamsNew.zeroCuts();
				// A source smaller than 800x1280 on both axes gets no cuts, and both target
				// dimensions are multiplied by its width ratio. For example, a 400-wide image with
				// 800x1280 params becomes 400x640.
				scaleAndCropParamsNew.scaleX *= (float) bmp.getWidth() / ScaleAndCropConsts.sourceSizePoint.x;
				scaleAndCropParamsNew.scaleY *= (float) bmp.getWidth() / ScaleAndCropConsts.sourceSizePoint.x;
			}
			Bitmap bmpResult = ScaleAndCropImage.getInstance().scaleAndCrop(bmp, scaleAndCropParamsNew);																		

			FileOutputStream fos = context.openFileOutput(fileName, Context.MODE_PRIVATE);
			if (getFileExt(fileName).equalsIgnoreCase("jpg")) {
				// The quality value 90 matters only for JPEG; PNG output is lossless and ignores
				// it.
				bmpResult.compress(Bitmap.CompressFormat.JPEG, 90, fos);
			}else{
				bmpResult.compress(Bitmap.CompressFormat.PNG, 90, fos);
			}
			fos.close();
			
			// Integer percent of files done: with the fifteen listed names, the first file reports
			// 6 and the last reports 100.
			int percent = (i+1)*100 / ScaleAndCropConsts.filesToScaleAndCrop.size();
			
			publishProgress(percent);
		}	
	}
	
	private void prepareImagesCache() throws IOException{
		//czyscimy katalog
		removeAllFiles();
		
		prepareFrames();
	}

	private void removeAllFiles() {
		File dir = context.getFilesDir();

		// Removes every file in private storage, not only the ones this task writes, so each run
		// starts from an empty directory.
		for (String filename : context.fileList()) {
			File f = new File(dir, filename);
			if (f.exists()) {
				f.delete();
			}
		}
	}
	
	/* return file extention of filePath without dot */
	public String getFileExt(String filePath)
	{
		// Returns the text after the last dot, e.g. "czapka1.png" gives "png"; a name with no dot
		// comes back whole.
		String fileExt = filePath.substring(filePath.lastIndexOf(".") + 1, filePath.length());
		return fileExt;
	}
}
