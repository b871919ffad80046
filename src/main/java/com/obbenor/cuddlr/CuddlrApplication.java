package com.obbenor.cuddlr;

import android.app.Application;
import android.content.IntentFilter;

import com.b.a.b.d_2;
import com.b.a.b.f_2;
import com.b.a.b.g_2;
import com.getspoonr.spoonr.R;
import com.parse.Parse;
import com.parse.ParseFacebookUtils;
import com.parse.ParseTwitterUtils;

import java.util.HashMap;

public class CuddlrApplication extends Application{
    public static Boolean loggedIn = false;
    public static Boolean appInForeground = false;
    public static HashMap<String,String> stringCache = new HashMap<String,String>();

    public CuddlrPushReceiver pushReceiver;

    public void registerPushReceiver(){
        unregisterPushReceiver();
        final IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.parse.push.intent.RECEIVE");
        registerReceiver(pushReceiver, intentFilter);
    }
    public void unregisterPushReceiver(){
        try{
           unregisterReceiver(pushReceiver);
        }catch(IllegalArgumentException e){

        }
    }

	@Override
	public void onCreate() {
        String parseDevClientKey = ConfigStrings.get("gU9ZE9rZwVQgBXIwygmZ3XIzhwGCswXj04cBsuo7");
        String parseDevApplicationId = ConfigStrings.get("Vz7siqmeoHRgc1MWRyuQczPW65AUSaoOdrPVP5iO");
        String parseProdClientKey = ConfigStrings.get("qi18IDmoMJNyHNSSDChTlWWXrBfrvZlrtfRIg8n4");
        String parseProdApplicationId = ConfigStrings.get("VCDNcYMO7RFKH3Ub1jaguZy6nwEGRWMCBYEFxNSD");
        String fbDevAppId = ConfigStrings.get("ZWhWSiTVViYYUYY");
        String twitterKey= ConfigStrings.get("VpKvWdPMXmlQyMtCKzIjNuUrV");
        String twitterSecret = ConfigStrings.get("PnkF8bpghPwoUmeF4pJNHO1Wk24GtfJWg9rincORJWUv7J43sT");

        pushReceiver = new CuddlrPushReceiver(this);

        if (CuddlrUtils.isRestricted(this.getApplicationInfo())) {
            Parse.initialize(this, parseDevClientKey, parseDevApplicationId);
            com.facebook.ads.AdSettings.addTestDevice("271df32c14c2bb13627b1bf805220952");
            com.facebook.ads.AdSettings.addTestDevice("32fe2f00e8e4e9fa2e25c51efb0687d5");
            com.facebook.ads.AdSettings.addTestDevice("859e03dcdffb90edc2a90d55f8d079af");
        } else {
            Parse.initialize(this, parseProdClientKey, parseProdApplicationId);

            b.a.a.a.f.a(this, new com.a.a.a_2());
        }

        ParseFacebookUtils.initialize(fbDevAppId);
		ParseTwitterUtils.initialize(twitterKey, twitterSecret);
		super.onCreate();


        com.b.a.a.a.b_2 bp = com.b.a.b.a_2.a(getApplicationContext(), com.b.a.b.a_2.b(), 0L, 0);

        int memoryCacheSize = (int)((10/100f) * Runtime.getRuntime().maxMemory());

        com.b.a.a.b.a_2 memCache = com.b.a
            .b.a_2.a(memoryCacheSize);

        com.b.a.a.b.a.b_2 wmc = new com.b.a.a.b.a.b_2(memCache, 86400L);
        com.b.a.a.a.a.b_2 diskCache = new com.b.a.a.a.a.b_2(bp.a(), 86400L);


        d_2 options = new f_2().a(true).b(true).a(
                getResources().getDrawable(R.drawable.ponytail)).a();
        com.b.a.b.h con = new com.b.a.b.j(this)
                .a(options).a(250).a(wmc).a(diskCache).a();

        g_2.a().a(con);

	}
}
