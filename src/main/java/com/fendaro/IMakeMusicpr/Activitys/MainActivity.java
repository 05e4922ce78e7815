/*
 * Runs the main screen of eight pads, reading and changing shared state through the Singleton and
 * its superpoweredClass engine. It keeps the pad buttons, volume meters, instrument icons, preset
 * list, style chooser and record indicator in step with that state. A tap calls a Singleton
 * method, then redraws the views it affects. Two self-rescheduling Runnables poll the peak volumes
 * and the recording time. Lifecycle callbacks are forwarded to ActivityLifecycle, and purchases
 * open StoreActivity with an item number in the "buy" extra.
 */
package com.fendaro.IMakeMusicpr.Activitys;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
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
import com.fendaro.IMakeMusicpr.RecyclerAdapters.PresetsAdapter;
import com.fendaro.IMakeMusicpr.RecyclerAdapters.RecyclerItemClickListener;
import com.fendaro.IMakeMusicpr.Views.ChangeStyleViews.ChangeStyleLayout;
import com.fendaro.IMakeMusicpr.Views.EffectsView.MainEffectsView;
import com.fendaro.IMakeMusicpr.Views.TimeTextView;
import com.fendaro.IMakeMusicpr.Views.VolumeViews.MainVolumeView;
import com.fendaro.IMakeMusicpr.Views.VolumeViews.VolumeView;

public class MainActivity extends AppCompatActivity implements VolumeView.VolumeViewDelegate, MainEffectsView.MainEffectsViewDelegate, ChangeStyleLayout.ChangeStyleDelegate
{
    private Singleton singleton;

    private Handler mHandler;

    private MainEffectsView mainEffectsView;
    private ChangeStyleLayout changeStyleLayout;

    private RecyclerView mPresetsRecyclerView;
    private PresetsAdapter mPresetsAdapter;

    private TimeTextView timeTextView;
    private Handler mTimeHandler;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.main_activity);

        // Must exist before updatePlayingViews below: changePlayingState calls checkVolumeTimer,
        // which skips everything while mHandler is null.
        mHandler = new Handler();

        // The Singleton has to be obtained first, because the next two calls read its engine and
        // current preset.
        singleton = Singleton.getInstance(this, getAssets(), getSharedPreferences("app_preferences", MODE_PRIVATE));
        updatePlayingViews();

        updateAllInstrumentIcons();

        mPresetsRecyclerView = (RecyclerView) findViewById(R.id.presets_recycler_view);
        mPresetsRecyclerView.setHasFixedSize(true);
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        mPresetsRecyclerView.setLayoutManager(mLayoutManager);
        // The adapter starts with the preset names and the index of the chosen preset, to
        // highlight it.
        mPresetsAdapter = new PresetsAdapter(singleton.presetManager.getPresetsName(), singleton.presetManager.getChoicePresetIndex());
        mPresetsRecyclerView.setAdapter(mPresetsAdapter);
        mPresetsRecyclerView.addOnItemTouchListener(new RecyclerItemClickListener(this, mPresetsRecyclerView, new RecyclerItemClickListener.OnItemClickListener()
        {
            @Override
            public void onItemClick(View view, int position)
            {
                // The Singleton switches preset first, so the highlight, icons and style view then
                // redraw from the new preset's pads.
                singleton.choicePresetWithIndex(position);
                mPresetsAdapter.setmChoiceIndex(position);
                updateAllInstrumentIcons();
                updateChangeStyleView();
            }

            @Override
            public void onLongItemClick(View view, int position)
            {

            }
        }));

        mainEffectsView = (MainEffectsView) findViewById(R.id.main_effect_view);
        // Restores the panel state that changeState saved in singleton.isFxOpen.
        mainEffectsView.setShow(singleton.isFxOpen, false);
        mainEffectsView.delegate = this;

        changeStyleLayout = (ChangeStyleLayout) findViewById(R.id.change_style_layout);
        changeStyleLayout.setStyleManager(singleton.styleManager);
        changeStyleLayout.delegate = this;
        // Runs only after changeStyleLayout is assigned, because it shows or hides that view.
        updateChangeStyleView();

        timeTextView = (TimeTextView) findViewById(R.id.record_time_text_view);
        mTimeHandler = new Handler();
        // timeTextView and mTimeHandler must be assigned first: if a recording is already running,
        // changeRecordState starts timeTimer at once.
        changeRecordState();

        // Passes a JSON configuration string and four adapter classes to Wrapper.create, before
        // ActivityLifecycle.onCreate is forwarded.
        Wrapper.create(this,
            "{\"AnalytiallID\":\"YOUR_ANALYTIALL_ID\"," +
             "\"FlurryID\":\"YOUR_FLURRY_ID\"," +
             "\"ad_nets\":{\"banner\":[\"pro\"],\"rewarded_video\":[\"pro\"],\"interstitial\":[\"pro\"],\"native\":[]}," +
             "\"orientation\":\"landscape\"," +
             "\"inner_id\":\"YOUR_ANALYTIALL_ID\"," +
             "\"build_name\":\"1.0.2\"," +
             "\"platform\":\"android\"," +
             "\"gdpr_support\":\"default\"," +
             "\"auth_gdpr\":false," +
             "\"company_id\":30," +
             "\"main_privacy_domain\":\"https://privacy0.company.example/api/v2/privacy\"," +
             "\"reserve_privacy_domain\":\"https://privacy1.company.example/api/v2/privacy\"," +
             "\"build_tech_version\":13," +
             "\"versions\":" +
             "{\"analytiall-adapter\":\"3.0.0\"," +
              "\"gdpr\":\"1.2.0\"," +
              "\"dummywrapper\":\"10.0.0\"," +
              "\"internetChecking\":\"2.0.1\"}," +
             "\"project_type\":\"native\"}", AnalytiallAdapter.class, GDPRHandler.class, DummyWrapper.class, InternetChecking.class);

        ActivityLifecycle.onCreate(this, savedInstanceState);
    }

    @Override
    protected void onStart()
    {
        super.onStart();
        // Redoes the banner height, ads button, unlocked-effect count and styles on every start,
        // including a return from StoreActivity.
        updateInApps();

        // The flag is cleared before the store opens, so returning from StoreActivity, which runs
        // onStart again, doesn't reopen it.
        if(singleton.isClickRemoveAds)
        {
            singleton.isClickRemoveAds = false;
            buyInAppWithNum(4);
        }

        ActivityLifecycle.onStart(this);
    }

    @Override
    protected void onPause()
    {
        ActivityLifecycle.onPause(this);
        super.onPause();
        // The lifecycle call goes out before the superclass pause, and playback is paused after
        // it; onResume mirrors this with startOnResume.
        singleton.pauseOnPause();
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        singleton.startOnResume();
        // Pad buttons and sliders hold only what was last drawn, so each pad's playing state and
        // volume are read again from the engine.
        updatePlayingViews();

        updateAllInstrumentIcons();

        ActivityLifecycle.onResume(this);
    }

    private void updatePlayingViews()
    {
        // Fixed at eight pads, which must match view ids pad_0 to pad_7 and volume_0 to volume_7.
        // Each changePlayingState call also reruns checkVolumeTimer.
        for(int i = 0; i < 8; i++)
        {
            changePlayingState(singleton.superpoweredClass.isPlaying(i), i);
            changePlayerVolume(singleton.superpoweredClass.getPlayerVolume(i), i);
        }
    }

    // MAIN EFFECT VIEW
    public void shopButton(View view)
    {
        // -1 goes in the "buy" extra for the plain shop button; elsewhere items 0 to 4 are used.
        buyInAppWithNum(-1);
    }

    public void playlistButton(View view)
    {
        Intent intent = new Intent(this, PlaylistActivity.class);
        startActivity(intent);
    }

    public void fxButton(View view)
    {
        // Toggles the panel; its new state is saved by changeState below.
        mainEffectsView.setShow(!mainEffectsView.getIsShow(), true);
        singleton.showAds();
    }

    @Override
    public void changeState(MainEffectsView mainEffectsView)
    {
        // Saved so onCreate can restore the panel as it was.
        singleton.isFxOpen = mainEffectsView.getIsShow();
    }

    @Override
    public void applyEffectWithNum(int numOfEffect)
    {
        // The effects panel's apply and reset callbacks turn the numbered effect on or off in the
        // Singleton.
        singleton.setEffectEnable(numOfEffect, true);
    }

    @Override
    public void resetEffectWithNum(int numOfEffect)
    {
        singleton.setEffectEnable(numOfEffect, false);
    }

    //MAIN BUTTONS
    public void resetButton(View view)
    {
        // After the reset, every view group is redrawn from Singleton state, including the record
        // indicator, so none shows pre-reset values.
        singleton.resetAll();

        updatePlayingViews();
        updateChangeStyleView();
        updateAllInstrumentIcons();
        changeRecordState();

        singleton.showAds();
    }

    public void pitchButton(View view)
    {
        // Pitch, mic and settings buttons only log.
        Log.d("button", "pitchButton");
    }

    public void micButton(View view)
    {
        Log.d("button", "micButton");
    }

    public void playButton(View view)
    {
        // Toggles all pads, then redraws them; the redraw also starts or stops volumeTimer through
        // checkVolumeTimer.
        singleton.playPauseAll();
        updatePlayingViews();

        singleton.showAds();
    }

    public void recordButton(View view)
    {
        // record toggles recording in the Singleton; changeRecordState then reads the result from
        // getIsRecording.
        singleton.record();
        changeRecordState();
    }

    private void changeRecordState()
    {
        ImageButton recBtn = (ImageButton) findViewById(R.id.record_btn);

        // While recording, timeTimer.run() draws the time now and schedules the next 25 ms tick.
        // Otherwise pending ticks are dropped, the label is hidden and reset to 0, and the button
        // shows its off image.
        if(singleton.superpoweredClass.getIsRecording())
        {
            timeTextView.setVisibility(View.VISIBLE);
            timeTimer.run();
            recBtn.setImageResource(R.drawable.record_btn_on);
        }
        else
        {
            timeTextView.setVisibility(View.INVISIBLE);
            mTimeHandler.removeCallbacks(timeTimer);
            timeTextView.setTime(0);
            recBtn.setImageResource(R.drawable.record_btn);
        }
    }

    public void settingsButton(View view)
    {
        Log.d("button", "settingsButton");
    }

    //INSTRUMENTS
    public void instrumentButton(View view)
    {
        // The instrument index comes from the button's content description, which must be an
        // integer string; anything else throws NumberFormatException.
        int index = Integer.parseInt(view.getContentDescription().toString());
        singleton.setNumOfOpeningInstrument(index);
        updateChangeStyleView();

        singleton.showAds();
    }

    public void updateChangeStyleView()
    {
        updateAllInstrumentIcons();

        int num = singleton.getNumOfOpeningInstrument();
        // A negative number means no instrument is open, so the chooser is hidden. Otherwise it
        // edits the pad at that index of the current preset.
        if(num >= 0)
        {
            changeStyleLayout.setVisibility(View.VISIBLE);
            changeStyleLayout.setPad(singleton.preset.padsArray.get(num));
        }
        else
        {
            changeStyleLayout.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void padChanged()
    {
        // The Singleton applies the pad edited in the style chooser, then the icons redraw to show
        // its instrument.
        singleton.updateChangedPad();
        updateAllInstrumentIcons();
    }

    @Override
    public void buyStyleWithNum(int numOfStyle)
    {
        // Maps styles to store items: 0 to 4 go to item 0, 5 and 6 to item 2, 7 and up to item 3.
        // For example, style 6 opens the store with buy=2.
        if(numOfStyle < 5)
        {
            buyInAppWithNum(0);
        }
        else if(numOfStyle < 7)
        {
            buyInAppWithNum(2);
        }
        else
        {
            buyInAppWithNum(3);
        }
    }

    @Override
    public void buyEffect()
    {
        // Unlocking effects is store item 1.
        buyInAppWithNum(1);
    }

    public void padButton(View view)
    {
        int index = Integer.parseInt(view.getContentDescription().toString());
        // playPadWithIndex returns the pad's new state, and the button is drawn to match.
        Boolean isPlaying = singleton.playPadWithIndex(index);
        changePlayingState(isPlaying, index);

    }

    public void changePlayingState(Boolean isPlaying, int index)
    {
        // The button is looked up by name, "pad_" plus the index, so index 3 finds pad_3.
        int id = getResources().getIdentifier("pad_" + index, "id", getPackageName());
        ImageButton padButton = (ImageButton) findViewById(id);
        if(isPlaying)
        {
            padButton.setBackgroundResource(R.drawable.pad_on);
        }
        else
        {
            padButton.setBackgroundResource(R.drawable.pad_off);
        }

        // Every pad change rechecks whether anything plays, so the meters start with the first
        // playing pad and stop after the last.
        checkVolumeTimer();
    }

    Runnable volumeTimer = new Runnable()
    {
        @Override
        public void run()
        {
            // Posting again first keeps the 50 ms loop alive on every tick. Only removeCallbacks
            // in checkVolumeTimer or onDestroy stops it.
            mHandler.postDelayed(volumeTimer, 50);

            // Each tick reads every pad's peak from the engine and feeds its meter, about 20 times
            // a second.
            for(int i = 0; i < 8; i++)
            {
                int id = getResources().getIdentifier("volume_" + i, "id", getPackageName());
                MainVolumeView mainVolumeView = (MainVolumeView) findViewById(id);
                mainVolumeView.setWaveValue(singleton.superpoweredClass.getDisplayingPeakVolume(i));
            }
        }
    };

    Runnable timeTimer = new Runnable()
    {
        @Override
        public void run()
        {
            // Same self-rescheduling pattern at 25 ms. changeRecordState removes it when recording
            // stops, and onDestroy when the screen goes.
            mTimeHandler.postDelayed(timeTimer, 25);

            timeTextView.setTime(singleton.getRecordingTime());
        }
    };

    public void checkVolumeTimer()
    {
        // Skips everything when called before onCreate has created mHandler.
        if(mHandler != null)
        {
            ImageButton playPauseBtn = (ImageButton) findViewById(R.id.play_btn);

            // removeCallbacks before posting keeps a single volumeTimer loop, even though
            // updatePlayingViews calls this once per pad. When nothing plays, the loop stops and
            // all eight meters drop to 0.
            if (singleton.isPlaying())
            {
                playPauseBtn.setImageResource(R.drawable.pause_btn);
                mHandler.removeCallbacks(volumeTimer);
                mHandler.postDelayed(volumeTimer, 50);
            }
            else
            {
                mHandler.removeCallbacks(volumeTimer);

                playPauseBtn.setImageResource(R.drawable.play_btn);

                for (int i = 0; i < 8; i++)
                {
                    int id = getResources().getIdentifier("volume_" + i, "id", getPackageName());
                    MainVolumeView mainVolumeView = (MainVolumeView) findViewById(id);
                    mainVolumeView.setWaveValue(0);
                }
            }
        }
    }

    public void changePlayerVolume(float volume, int index)
    {
        int id = getResources().getIdentifier("volume_" + index, "id", getPackageName());
        MainVolumeView mainVolumeView = (MainVolumeView) findViewById(id);

        mainVolumeView.volumeView.setValue(volume);
        // The delegate is set on each refresh so volumeChanged receives slider moves.
        mainVolumeView.volumeView.delegate = this;
    }

    @Override
    public void volumeChanged(VolumeView volumeView)
    {
        // The slider's own index picks the player, and the value goes straight to the engine, not
        // through the Singleton.
        singleton.superpoweredClass.setPlayerVolume(volumeView.index, volumeView.getValue());
    }

    public void updateAllInstrumentIcons()
    {
        for(int i = 0; i < 8; i++)
        {
            updateInstrumentIconWithIndex(i);
        }
    }

    public void updateInstrumentIconWithIndex(int index)
    {
        int id = getResources().getIdentifier("instr_" + index, "id", getPackageName());
        ImageButton button = (ImageButton) findViewById(id);

        String imageName;
        // The icon is the instrument name from styleManager plus a suffix. If that pad's
        // instrument is "bass" and the pad is open, the drawable is bass_a_yellow on the "on"
        // background; closed pads use _a_white.
        int numOfInstrument = singleton.preset.padsArray.get(index).numOfInstrument;
        if(index == singleton.getNumOfOpeningInstrument())
        {
            imageName = singleton.styleManager.instruments.get(numOfInstrument) + "_a_yellow";
            button.setBackgroundResource(R.drawable.instrument_back_on);
        }
        else
        {
            imageName = singleton.styleManager.instruments.get(numOfInstrument) + "_a_white";
            button.setBackgroundResource(R.drawable.instrument_back_off);
        }

        // getIdentifier returns 0 when no drawable has that name.
        int imgId = getResources().getIdentifier(imageName, "drawable", getPackageName());
        button.setImageResource(imgId);
    }


    //BOTTOM VIEW
    public void plusButton(View view)
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        View layout = getLayoutInflater().inflate(R.layout.dialog_save, null);
        builder.setView(layout);

        final AlertDialog d = builder.create();

        String chars = this.getString(R.string.savePreset);
        TextView title = (TextView) layout.findViewById(R.id.title);
        Typeface font = Typeface.createFromAsset(getAssets(),  "fonts/Roboto-Regular.ttf");
        title.setTypeface(font);
        title.setText(chars);

        final EditText editText = (EditText) layout.findViewById(R.id.name);
        editText.setTypeface(font);

        Button ok = (Button) layout.findViewById(R.id.ok);
        Button cancel = (Button) layout.findViewById(R.id.cancel);

        ok.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                String name = editText.getText().toString();
                // An empty name becomes "new preset"; names of only spaces are kept as typed.
                if(name.contentEquals("")) name = "new preset";
                singleton.addPreset(name);
                // Only the names are reloaded here; the chosen index is not reset, unlike in
                // deleteButton.
                mPresetsAdapter.setmDataSet(singleton.presetManager.getPresetsName());
                d.cancel();

                singleton.showAds();
            }
        });

        cancel.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                d.cancel();

                singleton.showAds();
            }
        });

        d.show();
    }

    public void deleteButton(View view)
    {
        // After deleting, both the names and the chosen index are read again from presetManager.
        // updateChangeStyleView then redraws the chooser and the icons for the preset now chosen.
        singleton.deletePreset();
        mPresetsAdapter.setmDataSet(singleton.presetManager.getPresetsName());
        mPresetsAdapter.setmChoiceIndex(singleton.presetManager.getChoicePresetIndex());
        updateChangeStyleView();

        singleton.showAds();
    }

    public void adsButton(View view)
    {
        buyInAppWithNum(4);
    }


    //IN APPS
    public void updateInApps()
    {
        View view = findViewById(R.id.adsView);
        ViewGroup.LayoutParams params = view.getLayoutParams();
        // The banner area's height comes from the Singleton and is written into the existing
        // layout params.
        params.height = singleton.getBannerHeight();

        if(singleton.isNoAds)
        {
            findViewById(R.id.ads_btn).setVisibility(View.GONE);
        }
        else
        {
            findViewById(R.id.ads_btn).setVisibility(View.VISIBLE);
        }

        if(singleton.isEffectsUnlock)
        {
            // Five effects are usable once unlocked, three otherwise.
            mainEffectsView.setCountOfUnlockEffects(5);
        }
        else
        {
            mainEffectsView.setCountOfUnlockEffects(3);
        }

        changeStyleLayout.updateStyles();
    }

    private void buyInAppWithNum(int num)
    {
        Intent intent = new Intent(this, StoreActivity.class);
        // The item number travels as the int extra "buy".
        intent.putExtra("buy", num);
        startActivity(intent);
    }

    //SIMPLE ALERT
    public void simpleAlert(String title, String message)
    {
        // A dialog that can't be dismissed by back or an outside tap; its only button closes it
        // and calls showAds.
        android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(this);
        builder.setTitle(title)
                .setMessage(message)
                .setIcon(R.mipmap.ic_launcher)
                .setCancelable(false)
                .setNegativeButton(getString(R.string.ok),
                        new DialogInterface.OnClickListener()
                        {
                            public void onClick(DialogInterface dialog, int id)
                            {
                                dialog.cancel();
                                singleton.showAds();
                            }
                        });
        android.support.v7.app.AlertDialog alert = builder.create();
        alert.show();
    }

    @Override
    protected void onDestroy() {
        // Stops both polling loops so their Runnables no longer reach this activity's views once
        // it is destroyed.
        mHandler.removeCallbacks(volumeTimer);
        mTimeHandler.removeCallbacks(timeTimer);
        ActivityLifecycle.onDestroy(this);
        super.onDestroy();
    }
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        ActivityLifecycle.onConfigurationChanged(this, newConfig);
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        ActivityLifecycle.onActivityResult(this, requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }
    @Override
    protected void onStop() {
        ActivityLifecycle.onStop(this);
        super.onStop();
    }
    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // On attach, publishes an "activity_on_attached_to_window" event with this activity on
        // Wrapper.events.
        Rx.publish(Wrapper.events, "activity_on_attached_to_window", "Wrapper", "value", this);
    }
    @Override
    public void onBackPressed() {
        ActivityLifecycle.onBackPressed(this);
        super.onBackPressed();
    }
}
