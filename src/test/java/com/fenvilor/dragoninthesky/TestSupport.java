package com.fenvilor.dragoninthesky;

import android.media.MediaPlayer;

import com.fenvilor.dragoninthesky.models.UserModel;
import com.fenvilor.dragoninthesky.utils.AudioTool;

import org.robolectric.shadows.ShadowMediaPlayer;

import java.lang.reflect.Field;

/**
 * Test helper: the app keeps UserModel and AudioTool as singletons, which would outlive the
 * application Robolectric makes for each test; this drops them so the next call loads them anew.
 */
final class TestSupport {
    private TestSupport() {
    }

    static void resetSingletons() throws Exception {
        // The host must know the raw sounds for MediaPlayer.create to answer.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        clear(UserModel.class);
        clear(AudioTool.class);
    }

    private static void clear(Class<?> type) throws Exception {
        Field field = type.getDeclaredField("instance");
        field.setAccessible(true);
        field.set(null, null);
    }
}
