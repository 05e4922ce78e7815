/*
 * Lists the recordings stored in the app-private "IMMSound" directory and plays, deletes or
 * renames them. onCreate fills soundFiles, hands it to PlaylistAdapter, and makes this activity
 * the delegate of both the adapter and a SimplePlayer. Taps come back through playWithIndex and
 * long presses through onLongItemClick. SimplePlayer reports the playing row through
 * changePlayerState, which starts or stops timeTimer, a 250 ms loop that writes the elapsed time
 * into that row. simplePlayer.numOfPlaying is the shared index of the playing row and must stay
 * aligned with soundFiles when entries are removed.
 */
package com.fendaro.IMakeMusicpr.Activitys;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.ad.analytiall_adapter.AnalytiallAdapter;
import com.ad.dummywrapper.DummyWrapper;
import com.ad.gdpr.GDPRHandler;
import com.ad.internet.InternetChecking;
import com.ad.wrapper.ActivityLifecycle;
import com.ad.wrapper.Rx;
import com.ad.wrapper.Wrapper;
import com.fendaro.IMakeMusicpr.Data.SimplePlayer;
import com.fendaro.IMakeMusicpr.Data.Singleton;
import com.fendaro.IMakeMusicpr.R;
import com.fendaro.IMakeMusicpr.RecyclerAdapters.PlaylistAdapter;

import java.io.File;
import java.util.ArrayList;

public class PlaylistActivity extends AppCompatActivity implements PlaylistAdapter.PlaylistAdapterDelegate, SimplePlayer.SimplePlayerDelegate{

    private RecyclerView recyclerView;
    private PlaylistAdapter playlistAdapter;
    /**
     * Rows shown by the adapter; adapter positions, numOfPlaying and the position arguments of the
     * delete and rename methods all index this list.
     */
    private ArrayList<File> soundFiles;
    private SimplePlayer simplePlayer;
    private Handler mHandler;
    private Singleton singleton;

    /**
     * Reposts itself before doing its work, so once started it fires every 250 ms until
     * changePlayerState removes it from mHandler. Only the playing row is updated, and only while
     * its view holder exists: findViewHolderForAdapterPosition returns null for rows that are not
     * laid out, such as rows scrolled off screen.
     */
    Runnable timeTimer = new Runnable() {
        @Override
        public void run() {
            mHandler.postDelayed(timeTimer, 250);
            if(simplePlayer.numOfPlaying >= 0) {
                PlaylistAdapter.ViewHolder viewHolder = (PlaylistAdapter.ViewHolder) recyclerView.findViewHolderForAdapterPosition(simplePlayer.numOfPlaying);
                if(viewHolder != null)
                    viewHolder.timeTextView.setText(playlistAdapter.stringTimeFromFloat(simplePlayer.getCurrentTime()));
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_playlist);

        // The same singleton is fetched by the other activities and carries the ad calls and the
        // store.
        singleton = Singleton.getInstance(this, getAssets(), getSharedPreferences("app_preferences", MODE_PRIVATE));

        // Must run before the adapter is built, because the adapter is given soundFiles.
        updateFilesArray();

        recyclerView = (RecyclerView)findViewById(R.id.records_recycler_view);
        playlistAdapter = new PlaylistAdapter(this, soundFiles);
        playlistAdapter.delegate = this;
        recyclerView.setAdapter(playlistAdapter);
        playlistAdapter.setRecyclerView(recyclerView);

        simplePlayer = new SimplePlayer();
        simplePlayer.delegate = this;

        mHandler = new Handler();

        // Sets up the ad and analytics wrapper from a JSON configuration and its component classes
        // before ActivityLifecycle receives its first callback.
        Wrapper.create(this,
                "{\"AnalytiallID\":\"ANALYTIALL_APP_ID\",\"FlurryID\":\"FLURRY_API_KEY\",\"ad_nets\":{\"banner\":[\"pro\"],\"rewarded_video\":[\"pro\"],\"interstitial\":[\"pro\"],\"native\":[]},\"orientation\":\"landscape\",\"inner_id\":\"ANALYTIALL_APP_ID\",\"build_name\":\"1.0.2\",\"platform\":\"android\",\"gdpr_support\":\"default\",\"auth_gdpr\":false,\"company_id\":30,\"main_privacy_domain\":\"https://privacy0.example/api/v2/privacy\",\"reserve_privacy_domain\":\"https://privacy1.example/api/v2/privacy\",\"build_tech_version\":13,\"versions\":{\"analytiall-adapter\":\"3.0.0\",\"gdpr\":\"1.2.0\",\"dummywrapper\":\"10.0.0\",\"internetChecking\":\"2.0.1\"},\"project_type\":\"native\"}",
                AnalytiallAdapter.class,GDPRHandler.class,DummyWrapper.class, InternetChecking.class);

        ActivityLifecycle.onCreate(this,savedInstanceState);
    }

    @Override
    protected void onStart() {
        super.onStart();

        // Runs on every start, so the ad container height is re-read, for instance after returning
        // from StoreActivity.
        updateInApps();
        ActivityLifecycle.onStart(this);
    }

    /**
     * A tap on a row that is not playing loads and plays that file, passing the index so the
     * player can report it back. A tap on the playing row stops playback and shows an ad. With row
     * 2 playing, tapping 2 stops it, while tapping 3 loads soundFiles.get(3) with index 3.
     */
    @Override
    public void playWithIndex(int index) {
        if(index != simplePlayer.numOfPlaying) {
            simplePlayer.setFileWithPath(soundFiles.get(index).getAbsolutePath(), index);
        }else{
            simplePlayer.stop();
            singleton.showAds();
        }
    }

    @Override
    public void onLongItemClick(View view, int position) {
        showAlert(position);
    }

    /**
     * Offers a one-item menu; picking it deletes the row whose position was captured at the long
     * press.
     */
    private void showAlert(final int position){
        String[] items = { getString(R.string.delete) };

        android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(this);

        builder.setItems(items, new DialogInterface.OnClickListener() {
            public void onClick(final DialogInterface dialog, final int item) {
                deleteFileWithPosition(position);
                dialog.cancel();
            }
        });
        builder.setCancelable(true);

        android.support.v7.app.AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

    /**
     * Renames through a custom dialog prefilled with the file name minus ".m4a". Only the name
     * part of the path is replaced, so the extension stays: "take1.m4a" with the input "song"
     * becomes "song.m4a" in the same directory. An empty input leaves the file unchanged, but the
     * list is still redrawn.
     */
    private void renameFileWithPosition(int position){
        final File file = soundFiles.get(position);

        final android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(this);

        final View layout = getLayoutInflater().inflate(R.layout.dialog_save, null);
        builder.setView(layout);
        final android.app.AlertDialog d = builder.create();

        String chars = getString(R.string.rename_track);

        TextView title = (TextView)layout.findViewById(R.id.title);

        Typeface font = Typeface.createFromAsset(getAssets(), "fonts/Roboto-Regular.ttf");
        title.setTypeface(font);

        title.setText(chars);

        final EditText editText = (EditText)layout.findViewById(R.id.name);
        editText.setTypeface(font);

        final String oldFileName = file.getName().replace(".m4a","");

        editText.setText(oldFileName);

        Button ok = (Button)layout.findViewById(R.id.ok);
        Button cancel = (Button)layout.findViewById(R.id.cancel);

        ok.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                String newFileName = editText.getText().toString();

                if(!newFileName.equals(""))
                    file.renameTo(new File(file.getPath().replace(oldFileName, newFileName)));

                playlistAdapter.notifyDataSetChanged();
                d.cancel();
            }
        });

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                d.cancel();
            }
        });

        d.show();
    }

        /**
         * Keeps numOfPlaying on the same file after the removal: deleting row 1 while row 4 plays
         * shifts the playing index to 3. Deleting the playing row stops it first. The file is
         * deleted from disk before its entry is removed, because the entry is how the file is
         * found.
         */
        private void deleteFileWithPosition(int position){
        if(simplePlayer.numOfPlaying == position)
            simplePlayer.stop();

        if(simplePlayer.numOfPlaying > position)
            simplePlayer.numOfPlaying--;

        soundFiles.get(position).delete();

        soundFiles.remove(position);

        // The adapter receives the adjusted index so its playing marker stays on the same file.
        playlistAdapter.setmPlayingIndex(simplePlayer.numOfPlaying);

        if(!simplePlayer.isPlaying())
            singleton.showAds();
    }

    /**
     * Reads every entry of the app-private "IMMSound" directory, which getDir creates if it is
     * absent. File.listFiles gives no guaranteed order, so rows appear in the order the file
     * system returns them. An existing list is cleared and refilled instead of being replaced.
     */
    private void updateFilesArray(){
        if(soundFiles == null)
            soundFiles = new ArrayList<>();
        else
            soundFiles.clear();

        File f = getDir("IMMSound", MODE_PRIVATE);
        File[] allFiles = f.listFiles();

        for(int i = 0; i < allFiles.length; i++){
            soundFiles.add(allFiles[i]);
        }
    }

    /**
     * Stops playback before finishing so the audio does not continue after the screen closes, then
     * shows an ad.
     */
    public void backButton(View view) {
        if(simplePlayer.isPlaying())
            simplePlayer.stop();
        finish();
        singleton.showAds();
    }

    /**
     * SimplePlayer calls this with the index of the playing row, or a negative value once nothing
     * plays. A non-negative index runs timeTimer at once, and it then reschedules itself. A
     * negative index removes the pending run and ends the loop.
     */
    @Override
    public void changePlayerState(int numOfPlayer) {
        playlistAdapter.setmPlayingIndex(numOfPlayer);

        if(numOfPlayer >= 0){
            timeTimer.run();
        }else{
            mHandler.removeCallbacks(timeTimer);
        }
    }

    /**
     * Sizes the ad container to the banner height held by the singleton.
     */
    public void updateInApps(){
        View view = findViewById(R.id.adsView);
        view.getLayoutParams().height = singleton.getBannerHeight();
    }

    /**
     * Opens the store with the "buy" extra. StoreActivity reads it as an index into the store's
     * in-app key list and buys that key once the product list has loaded.
     */
    private void buyInAppWithNum(int num){
        Intent intent = new Intent(this, StoreActivity.class);
        intent.putExtra("buy", num);
        startActivity(intent);
    }

    @Override
    protected void onDestroy() {
        // Stopping also ends the time loop through changePlayerState.
        simplePlayer.stop();
        ActivityLifecycle.onDestroy(this);
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        // Wrapper calls come after super on the way up (create, start, resume) and before super on
        // the way down (pause, stop, destroy).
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
        // Announces on the wrapper's event stream that this activity's window is attached, with
        // the activity as the value.
        Rx.publish(Wrapper.events, "activity_on_attached_to_window", "Wrapper","value",this);
    }

    @Override
    public void onBackPressed() {
        ActivityLifecycle.onBackPressed(this);
        super.onBackPressed();
    }
}
