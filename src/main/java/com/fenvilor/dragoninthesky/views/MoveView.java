/*
 * Base view for sprites that travel in a straight line inside a parent view and bounce off its
 * visible edges. A timer posts moveForward to the parent about every 16 ms. moveForward advances a
 * stored float centre along the unit direction side, scaled by the view width and speed. When the
 * view's bounds leave the parent's visible rect, changeDirection reflects side off the nearest
 * wall. Subclasses add their content by overriding createUI, which runs during construction.
 * startMove and pauseMove only toggle the isMoving flag that each tick checks.
 */
package com.fenvilor.dragoninthesky.views;

import android.content.Context;
import android.graphics.PointF;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.ViewGroup;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.fenvilor.dragoninthesky.utils.Frame;
import com.fenvilor.dragoninthesky.utils.Vector2;
import com.fenvilor.dragoninthesky.utils.ViewUtils;

import java.util.Timer;
import java.util.TimerTask;

public class MoveView extends ConstraintLayout {

    /**
     * Each tick moves width * 0.2 * speed pixels along side. For example, a 100 px wide view at
     * 0.2 moves 4 px per tick.
     */
    public float speed = 0.2f;
    public boolean isMoving = false;
    /**
     * When true, changeDirection also rotates the view to face the new direction.
     */
    public boolean needRotate = false;
    /**
     * This is the unit direction of travel. moveForward reads it without a null check, so it must
     * be set before startMove.
     */
    public PointF side;
    private PointF tmp_side = new PointF(0, 0);

    public void setSide(PointF side) {
        // The vector is normalised in place, and the caller's PointF is kept: (3, 4) becomes (0.6,
        // 0.8). A zero vector divides by zero and gives NaN components.
        float f = (float) Math.sqrt(side.x * side.x + side.y * side.y);
        side.x /= f;
        side.y /= f;
        this.side = side;
    }

    public PointF getSide() {
        return side;
    }

    public Timer timer;
    public ViewGroup backView;

    public MoveView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.init();
    }

    public MoveView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.init();
    }

    public MoveView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        this.init();
    }

    public MoveView(Context context, ViewGroup view) {
        super(context);
        // This parent is the target for posted ticks and the bounds to bounce within. The view is
        // not added to it here.
        this.backView = view;
        this.init();
    }

    private void init() {
        setWillNotDraw(false);
        createUI();
        // Daemon timer ticking every 16 ms (about 60 times a second) from construction on; each
        // tick is posted to backView so movement runs on the UI thread, and moveForward() does
        // nothing while paused. A view inflated from a layout has no backView until it is attached
        // (see onAttachedToWindow), and the timer stops when the view leaves the screen.
        timer = new Timer(true);
        TimerTask task = new TimerTask() {
            public void run() {
                if (backView == null) {
                    return;
                }
                backView.post(new Runnable() {
                    public void run() {
                        moveForward();
                    }
                });
            }
        };
        timer.schedule(task, 0, 16);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // A backView passed to the constructor is kept. Otherwise the parent becomes both the
        // posting target and the bounds.
        if (backView == null) {
            backView = (ViewGroup) getParent();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // A cancelled Timer cannot be rescheduled, and init does not run again, so a view that is
        // detached and then reattached no longer moves.
        timer.cancel();
    }

    /**
     * Subclasses override this to add child views. It runs once, from init, during construction.
     */
    public void createUI() {

    }

    public void startMove() {
        isMoving = true;
    }

    public void pauseMove() {
        isMoving = false;
    }

    /**
     * The position is kept here as floats and read from the view only on the first moving tick.
     * This way sub-pixel steps add up instead of being lost when setCenterForMoveView takes ints.
     */
    private PointF currentCenter;
    /**
     * This stays true while the view is still outside after a bounce. It makes the direction
     * reflect once per exit, instead of on every tick, which would flip it back and forth.
     */
    private boolean isChanging;

    public void moveForward() {
        if (!isMoving) {
            return;
        }
        if (currentCenter == null) {
            currentCenter = ViewUtils.getCenterF(this);
        }
        PointF p = currentCenter;
        // Both axes use getWidth(), not the height, for the step length.
        p.x += side.x * getWidth() * 0.2 * speed;
        p.y += side.y * getWidth() * 0.2 * speed;
        ViewUtils.setCenterForMoveView(this, (int) p.x, (int) p.y);
        if (!shouldChangeDirection(p)) {
            isChanging = false;
            return;
        }
        if (isChanging) {
            return;
        }
        isChanging = true;
        changeDirection(ViewUtils.getFrame(this));
    }

    // true when the view's bounds around the given center leave the visible area of backView
    private boolean shouldChangeDirection(PointF center) {
        Rect rect = new Rect();
        backView.getGlobalVisibleRect(rect);
        int width = getWidth();
        int height = getHeight();
        // Integer division halves the size: a 41 px wide view spans center.x - 20 to center.x +
        // 20.
        int l = (int) center.x - width / 2;
        int r = (int) center.x + width / 2;
        int t = (int) center.y - height / 2;
        int b = (int) center.y + height / 2;
        Rect rect1 = new Rect(l, t, r, b);
        return !rect.contains(rect1);
    }

    public void changeDirection(Frame rect) {
        PointF newSide = new PointF(side.x, side.y);
        Vector2 directionV = new Vector2(newSide.x, newSide.y);
        Vector2 directionUnitV = directionV.normalized();
        // A direction along one axis simply reverses, so (0, 1) becomes (0, -1).
        if (directionV.x == 0 || directionUnitV.y == 0) {
            newSide.x = -newSide.x;
            newSide.y = -newSide.y;
            this.side = newSide;
            return;
        }
        PointF center = rect.getCenterPoint();

        // These are the distances from the centre to the top, right, bottom and left edges of
        // backView.
        float distance01 = Math.abs(center.y - 0);
        float distance12 = Math.abs(backView.getWidth() - center.x);
        float distance23 = Math.abs(backView.getHeight() - center.y);
        float distance30 = Math.abs(center.x - 0);

        // For each diagonal quadrant, the two walls ahead are compared and the nearer one gives
        // the normal. Moving down-right with the right edge 50 px away and the bottom 200 px away,
        // distance12 is not greater than distance23, so the normal is (-1, 0), the right wall.
        Vector2 normalVector = Vector2.zero;
        if (directionUnitV.x > 0 && directionUnitV.y > 0) {
            if (distance12 > distance23) {
                normalVector = new Vector2(0, -1);
            } else {
                normalVector = new Vector2(-1, 0);
            }
        } else if (directionUnitV.x > 0 && directionUnitV.y < 0) {
            if (distance01 > distance12) {
                normalVector = new Vector2(-1, 0);
            } else {
                normalVector = new Vector2(0, 1);
            }
        } else if (directionUnitV.x < 0 && directionUnitV.y > 0) {
            if (distance23 > distance30) {
                normalVector = new Vector2(1, 0);
            } else {
                normalVector = new Vector2(0, -1);
            }
        } else if (directionUnitV.x < 0 && directionUnitV.y < 0) {
            if (distance01 > distance30) {
                normalVector = new Vector2(1, 0);
            } else {
                normalVector = new Vector2(0, 1);
            }
        }

        // reflect the direction about the wall normal: r = d - 2 (d . n) n
        Vector2 temp = normalVector.multiply(2).multiply(directionUnitV.dot(normalVector));
        // Take d = (0.6, 0.8) and n = (-1, 0). Then d·n = -0.6 and temp = (1.2, 0), so r = (-0.6,
        // 0.8), and only the x part flips.
        Vector2 reflectionVector = directionUnitV.subtract(temp);
        Vector2 reflectionUnitVector = reflectionVector.normalized();
        newSide.x = reflectionUnitVector.x;
        newSide.y = reflectionUnitVector.y;
        setSide(newSide);
        if (needRotate) {
            // The angle is converted from radians to degrees. 0 degrees faces right, and positive
            // angles turn clockwise because y grows downward.
            this.setRotation((float) (angleWithSide(side) / Math.PI * 180f));
        }
    }

    /**
     * This gives the same result as Math.atan2(y, x), except that straight left returns -π. For
     * (-0.6, -0.8), atan(1.333) ≈ 0.927, so the result is -(π - 0.927) ≈ -2.214.
     */
    public float angleWithSide(PointF side) {
        if (side.x == 0 && side.y == 0) {
            return 0;
        }

        if (side.x == 0) {
            return (float) (side.y > 0 ? Math.PI / 2 : -Math.PI / 2);
        }

        if (side.y == 0) {
            return (float) (side.x > 0 ? 0 : -Math.PI);
        }

        float angle = (float) Math.atan(side.y / side.x);
        if (side.x > 0 && side.y > 0) {
            return angle;
        } else if (side.x > 0 && side.y < 0) {
            return angle;
        } else if (side.x < 0 && side.y < 0) {
            return (float) -(Math.PI - angle);
        } else if (side.x < 0 && side.y > 0) {
            return (float) (Math.PI + angle);
        }
        return 0;
    }
}
