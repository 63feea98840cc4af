/*
 * Process-wide sound player. Every effect is loaded both into a 10-stream SoundPool and into its
 * own MediaPlayer, and playType picks which path playSound and the stop methods use. Background
 * music is a separate looping MediaPlayer that is paused rather than stopped. Play calls return
 * early while the saved user setting is muted. SoundPool stream IDs are remembered so that one
 * sound, one type or all of them can be stopped later.
 */
package com.fenvilor.dragoninthesky.utils;

import android.media.MediaPlayer;
import android.media.SoundPool;

import com.fenvilor.dragoninthesky.AndroidApplication;
import com.fenvilor.dragoninthesky.R;
import com.fenvilor.dragoninthesky.models.UserModel;

import java.util.HashMap;

public class AudioTool {

    private static volatile AudioTool instance = null;

    public enum SoundType {
        bomb,
        slide,
        failure,
        success,
        countdown,
        go,
        bg
    }

    private int currentStreamId;
    /**
     * SoundPool sound IDs per effect, used by the ringing path.
     */
    private HashMap<SoundType, Integer> soundIDArr = new HashMap<>();
    private HashMap<SoundType, Integer> soundNameArr = new HashMap<>();
    /**
     * One MediaPlayer per effect, used by the player path.
     */
    private HashMap<SoundType, MediaPlayer> soundPlayerArr = new HashMap<>();
    private MediaPlayer bgAudioPlayer;
    private SoundPool soundPool;

    /**
     * Starts as ringing, so effects go through SoundPool unless this is changed.
     */
    private PlayType playType = PlayType.ringing;

    public enum PlayType {
        player,
        ringing
    }

    private SoundType soundType = SoundType.bomb;
    /**
     * Latest stream ID per effect; playing an effect again replaces its entry, so stopAllSound
     * stops only the most recent stream of each type.
     */
    private HashMap<SoundType, Integer> streamIDArr = new HashMap<>();

    private AudioTool(){

        SoundPool.Builder builder = new SoundPool.Builder();
        // Up to 10 effects can overlap; beyond that SoundPool stops a running stream to make room.
        builder.setMaxStreams(10);
        this.soundPool = builder.build();
        addNeedSound();

        try {

            this.bgAudioPlayer = MediaPlayer
                    .create(AndroidApplication
                                    .getInstance().getApplicationContext(),
                            R.raw.sound_bg);
            // Looping makes the music repeat until paused; any failure while creating it is
            // swallowed here.
            this.bgAudioPlayer.setLooping(true);
            this.bgAudioPlayer.prepare();

        }catch (Exception e){

        }
    }

    public static AudioTool getInstance() {

        if (instance == null) {
            synchronized (UserModel.class) {
                if (instance == null) {
                    instance = new AudioTool();
                }
            }
        }
        return instance;
    }

    private void addNeedSound(){
        addSound(SoundType.bomb, R.raw.sound_bomb);
        addSound(SoundType.slide, R.raw.sound_slide);
        addSound(SoundType.failure, R.raw.tongguan_failure);
        addSound(SoundType.success, R.raw.tongguan_success);
        addSound(SoundType.countdown, R.raw.sound_countdown);
        // bg is not loaded here because background music has its own player.
        addSound(SoundType.go, R.raw.sound_go);

    }

    private void addSound(SoundType name, int resId){
        int soundId = this.soundPool
                .load(AndroidApplication.getInstance()
                                        .getApplicationContext(),
                        resId,
                        1);

        this.soundIDArr.put(name, soundId);

        MediaPlayer soundPlayer = MediaPlayer
                .create(AndroidApplication
                                .getInstance().getApplicationContext(),
                        resId);
        this.soundPlayerArr.put(name, soundPlayer);
    }

    public void playSound(SoundType type){
        if (UserModel.getInstance().isMute)
        {
            return;
        }
        if (playType == PlayType.player)
        {
            try {
                MediaPlayer soundPlayer = this.soundPlayerArr.get(type);
                soundPlayer.prepare();
                soundPlayer.start();
                // Remembered so stopSound and stopAllSound can stop the last effect played this
                // way.
                this.audioPlayer = soundPlayer;
            }catch (Exception ex){
            }
            return;
        }

        this.soundType = type;
        // Full volume on both channels, priority 0, no loop, normal rate.
        this.currentStreamId = this.soundPool.play(this.soundIDArr.get(type), 1, 1, 0, 0, 1);
        this.streamIDArr.put(type, this.currentStreamId);
    }

    private MediaPlayer audioPlayer;
    public void stopSound() {
        if (playType != PlayType.player)
        {
            // Stops only the stream most recently started by playSound, whatever its type.
            this.soundPool.stop(this.currentStreamId);
            return;
        }

        if (this.audioPlayer == null)
        {
            return;
        }

        this.audioPlayer.stop();
    }

    /**
     * The background player is paused, not stopped, so playBgSound can start it again.
     */
    public void stopAllSound(){
        if (this.audioPlayer != null && this.audioPlayer.isPlaying())
        {
            this.audioPlayer.stop();
        }

        if (this.bgAudioPlayer != null && this.bgAudioPlayer.isPlaying())
        {
            this.bgAudioPlayer.pause();
        }

        for (int i: this.streamIDArr.values()){
            this.soundPool.stop(i);
        }
    }

    public void stopSound(SoundType soundType)
    {
        // Only the SoundPool path can stop by type; in player mode this does nothing.
        if (playType != PlayType.player)
        {
            Integer playId = this.streamIDArr.get(soundType);
            if (playId == null)
            {
                return;
            }
            this.soundPool.stop(playId);
            return;
        }
    }

    public void playBgSound(){
        if (UserModel.getInstance().isMute)
        {
            return;
        }
        // Resumes from the point where stopBgSound or stopAllSound paused it.
        this.bgAudioPlayer.start();
    }

    public void stopBgSound(){
        if (this.bgAudioPlayer == null)
        {
            return;
        }
        this.bgAudioPlayer.pause();
    }

}
