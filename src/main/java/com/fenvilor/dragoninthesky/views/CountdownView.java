/*
 * Shows a full-screen countdown of 5, 4, 3, 2, 1 and then a "go" image, each as a one-second
 * fade-and-zoom animation. startCountdown resets the state and shows 5. When each animation ends,
 * its listener shows the next number, so the chain runs itself until the "go" animation calls the
 * stored callback and hides the view. cancelCountDown only sets a flag, which each animation's end
 * handler checks before it continues. A countdown sound plays from the start until 1 ends, and
 * then a "go" sound plays.
 */
package com.fenvilor.dragoninthesky.views;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.fenvilor.dragoninthesky.AndroidApplication;
import com.fenvilor.dragoninthesky.utils.AudioTool;

public class CountdownView extends ConstraintLayout {
    /**
     * This is the number now on screen. It counts down from 5 to 1, and -1 stands for the "go"
     * image.
     */
    private int currentCount = 5;
    private ImageView imageView;
    /**
     * This holds the callback from startCountdown. finishCountdown does nothing while it is null.
     */
    private CountdownFinish countdownFinish;
    /**
     * cancelCountDown sets this flag, and it is read when each number's animation ends. The
     * animation already running still plays out, but no further number follows and the callback
     * never runs.
     */
    private boolean isCancel;

    public CountdownView(Context context) {
        super(context);
        init();
    }

    public CountdownView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CountdownView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public CountdownView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    private void init() {
        // ViewGroups skip onDraw by default, and this line turns drawing back on.
        setWillNotDraw(false);
        createUI();
        // consume clicks so they do not reach the views underneath
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
    }

    public void createUI() {
        /**
         * imageview
         */
        imageView = new ImageView(getContext());
        ConstraintLayout.LayoutParams lp = new ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_PARENT, ConstraintLayout.LayoutParams.MATCH_PARENT);
        lp.topToTop = ConstraintLayout.LayoutParams.PARENT_ID;
        lp.rightToRight = ConstraintLayout.LayoutParams.PARENT_ID;
        lp.startToStart = ConstraintLayout.LayoutParams.PARENT_ID;
        lp.endToEnd = ConstraintLayout.LayoutParams.PARENT_ID;
        imageView.setLayoutParams(lp);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        addView(imageView);
    }

    public interface CountdownFinish {
        void countdownFinish();
    }

    /**
     * This is reached only after the "go" animation ends. With no callback stored it returns
     * early, and the view also stays visible.
     */
    public void finishCountdown() {
        if (countdownFinish == null) {
            return;
        }
        countdownFinish.countdownFinish();
        // INVISIBLE hides the view but keeps its layout space. startCountdown does not change
        // visibility.
        setVisibility(View.INVISIBLE);
    }

    /**
     * 终止倒计时
     */
    public void cancelCountDown() {
        // This does not stop the countdown sound or the animation already running.
        isCancel = true;
    }

    /**
     * 开始倒计时
     */
    public void startCountdown(CountdownFinish finish) {
        AudioTool.getInstance().playSound(AudioTool.SoundType.countdown);
        countdownFinish = finish;
        // Always restarts from 5, whatever number the previous run reached, and clears an
        // earlier cancel.
        currentCount = 5;
        isCancel = false;
        showNumber(currentCount);
    }

    public void showNumber(final int number) {
        // This builds names such as countdown_005 for 5 and countdown_001 for 1. The value -1 is
        // replaced by countdown_go below.
        String imageName = String.format("countdown_%03d", number);
        if (number == -1) {
            imageName = "countdown_go";
        }
        // The drawable is looked up by name at run time. getIdentifier returns 0 when no drawable
        // has that name.
        int id = getResources().getIdentifier(imageName, "drawable", AndroidApplication.getInstance().getPackageName());
        imageView.setImageResource(id);
        // The start values are set before the animation runs, so the image does not appear at full
        // size left over from the previous number.
        imageView.setAlpha(0f);
        imageView.setScaleX(0.5f);
        imageView.setScaleY(0.5f);
        // Each property goes out and back, alpha 0 to 1 to 0 and scale 0.5 to 1 to 0.5, over the
        // 1000 ms set below. So every number grows in and shrinks out within one second.
        ObjectAnimator alpha = ObjectAnimator.ofFloat(imageView, "alpha", 0, 1, 0);
        ObjectAnimator scalex = ObjectAnimator.ofFloat(imageView, "scaleX", 0.5f, 1, 0.5f);
        ObjectAnimator scaley = ObjectAnimator.ofFloat(imageView, "scaleY", 0.5f, 1, 0.5f);
        AnimatorSet animationSet = new AnimatorSet();
        animationSet.playTogether(alpha, scalex, scaley);
        animationSet.setDuration(1000);
        animationSet.setInterpolator(new AccelerateDecelerateInterpolator());
        animationSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                if (isCancel) {
                    return;
                }
                // After 1 comes -1: the sound switches to "go" and the go image is shown. After -1
                // the countdown finishes. Any other number steps down by one, so 3 is followed by
                // 2.
                if (number == 1) {
                    AudioTool.getInstance().stopSound(AudioTool.SoundType.countdown);
                    AudioTool.getInstance().playSound(AudioTool.SoundType.go);
                    currentCount = -1;
                    showNumber(currentCount);
                } else if (number == -1) {
                    finishCountdown();
                } else {
                    currentCount -= 1;
                    showNumber(currentCount);
                }
            }
        });
        animationSet.start();
    }
}
