package com.fendaro.IMakeMusicpr;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ad.wrapper.Wrapper;
import com.fendaro.IMakeMusicpr.Data.Singleton;
import com.fendaro.IMakeMusicpr.StoreClasses.IabHelper;
import com.fendaro.IMakeMusicpr.StoreClasses.Store;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Timer;

/**
 * What the activity tests share: a fresh app state (the singletons outlive a test in the one
 * sandbox), the main looper, and taps as the views get them.
 */
public final class AppTestSupport {

    private AppTestSupport() {
    }

    public static void freshApp() throws Exception {
        set(Singleton.class, null, "instance", null);
        Store store = Store.getInstance();
        Timer timer = (Timer) get(Store.class, store, "timer");
        if (timer != null) timer.cancel();
        for (String name : new String[]{"timer", "mHelper", "storeActivity", "storeDelegate", "sharedPreferences"}) {
            set(Store.class, store, name, null);
        }
        IabHelper.testReset();
        Wrapper.events.clear();
    }

    public static Object get(Class<?> type, Object target, String name) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(target);
    }

    private static void set(Class<?> type, Object target, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(target, value);
    }

    public static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    public static void touch(View view, int action, float x, float y, long time) {
        MotionEvent event = MotionEvent.obtain(0, time, action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    /**
     * A tap on the middle of the row at position, given to the recycler as a finger would.
     */
    public static void tapRow(RecyclerView recyclerView, int position) {
        View row = recyclerView.getLayoutManager().findViewByPosition(position);
        float x = row.getLeft() + row.getWidth() / 2f;
        float y = row.getTop() + row.getHeight() / 2f;
        touch(recyclerView, MotionEvent.ACTION_DOWN, x, y, 0);
        touch(recyclerView, MotionEvent.ACTION_UP, x, y, 10);
    }

    /**
     * Clicks the clickable view that shows the given text, as a finger on that button would.
     */
    public static void click(Activity activity, int textId) {
        View button = find(activity.getWindow().getDecorView(), activity.getString(textId));
        if (button == null) throw new AssertionError("no button " + activity.getString(textId));
        button.performClick();
    }

    private static View find(View view, String text) {
        if (view instanceof TextView && view.isClickable() && text.contentEquals(((TextView) view).getText())) return view;
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = find(group.getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /**
     * The resource id a drawable was made from.
     */
    public static int resId(android.graphics.drawable.Drawable drawable) {
        return shadowOf(drawable).getCreatedFromResId();
    }
}
