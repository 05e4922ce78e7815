/*
 * Robolectric tests that drive the playlist screen the way a user would. The first test records a
 * take through the main screen, opens the playlist from the intent the main screen starts, and
 * then checks the row's name, duration, play and stop icon and time text as the main looper's
 * clock is moved forward. It then long-presses the row to delete the take. The shadow metadata
 * retriever and shadow media player are given a 2500 ms length, so the duration and the end of
 * playback fall at known times. The other tests put empty files into the "IMMSound" directory
 * themselves. They check that unreadable durations show as zero and that back stops playback and
 * its time callback.
 */
package com.fendaro.IMakeMusicpr.Activitys;

import static com.fendaro.IMakeMusicpr.AppTestSupport.click;
import static com.fendaro.IMakeMusicpr.AppTestSupport.freshApp;
import static com.fendaro.IMakeMusicpr.AppTestSupport.get;
import static com.fendaro.IMakeMusicpr.AppTestSupport.idle;
import static com.fendaro.IMakeMusicpr.AppTestSupport.resId;
import static com.fendaro.IMakeMusicpr.AppTestSupport.touch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.os.Handler;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.fendaro.IMakeMusicpr.Data.SimplePlayer;
import com.fendaro.IMakeMusicpr.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;

/**
 * Every test runs on a wide landscape screen, so the layout for that size is inflated and row 0
 * has a laid-out view to look up.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w820dp-h400dp-land")
public class PlaylistActivityTest {

    @Before
    public void setUp() throws Exception {
        // The singletons and billing test state outlive a test in the shared sandbox, so each test
        // starts from a reset app.
        freshApp();
    }

    @Test
    public void recordingIsListedWithItsDurationPlaysStopsAndIsDeletedOnLongPress() {
        // setup() runs create, start and resume, so the views exist before the first click.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The first click starts a recording and the second stops it, which leaves exactly one
        // file for the next line to pick up.
        main.findViewById(R.id.record_btn).performClick();
        main.findViewById(R.id.record_btn).performClick();
        File recording = main.getDir("IMMSound", 0).listFiles()[0];
        // The host's media framework answers for the file as a device's would.
        ShadowMediaMetadataRetriever.addMetadata(recording.getPath(), MediaMetadataRetriever.METADATA_KEY_DURATION, "2500");
        // Every data source the player opens reports 2500 ms, so playback ends once 2.5 s of
        // looper time has passed.
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(2500, 0));

        // Clicking the button labelled with the playlist string only records an intent, and the
        // next lines build the playlist from that intent.
        click(main, R.string.playlist);
        Intent intent = shadowOf(main).getNextStartedActivity();
        PlaylistActivity playlist = Robolectric.buildActivity(PlaylistActivity.class, intent).setup().get();
        // Fifty milliseconds of looper time let the posted work fill and lay out the list before
        // the first row is read.
        idle(50);
        RecyclerView list = playlist.findViewById(R.id.records_recycler_view);
        assertEquals(1, list.getAdapter().getItemCount());
        View row = list.getLayoutManager().findViewByPosition(0);
        TextView name = row.findViewById(R.id.name_text_view);
        TextView time = row.findViewById(R.id.time_text_view);
        assertEquals(recording.getName().replace(".m4a", ""), name.getText().toString());
        // The 2500 ms length shows as "0:02" because the fraction of a second is dropped.
        assertEquals("0:02", time.getText().toString());

        row.findViewById(R.id.play_btn).performClick();
        idle(1100);
        // The row is fetched again so the checks read whatever view the list now holds at position
        // 0.
        row = list.getLayoutManager().findViewByPosition(0);
        assertEquals(R.drawable.playlist_stop_btn, resId(((ImageButton) row.findViewById(R.id.play_btn)).getDrawable()));
        // After 1100 ms of playback the time text reads "0:01", which shows that it is updated
        // while the take plays.
        assertEquals("0:01", ((TextView) row.findViewById(R.id.time_text_view)).getText().toString());
        // At 3100 ms in total the 2500 ms take has finished, so the button should show the play
        // icon again.
        idle(2000);
        row = list.getLayoutManager().findViewByPosition(0);
        assertEquals(R.drawable.playlist_play_btn, resId(((ImageButton) row.findViewById(R.id.play_btn)).getDrawable()));

        name = row.findViewById(R.id.name_text_view);
        // The point is the row's offset in the list plus the name's offset in the row plus 5 px,
        // which lands inside the name text in the list's coordinates. Only ACTION_DOWN is sent, so
        // the finger stays down.
        touch(list, MotionEvent.ACTION_DOWN, row.getLeft() + name.getLeft() + 5, row.getTop() + name.getTop() + 5, 0);
        // Holding for 1000 ms outlasts the long-press timeout, so the long-press menu opens
        // without an ACTION_UP being sent.
        idle(1000);
        AlertDialog menu = (AlertDialog) ShadowDialog.getLatestDialog();
        // The first menu item is expected to delete the take, removing both the file and its row.
        menu.getListView().performItemClick(null, 0, 0);
        assertFalse(recording.exists());
        assertEquals(0, list.getAdapter().getItemCount());

        click(playlist, R.string.back);
        assertTrue(playlist.isFinishing());
    }

    /**
     * Creates an empty file in the same directory the playlist lists. The assertion fails if a
     * file with that name is already there.
     */
    private static File recording(String name) throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getDir("IMMSound", 0), name);
        assertTrue(file.createNewFile());
        return file;
    }

    @Test
    public void recordingsWithoutAReadableDurationAreListedAtZero() throws Exception {
        // No metadata is registered for this file, so its duration cannot be read.
        recording("no-duration.m4a");
        File unreadable = recording("unreadable.m4a");
        // Reading the second file throws, which covers the retriever failing rather than just
        // returning nothing.
        ShadowMediaMetadataRetriever.addException(DataSource.toDataSource(unreadable.getPath()), new RuntimeException("setDataSource failed"));

        // Built without an intent, so the list comes only from the files on disk.
        PlaylistActivity playlist = Robolectric.buildActivity(PlaylistActivity.class).setup().get();
        RecyclerView list = playlist.findViewById(R.id.records_recycler_view);
        assertEquals(2, list.getAdapter().getItemCount());
        for (int i = 0; i < 2; i++) {
            View row = list.getLayoutManager().findViewByPosition(i);
            assertEquals("0:00", ((TextView) row.findViewById(R.id.time_text_view)).getText().toString());
        }
    }

    @Test
    public void theBackKeyStopsPlaybackAndItsTimeLoop() throws Exception {
        File take = recording("take.m4a");
        ShadowMediaMetadataRetriever.addMetadata(take.getPath(), MediaMetadataRetriever.METADATA_KEY_DURATION, "2500");
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(2500, 0));
        // The controller is kept so that the lifecycle can be run to destroy after back is
        // pressed.
        ActivityController<PlaylistActivity> controller = Robolectric.buildActivity(PlaylistActivity.class).setup();
        PlaylistActivity playlist = controller.get();
        RecyclerView list = playlist.findViewById(R.id.records_recycler_view);
        list.getLayoutManager().findViewByPosition(0).findViewById(R.id.play_btn).performClick();
        // The private player field is read by reflection to check playback state directly.
        SimplePlayer player = (SimplePlayer) get(PlaylistActivity.class, playlist, "simplePlayer");
        assertTrue(player.isPlaying());

        playlist.onBackPressed();
        // Back only asks to finish, so pause, stop and destroy are run by hand before the checks.
        controller.pause().stop().destroy();
        assertFalse(player.isPlaying());
        // No pending timeTimer runnable may remain on the handler, or the time loop would keep
        // running after the screen is gone.
        assertFalse(((Handler) get(PlaylistActivity.class, playlist, "mHandler")).hasCallbacks(playlist.timeTimer));
    }
}
