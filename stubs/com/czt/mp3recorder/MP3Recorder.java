// Stand-in for the MP3 voice recorder (com.czt.mp3recorder.MP3Recorder), over the framework's MediaRecorder.
package com.czt.mp3recorder;

import android.media.MediaRecorder;
import android.os.Build;
import android.os.Handler;

import java.io.File;
import java.io.IOException;

/**
 * Records the microphone into the given file (AAC in an MPEG-4 container; players detect it
 * whatever the file name). When the microphone cannot be used, the error handler receives
 * message ERROR_TYPE (22) after start() has returned.
 */
public class MP3Recorder {
    public static final int ERROR_TYPE = 22;

    private final File file;
    private Handler errorHandler;
    private MediaRecorder recorder;
    private boolean recording;
    private boolean paused;

    public MP3Recorder(File file) {
        this.file = file;
    }

    public void setErrorHandler(Handler errorHandler) {
        this.errorHandler = errorHandler;
    }

    /** IOException when the file cannot be written. */
    public void start() throws IOException {
        if (recording) {
            return;
        }
        MediaRecorder r = new MediaRecorder();
        try {
            r.setAudioSource(MediaRecorder.AudioSource.MIC);
            r.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
            r.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            r.setOutputFile(file.getAbsolutePath());
            r.setOnErrorListener(new MediaRecorder.OnErrorListener() {
                @Override
                public void onError(MediaRecorder mr, int what, int extra) {
                    reportError();
                }
            });
            r.prepare();
            r.start();
        } catch (IOException e) {
            r.release();
            throw e;
        } catch (RuntimeException e) {
            // No microphone or no permission to use it.
            r.release();
            reportError();
            return;
        }
        recorder = r;
        recording = true;
        paused = false;
    }

    public boolean isRecording() {
        return recording;
    }

    public void setPause(boolean pause) {
        if (!recording || pause == paused || Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            return;
        }
        try {
            if (pause) {
                recorder.pause();
            } else {
                recorder.resume();
            }
            paused = pause;
        } catch (IllegalStateException e) {
            reportError();
        }
    }

    /** Ends the recording. A take too short to hold any audio leaves no file. */
    public void stop() {
        if (recorder == null) {
            recording = false;
            return;
        }
        try {
            recorder.stop();
        } catch (RuntimeException e) {
            file.delete();
        } finally {
            recorder.release();
            recorder = null;
            recording = false;
            paused = false;
        }
    }

    private void reportError() {
        if (errorHandler != null) {
            errorHandler.sendEmptyMessage(ERROR_TYPE);
        }
    }
}
