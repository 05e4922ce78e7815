/*
 * Shows the in-app products and runs purchases through the shared store. A non-cancelable progress
 * dialog stays up until the store's delegate reports the product list or an error. A loaded list
 * can trigger a purchase requested through the "buy" extra, and an error shows the no-internet
 * image. Purchase and restore callbacks refresh the singleton's in-app state, the list and the ad
 * banner height. Billing results arriving in onActivityResult go to the store's helper before the
 * framework sees them.
 */
package com.fendaro.IMakeMusicpr.Activitys;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.ad.analytiall_adapter.AnalytiallAdapter;
import com.ad.dummywrapper.DummyWrapper;
import com.ad.gdpr.GDPRHandler;
import com.ad.internet.InternetChecking;
import com.ad.wrapper.ActivityLifecycle;
import com.ad.wrapper.Rx;
import com.ad.wrapper.Wrapper;
import com.fendaro.IMakeMusicpr.Data.Singleton;
import com.fendaro.IMakeMusicpr.R;
import com.fendaro.IMakeMusicpr.RecyclerAdapters.StoreAdapter;
import com.fendaro.IMakeMusicpr.StoreClasses.IabResult;
import com.fendaro.IMakeMusicpr.StoreClasses.Purchase;
import com.fendaro.IMakeMusicpr.StoreClasses.SkuDetails;
import com.fendaro.IMakeMusicpr.StoreClasses.Store;

import java.util.List;

public class StoreActivity extends AppCompatActivity implements StoreAdapter.StoreAdapterDelegate{

    private RecyclerView recyclerView;
    private StoreAdapter storeAdapter;
    private Singleton singleton;
    private ProgressDialog mDialog;
    /**
     * Index into the store's in-app key list to buy as soon as products load, or -1 for none.
     */
    private int numOfBuying;
    private ImageView noInternet;

    Store.StoreDelegate storeDelegate = new Store.StoreDelegate() {
        @Override
        public void didUpdateProductsList(Store store, List<SkuDetails> productList) {
            mDialog.dismiss();
            noInternet.setVisibility(View.GONE);

            // A pending purchase from the "buy" extra runs here once and is reset to -1, so a
            // later reload of the list does not buy again. With the extra set to 1, the key at
            // inAppKeys index 1 is bought.
            if(numOfBuying >= 0) {
                singleton.store.buyInAppWithKey(singleton.store.inAppKeys.get(numOfBuying));
                numOfBuying = -1;
            }
            storeAdapter.notifyDataSetChanged();
        }

        @Override
        public void updateProductsListError(Store store, IabResult result) {
            mDialog.dismiss();
            // A pending purchase is dropped, not retried, when the list fails to load.
            if(numOfBuying >= 0){
                numOfBuying = -1;
            }

            noInternet.setVisibility(View.VISIBLE);
            storeAdapter.notifyDataSetChanged();
        }

        @Override
        public void didPurchaseProduct(Store store, Purchase purchase) {
            // The singleton's owned state is refreshed first, so the redrawn list and banner
            // height reflect the purchase.
            singleton.updateInApp();
            storeAdapter.notifyDataSetChanged();
            updateInApps();
        }

        @Override
        public void purchaseProductError(Store store, IabResult result) {
            singleton.showAds();
        }

        @Override
        public void didRestoreProduct(Store store, SkuDetails sku) {
            // A restored item updates the state the same way a new purchase does.
            singleton.updateInApp();
            storeAdapter.notifyDataSetChanged();
            updateInApps();
        }

        @Override
        public void didFinishRestore(Store store) {
            updateInApps();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_store);

        singleton = Singleton.getInstance(this, getAssets(), getSharedPreferences("app_preferences", MODE_PRIVATE));

        mDialog = new ProgressDialog(this);
        mDialog.setMessage(getString(R.string.please_wait));
        mDialog.setCancelable(false);
        // Shown before the store starts; only the product-list success or error callback dismisses
        // it.
        mDialog.show();

        // -1 when the activity was opened without a purchase request.
        numOfBuying = getIntent().getIntExtra("buy", -1);

        recyclerView = (RecyclerView)findViewById(R.id.store_recycler_view);

        storeAdapter = new StoreAdapter(this, singleton.store);
        recyclerView.setAdapter(storeAdapter);
        storeAdapter.delegate = this;

        noInternet = (ImageView) findViewById(R.id.no_internet);
        noInternet.setVisibility(View.GONE);

        Wrapper.create(this,
                "{\"AnalytiallID\":\"ANALYTIALL_APP_ID\",\"FlurryID\":\"FLURRY_API_KEY\",\"ad_nets\":{\"banner\":[\"pro\"],\"rewarded_video\":[\"pro\"],\"interstitial\":[\"pro\"],\"native\":[]},\"orientation\":\"landscape\",\"inner_id\":\"ANALYTIALL_APP_ID\",\"build_name\":\"1.0.2\",\"platform\":\"android\",\"gdpr_support\":\"default\",\"auth_gdpr\":false,\"company_id\":30,\"main_privacy_domain\":\"https://privacy0.example/api/v2/privacy\",\"reserve_privacy_domain\":\"https://privacy1.example/api/v2/privacy\",\"build_tech_version\":13,\"versions\":{\"analytiall-adapter\":\"3.0.0\",\"gdpr\":\"1.2.0\",\"dummywrapper\":\"10.0.0\",\"internetChecking\":\"2.0.1\"},\"project_type\":\"native\"}",
                AnalytiallAdapter.class,GDPRHandler.class,DummyWrapper.class, InternetChecking.class);

        ActivityLifecycle.onCreate(this,savedInstanceState);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        ActivityLifecycle.onActivityResult(this,requestCode,resultCode,data);
        Log.d("tag", "onActivityResult(" + requestCode + "," + resultCode + "," + data);

        // Pass on the activity result to the helper for handling
        if (!singleton.store.mHelper.handleActivityResult(requestCode, resultCode, data)) {
            // not handled by the billing helper, so pass it on
            super.onActivityResult(requestCode, resultCode, data);
        }
        else {
            Log.d("tag", "onActivityResult handled by IABUtil.");
        }
    }

    /**
     * Re-reads the banner height for the ad container and redraws the list, because a purchase or
     * restore can change the owned items.
     */
    public void updateInApps(){
        View view = findViewById(R.id.adsView);
        view.getLayoutParams().height = singleton.getBannerHeight();

        storeAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onStart() {
        super.onStart();

        // The store is started on every start, and its product-list callback is what closes the
        // progress dialog.
        singleton.store.startOnActivity(this,storeDelegate);

        updateInApps();

        ActivityLifecycle.onStart(this);
    }

    public void backButton(View view) {
        finish();
        singleton.showAds();
    }

    /**
     * A row position indexes store.productList, and the purchase uses that product's SKU. The
     * result comes back through storeDelegate.
     */
    @Override
    public void buyWithIndex(int index) {
        SkuDetails product = singleton.store.productList.get(index);

        singleton.store.buyInAppWithKey(product.getSku());
    }

    /**
     * Blocking alert with the app icon and a single OK button; closing it shows an ad.
     */
    public void simpleAlert(String title,String msg){

        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        builder.setTitle(title)
                .setMessage(msg)
                .setIcon(R.mipmap.ic_launcher)
                .setCancelable(false)
                .setNegativeButton(getString(R.string.ok),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                                singleton.showAds();
                            }
                        });

        AlertDialog alert = builder.create();

        alert.show();
    }

    @Override
    protected void onDestroy() {
        // Wrapper calls come before super on the way down and after super on the way up.
        ActivityLifecycle.onDestroy(this);
        super.onDestroy();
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
