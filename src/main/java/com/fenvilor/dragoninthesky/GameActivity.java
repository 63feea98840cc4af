/*
 * Runs one level of the game screen. It builds the level configuration from the intent's "level"
 * extra, places dragon balls, bombs and YunShiView pieces on backView, and drives a RoleBody whose
 * direction and speed come from the stake and speed controls through delegate callbacks. After
 * each move, RoleBody calls snakeDidMove2Frame, which checks the edges, bombs, visible YunShiViews
 * and dragon balls in that order, then opens a dialog for a loss or the end of the level. A
 * one-second timer counts the remaining time on the UI thread, gated by canCountdown, which
 * pauseGame clears and a start or resume sets. A loss can be revived through a reward video ad:
 * rewardContinueGame refills missing hazards and resumes only if the reward callback set
 * hasGetReward, and otherwise restarts the level.
 */
package com.fenvilor.dragoninthesky;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewPropertyAnimator;
import android.view.animation.AccelerateInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import com.sigmob.windad.WindAdError;
import com.sigmob.windad.rewardVideo.WindRewardAdRequest;
import com.sigmob.windad.rewardVideo.WindRewardInfo;
import com.sigmob.windad.rewardVideo.WindRewardVideoAd;
import com.sigmob.windad.rewardVideo.WindRewardVideoAdListener;
import com.fenvilor.dragoninthesky.interfaces.SpeedDelegate;
import com.fenvilor.dragoninthesky.interfaces.StakeDelegate;
import com.fenvilor.dragoninthesky.models.GuanQiaModel;
import com.fenvilor.dragoninthesky.models.UserModel;
import com.fenvilor.dragoninthesky.utils.AudioTool;
import com.fenvilor.dragoninthesky.utils.Frame;
import com.fenvilor.dragoninthesky.utils.Vector2;
import com.fenvilor.dragoninthesky.utils.ViewUtils;
import com.fenvilor.dragoninthesky.views.BombView;
import com.fenvilor.dragoninthesky.views.CountdownView;
import com.fenvilor.dragoninthesky.views.DragonBallView;
import com.fenvilor.dragoninthesky.views.RoleBody;
import com.fenvilor.dragoninthesky.views.SpeedView;
import com.fenvilor.dragoninthesky.views.StakeView2;
import com.fenvilor.dragoninthesky.views.YunShiView;

import java.util.ArrayList;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Acts as the delegate for SpeedView, StakeView2 and RoleBody, and as the click listener for the
 * back button, so all player input and every body move report back to this activity.
 */
public class GameActivity extends AppCompatActivity implements SpeedDelegate, StakeDelegate, RoleBody.SnakeMoveDelegate, View.OnClickListener {
    private static final String TAG = "GameActivity";

    /**
     * Parent of every moving game piece; its width and height are the bounds checkGameOver tests
     * the head against.
     */
    private ConstraintLayout backView; // 背景
    private Button backBtn; // 返回
    private TextView levelLb; // 等级
    private TextView timeLb; // 时间
    private SpeedView speedView; // 速度摇杆
    private StakeView2 stakeView; // 舵
    /**
     * Pre-start countdown overlay. It is added to view, not backView, and restartGame shows it
     * before each start.
     */
    private CountdownView countdownView;
    /**
     * One view serves every explosion: explode moves it to the hit bomb's center and replays its
     * one-shot animation.
     */
    private ImageView explosionEffectImageView;
    /**
     * Built in createUI; restartGame, pauseGame and onDestroy all use it, so createUI must run
     * first.
     */
    private RoleBody snakeBody;
    /**
     * Seconds left in the level; reset to gameTime by createCountdownTimer and startCountdown, and
     * lowered by one on each active tick.
     */
    private int currentTime = 0; // 当前剩余时间
    /**
     * The level is won when this list becomes empty after an eat in snakeDidMove2Frame.
     */
    private ArrayList<DragonBallView> dragonBalls = new ArrayList<DragonBallView>(); // 龙珠
    /**
     * An exploded bomb is removed from this list; recreateBomb tops it back up to bombCount on a
     * revive.
     */
    private ArrayList<BombView> bombs = new ArrayList<BombView>(); // 炸弹
    private ArrayList<YunShiView> yunShiArr = new ArrayList<YunShiView>(); // 陨石
    /**
     * True only between a start or resume and the next pause; while false, timer ticks return
     * without touching the time.
     */
    private boolean canCountdown = false;
    /**
     * Every spawn count, speed multiplier, time limit and level number is read from here;
     * createGuanQia replaces it when moving to the next level.
     */
    private GuanQiaModel gameConfiguration;

    /**
     * Null after a load or play error and after an ad closes; showRewardAD treats null as "no ad"
     * and revives for free.
     */
    private WindRewardVideoAd windRewardedVideoAd;
    /**
     * Set true only by the rewarded callback, and cleared when rewardContinueGame spends it on a
     * revive.
     */
    private boolean hasGetReward; //是否看过广告
    private boolean isLoadingAds; //是否准备广告
    /**
     * Root layout; disabled during the pre-start countdown and while the explosion effect plays.
     */
    private ViewGroup view;


    // UI定时器
    private Timer countdownTimer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_game);

        view = findViewById(R.id.layout);
        // Falls back to level 1 when the intent carries no level extra.
        int level = getIntent().getIntExtra("level", 1);
        // The configuration must exist before createUI, which reads its level and gameTime.
        createGuanQia(level);
        addObserver();
        createUI();
        // restartGame needs the views that createUI created, including snakeBody and
        // countdownView.
        restartGame();
        // Starts loading the first reward ad; its callbacks can arrive at any later point and may
        // replace or null the field.
        loadRewardedInterstitialAd();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        AudioTool.getInstance().stopBgSound();
        // Without this cancel, the daemon timer would keep posting ticks to the destroyed
        // activity.
        countdownTimer.cancel();
        // RoleBody runs its own timer, which has to be cancelled separately.
        snakeBody.cancelTimer();
    }

    // 创建游戏相关的控件
    private void createUI() {
        backView = findViewById(R.id.backView);
        levelLb = findViewById(R.id.text_level);
        timeLb = findViewById(R.id.text_time);

        backBtn = findViewById(R.id.btn_back);
        backBtn.setOnClickListener(this);

        speedView = findViewById(R.id.speedView);
        // Registers this activity to receive speed and direction changes from the two controls.
        speedView.delegate = this;
        stakeView = findViewById(R.id.stackView);
        stakeView.delegate = this;

        // Fills the HUD from the configuration; restartGame repeats this so that a newly loaded
        // level shows its own values.
        levelLb.setText(String.format(getString(R.string.level_name), gameConfiguration.level));
        timeLb.setText(String.format(getString(R.string.tiime_left), gameConfiguration.gameTime));
        snakeBody = new RoleBody(getApplicationContext(), backView, 0.5f);
        snakeBody.delegate = this;

        // The effect view is added to backView before any game piece, which is why explode has to
        // bring it to the front.
        createExplodeView();
        createCountdownView();
        // The timer starts ticking now but stays idle until canCountdown is set.
        createCountdownTimer();
    }

    private void createCountdownView() {
        countdownView = new CountdownView(this);
        // A 300x300 view constrained to all four parent edges, which centers it in view.
        ConstraintLayout.LayoutParams layout = new ConstraintLayout.LayoutParams(300, 300);
        layout.topToTop = ConstraintLayout.LayoutParams.PARENT_ID;
        layout.startToStart = ConstraintLayout.LayoutParams.PARENT_ID;
        layout.endToEnd = ConstraintLayout.LayoutParams.PARENT_ID;
        layout.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID;
        countdownView.setLayoutParams(layout);
        view.addView(countdownView);
        // Stays hidden until restartGame shows it.
        countdownView.setVisibility(View.INVISIBLE);
    }

    // 爆炸效果
    private void createExplodeView() {
        ImageView imageView = new ImageView(this);
        // A 200x200 view pinned to the top-left corner; explode later positions its center with
        // ViewUtils.
        ConstraintLayout.LayoutParams layout = new ConstraintLayout.LayoutParams(200, 200);
        layout.topToTop = ConstraintLayout.LayoutParams.PARENT_ID;
        layout.startToStart = ConstraintLayout.LayoutParams.PARENT_ID;
        imageView.setLayoutParams(layout);
        imageView.setImageResource(R.drawable.dragon_1_head);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        backView.addView(imageView);
        this.explosionEffectImageView = imageView;
        // One-shot playback stops on the last frame instead of looping; start() on the next hit
        // plays it again from frame 0.
        AnimationDrawable anim = (AnimationDrawable) getDrawable(R.drawable.explosion_effect);
        anim.setOneShot(true);
        explosionEffectImageView.setImageDrawable(anim);
        explosionEffectImageView.setVisibility(View.INVISIBLE);
    }

    // 创建龙珠
    private void createDragonBall() {
        // 先清空上次的
        for (DragonBallView view : dragonBalls) {
            backView.removeView(view);
        }
        dragonBalls.clear();

        Random random = new Random();
        for (int i = 0; i < gameConfiguration.dragonBallCount; i++) {
            // Diameter in pixels runs from 20 to 30 inclusive, because nextInt(11) gives 0..10.
            int width = random.nextInt(11) + 20;
            DragonBallView view = new DragonBallView(this, backView);
            ConstraintLayout.LayoutParams layout = new ConstraintLayout.LayoutParams(width, width);
            layout.topToTop = ConstraintLayout.LayoutParams.PARENT_ID;
            layout.startToStart = ConstraintLayout.LayoutParams.PARENT_ID;
            view.setLayoutParams(layout);
            // Each speed component is 0.1..1.0 in steps of 0.1 and then gets a random sign, so a
            // ball never has a zero component; for example, draws of 4 and 9 give 0.5 and 1.0
            // before the signs are applied.
            float speedX = (random.nextInt(10) + 1) / 10f;
            float speedY = (random.nextInt(10) + 1) / 10f;
            speedX = random.nextInt(2) == 1 ? speedX : -speedX;
            speedY = random.nextInt(2) == 1 ? speedY : -speedY;
            view.setSide(new PointF(speedX, speedY));
            // Keeps the center at least 30px from the screen's left and right edges: on a
            // 1080px-wide screen, nextInt(1020)+30 gives 30..1049.
            int centerX = random.nextInt(ViewUtils.getScreenSizePx()[0] - 60) + 30;
            int centerY = random.nextInt(ViewUtils.getScreenSizePx()[1] - 60) + 30;
            ViewUtils.setCenterByConstraintLayout(view, centerX, centerY);
            // Scales the view's own default speed by the level's multiplier.
            view.speed *= gameConfiguration.dragonBallSpeed;
            backView.addView(view);
            dragonBalls.add(view);
        }
    }

    // 创建炸弹
    private void createBomb() {
        // 先清空上次的
        for (BombView view : bombs) {
            backView.removeView(view);
        }
        bombs.clear();

        int screenWidth = ViewUtils.getScreenSizePx()[0];
        int screenHeight = ViewUtils.getScreenSizePx()[1];
        Random random = new Random();
        for (int i = 0; i < gameConfiguration.bombCount; i++) {
            // Bombs are a fixed 80px square.
            int width = 80;
            BombView view = new BombView(this, backView);
            ConstraintLayout.LayoutParams layout = new ConstraintLayout.LayoutParams(width, width);
            layout.topToTop = ConstraintLayout.LayoutParams.PARENT_ID;
            layout.startToStart = ConstraintLayout.LayoutParams.PARENT_ID;
            view.setLayoutParams(layout);
            float speedX = (random.nextInt(10) + 1) / 10f;
            float speedY = (random.nextInt(10) + 1) / 10f;
            speedX = random.nextInt(2) == 1 ? speedX : -speedX;
            speedY = random.nextInt(2) == 1 ? speedY : -speedY;
            view.setSide(new PointF(speedX, speedY));
            // The center x falls in a band that starts at the middle of the screen: on a 1080px
            // width, nextInt(216)+540 gives 540..755.
            int centerX = random.nextInt((int) (screenWidth * 0.2)) + screenWidth / 2;
            // The center y is nextInt(screenHeight) minus 25: on a 1920px height that gives
            // -25..1894.
            int centerY = random.nextInt(screenHeight) - 50 + 25;
            ViewUtils.setCenterByConstraintLayout(view, centerX, centerY);
            view.speed *= gameConfiguration.bombSpeed;
            backView.addView(view);
            bombs.add(view);
        }
    }

    /**
     * Adds only the bombs missing from bombCount, leaving surviving bombs where they are;
     * placement and speed match createBomb.
     */
    private void recreateBomb() {
        // For example, a bombCount of 5 with one bomb removed by an explosion gives 1; a count of
        // zero or less skips the loop.
        int needCreateCount = gameConfiguration.bombCount - bombs.size();
        int screenWidth = ViewUtils.getScreenSizePx()[0];
        int screenHeight = ViewUtils.getScreenSizePx()[1];
        Random random = new Random();
        for (int i = 0; i < needCreateCount; i++) {
            int width = 80;
            BombView view = new BombView(this, backView);
            ConstraintLayout.LayoutParams layout = new ConstraintLayout.LayoutParams(width, width);
            layout.topToTop = ConstraintLayout.LayoutParams.PARENT_ID;
            layout.startToStart = ConstraintLayout.LayoutParams.PARENT_ID;
            view.setLayoutParams(layout);
            float speedX = (random.nextInt(10) + 1) / 10f;
            float speedY = (random.nextInt(10) + 1) / 10f;
            speedX = random.nextInt(2) == 1 ? speedX : -speedX;
            speedY = random.nextInt(2) == 1 ? speedY : -speedY;
            view.setSide(new PointF(speedX, speedY));
            int centerX = random.nextInt((int) (screenWidth * 0.2)) + screenWidth / 2;
            int centerY = random.nextInt(screenHeight) - 50 + 25;
            ViewUtils.setCenterByConstraintLayout(view, centerX, centerY);
            view.speed *= gameConfiguration.bombSpeed;
            backView.addView(view);
            bombs.add(view);
        }
    }

    // 创建陨石
    private void createYunShi() {
        // 先清空上次的
        for (YunShiView view : yunShiArr) {
            backView.removeView(view);
        }
        yunShiArr.clear();

        int needCreateCount = gameConfiguration.yunShiCount;
        Random random = new Random();
        for (int i = 0; i < needCreateCount; i++) {
            int width = 100;
            int height = 100;
            YunShiView view = new YunShiView(this, backView);
            // bottomToTop set to the parent puts the view's bottom at the parent's top, so it
            // starts above the visible area until showYunShi sets x and y directly.
            ConstraintLayout.LayoutParams layout = new ConstraintLayout.LayoutParams(width, height);
            layout.startToStart = ConstraintLayout.LayoutParams.PARENT_ID;
            layout.bottomToTop = ConstraintLayout.LayoutParams.PARENT_ID;
            layout.leftMargin = 100;
            view.setLayoutParams(layout);
            float speedX = (random.nextInt(10) + 1) / 10f;
            float speedY = (random.nextInt(10) + 1) / 10f;
            speedX = random.nextInt(2) == 1 ? speedX : -speedX;
            speedY = random.nextInt(2) == 1 ? speedY : -speedY;
            view.setSide(new PointF(speedX, speedY));
            backView.addView(view);
            yunShiArr.add(view);
            // Stays hidden until showYunShi drops it; snakeDidMove2Frame skips hidden ones when
            // checking collisions.
            view.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Tops the list back up to yunShiCount after a hit removed one, with the same setup as
     * createYunShi.
     */
    private void recreateYunShi() {
        // Zero or a negative result skips the loop.
        int needCreateCount = gameConfiguration.yunShiCount - yunShiArr.size();
        Random random = new Random();
        for (int i = 0; i < needCreateCount; i++) {
            int width = 100;
            int height = 100;
            YunShiView view = new YunShiView(this, backView);
            ConstraintLayout.LayoutParams layout = new ConstraintLayout.LayoutParams(width, height);
            layout.startToStart = ConstraintLayout.LayoutParams.PARENT_ID;
            layout.bottomToTop = ConstraintLayout.LayoutParams.PARENT_ID;
            layout.leftMargin = 100;
            view.setLayoutParams(layout);
            float speedX = (random.nextInt(10) + 1) / 10f;
            float speedY = (random.nextInt(10) + 1) / 10f;
            speedX = random.nextInt(2) == 1 ? speedX : -speedX;
            speedY = random.nextInt(2) == 1 ? speedY : -speedY;
            view.setSide(new PointF(speedX, speedY));
            backView.addView(view);
            yunShiArr.add(view);
            view.setVisibility(View.INVISIBLE);
        }
    }

    // 定时器, 计时
    private void createCountdownTimer() {
        // Starts idle with the full time; startCountdown switches it on once the pre-start
        // countdown ends.
        canCountdown = false;
        currentTime = gameConfiguration.gameTime;
        // A daemon timer ticks every second for the whole activity. Pausing never stops it. It
        // only clears canCountdown so ticks do nothing. onDestroy cancels it.
        this.countdownTimer = new Timer(true);
        // The first tick runs at once (delay 0) and later ticks follow every 1000ms. A TimerTask
        // runs on the timer's own thread, so each tick hops to the UI thread before countdown
        // touches any view.
        this.countdownTimer.schedule(new TimerTask() {
            public void run() {
                // 切换到UI线程
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (!canCountdown) {
                            return;
                        }
                        countdown(countdownTimer);
                    }
                });
            }
        }, 0, 1000);
    }

    /**
     * Shared exit path for the back button, every dialog's back choice and going to the
     * background.
     */
    private void back() {
        AudioTool.getInstance().stopAllSound();
        countdownView.cancelCountDown();
        // The caller of this activity receives result code 222.
        setResult(222);
        // Stops the pieces, the body and the clock before finish, so nothing moves or ticks while
        // the activity tears down.
        pauseGame();
        finish();
    }

    // 计时
    private void countdown(Timer timer) {
        // 每一秒更新时间
        currentTime--;
        // Every tick that reaches this point has already passed the canCountdown gate, so it runs
        // on the UI thread.
        timeLb.setText(String.format(getString(R.string.tiime_left), currentTime));

        // Starts a YunShiView wave every 10 seconds but not at zero: with a gameTime of 60, the
        // first tick shows 59, and waves start at 50, 40, 30, 20 and 10.
        if (currentTime % 10 == 0 && currentTime != 0) {
            showYunShi();
        }

        if (currentTime != 0) {
            return;
        }

        // 游戏失败
        AudioTool.getInstance().playSound(AudioTool.SoundType.failure);
        // Pausing clears canCountdown, so the time cannot drop below zero while the dialog is
        // open.
        pauseGame();
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.alert_hit);
        builder.setMessage(R.string.timeout_failure);
        builder.setPositiveButton(R.string.re_challenge, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                restartGame();
            }
        });
        builder.setNegativeButton(R.string.back, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                back();
            }
        });
        AlertDialog alertDialog = builder.create();
        // Taps outside the dialog do not close it, so the player has to pick re-challenge or back.
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.show();
    }

    private void startCountdown() {
        // Starting resets the time. continueGame only sets canCountdown, so a revive keeps the time
        // that was left.
        currentTime = gameConfiguration.gameTime;
        canCountdown = true;
    }

    private void pauseCountdown() {
        canCountdown = false;
    }

    // 暂停游戏
    private void pauseGame() {
        // Only balls, bombs and the body are paused; any YunShiView fall started by showYunShi
        // keeps animating.
        for (DragonBallView view : dragonBalls) {
            view.pauseMove();
        }
        for (BombView view : bombs) {
            view.pauseMove();
        }
        snakeBody.pauseMove();
        pauseCountdown();
        AudioTool.getInstance().stopBgSound();
    }

    // 继续游戏
    private void continueGame() {
        // A revive keeps the current balls and the time left; only the body is reset, and its
        // speed goes back to the level's base, dropping any SpeedView scaling.
        snakeBody.speed = gameConfiguration.dragonSpeed;
        snakeBody.restart();

        backView.requestLayout();
        // Pieces, the body, the clock and the music resume only after 2000ms, giving the player a
        // moment to see the board before play continues.
        backView.postDelayed(new Runnable() {
            @Override
            public void run() {
                snakeBody.startMove();
                canCountdown = true;
                AudioTool.getInstance().playBgSound();
                for (DragonBallView view : dragonBalls) {
                    view.startMove();
                }
                for (BombView view : bombs) {
                    view.startMove();
                }
            }
        }, 2000);

    }

    // 开始游戏
    private void startGame() {
        // Called only from the countdownView finish callback in restartGame, so the board already
        // exists when this runs.
        for (DragonBallView view : dragonBalls) {
            view.startMove();
        }
        for (BombView view : bombs) {
            view.startMove();
        }
        // Resets the body's speed to the level's base before it starts moving.
        snakeBody.speed = gameConfiguration.dragonSpeed;
        snakeBody.restart();
        snakeBody.startMove();
        // Resets currentTime to the full gameTime and switches the clock on.
        startCountdown();
        AudioTool.getInstance().playBgSound();
    }

    // 重新开始游戏
    private void restartGame() {
        // Rebuilds every piece from gameConfiguration, so the same call starts a new level right
        // after createGuanQia.
        createDragonBall();
        createBomb();
        createYunShi();

        // Resets the body's speed to the level's base before the new round.
        snakeBody.speed = gameConfiguration.dragonSpeed;
        snakeBody.restart();

        levelLb.setText(String.format(getString(R.string.level_name), gameConfiguration.level));
        timeLb.setText(String.format(getString(R.string.tiime_left), gameConfiguration.gameTime));

        // view stays disabled until the countdown finishes; the callback re-enables it and then
        // calls startGame.
        view.setEnabled(false);
        countdownView.setVisibility(View.VISIBLE);
        // Brings the overlay to the front so it draws above view's other children.
        view.bringChildToFront(countdownView);

        countdownView.startCountdown(new CountdownView.CountdownFinish() {
            @Override
            public void countdownFinish() {
                view.setEnabled(true);
                startGame();
            }
        });
    }

    // 创建关卡
    private void createGuanQia(int level) {
        // Replaces the whole configuration; restartGame must follow so the pieces, HUD and time
        // are rebuilt from it.
        gameConfiguration = new GuanQiaModel(level);
    }

    // 爆炸
    private void explode(BombView bomb) {
        // Stays disabled until updateUIAfterExplode runs after the effect.
        this.view.setEnabled(false);
        // Reads the bomb's center while it is still attached; snakeDidMove2Frame removes it only
        // after explode returns.
        Point centerPoint = ViewUtils.getCenter(bomb);
        ViewUtils.setCenterByConstraintLayout(this.explosionEffectImageView, centerPoint.x, centerPoint.y);
        this.explosionEffectImageView.setVisibility(View.VISIBLE);
        // The effect view was added to backView before the pieces, so without this it would draw
        // underneath them.
        this.backView.bringChildToFront(this.explosionEffectImageView);
        // Reuses the one-shot drawable set in createExplodeView.
        AnimationDrawable anim = (AnimationDrawable) this.explosionEffectImageView.getDrawable();
        anim.start();
        // After 1000ms, hides the effect and shows the explosion dialog.
        view.postDelayed(new Runnable() {
            @Override
            public void run() {
                explosionEffectImageView.setVisibility(View.INVISIBLE);
                updateUIAfterExplode(bomb);
            }
        }, 1000);
        AudioTool.getInstance().playSound(AudioTool.SoundType.bomb);
    }

    // 爆炸动画完成后更新UI
    private void updateUIAfterExplode(BombView bomb) {
        // Re-enables the root that explode disabled, before the dialog appears.
        this.view.setEnabled(true);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.wasBomb_title);
        builder.setMessage("");
        // Revive goes through showRewardAD, restart rebuilds the whole level, and back leaves the
        // screen.
        builder.setPositiveButton(R.string.resurrection, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                showRewardAD();
            }
        });
        builder.setNegativeButton(R.string.back, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                back();
            }
        });
        builder.setNeutralButton(R.string.restart, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                restartGame();
            }
        });
        AlertDialog alertDialog = builder.create();
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.show();
    }

    // 显示陨石
    private void showYunShi() {
        // Each YunShiView in the list is launched in the same wave, each with its own random start
        // and end x.
        int screenWidth = ViewUtils.getScreenSizePx()[0];
        int screenHeight = ViewUtils.getScreenSizePx()[1];
        Random random = new Random();
        for (final YunShiView yunShiView : yunShiArr) {
            // The start x is a whole tenth of the width from 0 to 7 tenths, because nextInt(8)
            // gives 0..7; for example, a draw of 5 on a 1000px width gives 500.
            int startX = (int) ((random.nextInt(8) / 10.0) * screenWidth);
            // Starts one view-width above the top edge, so the view enters from off screen.
            int startY = -yunShiView.getWidth();
            yunShiView.setX(startX);
            yunShiView.setY(startY);
            yunShiView.setVisibility(View.VISIBLE);
            ViewPropertyAnimator animator = yunShiView.animate();
            int endX = (int) ((random.nextInt(8) / 10.0) * screenWidth);
            // Ends at the bottom edge of the screen.
            int endY = screenHeight;
            animator.x(endX);
            animator.y(endY);
            // The fall takes 5000ms and speeds up under AccelerateInterpolator.
            animator.setDuration(5000);
            animator.setInterpolator(new AccelerateInterpolator());
            // Hides the view whether the animation ends or is cancelled, so the collision loop in
            // snakeDidMove2Frame ignores it until the next wave.
            animator.setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationCancel(Animator animator) {
                    super.onAnimationCancel(animator);
                    yunShiView.setVisibility(View.INVISIBLE);
                }

                @Override
                public void onAnimationEnd(Animator animator) {
                    super.onAnimationEnd(animator);
                    yunShiView.setVisibility(View.INVISIBLE);
                }
            });
        }
    }

    // 陨石撞到
    private void yunShiCollide() {
        // Offers the same three choices as the explosion dialog, shown at once with no effect
        // animation; the caller removes the hit view after this returns.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.hit_by_meteorite);
        builder.setMessage("");
        builder.setPositiveButton(R.string.resurrection, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                showRewardAD();
            }
        });
        builder.setNegativeButton(R.string.back, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                back();
            }
        });
        builder.setNeutralButton(R.string.restart, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                restartGame();
            }
        });
        AlertDialog alertDialog = builder.create();
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.show();
    }

    // 根据碰撞后位置,改变龙的移动方向
    private void changeDirection(Frame rect) {
        PointF newSide = new PointF(snakeBody.getSide().x, snakeBody.getSide().y);
        Vector2 directionV = new Vector2(newSide.x, newSide.y);
        Vector2 directionUnitV = directionV.normalized();

        if (directionV.x == 0 || directionUnitV.y == 0) {
            newSide.x = -newSide.x;
            newSide.y = -newSide.y;
            snakeBody.setSide(newSide);
            return;
        }

        PointF center = rect.getCenterPoint();

        float distance01 = Math.abs(center.y);
        float distance12 = Math.abs(backView.getWidth() - center.x);
        float distance23 = Math.abs(backView.getHeight() - center.y);
        float distance30 = Math.abs(center.x);

        Vector2 normalVector = Vector2.zero;
        if (directionUnitV.x > 0 && directionUnitV.y > 0) {
            // x轴方向向右,y轴方向向上, 撞击边12 or 边23
            if (distance12 > distance23) {
                // 垂直于y轴, 下0->上1
                normalVector = new Vector2(0, -1);
            } else {
                // 垂直于x轴, 左3->右1
                normalVector = new Vector2(-1, 0);
            }
        } else if (directionUnitV.x > 0 && directionUnitV.y < 0) {
            // x轴方向向右,y轴方向向下, 撞击边12 or 边01
            if (distance01 > distance12) {
                // 垂直于x轴, 左3->右1
                normalVector = new Vector2(-1, 0);
            } else {
                // 垂直于y轴, 下0->上1
                normalVector = new Vector2(0, 1);
            }
        } else if (directionUnitV.x < 0 && directionUnitV.y > 0) {
            // x轴方向向左,y轴方向向上, 撞击边23 or 边30
            if (distance23 > distance30) {
                // 垂直于x轴, 左3->右1
                normalVector = new Vector2(1, 0);
            } else {
                // 垂直于y轴, 下0->上1
                normalVector = new Vector2(0, -1);
            }
        } else if (directionUnitV.x < 0 && directionUnitV.y < 0) {
            // x轴方向向左,y轴方向向下, 撞击边01 or 边30
            if (distance01 > distance30) {
                // 垂直于x轴, 左3->右1
                normalVector = new Vector2(1, 0);
            } else {
                // 垂直于y轴, 下0->上1
                normalVector = new Vector2(0, 1);
            }
        }

        // 反射向量公式
        // R反 = v入 - 2法 * 条 (R反的反向向量 = 速度向量 - 两倍单位法向量 * 两倍单位法向量与速度向量的夹角cos)
        Vector2 temp1 = normalVector.multiply(2);
        float temp2 = directionUnitV.dot(normalVector);
        Vector2 temp = temp1.multiply(temp2);
        Vector2 reflectionVector = directionUnitV.subtract(temp);
        Vector2 reflectionUnitVector = reflectionVector.normalized();
        newSide.x = reflectionUnitVector.x;
        newSide.y = reflectionUnitVector.y;
        snakeBody.setSide(newSide);
    }

    // 广告
    private void showRewardAD() {
        // With no ad object, a revive is free: surviving pieces stay, missing bombs and
        // YunShiViews are refilled, and play resumes after continueGame's delay.
        if (windRewardedVideoAd == null) {
            hasGetReward = false;
            recreateBomb();
            recreateYunShi();
            continueGame();
            return;
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.alert_hit);
        builder.setMessage(R.string.ad_hit_title);
        builder.setPositiveButton(R.string.go_on, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // showRewardedVideo either plays the ad or, if it is not ready, settles the revive
                // at once through rewardContinueGame.
                showRewardedVideo();
            }
        });
        builder.setNegativeButton(R.string.back, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                back();
            }
        });
        builder.setNeutralButton(R.string.restart, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                restartGame();
            }
        });
        AlertDialog alertDialog = builder.create();
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.show();
    }

    private void addObserver() {
        // Leaving the game screen for the background ends the game, as back does; a rotation
        // only rebuilds the screen.
        getLifecycle().addObserver(new LifecycleEventObserver() {
            @Override
            public void onStateChanged(LifecycleOwner source, Lifecycle.Event event) {
                if (event == Lifecycle.Event.ON_STOP && !isChangingConfigurations()) {
                    enterBackground();
                }
            }
        });
    }

    /**
     * Going to the background uses the same exit path as the back button.
     */
    private void enterBackground() {
        back();
    }

    // MARK: 舵摇杆移动
    @Override
    public void stakeDidChange(PointF offset) {
        // Ignores input while the body is not moving, such as during the pre-start countdown or a
        // pause.
        if (!snakeBody.isMoving) {
            return;
        }

        // A zero offset is dropped, so the body keeps its last direction instead of receiving a
        // zero vector.
        if (offset.x == 0 && offset.y == 0) {
            return;
        }

        // 计算移动方向
        snakeBody.setSide(new PointF(offset.x, offset.y));
    }

    /**
     * RoleBody calls this after each move with its head view. The checks run in a fixed order and
     * the first loss returns at once, so hitting an edge takes priority over a bomb in the same
     * step.
     */
    @Override
    public void snakeDidMove2Frame(Frame rect, PointF collidePoint, View headImageView) {
        // 判断撞击边
        if (checkGameOver(headImageView)) {
            // 游戏失败
            pauseGame();
            // pauseGame runs before the dialog so the body and the clock stop while the player
            // chooses.
            gameOver();
            return;
        }

        // 判断是否碰到炸弹
        for (BombView view : bombs) {
            if (checkCanBomb(headImageView, view)) {
                AudioTool.getInstance().playSound(AudioTool.SoundType.failure);
                // explode runs before removeView because it reads the bomb's center.
                explode(view);
                backView.removeView(view);
                bombs.remove(view);
                pauseGame();
                return;
            }
        }

        // 判断是否碰到陨石
        for (YunShiView view : yunShiArr) {
            // Hidden views are either waiting for the next wave or have finished falling, so they
            // cannot be hit.
            if (view.getVisibility() == View.INVISIBLE) {
                continue;
            }
            if (ViewUtils.intersect(headImageView, view)) {
                AudioTool.getInstance().playSound(AudioTool.SoundType.failure);
                yunShiCollide();
                // Removing the view shrinks yunShiArr, which recreateYunShi later refills on a
                // revive.
                backView.removeView(view);
                yunShiArr.remove(view);
                pauseGame();
                return;
            }
        }

        // 判断是否吃到龙珠
        for (DragonBallView view : dragonBalls) {
            // At most one ball is eaten per move; break leaves the loop right after the list
            // changes.
            if (checkCanEat(headImageView, view)) {
                AudioTool.getInstance().playSound(AudioTool.SoundType.slide);
                // Growth is a third of the ball's width using integer division, so balls of
                // 20..30px give 6..10.
                snakeBody.eatFoodCount(view.getWidth() / 3);
                backView.removeView(view);
                dragonBalls.remove(view);
                break;
            }
        }
        // The level ends only once no balls remain.
        if (dragonBalls.size() > 0) {
            return;
        }

        // 游戏关卡完成
        pauseGame();
        AudioTool.getInstance().playSound(AudioTool.SoundType.success);
        // successLevel only ever grows, so replaying an earlier level never lowers the saved
        // progress.
        if (gameConfiguration.level > UserModel.getInstance().successLevel) {
            UserModel.getInstance().successLevel = gameConfiguration.level;
            UserModel.getInstance().save();
        }
        // The last level offers only restart and back; every other level adds a next-level choice.
        if (gameConfiguration.level == gameConfiguration.guanQiaCount) {
            // 通关完成
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(R.string.pass_all);
            builder.setMessage("");
            builder.setPositiveButton(R.string.restart, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    restartGame();
                }
            });
            builder.setNegativeButton(R.string.back, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    back();
                }
            });
            AlertDialog alertDialog = builder.create();
            alertDialog.setCanceledOnTouchOutside(false);
            alertDialog.show();
        } else {
            // 进入下一关
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(R.string.pass_level);
            builder.setMessage("");
            builder.setPositiveButton(R.string.next_level, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Loads the next level's configuration before rebuilding the board from it.
                    createGuanQia(gameConfiguration.level + 1);
                    restartGame();
                }
            });
            builder.setNegativeButton(R.string.back, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    back();
                }
            });
            builder.setNeutralButton(R.string.restart, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    restartGame();
                }
            });
            AlertDialog alertDialog = builder.create();
            alertDialog.setCanceledOnTouchOutside(false);
            alertDialog.show();
        }
    }

    private boolean checkGameOver(View headImageView) {
        // The cast throws ClassCastException if the head's layout params are not
        // ConstraintLayout.LayoutParams.
        ConstraintLayout.LayoutParams layout = (ConstraintLayout.LayoutParams) headImageView.getLayoutParams();
        // A left or top margin of zero or less counts as reaching the left or top edge, and is a
        // loss. With positive margins, a loss needs the head's right or bottom to reach backView's
        // width or height; for example, a right of 1080 in a 1080px-wide backView loses.
        if(layout.leftMargin >0 && layout.topMargin >0) {
            if (headImageView.getRight() >= backView.getWidth() || headImageView.getBottom() >= backView.getHeight()) {
                return true;
            }
        }else{
            return true;
        }
        return false;

    }

    /**
     * Shrinks the head's on-screen rectangle by 20px on every side before testing for overlap, so
     * a ball must reach well into the head: a 100px head leaves a 60px core.
     */
    private boolean checkCanEat(View headImageView, View dragonBallView) {
        // head 缩小20个像素
        Rect aRect = new Rect();
        headImageView.getGlobalVisibleRect(aRect);
        aRect.inset(20,20);
        Rect bRect = new Rect();
        dragonBallView.getGlobalVisibleRect(bRect);

        return Rect.intersects(aRect, bRect);
    }

    /**
     * Uses the same shrunken-head overlap test as checkCanEat, applied to a bomb.
     */
    private boolean checkCanBomb(View headImageView, View bombView) {
        // head 缩小20个像素
        Rect aRect = new Rect();
        headImageView.getGlobalVisibleRect(aRect);
        aRect.inset(20,20);
        Rect bRect = new Rect();
        bombView.getGlobalVisibleRect(bRect);

        return Rect.intersects(aRect, bRect);
    }


    // 游戏结束
    private void gameOver() {
        // Reached from an edge hit after pauseGame has already stopped play.
        AudioTool.getInstance().playSound(AudioTool.SoundType.failure);
        // 游戏失败
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.pass_failure);
        builder.setMessage("");
        // Offers the same revive, back and restart choices as the other loss dialogs.
        builder.setPositiveButton(R.string.resurrection, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                showRewardAD();
            }
        });
        builder.setNegativeButton(R.string.back, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                back();
            }
        });
        builder.setNeutralButton(R.string.restart, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                restartGame();
            }
        });
        AlertDialog alertDialog = builder.create();
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.show();
    }

    // MARK: 速度摇杆移动
    @Override
    public void speedDidChange(float n) {
        // Changes are applied only while the body is moving.
        if (!snakeBody.isMoving) {
            return;
        }

        // n scales the level's base speed, so a dragonSpeed of 4 with n at 0.5 gives 2.
        snakeBody.speed = gameConfiguration.dragonSpeed * n;
    }

    @Override
    public void onClick(View view) {
        // Only the back button registers this listener, so every click exits.
        back();
    }

    /**
     * Each call builds a fresh ad object and starts loading it. An error callback nulls the field
     * and loads again, and closing an ad settles the pending revive before requesting the next ad.
     */
    private void loadRewardedInterstitialAd() {
        // The ad unit id comes from a string resource.
        windRewardedVideoAd = new WindRewardVideoAd(new WindRewardAdRequest(getString(R.string.reward_ad_unit_id), null, null));
        windRewardedVideoAd.setWindRewardVideoAdListener(new WindRewardVideoAdListener() {
            @Override
            public void onRewardAdLoadSuccess(String s) {
                Log.d("windSDK", "------onRewardAdLoadSuccess------" + s);
                isLoadingAds = false;
            }

            @Override
            public void onRewardAdPreLoadSuccess(String s) {
                Log.d("windSDK", "------onRewardAdPreLoadSuccess------");
            }

            @Override
            public void onRewardAdPreLoadFail(String s) {
                Log.d("windSDK", "------onRewardAdPreLoadFail------");
                // A failed preload leaves no ad, so the next revive is free through showRewardAD.
                windRewardedVideoAd = null;
                isLoadingAds = false;
            }

            @Override
            public void onRewardAdPlayEnd(String s) {
                Log.d("windSDK", "------onRewardAdPlayEnd------" + s);
            }

            @Override
            public void onRewardAdPlayStart(String s) {
                Log.d("windSDK", "------onRewardAdPlayStart------" + s);
            }

            @Override
            public void onRewardAdClicked(String s) {
                Log.d("windSDK", "------onRewardAdClicked------" + s);
            }

            @Override
            public void onRewardAdClosed(String s) {
                Log.d("windSDK", "------onRewardAdClosed------" + s);
                // Resumes or restarts depending on hasGetReward, which onRewardAdRewarded may have
                // set before the close.
                rewardContinueGame();
                // Each ad object is used once; a new one is loaded for the next revive.
                windRewardedVideoAd = null;
                loadRewardedInterstitialAd();
            }

            @Override
            public void onRewardAdRewarded(WindRewardInfo windRewardInfo, String s) {
                Log.d("windSDK", "------onRewardAdRewarded------" + windRewardInfo.toString() + ":" + s);
                // Read by rewardContinueGame when the ad closes.
                hasGetReward = true;
            }

            @Override
            public void onRewardAdLoadError(WindAdError windAdError, String s) {
                Log.d("windSDK", "------onRewardAdLoadError------" + windAdError.toString() + ":" + s);
                // Drops the failed ad and loads again at once; until that load succeeds, a revive
                // either is free (field null) or finds the ad not ready.
                windRewardedVideoAd = null;
                isLoadingAds = false;
                loadRewardedInterstitialAd();
            }

            @Override
            public void onRewardAdPlayError(WindAdError windAdError, String s) {
                Log.d("windSDK", "------onRewardAdPlayError------" + windAdError.toString() + ":" + s);
                // A play failure also drops the ad and starts a new load.
                windRewardedVideoAd = null;
                isLoadingAds = false;
                loadRewardedInterstitialAd();
            }
        });

        windRewardedVideoAd.loadAd();
    }

    private void showRewardedVideo() {
        // An ad that exists but is not ready yet, for example during a reload, gives no reward:
        // rewardContinueGame restarts the level unless hasGetReward is already true, and a new ad
        // is requested.
        if (windRewardedVideoAd != null && windRewardedVideoAd.isReady()) {
            windRewardedVideoAd.show(null);
        } else {
            rewardContinueGame();
            windRewardedVideoAd = null;
            loadRewardedInterstitialAd();
        }
    }

    /**
     * Without a reward, the level restarts from scratch. With one, the flag is spent and play
     * resumes with the balls and time that were left, plus refilled bombs and YunShiViews.
     */
    private void rewardContinueGame() {
        if (!hasGetReward) {
            restartGame();
            return;
        }
        hasGetReward = false;
        recreateBomb();
        recreateYunShi();
        continueGame();
    }
}
