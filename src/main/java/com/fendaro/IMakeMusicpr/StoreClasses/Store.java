/*
 * Wraps IabHelper in-app billing in one shared instance. Product keys and the public key must be
 * set first. startOnActivity then sets up the helper and queries product details, retrying every
 * 30000 ms after a failure. Purchases and restores record each bought SKU as a true boolean in the
 * "app_preferences" SharedPreferences. Outcomes are reported to a single bound delegate.
 * finishActivity disposes the helper and stops pending retries.
 */
package com.fendaro.IMakeMusicpr.StoreClasses;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class Store {

    /**
     * Eagerly created singleton; the private constructor leaves getInstance as the only access.
     */
    private final static Store ourInstance = new Store();
    private Activity storeActivity;
    public IabHelper mHelper;
    private String base64EncodedPublicKey;
    /**
     * Product ids used for every inventory query and restore loop.
     */
    public List<String> inAppKeys;
    /**
     * Rebuilt after each successful query, in the order of inAppKeys.
     */
    public List<SkuDetails> productList;
    private StoreDelegate storeDelegate;
    private SharedPreferences sharedPreferences;
    /**
     * Holds the pending 30-second retry, so restarts and finishActivity can cancel it.
     */
    private Timer timer;

    public interface StoreDelegate {
        void didUpdateProductsList(Store store, List<SkuDetails> productsList);
        void updateProductsListError(Store store, IabResult result);
        void didPurchaseProduct(Store store, Purchase purchase);
        void purchaseProductError(Store store, IabResult result);
        void didRestoreProduct(Store store, SkuDetails skuDetails);
        void didFinishRestore(Store store);
    }

    public static Store getInstance() {
        return ourInstance;
    }

    private Store() {}

    /**
     * Must run before startOnActivity, because productList is created only here and the query
     * listener clears and fills it.
     */
    public void setPublicKeyAndInAppKeys(String key, List<String> inAppKeys) {
        base64EncodedPublicKey = key;
        this.inAppKeys = inAppKeys;
        productList = new ArrayList<>();
    }

    /**
     * A null activity is ignored. Each call cancels any pending retry, rebinds the activity and
     * delegate, and builds a fresh IabHelper.
     */
    public void startOnActivity(Activity activity, StoreDelegate delegate) {
        if (activity != null) {
            if (timer != null) {
                timer.cancel();
            }
            storeActivity = activity;
            storeDelegate = delegate;
            sharedPreferences = activity.getSharedPreferences("app_preferences", Context.MODE_PRIVATE);
            mHelper = new IabHelper(storeActivity, base64EncodedPublicKey);
            try {
                mHelper.startSetup(new
                                           IabHelper.OnIabSetupFinishedListener() {
                                               public void onIabSetupFinished(IabResult result)
                                               {
                                                   // On success, product details for inAppKeys are
                                                   // queried. On failure, the error is reported and the
                                                   // whole setup is retried after 30000 ms with the
                                                   // stored activity and delegate.
                                                   if (mHelper != null && result.isSuccess()) {
                                                       mHelper.queryInventoryAsync(true, inAppKeys, mQueryFinishedListener);
                                                   } else {
                                                       if (storeDelegate != null) {
                                                           storeDelegate.updateProductsListError(ourInstance, result);
                                                       }
                                                       timer = new Timer();
                                                       timer.schedule(new TimerTask() {
                                                           @Override
                                                           public void run() {
                                                               // Runs on the Timer's background thread.
                                                               startOnActivity(storeActivity, storeDelegate);
                                                           }
                                                       }, 30000);
                                                   }
                                               }
                                           });
            } catch (Exception ex) {
                // If startSetup throws, the delegate gets a null result and the same 30-second
                // full retry is scheduled.
                if (storeDelegate != null) {
                    storeDelegate.updateProductsListError(ourInstance, null);
                }
                timer = new Timer();
                timer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        startOnActivity(storeActivity, storeDelegate);
                    }
                }, 30000);
            }
        }
    }

    /**
     * On failure, only the inventory query is retried after 30000 ms, not the setup, and the error
     * is reported. On success, productList gets the details of every key the inventory knows. A
     * null mHelper, as after finishActivity, makes both the listener and its retry do nothing.
     */
    IabHelper.QueryInventoryFinishedListener mQueryFinishedListener = new IabHelper.QueryInventoryFinishedListener() {
        public void onQueryInventoryFinished(IabResult result,
                                             Inventory inv)
        {
            if (mHelper != null) {
                if (result.isFailure()) {
                    if (timer != null) {
                        timer.cancel();
                    }
                    timer = new Timer();
                    timer.schedule(new TimerTask() {
                        @Override
                        public void run() {
                            if (mHelper != null) {
                                mHelper.queryInventoryAsync(true, inAppKeys, mQueryFinishedListener);
                            }
                        }
                    }, 30000);
                    if (storeDelegate != null) {
                        storeDelegate.updateProductsListError(ourInstance, result);
                    }
                } else {
                    productList.clear();
                    for (String key : inAppKeys) {
                        SkuDetails sku = inv.getSkuDetails(key);
                        if (sku != null) {
                            productList.add(inv.getSkuDetails(key));
                        }
                    }
                    if (storeDelegate != null) {
                        // Example: with keys [a, b] and only b in the inventory, productList is
                        // [b] and didUpdateProductsList is called. With neither key found, an
                        // error with a null result is reported instead.
                        if (productList.size() == 0) {
                            storeDelegate.updateProductsListError(ourInstance, null);
                        } else {
                            storeDelegate.didUpdateProductsList(ourInstance, productList);
                        }
                    }
                }
            }
        }
    };

    /**
     * Swaps the receiver of callbacks without restarting setup.
     */
    public void bindDelegate(StoreDelegate delegate) {
        storeDelegate = delegate;
    }

    /**
     * Does nothing without a helper and activity. If launching throws, the call ends with no
     * delegate callback.
     */
    public void buyInAppWithKey(String key) {
        if (mHelper != null && storeActivity != null) {
            try {
                mHelper.launchPurchaseFlow(storeActivity, key, 10001,
                        mPurchaseFinishedListener, "");
            } catch (Exception ex) {

            }
        }
    }

    /**
     * Both paths act only while a delegate is bound. A failure with response 7 starts
     * restorePurchase instead of reporting an error. A success writes the SKU to preferences
     * before notifying the delegate.
     */
    IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {
        public void onIabPurchaseFinished(IabResult result,
                                          Purchase purchase)
        {
            if (result.isFailure()) {
                Log.d("store", "Error purchasing: " + result);
                if (storeDelegate != null) {
                    if (result.getResponse() == 7) {
                        restorePurchase();
                    } else {
                        storeDelegate.purchaseProductError(ourInstance, result);
                    }
                }
                return;
            }

            if (storeDelegate != null) {
                purchaseBought(purchase.getSku());
                storeDelegate.didPurchaseProduct(ourInstance, purchase);
            }
        }
    };

    /**
     * Needs both a helper and an activity; otherwise no callbacks follow.
     */
    public void restorePurchase() {
        if (mHelper != null && storeActivity != null) {
            mHelper.queryInventoryAsync(mGotInventoryListener);
        }
    }

    /**
     * A failed query gives a single null didRestoreProduct. A successful one gives one callback
     * per key, the details or null, and marks each found key bought. Example: with keys [a, b] and
     * only a found, the calls are didRestoreProduct(a), didRestoreProduct(null), then
     * didFinishRestore. didFinishRestore comes last in every case.
     */
    IabHelper.QueryInventoryFinishedListener mGotInventoryListener = new IabHelper.QueryInventoryFinishedListener() {
        @Override
        public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
            if (result.isFailure()) {
                if (storeDelegate != null) {
                    storeDelegate.didRestoreProduct(ourInstance, null);
                }
            } else {
                for (String key: inAppKeys) {
                    SkuDetails sku = inventory.getSkuDetails(key);
                    if (sku != null) {
                        purchaseBought(sku.getSku());
                        if (storeDelegate != null) {
                            storeDelegate.didRestoreProduct(ourInstance, sku);
                        }
                    } else {
                        if (storeDelegate != null) {
                            storeDelegate.didRestoreProduct(ourInstance, null);
                        }
                    }
                }
            }
            if (storeDelegate != null) {
                storeDelegate.didFinishRestore(ourInstance);
            }
        }
    };

    /**
     * Relies on sharedPreferences having been set by startOnActivity; commit writes synchronously.
     */
    private void purchaseBought(String key) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean(key, true);
        editor.commit();
    }

    /**
     * Returns false before startOnActivity has run, or for any key never recorded.
     */
    public Boolean isPurchaseBought(String key) {
        if (sharedPreferences != null) {
            return sharedPreferences.getBoolean(key, false);
        }
        return false;
    }

    public void finishActivity(Activity activity) {
        // Acts only for the activity that started the store, so another activity finishing leaves
        // billing running. Setting mHelper to null makes pending query listeners and retries do
        // nothing.
        if (storeActivity == activity) {
            if (mHelper != null) {
                try {
                    mHelper.dispose();
                } catch (Exception ex) {

                }
            }
            mHelper = null;
            storeActivity = null;
            if (timer != null) {
                timer.cancel();
            }
        }
    }
}
