/*
 * Robolectric tests that drive GameActivity as a player would. They send touch events to the
 * direction and speed sticks and click dialog buttons, then read the activity's private state
 * (snakeBody, bombs, dragonBalls, currentTime and others) through reflection. play() starts each
 * level and waits out the countdown. tick() lets the real timers fire, and tearDown stops any
 * screen still running.
 */
package com.fenvilor.dragoninthesky;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.PointF;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenvilor.dragoninthesky.models.UserModel;
import com.fenvilor.dragoninthesky.utils.AudioTool;
import com.fenvilor.dragoninthesky.utils.ViewUtils;
import com.fenvilor.dragoninthesky.views.BombView;
import com.fenvilor.dragoninthesky.views.CountdownView;
import com.fenvilor.dragoninthesky.views.DragonBallView;
import com.fenvilor.dragoninthesky.views.RoleBody;
import com.fenvilor.dragoninthesky.views.YunShiView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSoundPool;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * A level is played, won and lost, and revived through the reward ad. The game's
 * movers and clock tick on real timers, so the test sleeps and then runs the main looper. Native
 * graphics give a turned view (the dragon's head) its true bounds for the collision checks.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1080dp-h2400dp")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GameActivityTest {

    /**
     * Kept so that tearDown can stop the screen. Tests that stop or destroy it themselves set it
     * to null.
     */
    private ActivityController<GameActivity> controller;
    private GameActivity game;

    @Before
    public void setUp() throws Exception {
        TestSupport.resetSingletons();
    }

    @After
    public void tearDown() {
        // Sending the screen to the background ends the game, so its timers go idle.
        if (controller != null) {
            controller.pause().stop();
        }
    }

    // Starts the level as GuanQiaCell does (or with the given intent), lets the 5-4-3-2-1-go countdown run, and parks the
    // bombs in a corner away from the dragon.
    private void play(int level) throws Exception {
        play(new Intent(RuntimeEnvironment.getApplication(), GameActivity.class).putExtra("level", level));
    }

    private void play(Intent intent) throws Exception {
        // setup() takes the activity through create, start and resume, so the game's timers and
        // countdown are running on return.
        controller = Robolectric.buildActivity(GameActivity.class, intent).setup();
        game = controller.get();
        // The host runs the countdown's animations through while the screen comes up.
        shadowOf(Looper.getMainLooper()).idle();
        // The countdown view is hidden once it has finished, which shows the level has really
        // begun.
        assertEquals(View.INVISIBLE, countdown().getVisibility());
        parkBombs();
    }

    private void parkBombs() throws Exception {
        for (BombView bomb : this.<BombView>list("bombs")) {
            // Pausing first keeps each bomb's own motion from moving it away from the spot it is
            // placed on.
            bomb.pauseMove();
            ViewUtils.setCenterForMoveView(bomb, 100, 2300);
        }
        // Lets the new bomb positions be applied before the test goes on.
        tick(20);
    }

    private static void tick(long millis) throws InterruptedException {
        // The sleep gives the background Timer threads real time to fire and post their work.
        // idleFor then runs that work and moves the paused main clock on by 20 ms.
        Thread.sleep(millis);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
    }

    private static Object field(Object target, String name) throws Exception {
        // getDeclaredField only finds fields declared on the exact runtime class, not inherited
        // ones. For example, "timer" must be declared on RoleBody itself for field(snake(),
        // "timer") to work.
        Field field = target.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(target);
    }

    private <T> List<T> list(String name) throws Exception {
        // Field.get returns the activity's own list, not a copy, so later reads show its changes.
        // The bomb test relies on this when it sees the list shrink.
        @SuppressWarnings("unchecked")
        List<T> list = (List<T>) field(game, name);
        return list;
    }

    private View countdown() throws Exception {
        return (View) field(game, "countdownView");
    }

    private RoleBody snake() throws Exception {
        return (RoleBody) field(game, "snakeBody");
    }

    private View head() throws Exception {
        return (View) field(snake(), "headImageView");
    }

    private int currentTime() throws Exception {
        return (int) field(game, "currentTime");
    }

    private void setTime(int seconds) throws Exception {
        Field field = GameActivity.class.getDeclaredField("currentTime");
        field.setAccessible(true);
        // The boxed Integer is unwrapped into the primitive int field by Field.set.
        field.set(game, seconds);
    }

    private String timeText() {
        return ((TextView) game.findViewById(R.id.text_time)).getText().toString();
    }

    private void touch(int action, View view, float dx, float dy) {
        int[] at = new int[2];
        view.getLocationOnScreen(at);
        long now = SystemClock.uptimeMillis();
        // Screen coordinates of the view's centre plus the offset. Sending the event to the
        // activity lets it pass down through the view hierarchy to the stick, as a real touch
        // would.
        MotionEvent event = MotionEvent.obtain(now, now, action,
                at[0] + view.getWidth() / 2f + dx, at[1] + view.getHeight() / 2f + dy, 0);
        game.dispatchTouchEvent(event);
        event.recycle();
    }

    // Drags the knob of a stick by (dx, dy) and keeps it held.
    private View drag(int stickId, float dx, float dy) {
        View knob = game.findViewById(stickId).findViewById(R.id.tipView);
        // Going down on the knob's centre puts the touch inside the knob, which SpeedView requires
        // before it will follow a move.
        touch(MotionEvent.ACTION_DOWN, knob, 0, 0);
        // No ACTION_UP is sent, so the knob stays held at the offset until the caller releases it.
        touch(MotionEvent.ACTION_MOVE, knob, dx, dy);
        return knob;
    }

    private static AlertDialog dialog(int titleId) {
        // Checks the most recent dialog, which must be showing and carry the title of the given
        // string resource.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals(RuntimeEnvironment.getApplication().getString(titleId),
                shadowOf(dialog).getTitle().toString());
        return dialog;
    }

    private static void press(AlertDialog dialog, int which) {
        dialog.getButton(which).performClick();
        // Runs the work that the button's handler posts, such as restarting the level, before the
        // test reads the result.
        shadowOf(Looper.getMainLooper()).idle();
    }

    // A cancelled timer takes no new task.
    private static void assertStopped(Timer timer) {
        try {
            // schedule throws IllegalStateException on a cancelled Timer. On a live timer the
            // empty task runs harmlessly and the test fails.
            timer.schedule(new TimerTask() {
                public void run() {
                }
            }, 0);
            fail("the timer still runs");
        } catch (IllegalStateException expected) {
        }
    }

    // Holds the balls under the head until the dragon has eaten them all.
    private void eatEveryBall() throws Exception {
        // Heads straight down, where a long dragon has the most room.
        touch(MotionEvent.ACTION_UP, drag(R.id.stackView, 0, 100), 0, 100);
        // At most 60 rounds of about 30 ms each. The balls are moved again every round because the
        // head keeps moving.
        for (int i = 0; i < 60 && !list("dragonBalls").isEmpty(); i++) {
            android.graphics.Point at = ViewUtils.getCenter(head());
            for (DragonBallView ball : this.<DragonBallView>list("dragonBalls")) {
                // A paused ball stays under the head and does not drift away before the next
                // check.
                ball.pauseMove();
                ViewUtils.setCenterForMoveView(ball, at.x, at.y);
            }
            tick(30);
        }
        assertTrue(list("dragonBalls").isEmpty());
        // Eating the last ball also stops the dragon.
        assertFalse(snake().isMoving);
    }

    @Test
    public void playMovesTheDragonCountsDownAndObeysBothSticks() throws Exception {
        // Starts from the menu's start button, whose intent has no level extra. The next check
        // shows the game then opens level 1.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.btn_start).performClick();
        play(shadowOf(main).getNextStartedActivity());
        assertEquals(game.getString(R.string.level_name, 1),
                ((TextView) game.findViewById(R.id.text_level)).getText().toString());
        ShadowSoundPool sounds = shadowOf((SoundPool) field(AudioTool.getInstance(), "soundPool"));
        assertTrue(sounds.wasResourcePlayed(R.raw.sound_countdown));
        assertTrue(sounds.wasResourcePlayed(R.raw.sound_go));
        assertTrue(snake().isMoving);
        PointF start = ViewUtils.getCenterByConstraintLayout(head());
        tick(300);
        PointF moved = ViewUtils.getCenterByConstraintLayout(head());
        // Both coordinates grow, so the dragon starts heading right and down the screen, where y
        // increases.
        assertTrue(moved.x > start.x && moved.y > start.y);
        tick(1000);
        // After more than a second at least one clock tick has happened, and the label shows the
        // remaining seconds.
        assertTrue(currentTime() < 60);
        assertEquals(game.getString(R.string.tiime_left, currentTime()), timeText());

        View knob = drag(R.id.stackView, -100, 0);
        // A 100 px drag to the left sets the heading to the unit vector (-1, 0).
        assertEquals(-1, snake().getSide().x, 0.001);
        assertEquals(0, snake().getSide().y, 0.001);
        touch(MotionEvent.ACTION_UP, knob, -100, 0);
        PointF before = ViewUtils.getCenterByConstraintLayout(head());
        tick(200);
        // After release the dragon keeps the last heading and goes on moving left.
        assertTrue(ViewUtils.getCenterByConstraintLayout(head()).x < before.x);

        knob = drag(R.id.speedView, 0, -500);
        // A drag of 500 px up goes past the stick's travel, so SpeedView clamps the offset to 1
        // and reports 1 + 1 = 2.
        assertEquals(2, snake().speed, 0.001);
        touch(MotionEvent.ACTION_UP, knob, 0, -500);
        // Release puts the knob back at the centre and reports 1.
        assertEquals(1, snake().speed, 0.001);
        drag(R.id.speedView, 0, 500);
        // A drag of 500 px down clamps the offset to -1, which gives 1 - 1 = 0.
        assertEquals(0, snake().speed, 0.001);

        // Going to the background ends the game as back does.
        controller.pause().stop();
        controller = null;
        // 222 is the same result code the back button returns in the meteor test.
        assertEquals(222, shadowOf(game).getResultCode());
        assertTrue(game.isFinishing());
        assertFalse(snake().isMoving);
    }

    @Test
    public void backgroundMusicPlaysAgainInTheGameAfterOneLeftByBack() throws Exception {
        MediaPlayer music = (MediaPlayer) field(AudioTool.getInstance(), "bgAudioPlayer");
        // EMULATE makes the shadow player follow a real player's state rules, so isPlaying
        // reflects the real start and stop calls.
        shadowOf(music).setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE);
        play(1);
        assertTrue(music.isPlaying());
        game.findViewById(R.id.btn_back).performClick();
        assertFalse(music.isPlaying());
        // The first game is fully stopped before level 2 starts, so the second check sees the
        // music started again.
        controller.pause().stop();

        play(2);
        assertTrue(music.isPlaying());
    }

    @Test
    public void leavingTheGameScreenStopsItsTimers() throws Exception {
        play(1);
        List<BombView> bombs = list("bombs");
        List<DragonBallView> balls = list("dragonBalls");
        // The screen is destroyed as well as stopped, and every timer, the countdown's, the
        // dragon's, a bomb's and a ball's, must be cancelled by then.
        controller.pause().stop().destroy();
        controller = null;
        assertStopped((Timer) field(game, "countdownTimer"));
        assertStopped((Timer) field(snake(), "timer"));
        assertStopped(bombs.get(0).timer);
        assertStopped(balls.get(0).timer);
    }

    @Test
    public void aCancelledCountdownRunsToItsEndWhenStartedAgain() throws Exception {
        play(1);
        CountdownView countdown = (CountdownView) countdown();
        countdown.cancelCountDown();
        boolean[] finished = new boolean[1];
        countdown.startCountdown(() -> finished[0] = true);
        // Seven seconds is meant to cover the whole 5-4-3-2-1-go sequence of the restarted
        // countdown.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(7));
        assertTrue(finished[0]);
    }

    @Test
    public void eatingEveryBallWinsAndOpensTheNextLevel() throws Exception {
        play(1);
        eatEveryBall();
        AlertDialog won = dialog(R.string.pass_level);
        // After the singletons are reset, level 1 must still read as the highest level passed.
        TestSupport.resetSingletons();
        assertEquals(1, UserModel.getInstance().successLevel);

        // The positive button loads level 2 in the same screen and sets the dragon moving.
        press(won, AlertDialog.BUTTON_POSITIVE);
        assertEquals(game.getString(R.string.level_name, 2),
                ((TextView) game.findViewById(R.id.text_level)).getText().toString());
        assertTrue(snake().isMoving);
    }

    @Test
    public void theLastLevelIsPassAllAndReplayKeepsProgress() throws Exception {
        // With 99 levels passed, winning level 100 must show pass_all and raise the record to 100.
        UserModel.getInstance().successLevel = 99;
        play(100);
        eatEveryBall();
        dialog(R.string.pass_all);
        assertEquals(100, UserModel.getInstance().successLevel);
        controller.pause().stop();

        play(1);
        eatEveryBall();
        dialog(R.string.pass_level);
        // Winning level 1 afterwards leaves the record at 100 rather than lowering it to 1.
        assertEquals(100, UserModel.getInstance().successLevel);
    }

    @Test
    public void reachingAnEdgeLosesAndRestartBeginsTheLevelAgain() throws Exception {
        play(1);
        // Turns the dragon from its right-and-down start towards the top edge and keeps the stick
        // held.
        drag(R.id.stackView, 0, -100);
        // At most 30 rounds of at least 100 ms each, ending as soon as the dragon stops.
        for (int i = 0; i < 30 && snake().isMoving; i++) {
            tick(100);
        }
        AlertDialog lost = dialog(R.string.pass_failure);
        assertFalse(snake().isMoving);

        // The clock is set to 30 first, so a restart shows it refilled. currentTime goes above 30,
        // the label reads 60 and the head has moved back below y = 200.
        setTime(30);
        press(lost, AlertDialog.BUTTON_NEUTRAL);
        assertTrue(snake().isMoving);
        assertTrue(currentTime() > 30);
        assertEquals(game.getString(R.string.tiime_left, 60), timeText());
        assertTrue(ViewUtils.getCenterByConstraintLayout(head()).y > 200);
    }

    @Test
    public void aMeteorLosesAndBackReturnsResult222() throws Exception {
        play(1);
        YunShiView meteor = this.<YunShiView>list("yunShiArr").get(0);
        View head = head();
        // Placing the meteor at the head's top-left corner and showing it makes the two overlap on
        // the next check.
        meteor.setX(head.getLeft());
        meteor.setY(head.getTop());
        meteor.setVisibility(View.VISIBLE);
        tick(100);
        AlertDialog lost = dialog(R.string.hit_by_meteorite);
        // The collision does not add or remove meteors.
        assertEquals(1, list("yunShiArr").size());

        // The negative button leaves the game with result 222.
        press(lost, AlertDialog.BUTTON_NEGATIVE);
        assertEquals(222, shadowOf(game).getResultCode());
        assertTrue(game.isFinishing());
    }

    @Test
    public void theClockLaunchesMeteorsEveryTenSecondsAndTimesOut() throws Exception {
        play(1);
        // The dragon holds still, so only the clock can end this run.
        snake().pauseMove();
        // From 11, one tick of about 1.1 s brings the clock to 10, and the meteors launch at that
        // point.
        setTime(11);
        tick(1100);
        assertEquals(10, currentTime());
        // The host plays each meteor's fall through: it ends at the bottom of the screen.
        for (YunShiView meteor : this.<YunShiView>list("yunShiArr")) {
            // Each meteor's fall ends at the screen height in pixels, within half a pixel.
            assertEquals(ViewUtils.getScreenSizePx()[1], meteor.getY(), 0.5);
        }

        // From 1, the next tick reaches 0 and shows the timeout dialog.
        setTime(1);
        tick(1100);
        AlertDialog lost = dialog(R.string.alert_hit);
        assertEquals(game.getString(R.string.timeout_failure), shadowOf(lost).getMessage().toString());
        // A further second leaves the clock at 0 and does not count below it.
        tick(1100);
        assertEquals(0, currentTime());
        assertEquals(game.getString(R.string.re_challenge),
                lost.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
    }

    @Test
    public void aBombExplodesAndTheRewardAdRevivesTheRun() throws Exception {
        play(1);
        List<BombView> bombs = list("bombs");
        int bombCount = bombs.size();
        BombView hit = bombs.get(0);
        PointF at = ViewUtils.getCenterByConstraintLayout(head());
        // The bomb is placed 10 px right of and below the head's centre. The first tick applies
        // the position and the second lets the collision be found.
        ViewUtils.setCenterForMoveView(bombs.get(0), (int) at.x + 10, (int) at.y + 10);
        tick(20);
        tick(100);
        ImageView explosion = (ImageView) field(game, "explosionEffectImageView");
        AnimationDrawable frames = (AnimationDrawable) explosion.getDrawable();
        assertEquals(View.VISIBLE, explosion.getVisibility());
        assertTrue(frames.isRunning());
        // The exploded bomb is taken out of the live list, and its timer is cancelled.
        assertEquals(bombCount - 1, bombs.size());
        assertStopped(hit.timer);
        int timeLeft = currentTime();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // After one second the explosion has reached its last frame and is hidden again.
        assertEquals(frames.getFrame(frames.getNumberOfFrames() - 1), frames.getCurrent());
        assertEquals(View.INVISIBLE, explosion.getVisibility());

        // Pressing the positive buttons of the bomb dialog and then the hit dialog revives the
        // run. The bombs are back to their first count and there are two meteors.
        press(dialog(R.string.wasBomb_title), AlertDialog.BUTTON_POSITIVE);
        press(dialog(R.string.alert_hit), AlertDialog.BUTTON_POSITIVE);
        assertEquals(bombCount, bombs.size());
        assertEquals(2, list("yunShiArr").size());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(snake().isMoving);
        // For two seconds after the revive the clock holds at the time left when the bomb hit,
        // although the dragon is moving again.
        assertEquals(timeLeft, currentTime());
        parkBombs();
        tick(1100);
        // Once the bombs are out of the way, the next tick counts the clock down again.
        assertTrue(currentTime() < timeLeft);
    }
}
