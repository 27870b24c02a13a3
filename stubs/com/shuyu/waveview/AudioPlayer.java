// Stand-in for the wave-view library's audio player (com.shuyu.waveview.AudioPlayer), over the framework's MediaPlayer.
package com.shuyu.waveview;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Handler;

import java.io.IOException;

/** Tells the handler HANDLER_COMPLETE (0) when playback ends and HANDLER_ERROR (-28) when it cannot play. */
public class AudioPlayer {
    public static final int HANDLER_COMPLETE = 0;
    public static final int HANDLER_ERROR = -28;

    private final Handler handler;
    private MediaPlayer player;

    public AudioPlayer(Context context, Handler handler) {
        this.handler = handler;
    }

    /** Plays a file path or URL from its start, replacing what was playing. */
    public void playUrl(String url) {
        stop();
        MediaPlayer p = new MediaPlayer();
        player = p;
        p.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                mp.start();
            }
        });
        p.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                release(mp);
                handler.sendEmptyMessage(HANDLER_COMPLETE);
            }
        });
        p.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                release(mp);
                handler.sendEmptyMessage(HANDLER_ERROR);
                return true;
            }
        });
        try {
            p.setDataSource(url);
            p.prepareAsync();
        } catch (IOException | RuntimeException e) {
            release(p);
            handler.sendEmptyMessage(HANDLER_ERROR);
        }
    }

    public void pause() {
        if (player != null) {
            try {
                if (player.isPlaying()) {
                    player.pause();
                }
            } catch (IllegalStateException e) {
                release(player);
            }
        }
    }

    public void stop() {
        if (player != null) {
            try {
                player.stop();
            } catch (IllegalStateException e) {
                // not started yet
            }
            release(player);
        }
    }

    private void release(MediaPlayer mp) {
        mp.release();
        if (player == mp) {
            player = null;
        }
    }
}
