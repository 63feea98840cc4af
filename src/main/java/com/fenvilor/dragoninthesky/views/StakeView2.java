/*
 * Implements an on-screen joystick: a translucent circle with a draggable child tip, identified by
 * R.id.tipView, that reports a normalized direction to a StakeDelegate. A touch that starts on the
 * tip records the tip's resting centre, and each later move turns the finger's position relative
 * to that centre into an offset clamped to the unit circle. The tip is placed along that offset
 * within the circle, and every change is pushed through setOffset to the delegate. Release or
 * cancel puts the tip back on its recorded centre and reports a zero offset.
 */
package com.fenvilor.dragoninthesky.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.fenvilor.dragoninthesky.R;
import com.fenvilor.dragoninthesky.interfaces.StakeDelegate;
import com.fenvilor.dragoninthesky.utils.ViewUtils;

public class StakeView2 extends ConstraintLayout {
    /**
     * Receives every offset passed to setOffset, including the zero offset on release; may be left
     * null.
     */
    public StakeDelegate delegate;
    private View tipView;
    /**
     * True only when the current gesture began on the tip; move events are ignored otherwise.
     */
    private boolean canMove;
    /**
     * Last reported offset, each component scaled so that full travel to the rim equals 1.
     */
    private PointF offset;
    /**
     * Tip centre captured at ACTION_DOWN; it is the origin for offsets and where the tip returns
     * on release.
     */
    private Point oldCenter;

    public StakeView2(Context context) {
        super(context);
        init();
    }

    public StakeView2(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public StakeView2(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public StakeView2(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    private void init() {
        // A ViewGroup skips onDraw by default, so without this the background circle would not
        // appear.
        setWillNotDraw(false);
        post(new Runnable() {
            @Override
            public void run() {
                // Deferred to a posted runnable so it runs after the children are attached; until
                // then tipView is null.
                tipView = findViewById(R.id.tipView);
            }
        });
        offset = new PointF(0, 0);
    }

    public void setOffset(PointF offset) {
        this.offset = offset;
        if(delegate != null) {
            delegate.stakeDidChange(offset);
        }
    }

    public PointF getOffset() {
        return offset;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        customDraw(canvas);
    }

    private void customDraw(Canvas canvas) {
        //定义画笔
        Paint paint = new Paint();
        paint.setAntiAlias(true);//设置抗漯齿，边角更平滑
        paint.setColor(Color.WHITE);//设置颜色
        paint.setStyle(Paint.Style.FILL);//设置画笔类型，这里是实心
        // 51 of 255 gives roughly 20% opacity.
        paint.setAlpha(51);
        int width = canvas.getWidth();
        int height = canvas.getHeight();
        // Radius is half the width, so the circle spans the full width and fills the view when it
        // is square.
        canvas.drawCircle(width / 2, height / 2, width / 2, paint);
    }


    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int x = (int) event.getX();
        int y = (int) event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN: {
               // Hit-testing the tip decides whether this gesture may drag it.
               canMove = ViewUtils.inRangeOfView(tipView, event);
               oldCenter = ViewUtils.getCenter(tipView);
               if(!canMove) break;
               // The tip jumps straight to the finger here, while the reported offset is still
               // clamped by calculateOffset.
               ViewUtils.setCenter(tipView, x, y);
                setOffset(calculateOffset(x, y));
                break;
            } case MotionEvent.ACTION_MOVE: {
                if(!canMove) break;
                PointF p = calculateOffset(x, y);
                int t = tipView.getWidth() / 2;
                int r = getWidth() / 2;
                // Largest distance the tip centre may travel from the view centre while the tip
                // stays inside the circle.
                int cl = r - t;
                // Scales the unit offset back to pixels around the view centre (r, r), using r for
                // both axes.
                ViewUtils.setCenter(tipView,
                        (int) (p.x * cl) + r,
                        (int) (p.y * cl) + r);
                setOffset(p);
                break;
            } case MotionEvent.ACTION_UP: case MotionEvent.ACTION_CANCEL: {
                canMove = false;
                ViewUtils.setCenter(tipView, oldCenter.x, oldCenter.y);
                // Reported through setOffset so the delegate sees the stick return to rest.
                setOffset(new PointF(0, 0));
                break;
            }
        }
        return true;
    }

    /**
     * Example: width 200 and tip width 40 give r 100, t 20 and travel 80; a finger 40 px right of
     * oldCenter yields (0.5, 0), and 160 px right gives ratio 2, clamped to (80, 0), then (1, 0).
     */
    private PointF calculateOffset(float x, float y) {
        int t = tipView.getWidth() / 2;
        int r = getWidth() / 2;
        PointF p = new PointF(x - oldCenter.x, y - oldCenter.y);
        float distance = (float) Math.sqrt(p.x * p.x + p.y * p.y);
        float ratio = distance / (r - t);
        if (ratio > 1) {
            p.x = p.x / ratio;
            p.y = p.y / ratio;
        }
        p.x = p.x / (r - t);
        p.y = p.y / (r - t);
        return p;
    }
}
