/*
 * Robolectric tests for the store list, using the billing test helper in IabHelper in place of a
 * real store. They check the five product rows: the icon named after each SKU, the "$" price, the
 * sale mark on the last row and the check marks. They also check that a buy is routed to a
 * purchase flow, either from a tap or from the "buy" extra once the list has loaded. Other tests
 * cover what a failed load does to a pending buy, how a sold "styles_1" unlocks style 1 so it can
 * be chosen on the main screen, and how owning the four packs marks every row as bought.
 */
package com.fendaro.IMakeMusicpr.Activitys;

import static com.fendaro.IMakeMusicpr.AppTestSupport.click;
import static com.fendaro.IMakeMusicpr.AppTestSupport.freshApp;
import static com.fendaro.IMakeMusicpr.AppTestSupport.idle;
import static com.fendaro.IMakeMusicpr.AppTestSupport.resId;
import static com.fendaro.IMakeMusicpr.AppTestSupport.tapRow;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.ad.wrapper.Wrapper;
import com.fendaro.IMakeMusicpr.Data.Singleton;
import com.fendaro.IMakeMusicpr.R;
import com.fendaro.IMakeMusicpr.StoreClasses.IabHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w820dp-h400dp-land")
public class StoreActivityTest {
    /**
     * The SKUs in row order. Each one is also the name of the row's icon drawable, and its index
     * is the value of the "buy" extra.
     */
    private static final String[] SKUS = {"styles_1", "effects", "styles_2", "styles_3", "all_no_ads"};

    @Before
    public void setUp() throws Exception {
        freshApp();
    }

    /**
     * A negative value means no "buy" extra at all, so 0 still selects the first row.
     */
    private static ActivityController<StoreActivity> open(int buy) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), StoreActivity.class);
        if (buy >= 0) intent.putExtra("buy", buy);
        return Robolectric.buildActivity(StoreActivity.class, intent).setup();
    }

    /**
     * Returns null for a row that is not laid out, and the wide screen keeps all five rows laid
     * out.
     */
    private static View row(StoreActivity store, int position) {
        RecyclerView list = store.findViewById(R.id.store_recycler_view);
        return list.getLayoutManager().findViewByPosition(position);
    }

    private static int visibility(StoreActivity store, int position, int id) {
        return row(store, position).findViewById(id).getVisibility();
    }

    @Test
    public void listsTheProductsAndABuyGoesToBillingAndComesBackUnpaid() {
        StoreActivity store = open(-1).get();
        idle(100);
        // Five laid-out children means every product row is on screen.
        assertEquals(5, ((RecyclerView) store.findViewById(R.id.store_recycler_view)).getChildCount());
        assertEquals(View.GONE, store.findViewById(R.id.no_internet).getVisibility());
        for (int i = 0; i < SKUS.length; i++) {
            View row = row(store, i);
            assertEquals(store.getResources().getIdentifier(SKUS[i], "drawable", store.getPackageName()), resId(((ImageView) row.findViewById(R.id.icon)).getDrawable()));
            assertTrue(((TextView) row.findViewById(R.id.name)).getText().length() > 0);
            assertTrue(((Button) row.findViewById(R.id.buy_btn)).getText().toString().startsWith("$"));
            // Only row 4, "all_no_ads", carries the sale icon.
            assertEquals(i == 4 ? View.VISIBLE : View.GONE, visibility(store, i, R.id.sale_icon));
            assertEquals(View.INVISIBLE, visibility(store, i, R.id.check_icon));
        }

        // Buying row 2 should start exactly one purchase flow, for "styles_2". The check stays
        // hidden because the flow comes back unpaid.
        row(store, 2).findViewById(R.id.buy_btn).performClick();
        idle(100);
        assertEquals(Collections.singletonList("styles_2"), IabHelper.purchaseFlows);
        assertEquals(View.INVISIBLE, visibility(store, 2, R.id.check_icon));
        assertTrue(Wrapper.events.contains("show_interstitial"));

        click(store, R.string.back);
        assertTrue(store.isFinishing());
    }

    @Test
    public void buyExtraBuysThatItemOnceTheListHasLoaded() {
        // Opening with "buy" set to 1 starts the purchase of the second SKU, "effects", but only
        // after the 100 ms load.
        open(1);
        idle(100);
        assertEquals(Collections.singletonList("effects"), IabHelper.purchaseFlows);
    }

    @Test
    public void failedLoadShowsNoInternetAndDropsThePendingBuy() {
        // With the billing helper offline, the product load fails.
        IabHelper.testSetOnline(false);
        ActivityController<StoreActivity> controller = open(2);
        idle(100);
        assertEquals(View.VISIBLE, controller.get().findViewById(R.id.no_internet).getVisibility());

        IabHelper.testSetOnline(true);
        // A restart with billing back online reloads the list. The buy that was requested before
        // the failure must not be started.
        controller.pause().stop().restart().start().resume();
        idle(100);
        assertEquals(View.GONE, controller.get().findViewById(R.id.no_internet).getVisibility());
        assertTrue(IabHelper.purchaseFlows.isEmpty());
        controller.pause().stop().destroy();
    }

    @Test
    public void soldPurchaseUnlocksTheStylesItNames() {
        // The helper reports "styles_1" as bought.
        IabHelper.testSell("styles_1");
        StoreActivity store = open(0).get();
        idle(100);
        assertEquals(View.VISIBLE, visibility(store, 0, R.id.check_icon));
        Singleton singleton = Singleton.getInstance(store, store.getAssets(), null);
        // Style index 1 in the style manager is the one this purchase unlocks.
        assertTrue(singleton.styleManager.styles.get(1).isUnlock);

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The instr_0 button opens the style list for pad 0, and tapping row 1 is expected to put
        // that pad on style 1.
        main.findViewById(R.id.instr_0).performClick();
        idle(100);
        tapRow((RecyclerView) main.findViewById(R.id.style_recycler), 1);
        assertEquals(1, singleton.preset.padsArray.get(0).numOfStyle);
    }

    @Test
    public void allPacksBoughtCountsAsEverythingBought() {
        SharedPreferences preferences = RuntimeEnvironment.getApplication().getSharedPreferences("app_preferences", 0);
        // Marks the first three SKUs, styles_1, effects and styles_2, as owned in
        // "app_preferences".
        for (String sku : Arrays.asList(SKUS).subList(0, 3)) preferences.edit().putBoolean(sku, true).commit();
        StoreActivity store = open(-1).get();
        idle(100);
        // With one pack still missing, rows 3 and 4 keep their buy buttons.
        assertEquals(View.VISIBLE, visibility(store, 3, R.id.buy_btn));
        assertEquals(View.VISIBLE, visibility(store, 4, R.id.buy_btn));

        // After styles_3 is marked too and updateInApps rereads the preferences, all five rows,
        // including "all_no_ads", show as bought.
        preferences.edit().putBoolean(SKUS[3], true).commit();
        store.updateInApps();
        idle(100);
        for (int i = 0; i < SKUS.length; i++) assertEquals(View.VISIBLE, visibility(store, i, R.id.check_icon));
    }
}
