/*
 * Exercises the record and play buttons of the controls drawer against Robolectric's media
 * shadows. Before each test, external storage is marked mounted, the expected clip path is worked
 * out, and the book is opened with its controls drawer showing. Tests read MainActivity's fields
 * btnRecord, btnPlay, recorder and tv directly, and grant the two permissions themselves when a
 * test needs them. assertIdle defines the resting state: the record image on the button and an
 * empty countdown text.
 */
package com.dalritix.firstday;

import static com.dalritix.firstday.BookTest.start;
import static com.dalritix.firstday.BookTest.tap;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Environment;
import android.os.Looper;
import android.view.View;

import com.dalritix.knowledge.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** Jobs 5 and 6: recording a voice clip and playing it back. */
@RunWith(RobolectricTestRunner.class)
public class RecordTest {

    /**
     * The order matters: the requested permissions are compared with assertArrayEquals, so the
     * book must ask for these two in this order.
     */
    static final String[] PERMISSIONS = {Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE};

    Application app = RuntimeEnvironment.getApplication();
    String clip;
    MainActivity book;

    @Before
    public void openControls() {
        // Set before the book starts, so the recording path and the mount check both see mounted
        // storage; the storage-removed test overrides it afterwards.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // The recorder's output path is expected to equal this path exactly.
        clip = Environment.getExternalStorageDirectory().getAbsolutePath() + "/kids/storyfirstdaya.3gp";
        book = start(null);
        tap(book.findViewById(R.id.slideHandleButton));
    }

    int recordImage() {
        return shadowOf(book.findViewById(R.id.record).getBackground()).getCreatedFromResId();
    }

    void assertIdle() {
        assertEquals(R.drawable.record, recordImage());
        assertEquals("", book.tv.getText().toString());
    }

    @Test
    public void tapRecordsAndCountsDownAndASecondTapStops() {
        shadowOf(app).grantPermissions(PERMISSIONS);
        tap(book.btnRecord);
        assertEquals(R.drawable.stop, recordImage());
        assertEquals(ShadowMediaRecorder.STATE_RECORDING, shadowOf(book.recorder).getState());
        assertEquals(clip, shadowOf(book.recorder).getOutputPath());
        assertEquals(View.VISIBLE, book.tv.getVisibility());
        assertEquals("Left: 59", book.tv.getText().toString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertEquals("Left: 49", book.tv.getText().toString());
        tap(book.btnRecord);
        assertIdle();
        assertEquals(ShadowMediaRecorder.STATE_RELEASED, shadowOf(book.recorder).getState());
    }

    @Test
    public void recordingStopsAfterSixtySeconds() {
        shadowOf(app).grantPermissions(PERMISSIONS);
        tap(book.btnRecord);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        assertIdle();
        assertEquals(ShadowMediaRecorder.STATE_RELEASED, shadowOf(book.recorder).getState());
    }

    @Test
    public void aTakeAfterAPageTurnAndAStopLastsItsOwnMinute() {
        shadowOf(app).grantPermissions(PERMISSIONS);
        tap(book.btnRecord);
        BookTest.next(book);
        tap(book.findViewById(R.id.slideHandleButton));
        tap(book.btnRecord);
        tap(book.btnRecord);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(55));
        assertEquals(ShadowMediaRecorder.STATE_RECORDING, shadowOf(book.recorder).getState());
    }

    @Test
    public void withoutPermissionsATapAsksAndTheGrantStartsRecording() {
        tap(book.btnRecord);
        ShadowActivity.PermissionsRequest asked = shadowOf(book).getLastRequestedPermission();
        assertArrayEquals(PERMISSIONS, asked.requestedPermissions);
        assertEquals(MainActivity.PERMISSIONS_REQUEST_ACCESS, asked.requestCode);
        assertIdle();
        shadowOf(app).grantPermissions(PERMISSIONS);
        book.onRequestPermissionsResult(asked.requestCode, PERMISSIONS,
                new int[] {PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        assertEquals(R.drawable.stop, recordImage());
        assertEquals(ShadowMediaRecorder.STATE_RECORDING, shadowOf(book.recorder).getState());
    }

    @Test
    public void withStorageNotMountedATapStaysIdle() {
        shadowOf(app).grantPermissions(PERMISSIONS);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        tap(book.btnRecord);
        assertIdle();
    }

    @Test
    public void playPlaysTheClipOnTheLoudspeakerOrNothingWithoutOne() {
        List<MediaPlayer> players = new ArrayList<>();
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        tap(book.btnPlay);
        assertFalse(players.get(0).isPlaying());
        assertFalse(audio.isSpeakerphoneOn());
        // MediaInfo(5000, 0) gives the clip a duration of 5000 ms and no preparation delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(clip), new ShadowMediaPlayer.MediaInfo(5000, 0));
        tap(book.btnPlay);
        assertTrue(players.get(1).isPlaying());
        assertTrue(audio.isSpeakerphoneOn());
        tap(book.btnPlay);
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(players.get(1)).getState());
        assertTrue(players.get(2).isPlaying());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(players.get(2)).getState());
    }
}
