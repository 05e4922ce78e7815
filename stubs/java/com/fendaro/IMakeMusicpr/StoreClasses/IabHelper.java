// Stand-in for the in-app billing helper: contacts no billing service. Products come from the
// class-path file billing-catalogue.properties. It answers unpaid: nothing is owned and a purchase
// flow is canceled, unless a test's own call (the test* methods) says otherwise. Every result
// reaches its listener later on the main looper; after dispose() none is delivered.
package com.fendaro.IMakeMusicpr.StoreClasses;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Properties;
import java.util.Set;

public class IabHelper {

    private static final String TAG = "IabHelperStandIn";

    // Test state, shared by all helpers (the store makes a new helper per activity).
    /** Each SKU a purchase flow was launched for, oldest first. */
    public static final List<String> purchaseFlows = Collections.synchronizedList(new ArrayList<String>());
    private static final Set<String> owned = Collections.synchronizedSet(new HashSet<String>());
    private static final Set<String> forSale = Collections.synchronizedSet(new HashSet<String>());
    private static volatile boolean online = true;
    private static Properties catalogue;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private volatile boolean disposed;

    public interface OnIabSetupFinishedListener {
        void onIabSetupFinished(IabResult result);
    }

    public interface QueryInventoryFinishedListener {
        void onQueryInventoryFinished(IabResult result, Inventory inv);
    }

    public interface OnIabPurchaseFinishedListener {
        void onIabPurchaseFinished(IabResult result, Purchase info);
    }

    /** The key is a placeholder and is not checked. */
    public IabHelper(Context ctx, String base64PublicKey) {
    }

    public void startSetup(final OnIabSetupFinishedListener listener) {
        deliver(new Runnable() {
            @Override
            public void run() {
                listener.onIabSetupFinished(online ? new IabResult(0, "Setup successful") : unavailable());
            }
        });
    }

    /** Answers with the catalogue's details of each asked SKU it has. */
    public void queryInventoryAsync(boolean querySkuDetails, final List<String> moreSkus,
                                    final QueryInventoryFinishedListener listener) {
        deliver(new Runnable() {
            @Override
            public void run() {
                Inventory inv = new Inventory();
                if (moreSkus != null) {
                    for (String sku : moreSkus) {
                        if (catalogue().getProperty(sku + ".title") != null) {
                            inv.addSkuDetails(details(sku));
                        }
                    }
                }
                answer(listener, inv);
            }
        });
    }

    /** Answers with the details of the owned SKUs only. */
    public void queryInventoryAsync(final QueryInventoryFinishedListener listener) {
        deliver(new Runnable() {
            @Override
            public void run() {
                Inventory inv = new Inventory();
                synchronized (owned) {
                    for (String sku : owned) {
                        inv.addSkuDetails(details(sku));
                    }
                }
                answer(listener, inv);
            }
        });
    }

    public void launchPurchaseFlow(Activity act, final String sku, int requestCode,
                                   final OnIabPurchaseFinishedListener listener, String extraData) {
        purchaseFlows.add(sku);
        Log.d(TAG, "purchase flow for " + sku);
        deliver(new Runnable() {
            @Override
            public void run() {
                if (!online) {
                    listener.onIabPurchaseFinished(unavailable(), null);
                } else if (owned.contains(sku)) {
                    listener.onIabPurchaseFinished(new IabResult(7, "Item already owned"), null);
                } else if (forSale.contains(sku)) {
                    owned.add(sku);
                    listener.onIabPurchaseFinished(new IabResult(0, "Success"), new Purchase(sku));
                } else {
                    listener.onIabPurchaseFinished(new IabResult(1, "User canceled"), null);
                }
            }
        });
    }

    /** False: this stand-in delivers purchase results directly, not through activity results. */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }

    public void dispose() {
        disposed = true;
        handler.removeCallbacksAndMessages(null);
    }

    // Test control. Only a test's own call changes what the stand-in owns or sells.

    /** sku counts as already owned. */
    public static void testOwn(String sku) {
        owned.add(sku);
    }

    /** A purchase flow for sku then succeeds and sku becomes owned. */
    public static void testSell(String sku) {
        forSale.add(sku);
    }

    /** Offline: setup, queries and purchases fail with response 3. */
    public static void testSetOnline(boolean isOnline) {
        online = isOnline;
    }

    /** Nothing owned, nothing for sale, online, no purchase flows recorded. */
    public static void testReset() {
        owned.clear();
        forSale.clear();
        purchaseFlows.clear();
        online = true;
    }

    private void deliver(final Runnable result) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (!disposed) {
                    result.run();
                }
            }
        });
    }

    private static void answer(QueryInventoryFinishedListener listener, Inventory inv) {
        if (online) {
            listener.onQueryInventoryFinished(new IabResult(0, "Inventory refresh successful"), inv);
        } else {
            listener.onQueryInventoryFinished(unavailable(), null);
        }
    }

    private static IabResult unavailable() {
        return new IabResult(3, "Billing service unavailable");
    }

    /** The catalogue's details of sku; the SKU itself as title when the catalogue lacks it. */
    private static SkuDetails details(String sku) {
        Properties c = catalogue();
        return new SkuDetails(sku, c.getProperty(sku + ".title", sku), c.getProperty(sku + ".price", ""));
    }

    private static synchronized Properties catalogue() {
        if (catalogue == null) {
            catalogue = new Properties();
            InputStream in = IabHelper.class.getResourceAsStream("/billing-catalogue.properties");
            if (in == null) {
                Log.w(TAG, "billing-catalogue.properties not found: no products");
                return catalogue;
            }
            try {
                catalogue.load(in);
            } catch (IOException ex) {
                Log.w(TAG, "cannot read billing-catalogue.properties", ex);
            } finally {
                try {
                    in.close();
                } catch (IOException ex) {
                    // nothing to do
                }
            }
        }
        return catalogue;
    }
}
