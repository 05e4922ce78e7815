/*
 * Startup screen that opens MainActivity either at once or after a ten-second countdown. If no-ads
 * is owned, or the start screen has already been shown, it moves on immediately. Otherwise it
 * starts the store, whose delegate requests a purchase restore after the product list loads and
 * then either moves on or starts the countdown. The countdown runs on a Handler and ends by
 * opening MainActivity and showing an ad; the remove-ads button skips it. startNextWindow is the
 * single exit and cancels any pending tick first.
 */
package com.fendaro.IMakeMusicpr.Activitys;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.ad.analytiall_adapter.AnalytiallAdapter;
import com.ad.dummywrapper.DummyWrapper;
import com.ad.gdpr.GDPRHandler;
import com.ad.internet.InternetChecking;
import com.ad.wrapper.ActivityLifecycle;
import com.ad.wrapper.Rx;
import com.ad.wrapper.Wrapper;
import com.fendaro.IMakeMusicpr.Data.Singleton;
import com.fendaro.IMakeMusicpr.R;
import com.fendaro.IMakeMusicpr.StoreClasses.IabResult;
import com.fendaro.IMakeMusicpr.StoreClasses.Purchase;
import com.fendaro.IMakeMusicpr.StoreClasses.SkuDetails;
import com.fendaro.IMakeMusicpr.StoreClasses.Store;

import java.util.List;

public class SplashActivity extends AppCompatActivity {

    private TextView textView;
    private Button removeAdsBtn;
    private Handler mHandler;
    /**
     * Countdown value shown on screen, decremented once per tick.
     */
    private int seconds = 10;

    Singleton singleton;

    /**
     * Delay between countdown ticks, in milliseconds.
     */
    private int oneSecondTime = 1000;

    /**
     * A loaded list leads to a restore request, and a failed load starts the countdown. After the
     * restore the in-app state is refreshed: no ads goes straight on, else the countdown runs.
     */
    Store.StoreDelegate storeDelegate = new Store.StoreDelegate() {
        @Override
        public void didUpdateProductsList(Store store, List<SkuDetails> productList) {
            singleton.store.restorePurchase();
        }

        @Override
        public void updateProductsListError(Store store, IabResult result) {
            startAdsTimer();
        }

        @Override
        public void didPurchaseProduct(Store store, Purchase purchase) {
        }

        @Override
        public void purchaseProductError(Store store, IabResult result) {

        }

        @Override
        public void didRestoreProduct(Store store, SkuDetails sku) {
        }

        @Override
        public void didFinishRestore(Store store) {
            singleton.updateInApp();
            if (singleton.isNoAds) startNextWindow(); else startAdsTimer();
        }
    };

    /**
     * Shows the current value, then decrements it and reschedules one second later while the value
     * is still zero or more. Starting from 10, it displays 10 down to 0, which is eleven displays
     * over about ten seconds. After 0 is shown the value becomes -1, so the activity moves on and
     * shows an ad.
     */
    Runnable adsTimer = new Runnable() {
        @Override
        public void run() {
            textView.setText("Application will be launched in " + seconds);

            seconds--;

            if(seconds >= 0){
                mHandler.postDelayed(adsTimer, oneSecondTime);
            }else{
                startNextWindow();
                singleton.showAds();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        singleton = Singleton.getInstance(this, getAssets(), getSharedPreferences("app_preferences", MODE_PRIVATE));
        singleton.updatePresets();

        textView = (TextView)findViewById(R.id.timer);
        // The text is set while hidden so it is already correct when startAdsTimer reveals it.
        textView.setText("Application will be launched in " + seconds);
        textView.setVisibility(View.GONE);

        removeAdsBtn = (Button)findViewById(R.id.removeAdsBtn);
        removeAdsBtn.setVisibility(View.GONE);

        // In-app state is refreshed before checkNoAds reads isNoAds.
        singleton.updateInApp();

        checkNoAds();

        Wrapper.create(this,
                "{\"AnalytiallID\":\"ANALYTIALL_APP_ID\",\"FlurryID\":\"FLURRY_API_KEY\",\"ad_nets\":{\"banner\":[\"pro\"],\"rewarded_video\":[\"pro\"],\"interstitial\":[\"pro\"],\"native\":[]},\"orientation\":\"landscape\",\"inner_id\":\"ANALYTIALL_APP_ID\",\"build_name\":\"1.0.2\",\"platform\":\"android\",\"gdpr_support\":\"default\",\"auth_gdpr\":false,\"company_id\":30,\"main_privacy_domain\":\"https://privacy0.example/api/v2/privacy\",\"reserve_privacy_domain\":\"https://privacy1.example/api/v2/privacy\",\"build_tech_version\":13,\"versions\":{\"analytiall-adapter\":\"3.0.0\",\"gdpr\":\"1.2.0\",\"dummywrapper\":\"10.0.0\",\"internetChecking\":\"2.0.1\"},\"project_type\":\"native\"}",
                AnalytiallAdapter.class,GDPRHandler.class,DummyWrapper.class, InternetChecking.class);

        ActivityLifecycle.onCreate(this,savedInstanceState);
    }

    @Override
    protected void onStart() {
        super.onStart();

        ActivityLifecycle.onStart(this);
    }

    /**
     * Skips the store when ads are off or the splash has already run; otherwise the outcome
     * arrives through storeDelegate.
     */
    private void checkNoAds(){
        if (singleton.isNoAds || singleton.isShowingStartScreen) {
            startNextWindow();
        } else {
            singleton.store.startOnActivity(this,storeDelegate);
        }
    }

    /**
     * Reveals the countdown and the remove-ads button. The Handler is created here, so it exists
     * only once the countdown has begun.
     */
    private void startAdsTimer(){
        textView.setVisibility(View.VISIBLE);
        removeAdsBtn.setVisibility(View.VISIBLE);

        mHandler = new Handler();
        startRepeatingTask();
    }

    /**
     * Runs the first tick immediately; adsTimer posts every later tick itself.
     */
    public void startRepeatingTask() {
        adsTimer.run();
    }

    /**
     * mHandler is still null when the countdown never started, as on the direct no-ads path.
     */
    public void stopRepeatingTask() {
        if(mHandler != null)
            mHandler.removeCallbacks(adsTimer);
    }

    /**
     * Leaves at once without the countdown or an ad, and records the click in isClickRemoveAds.
     */
    public void removeAdsButton(View view) {
        singleton.isClickRemoveAds = true;

        startNextWindow();
    }

    private void startNextWindow(){
        stopRepeatingTask();

        // This flag makes checkNoAds go straight to MainActivity on any later splash.
        singleton.isShowingStartScreen = true;

        Intent i = new Intent(this,MainActivity.class);
        startActivity(i);
        // finish keeps the splash out of the back stack.
        finish();
    }

    @Override
    protected void onDestroy() {
        // Cancels a pending tick so it cannot open MainActivity after this activity is gone, then
        // releases the store from this activity after the wrapper and framework teardown.
        stopRepeatingTask();
        ActivityLifecycle.onDestroy(this);
        super.onDestroy();
        singleton.store.finishActivity(this);
    }

    @Override
    protected void onPause() {
        ActivityLifecycle.onPause(this);
        super.onPause();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        ActivityLifecycle.onConfigurationChanged(this,newConfig);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        ActivityLifecycle.onActivityResult(this,requestCode,resultCode,data);
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onResume() {
        super.onResume();
        ActivityLifecycle.onResume(this);
    }

    @Override
    protected void onStop() {
        ActivityLifecycle.onStop(this);
        super.onStop();
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        Rx.publish(Wrapper.events, "activity_on_attached_to_window", "Wrapper","value",this);
    }

    @Override
    public void onBackPressed() {
        ActivityLifecycle.onBackPressed(this);
        super.onBackPressed();
    }
}
