package app.ui.widget;

import android.media.MediaPlayer;

/** Plays one sound file with MediaPlayer; a file that cannot be loaded stays silent. */
public class SoundPlayer {
    private final MediaPlayer player = new MediaPlayer();
    private boolean loaded;

    /** Sets the file to play; prepare readies it at once. */
    public void load(String path, boolean prepare) {
        try {
            player.reset();
            player.setDataSource(path);
            if (prepare) player.prepare();
            loaded = prepare;
        } catch (Exception e) {
            loaded = false;
            e.printStackTrace();
        }
    }

    public void play() {
        if (loaded) player.start();
    }

    public void seekTo(int millis) {
        if (loaded) player.seekTo(millis);
    }

    public void setLooping(boolean looping) {
        player.setLooping(looping);
    }

    /** Frees the player's native resources; it plays nothing after this. */
    public void release() {
        player.release();
    }
}
