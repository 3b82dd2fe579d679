/*
 * Launcher screen that starts ads and loads the cross-promo set, seeding an initial set when none
 * is stored and downloading one when the logic asks for it. It shows the set's launcher list,
 * opens a row's URL when the row is tapped, and its two buttons open the live wallpaper chooser or
 * the cross-promo activity. refreshData rebuilds the list from the current set. The lifecycle
 * callbacks forward to AdsWrapper.
 */
package pl.oblevia.catcapsfree;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.camocode.android.ads.ActionAdListener;
import com.camocode.android.ads.AdsWrapper;
import com.camocode.android.ads.BannerAdListener;
import com.camocode.android.ads.banner.BannerPosition;

import java.util.List;

import pl.oblevia.catcapsfree.cosmicmobile.lw.helpers.AdHelper;
import pl.oblevia.catcapsfree.crosspromo.CrossPromoActivity;
import pl.oblevia.catcapsfree.crosspromo.CrossPromoConsts;
import pl.oblevia.catcapsfree.crosspromo.CrossPromoItem;
import pl.oblevia.catcapsfree.crosspromo.CrossPromoListViewAdapter;
import pl.oblevia.catcapsfree.crosspromo.CrossPromoLogic;
import pl.oblevia.catcapsfree.crosspromo.CrossPromoRefreshable;
import pl.oblevia.catcapsfree.crosspromo.CrossPromoSet;

public class LauncherActivity extends Activity implements AdapterView.OnItemClickListener, View.OnClickListener, CrossPromoRefreshable {

    private ListView listView;
    /**
     * Backs the current adapter; onItemClick indexes it by row position, so it must always be the
     * list the adapter was built from.
     */
    private List<CrossPromoItem> rowItems;
    private Button btnSetWallpaper;
    private Button btnViewMyOtherApps;
    private CrossPromoLogic crossPromoLogic;
    private RelativeLayout rlLauncher;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is set first so the findViewById calls below find their views; initAds then
        // may block this thread for up to about 1.2 s while it waits for the tag container.
        setContentView(R.layout.launcher_activity);
        /**
         * Ads
         */
        AdHelper.initAds(this);
        //Cross promo
        listView = (ListView) findViewById(R.id.list);
        btnSetWallpaper = (Button) findViewById(R.id.btnSetWallpaper);
        btnViewMyOtherApps = (Button) findViewById(R.id.btnViewMyOtherApps);
        crossPromoLogic = CrossPromoLogic.getInstance();
        crossPromoLogic.initialize(CrossPromoConsts.appId, this);

        // Seeds an initial set for this app id when none is stored, before the launcher list is
        // read below.
        if (crossPromoLogic.getCrossPromoSet() == null) {
            crossPromoLogic.saveCrossPromoSet(CrossPromoSet.initial(CrossPromoConsts.appId));
        }

        // The list below is built right away from whatever set is stored now; refreshData rebuilds
        // it later from the current set.
        if (crossPromoLogic.ifDownloadNewData()) {
            crossPromoLogic.downloadData();
        }

        rowItems = crossPromoLogic.getCrossPromoSet().launcher;

        CrossPromoListViewAdapter adapter = new CrossPromoListViewAdapter(this, R.layout.custom_list_item, rowItems);

        listView.setAdapter(adapter);

        listView.setOnItemClickListener(this);

        btnSetWallpaper.setOnClickListener(this);
        btnViewMyOtherApps.setOnClickListener(this);
        rlLauncher = (RelativeLayout) findViewById(R.id.rlLauncher);
        // The banner is requested only inside the interstitial's startAction callback, so it is
        // loaded after that action, at the top of rlLauncher, which is looked up just before.
        AdsWrapper.loadInterstitialWithAction(this, new ActionAdListener() {
            @Override
            public void startAction() {
                AdsWrapper.loadBanner(LauncherActivity.this, rlLauncher, BannerPosition.BANNER_TOP, new BannerAdListener() {
                    @Override
                    public void onAdLoaded() {

                    }
                });
            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Rows with a null or empty URL do nothing; others open the URL with ACTION_VIEW.
        if(rowItems.get(position).url != null && rowItems.get(position).url.length() > 0) {
            Intent browserIntent = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse(rowItems.get(position).url));
            startActivity(browserIntent);
        }
    }

    /**
     * Replaces rowItems together with the adapter, so positions seen by onItemClick index the new
     * list.
     */
    @Override
    public void refreshData() {
        rowItems = crossPromoLogic.getCrossPromoSet().launcher;

        CrossPromoListViewAdapter adapter = new CrossPromoListViewAdapter(this, R.layout.custom_list_item, rowItems);

        listView.setAdapter(adapter);

    }

    private void showLiveWallpapers() {
        Intent intent = new Intent();
        intent.setAction(android.app.WallpaperManager.ACTION_LIVE_WALLPAPER_CHOOSER);
        startActivity(intent);
    }

    private void viewMyOtherApps() {
        Intent crossPromoIntent = new Intent(this, CrossPromoActivity.class);
        startActivity(crossPromoIntent);
    }

    @Override
    public void onClick(View v) {
        // Only the two button ids are handled; clicks from any other view are ignored.
        switch (v.getId()) {
            case R.id.btnSetWallpaper:
                showLiveWallpapers();
                break;
            case R.id.btnViewMyOtherApps:
                viewMyOtherApps();
                break;
        }
    }

    /**
     * Ads SDK lifecycle start
     */

    @Override
    protected void onResume() {
        // The ad SDK is resumed after the activity resumes, and in onPause, onStop and onDestroy
        // it is notified before super runs.
        super.onResume();
        AdsWrapper.onResume(this);
    }

    @Override
    protected void onPause() {
        AdsWrapper.onPause(this);
        super.onPause();
    }

    @Override
    protected void onStop() {
        AdsWrapper.onStop(this);
        super.onStop();
    }

    @Override
    protected void onStart() {
        super.onStart();
        AdsWrapper.onStart(this);
    }

    @Override
    protected void onDestroy() {
        AdsWrapper.onDestroy(this);
        super.onDestroy();
    }

    /**
     * Ads SDK lifecycle end
     */
}
