package com.fenvilor.dragoninthesky.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.fenvilor.dragoninthesky.R;
import com.fenvilor.dragoninthesky.interfaces.SpeedDelegate;
import com.fenvilor.dragoninthesky.utils.ViewUtils;

/**
 * The speed stick: its knob tipView slides along the vertical axis only. The delegate gets 0 at
 * the bottom of the travel, 1 at the centre and 2 at the top; release returns the knob to the
 * centre and reports 1.
 */
public class SpeedView extends ConstraintLayout {
    public SpeedDelegate delegate;
    private View tipView;
    private boolean canMove;
    private Point oldCenter;

    public SpeedView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
        // Looked up once the children are attached, as StakeView2 does.
        post(new Runnable() {
            @Override
            public void run() {
                tipView = findViewById(R.id.tipView);
            }
        });
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(Color.WHITE);
        paint.setStyle(Paint.Style.FILL);
        paint.setAlpha(51);
        float radius = getWidth() / 2f;
        canvas.drawRoundRect(0, 0, getWidth(), getHeight(), radius, radius, paint);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                canMove = ViewUtils.inRangeOfView(tipView, event);
                oldCenter = ViewUtils.getCenter(tipView);
                if (canMove) {
                    moveTo(event.getY());
                }
                break;
            } case MotionEvent.ACTION_MOVE: {
                if (canMove) {
                    moveTo(event.getY());
                }
                break;
            } case MotionEvent.ACTION_UP: case MotionEvent.ACTION_CANCEL: {
                canMove = false;
                ViewUtils.setCenter(tipView, oldCenter.x, oldCenter.y);
                setSpeed(1);
                break;
            }
        }
        return true;
    }

    // Puts the knob at y, held within its travel, and reports 1 plus the offset from the centre.
    private void moveTo(float y) {
        int centre = getHeight() / 2;
        int travel = centre - tipView.getHeight() / 2;
        float offset = Math.max(-1, Math.min(1, (centre - y) / travel));
        ViewUtils.setCenter(tipView, oldCenter.x, (int) (centre - offset * travel));
        setSpeed(1 + offset);
    }

    private void setSpeed(float speed) {
        if (delegate != null) {
            delegate.speedDidChange(speed);
        }
    }
}
