/*
 * Runs a slide-down panel of five effect buttons over a tinted backdrop, and reports what the user
 * does to a delegate. The constructors only set the backdrop and a tap-to-toggle listener. The
 * first layout pass looks up the inflated children by id, wires their listeners and applies the
 * lock state. From then on, setShow fades the backdrop and slides the inner panel, and each button
 * touch either applies and resets an effect or, for a locked slot, asks the delegate to buy it.
 * The delegate must be set before any button is touched.
 */
package com.fendaro.IMakeMusicpr.Views.EffectsView;

import android.content.Context;
import android.support.constraint.ConstraintLayout;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.fendaro.IMakeMusicpr.R;

import java.util.ArrayList;

public class MainEffectsView extends ConstraintLayout {
    /**
     * Whether the panel should be visible. It starts true and changes only through setShow; before
     * the first layout, setShow just records it.
     */
    private boolean isShow;
    public ConstraintLayout effectsView;
    private Button hideBtn;
    private ArrayList<ImageButton> effectBtns;
    private ArrayList<ImageView> lockImages;
    /**
     * How many leading slots are unlocked: a slot whose index is below this value responds to
     * touches. The default of 3 opens slots 0 to 2 and locks 3 and 4.
     */
    private int countOfUnlockEffects;

    public interface MainEffectsViewDelegate {
        void changeState(MainEffectsView mainEffectsView);
        void applyEffectWithNum(int num);
        void resetEffectWithNum(int num);
        void buyEffect();
    }
    public MainEffectsViewDelegate delegate;

    public MainEffectsView(Context context) {
        super(context);
        init();
    }
    public MainEffectsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }
    public MainEffectsView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }
    private void init() {
        setBackgroundResource(R.color.alphaDarkColor);
        isShow = true;
        // A tap on the backdrop toggles visibility with animation. It fires only while the view is
        // clickable, which setShow turns off when hiding.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                setShow(!isShow, true);
            }
        });
        countOfUnlockEffects = 3;
    }


    /**
     * The child views are found here, not in the constructors, and each null check makes its block
     * run once. The buttons and lock images are found by building the id names fx_0 to fx_4 and
     * lock_image_0 to lock_image_4, so list index i matches slot i.
     */
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if(effectsView == null) {
            effectsView = findViewById(R.id.effect_view);
            effectsView.setOnTouchListener(new OnSwipeTouchListener(getContext()) {
                public void onSwipeTop() {
                    super.onSwipeTop();
                    setShow(false, true);
                }
            });
        }
        if(effectBtns == null) {
            effectBtns = new ArrayList<>();
            for (int i = 0; i < 5; i++) {
                int id = getResources().getIdentifier("fx_" + i, "id", getContext().getPackageName());
                ImageButton button = findViewById(id);
                effectBtns.add(button);
                button.setOnTouchListener(effectTouchListener);
            }
        }
        if(lockImages == null) {
            lockImages = new ArrayList<>();
            for (int i = 0; i < 5; i++) {
                int id = getResources().getIdentifier("lock_image_" + i, "id", getContext().getPackageName());
                ImageView imageView = findViewById(id);
                lockImages.add(imageView);
            }
            // A count set before this point was only stored, so it is applied now that both lists
            // exist.
            setCountOfUnlockEffects(countOfUnlockEffects);
        }
        if(hideBtn == null) {
            hideBtn = findViewById(R.id.hide_effect_btn);
            hideBtn.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    setShow(false, true);
                }
            });
        }
        // Runs on every layout with a 1 ms duration, so the hidden offset follows the panel's
        // current height. For example, if the height becomes 400, the hidden panel sits at -400.
        setShow(isShow, false);
    }
    /**
     * Without effectsView, meaning before the first layout, only the flag is stored and the
     * delegate is not told.
     */
    public void setShow(boolean show, boolean animate) {
        isShow = show;
        if(effectsView != null) {
            if (animate) {
                // 300 ms gives a visible transition, and 1 ms makes the change look instant while
                // still going through the animator.
                animate().setDuration(300);
                effectsView.animate().setDuration(300);
            } else {
                animate().setDuration(1);
                effectsView.animate().setDuration(1);
            }
            if (isShow == true) {
                animate().alpha(1f);
                setClickable(true);
                effectsView.animate().translationY(0);
            } else {
                animate().alpha(0f);
                setClickable(false);
                // Moving up by the panel's own height puts its bottom edge at the top of this
                // view.
                effectsView.animate().translationY(-effectsView.getHeight());
            }
            // The delegate is told on every call, including ones that leave the state unchanged,
            // such as each layout pass.
            if (delegate != null) {
                delegate.changeState(this);
            }
        }
    }
    public boolean getIsShow() {
        return isShow;
    }

    /**
     * Shared by all five buttons. The slot number is the button's position in effectBtns, and it
     * is compared with countOfUnlockEffects on every event, so changing the count takes effect at
     * once.
     */
    View.OnTouchListener effectTouchListener = new OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            boolean consumed = true;
            ImageButton btn = (ImageButton)v;
            if(effectBtns.indexOf(btn) < countOfUnlockEffects) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN: {
                        changeBtnState(btn, true);
                        delegate.applyEffectWithNum(effectBtns.indexOf(v));
                    } break;
                    case MotionEvent.ACTION_UP: {
                        changeBtnState(btn, false);
                        delegate.resetEffectWithNum(effectBtns.indexOf(v));
                    } break;
                    case MotionEvent.ACTION_CANCEL: {
                        changeBtnState(btn, false);
                        delegate.resetEffectWithNum(effectBtns.indexOf(v));
                    } break;
                    // Moves and other actions return false, so the listener does not consume them.
                    default: {consumed = false;} break;
                }
            } else {
                // Locked effects offer the purchase on release
                switch (event.getAction()) {
                    case MotionEvent.ACTION_UP: {
                        delegate.buyEffect();
                    } break;
                    default: {consumed = false;} break;
                }
            }
            return consumed;
        }
    };
    /**
     * Builds the drawable name from the slot index. For example, slot 2 turned on loads fx_2_on,
     * and turned off loads fx_2.
     */
    private void changeBtnState(ImageButton button, boolean isOn) {
        String imageName = "fx_" + effectBtns.indexOf(button);
        if(isOn == true) {
            imageName = imageName + "_on";
        }
        int imageId = getResources().getIdentifier(imageName, "drawable", getContext().getPackageName());
        button.setImageResource(imageId);
    }

    /**
     * Slots below the count hide their lock image and show at full opacity, and the rest show the
     * lock at half opacity. With count 4, only slot 4 is locked. Before the lists exist, the count
     * is only stored.
     */
    public void setCountOfUnlockEffects(int countOfUnlockEffects) {
        this.countOfUnlockEffects = countOfUnlockEffects;
        if(lockImages != null && effectBtns != null) {
            for (int i = 0; i < lockImages.size(); i++) {
                ImageView imageView = lockImages.get(i);
                ImageButton btn = effectBtns.get(i);
                if (i < countOfUnlockEffects) {
                    imageView.setVisibility(INVISIBLE);
                    btn.setAlpha(1f);
                } else {
                    imageView.setVisibility(VISIBLE);
                    btn.setAlpha(0.5f);
                }
            }
        }
    }


}
