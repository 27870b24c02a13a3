/*
 * Robolectric tests for recording a voice clip: RecordActivity and VoicePopupWindow share a
 * tap-to-record, tap-to-stop control followed by play, redo or confirm, and the confirmed length
 * returns to the qualification edit screen. Time advances only by idling the main looper, so a
 * take's seconds follow looper time up to a 60'' cap. Saving the edit screen uploads the recorded
 * file and stores its length in the skill.
 */
package com.welrerel.uulive;

import android.Manifest;
import android.content.Intent;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.shuyu.waveview.FileUtils;
import com.welrerel.uulive.ui.activity.QualificationSetActivity;
import com.welrerel.uulive.ui.activity.RecordActivity;
import com.welrerel.uulive.widget.VoicePopupWindow;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;

import backend.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class RecordTest extends AppTestSupport {

    /**
     * Advances the main looper by whole seconds, running the timers posted in that span.
     */
    private static void idleSeconds(int s) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(s));
    }

    @Test
    public void recordingUpToSixtySecondsPlaysRedoesAndGoesBackToTheQualification() throws IOException {
        Store.User u = signInNew();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        // This skill's type shows as 语音聊天 on the edit screen, whose voice row leads to the
        // recorder.
        Store.Skill s = addSkill(u, "v" + u.id, "4", "1", "2");
        QualificationSetActivity set = start(QualificationSetActivity.class, new Intent().putExtra("id", s.id));
        TextView voice = set.findViewById(R.id.tv_voice);
        waitUntil(() -> "语音聊天".contentEquals(((TextView) set.findViewById(R.id.tv_type)).getText()));
        tap(set.findViewById(R.id.rl_yuyin));
        RecordActivity r = start(RecordActivity.class, nextStarted(set));
        View control = r.findViewById(R.id.iv_btn_control);
        TextView status = r.findViewById(R.id.tv_status);
        tap(control);
        assertEquals("录制中", status.getText().toString());
        // The shadow recorder writes nothing: the test stands in for the microphone's data.
        File file = new File(FileUtils.getAppPath() + "uulive.mp3");
        // Four bytes written to the path the recorder uses; the upload size checked at the end
        // comes from them.
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[]{7, 7, 7, 7});
        }
        // The file is registered as 2000 ms long with no preparation delay, so playback starts at
        // once.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(file.getPath()), new ShadowMediaPlayer.MediaInfo(2000, 0));
        // Idling 70 s runs past the cap: the counter stops at 60'' and the confirm button appears.
        idleSeconds(70);
        assertEquals("60''", ((TextView) r.findViewById(R.id.tv_time)).getText().toString());
        assertEquals(View.VISIBLE, r.findViewById(R.id.iv_btn_confirm).getVisibility());
        assertShowsImage(r.findViewById(R.id.iv_btn_close), r.findViewById(R.id.iv_btn_revert), r.findViewById(R.id.iv_btn_confirm));
        tap(control);
        assertEquals("正在播放", status.getText().toString());
        idleSeconds(1);
        // Reverting drops the take and returns to 点击录制, so confirm does nothing and the screen
        // stays open.
        tap(r.findViewById(R.id.iv_btn_revert));
        assertEquals("点击录制", status.getText().toString());
        tap(r.findViewById(R.id.iv_btn_confirm));
        assertFalse(r.isFinishing());

        // A 4-second take is recorded and confirmed, after which the edit screen shows 5''.
        tap(control);
        idleSeconds(4);
        tap(control);
        tap(r.findViewById(R.id.iv_btn_confirm));
        assertTrue(r.isFinishing());
        assertEquals("5''", voice.getText().toString());

        // The popup records the same way: 2 s of idle gives 3'', and confirming dismisses it and
        // updates the edit screen.
        VoicePopupWindow popup = new VoicePopupWindow(set);
        popup.showAtLocation(set.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
        View popupControl = popup.getContentView().findViewById(R.id.iv_btn_control);
        tap(popupControl);
        idleSeconds(2);
        tap(popupControl);
        tap(popup.getContentView().findViewById(R.id.iv_btn_confirm));
        assertFalse(popup.isShowing());
        assertEquals("3''", voice.getText().toString());

        // Saving uploads the four-byte file, stored under voicePath without its six-character
        // "files/" prefix, and sets voiceTime to "3".
        tap(set.findViewById(R.id.tv_right));
        waitUntil(set::isFinishing);
        assertEquals("3", s.voiceTime);
        assertEquals(4, server.store.files.get(s.voicePath.substring(6)).length);
    }

    @Test
    public void leavingWhileRecordingEndsTheTakeAndItsCount() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        // The record screen runs alone here, with no sign-in or skill.
        ActivityController<RecordActivity> c = Robolectric.buildActivity(RecordActivity.class).setup();
        RecordActivity r = c.get();
        tap(r.findViewById(R.id.iv_btn_control));
        idleSeconds(3);
        // Pausing and stopping mid-take ends it: the 5 further idle seconds leave the counter at
        // 4'' from the 3 s recorded, and after resuming the screen shows 点击录制 with confirm
        // visible.
        c.pause().stop();
        idleSeconds(5);
        c.start().resume();
        assertEquals("4''", ((TextView) r.findViewById(R.id.tv_time)).getText().toString());
        assertEquals("点击录制", ((TextView) r.findViewById(R.id.tv_status)).getText().toString());
        assertEquals(View.VISIBLE, r.findViewById(R.id.iv_btn_confirm).getVisibility());
    }
}
