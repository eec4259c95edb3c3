/*
 * Process-wide music control through static state. init creates one looping player per track with
 * the saved volume, and start switches the current track by pausing the one playing. pause records
 * the track and clears the current one, updateVolume changes every player, and release frees them.
 * Every method except release is a no-op until init succeeds, and release sets that flag back to
 * false.
 */
package com.renveTro;

import android.content.Context;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.util.Log;

import androidx.preference.PreferenceManager;

public class MusicManager {
    private static final String TAG = "MusicManager";
    /**
     * Either NO_MUSIQUE or an index into mp; start uses it directly as an array index.
     */
    private static int currentMusic = Cte.NO_MUSIQUE;
    private static int previousMusic = Cte.NO_MUSIQUE;
    /**
     * Set only when init reaches the looping setup without an exception.
     */
    private static boolean initialise = false;
    private static MediaPlayer[] mp = null;

    static void init(Context mycontext) {
        mp = new MediaPlayer[Cte.NB_MUSIQUE];
        mp[0] = MediaPlayer.create(mycontext, R.raw.histoire);
        mp[1] = MediaPlayer.create(mycontext, R.raw.suspense);
        float volume = getMusicVolume(mycontext);
        Log.e(TAG, "Setting music volume to " + volume);
        mp[0].setVolume(volume, volume);
        mp[1].setVolume(volume, volume);
        try {
            mp[0].setLooping(true);
            mp[1].setLooping(true);
            initialise = true;
        } catch (Exception e) {
        }
    }

    private static float getMusicVolume(Context mycontext) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(mycontext);
        int volume = preferences.getInt(Cte.GAME_VOLUME_SUFFIX, 30);
        // Converts the stored percentage to MediaPlayer's 0–1 scale; the default 30 gives 0.3f.
        return volume / 100.0f;
    }

    public static void start(int musique) {
        Log.e("Music start", " init:" + initialise);
        if (!initialise) {
            return;
        }
        Log.e(TAG, "start media players music: " + musique + " current: " + currentMusic);
        // Asking again for the playing track does nothing, but after pause the current track is
        // NO_MUSIQUE, so the same track starts again.
        if (currentMusic == musique) {
            return;
        }
        // Only one track plays at a time: the old one is paused, not stopped, so it resumes from
        // where it was when chosen again.
        if (currentMusic != Cte.NO_MUSIQUE) {
            previousMusic = currentMusic;
            pause();
        }
        // The track is marked current even when its player is missing and nothing starts.
        currentMusic = musique;
        if (mp == null || mp[musique] == null) {
            Log.e("Pb MUsic!!!!!", "mp null:" + (mp == null));
        } else if (!mp[musique].isPlaying()) {
            mp[currentMusic].start();
        }
    }

    public static void pause() {
        if (!initialise) {
            return;
        }
        if (currentMusic != Cte.NO_MUSIQUE) {
            if (mp != null && mp[currentMusic] != null && mp[currentMusic].isPlaying()) {
                mp[currentMusic].pause();
            }
            previousMusic = currentMusic;
            Log.e(TAG, "Previous music was [" + previousMusic + "]");
        }
        currentMusic = Cte.NO_MUSIQUE;
        Log.e(TAG, "Current music is now [" + currentMusic + "]");
    }

    public static void updateVolume(int volume) {
        if (!initialise) {
            return;
        }
        // Same scale as getMusicVolume; for example, 75 becomes 0.75f.
        float fVolume = volume / 100.0f;
        for (int i = 0; i < Cte.NB_MUSIQUE; i++) {
            try {
                if (mp[i] != null) {
                    mp[i].setVolume(fVolume, fVolume);
                }
            } catch (Exception e) {
                // An exception on one player skips the remaining players.
                return;
            }
        }
    }

    /**
     * Does not check initialise. If mp is null, each access throws and the catch swallows it.
     */
    public static void release() {
        for (int i = 0; i < Cte.NB_MUSIQUE; i++) {
            try {
                if (mp[i] != null) {
                    if (mp[i].isPlaying()) {
                        mp[i].stop();
                    }
                    mp[i].release();
                }
            } catch (Exception e) {
            }
        }
        if (currentMusic != Cte.NO_MUSIQUE) {
            previousMusic = currentMusic;
            Log.e(TAG, "Previous music was [" + previousMusic + "]");
        }
        currentMusic = Cte.NO_MUSIQUE;
        Log.e(TAG, "Current music is now [" + currentMusic + "]");
        // The released players stay in mp, and this flag makes start and pause return early until
        // init creates new ones.
        initialise = false;
    }
}
