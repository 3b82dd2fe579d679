/*
 * Keeps a single shared promo set, loading it from and saving it to a private file with Java
 * serialization and fetching fresh copies from the server with Retrofit. initialize builds the
 * REST service, stores the context and configures the image loader, then tries to load the file.
 * Each successful load replaces the in-memory set and, when the context implements
 * CrossPromoRefreshable, calls its refreshData, so both saving and downloading update the screen.
 * ifDownloadNewData decides when downloadData should run.
 */
package pl.oblevia.catcapsfree.crosspromo;

import android.content.Context;

import com.nostra13.universalimageloader.cache.memory.impl.LruMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Date;

import pl.oblevia.catcapsfree.R;

import retrofit.RestAdapter;

public class CrossPromoLogic {
	
	/**
	 * Volatile so the double-checked lock in getInstance hands other threads a fully built object.
	 */
	private static volatile CrossPromoLogic instance = null;
	
	private Context context;
	
	private CrossPromoService service;
	
	private String appId;
	
	private CrossPromoSet set;
	
	/**
	 * Must be called before any other method, since context and service are otherwise null; it
	 * reads the stored set, if there is one.
	 */
	public void initialize(String appId, Context context) {
		RestAdapter restAdapter = new RestAdapter.Builder()
			.setEndpoint(CrossPromoConsts.endpointUrl)
			.build();

		service = restAdapter.create(CrossPromoService.class);
		
		this.appId = appId;
		this.context = context;

		ImageLoader.getInstance().init(getImageLoaderConfiguration());
		refreshSet();
	}
	
    public static CrossPromoLogic getInstance() {
        if (instance == null) {
            synchronized (CrossPromoLogic.class) {
                if (instance == null) {
                	instance = new CrossPromoLogic();
                }
            }
        }
        return instance;
    }

	private CrossPromoLogic() {
	}
	
	public boolean refreshSet() {
		// A missing, unreadable or incompatible file returns false and keeps the previous set,
		// which stays null until the first successful load.
		try (FileInputStream fis = this.context.openFileInput(CrossPromoConsts.dataFilename)) {
			ObjectInputStream is = new ObjectInputStream(fis);
			CrossPromoSet set = (CrossPromoSet) is.readObject();
			is.close();
			this.set = set;
			
			if (context instanceof CrossPromoRefreshable) {
				CrossPromoRefreshable refreshable = (CrossPromoRefreshable) context;
				refreshable.refreshData();
			}
			
			return true;
		} catch (IOException | ClassNotFoundException e) {
			return false;
		}
	}
	
	public boolean saveCrossPromoSet(CrossPromoSet set) {
		// MODE_PRIVATE replaces any earlier file; the reload afterwards makes the field hold the
		// freshly read copy and notifies the screen, but its result does not change the true
		// returned here.
		try (FileOutputStream fos = this.context.openFileOutput(CrossPromoConsts.dataFilename, Context.MODE_PRIVATE)) {
			ObjectOutputStream os = new ObjectOutputStream(fos);
			os.writeObject(set);
			os.close();
			refreshSet();
			
			return true;
		} catch (IOException e) {
			return false;
		}
	}
	
	public CrossPromoSet getCrossPromoSet() {
		return this.set;
	}
	
	public void downloadData() {
		service.crossPromoAsync(this.appId, new CrossPromoCallback(this));
	}
	
	public Date lastDownloadDataTime() {
		return this.set.downloadDate;
	}
	
	public boolean ifDownloadNewData() {
		if (this.set == null || this.set.downloadDate == null)
			return true;
		// Milliseconds become whole seconds and are compared with one day, 86,400 seconds; a
		// download 25 hours ago gives 90,000 seconds, so the result is true.
		long diff = new Date().getTime() - this.set.downloadDate.getTime();
		diff = diff/1000;
		return diff > 60L*60L*24L; // in seconds
	}
	
	private ImageLoaderConfiguration getImageLoaderConfiguration() {
		// Memory cache limited to 2 MiB (2,097,152 bytes), disk cache to 50 MiB and 100 files.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(this.context)  
	         .denyCacheImageMultipleSizesInMemory()  
	         .memoryCache(new LruMemoryCache(2 * 1024 * 1024))  
	         .memoryCacheSize(2 * 1024 * 1024)  
	         .memoryCacheSizePercentage(13)
	         .diskCacheSize(50 * 1024 * 1024)  
	         .diskCacheFileCount(100)  
	         .defaultDisplayImageOptions(getDisplayImageOptions())
	         .writeDebugLogs()  
	         .build();
		return config;
	}
	
	private DisplayImageOptions getDisplayImageOptions() {
		DisplayImageOptions options = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.ico_hourglass)
		.showImageForEmptyUri(R.drawable.ico_hourglass)
		.showImageOnFail(R.drawable.ico_hourglass)
		.delayBeforeLoading(0)
		.cacheOnDisk(true)
		.build();
		return options;
	}
}
