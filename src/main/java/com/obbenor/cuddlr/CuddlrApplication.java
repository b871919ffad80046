/*
 * Sets up app-wide services at process start: Parse with one of two key sets, the Parse social
 * login helpers, crash reporting in one branch, and a global image loader with age-limited memory
 * and disk caches. It also owns the push receiver that activities register and unregister through
 * it, and static flags that the activities and push receiver share. onCreate has to run before
 * these are used, because it creates pushReceiver and initializes the image loader.
 */
package com.obbenor.cuddlr;

import android.app.Application;
import android.content.IntentFilter;

import com.crashlytics.android.Crashlytics;
import com.nostra13.universalimageloader.cache.disc.DiskCache;
import com.nostra13.universalimageloader.cache.disc.impl.LimitedAgeDiskCache;
import com.nostra13.universalimageloader.cache.memory.MemoryCache;
import com.nostra13.universalimageloader.cache.memory.impl.LimitedAgeMemoryCache;
import com.nostra13.universalimageloader.core.DefaultConfigurationFactory;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.getspoonr.spoonr.R;
import com.parse.Parse;
import com.parse.ParseFacebookUtils;
import com.parse.ParseTwitterUtils;

import io.fabric.sdk.android.Fabric;

import java.util.HashMap;

public class CuddlrApplication extends Application{
    /**
     * Written by the push receiver with the foreground tracker's answer, and only when
     * appInForeground was already true.
     */
    public static Boolean appInBackground = false;
    /**
     * Set true in MainActivity.onStart and false in its onDestroy. The push receiver treats false
     * as a reason to alert.
     */
    public static Boolean appInForeground = false;
    public static HashMap<String,String> stringCache = new HashMap<String,String>();

    public CuddlrPushReceiver pushReceiver;

    /**
     * Unregisters first, so repeated calls such as one per MainActivity.onCreate leave at most one
     * registration for the push action.
     */
    public void registerPushReceiver(){
        unregisterPushReceiver();
        final IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.parse.push.intent.RECEIVE");
        registerReceiver(pushReceiver, intentFilter);
    }
    /**
     * Android throws IllegalArgumentException when unregistering a receiver that is not
     * registered. Catching it lets this be called whether or not the receiver is registered.
     */
    public void unregisterPushReceiver(){
        try{
           unregisterReceiver(pushReceiver);
        }catch(IllegalArgumentException e){

        }
    }

    /**
     * The server URL comes from string resources. Parse must be initialized like this before any
     * other Parse call.
     */
    private void initializeParse(String applicationId, String clientKey) {
        Parse.initialize(new Parse.Configuration.Builder(this).applicationId(applicationId)
                .clientKey(clientKey).server(getString(R.string.parse_server_url)).build());
    }

	@Override
	public void onCreate() {
        String parseDevClientKey = ConfigStrings.get("gU9ZE9rZwVQgBXIwygmZ3XIzhwGCswXj04cBsuo7");
        String parseDevApplicationId = ConfigStrings.get("Vz7siqmeoHRgc1MWRyuQczPW65AUSaoOdrPVP5iO");
        String parseProdClientKey = ConfigStrings.get("qi18IDmoMJNyHNSSDChTlWWXrBfrvZlrtfRIg8n4");
        String parseProdApplicationId = ConfigStrings.get("VCDNcYMO7RFKH3Ub1jaguZy6nwEGRWMCBYEFxNSD");
        String fbDevAppId = ConfigStrings.get("ZWhWSiTVViYYUYY");
        String twitterKey= ConfigStrings.get("VpKvWdPMXmlQyMtCKzIjNuUrV");
        String twitterSecret = ConfigStrings.get("PnmE4qftzQjdJpcL1bBISF3Ff38EvoRNc6fclkDDJSUe5H29nO");

        pushReceiver = new CuddlrPushReceiver(this);

        // CuddlrUtils.isRestricted on this app's ApplicationInfo picks the dev or prod key set.
        // Only the first branch adds ad test devices, and only the second starts Crashlytics.
        if (CuddlrUtils.isRestricted(this.getApplicationInfo())) {
            initializeParse(parseDevClientKey, parseDevApplicationId);
            com.facebook.ads.AdSettings.addTestDevice("273d85a52c5d0354e9db116cfc3bdf6a");
            com.facebook.ads.AdSettings.addTestDevice("322d49089e4471b543b093dee278d518");
            com.facebook.ads.AdSettings.addTestDevice("85f8ddec241c0d58482f78a34671812d");
        } else {
            initializeParse(parseProdClientKey, parseProdApplicationId);

            Fabric.with(this, new Crashlytics());
        }

        ParseFacebookUtils.initialize(fbDevAppId);
		ParseTwitterUtils.initialize(twitterKey, twitterSecret);
		super.onCreate();


        // Built only so that its directory can be reused by the age-limited disk cache below.
        DiskCache defaultDiskCache = DefaultConfigurationFactory.createDiskCache(getApplicationContext(), DefaultConfigurationFactory.createFileNameGenerator(), 0L, 0);

        // About a tenth of the maximum heap; for example, a 256 MB heap gives (int)(0.1f ×
        // 268435456), roughly 26843545 bytes.
        int memoryCacheSize = (int)((10/100f) * Runtime.getRuntime().maxMemory());

        MemoryCache memCache = DefaultConfigurationFactory
            .createMemoryCache(getApplicationContext(), memoryCacheSize);

        // Both caches expire entries after 86400 seconds, which is one day.
        LimitedAgeMemoryCache ageLimitedMemoryCache = new LimitedAgeMemoryCache(memCache, 86400L);
        LimitedAgeDiskCache diskCache = new LimitedAgeDiskCache(defaultDiskCache.getDirectory(), 86400L);


        DisplayImageOptions options = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).showImageOnLoading(
                getResources().getDrawable(R.drawable.ponytail)).build();
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(this)
                .defaultDisplayImageOptions(options).diskCacheFileCount(250).memoryCache(ageLimitedMemoryCache).diskCache(diskCache).build();

        // PostCuddleActivity later calls displayImage on this singleton, which relies on this
        // initialization having run.
        ImageLoader.getInstance().init(config);

	}
}
