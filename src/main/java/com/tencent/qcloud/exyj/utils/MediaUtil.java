/*
 * Keeps one process-wide MediaPlayer subclass behind a static singleton, and playUrl reuses it for
 * each clip by stopping, resetting, loading and starting it. Both natural completion and every
 * stop call reach the single registered listener through fireStop. So replacing a clip that is
 * still playing also notifies the current listener.
 */
package com.tencent.qcloud.exyj.utils;

import android.media.MediaPlayer;

import java.io.IOException;

/**
 * The one shared voice player. Its listener hears when playback ends, is stopped, or is replaced by
 * another clip.
 */
public class MediaUtil {

    public interface EventListener {
        void onStop();
    }

    private static final MediaUtil instance = new MediaUtil();

    private final Player player = new Player();

    private EventListener eventListener;

    public static MediaUtil getInstance() {
        return instance;
    }

    public MediaPlayer getPlayer() {
        return player;
    }

    public void setEventListener(EventListener listener) {
        eventListener = listener;
    }

    /**
     * prepare is synchronous, so this blocks the calling thread while the URL loads. Load failures
     * surface as IOException.
     */
    public void playUrl(String url) throws IOException {
        if (player.isPlaying()) {
            player.stop();
        }
        // reset returns the player to the idle state from any state, which setDataSource requires.
        player.reset();
        player.setDataSource(url);
        player.prepare();
        player.start();
    }

    private void fireStop() {
        if (eventListener != null) {
            eventListener.onStop();
        }
    }

    /** Reports stop and completion to the listener, keeping the caller's own completion listener. */
    private static class Player extends MediaPlayer {

        private OnCompletionListener completionListener;

        Player() {
            // The real completion hook is registered once, here. The override below only stores
            // the caller's listener, so this hook is never replaced, and the caller's listener
            // runs before the stop event.
            super.setOnCompletionListener(new OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    if (completionListener != null) {
                        completionListener.onCompletion(mp);
                    }
                    instance.fireStop();
                }
            });
        }

        @Override
        public void setOnCompletionListener(OnCompletionListener listener) {
            completionListener = listener;
        }

        @Override
        public void stop() {
            try {
                super.stop();
            } catch (IllegalStateException e) {
                // not started yet: nothing plays
            }
            // This fires even when super.stop threw, so stopping an idle player still tells the
            // listener.
            instance.fireStop();
        }
    }
}
