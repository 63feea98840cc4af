/*
 * Checks the settings screen's mute switch end to end. The menu opens the screen, one click saves
 * mute, and reloading the singletons reads mute back and silences a sound. A second click then
 * brings the sound back. Sound plays are read from Robolectric's SoundPool shadow.
 */
package com.fenvilor.dragoninthesky;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.SoundPool;
import android.widget.CompoundButton;

import com.fenvilor.dragoninthesky.models.UserModel;
import com.fenvilor.dragoninthesky.utils.AudioTool;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSoundPool;

import java.lang.reflect.Field;

/** The settings screen mutes and unmutes the game. */
@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {

    @Before
    public void setUp() throws Exception {
        TestSupport.resetSingletons();
    }

    @Test
    public void muteSwitchIsSavedAndSilencesSounds() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.btn_setting).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(SettingActivity.class.getName(), intent.getComponent().getClassName());

        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class, intent).setup().get();
        CompoundButton mute = settings.findViewById(R.id.switch_setting);
        // The switch starts unmuted in a fresh test.
        assertFalse(mute.isChecked());
        mute.performClick();

        // Drops the in-memory singletons, so UserModel must load the choice back from storage and
        // AudioTool is built anew.
        TestSupport.resetSingletons();
        assertTrue(UserModel.getInstance().isMute);
        // Taken after the reset, so it shadows the new AudioTool's pool.
        ShadowSoundPool sounds = soundPool();
        AudioTool.getInstance().playSound(AudioTool.SoundType.bomb);
        assertFalse(sounds.wasResourcePlayed(R.raw.sound_bomb));

        // A second screen built from the same intent shows the saved choice.
        SettingActivity again = Robolectric.buildActivity(SettingActivity.class, intent).setup().get();
        CompoundButton muteAgain = again.findViewById(R.id.switch_setting);
        assertTrue(muteAgain.isChecked());
        muteAgain.performClick();
        // This is the same AudioTool with no reset between, so the unmute takes effect at once.
        AudioTool.getInstance().playSound(AudioTool.SoundType.bomb);
        assertTrue(sounds.wasResourcePlayed(R.raw.sound_bomb));

        again.findViewById(R.id.btn_back).performClick();
        assertTrue(again.isFinishing());
    }

    /**
     * Reads AudioTool's private soundPool field by reflection to get its shadow.
     */
    private static ShadowSoundPool soundPool() throws Exception {
        Field field = AudioTool.class.getDeclaredField("soundPool");
        field.setAccessible(true);
        return shadowOf((SoundPool) field.get(AudioTool.getInstance()));
    }
}
