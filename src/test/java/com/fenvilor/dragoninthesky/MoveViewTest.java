/*
 * Tests how MoveView turns a mover's heading when it meets a wall of its parent, and checks that a
 * started mover actually moves. The helpers build a BombView in a 400 x 400 field with its timer
 * cancelled, so only changeDirection changes the heading. A 20 x 20 frame centred a few pixels
 * from one edge picks the wall to bounce off.
 */
package com.fenvilor.dragoninthesky;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.PointF;
import android.os.Looper;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.fenvilor.dragoninthesky.utils.Frame;
import com.fenvilor.dragoninthesky.views.BombView;
import com.fenvilor.dragoninthesky.views.MoveView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/** The wall bounce that balls, bombs and meteors rest on: r = d - 2(d.n)n. */
@RunWith(RobolectricTestRunner.class)
public class MoveViewTest {

    // A mover heading (dx, dy) in a 400 x 400 field, its timer stopped.
    private static MoveView mover(float dx, float dy) {
        ConstraintLayout field = new ConstraintLayout(RuntimeEnvironment.getApplication());
        // Gives the field its bounds, without which there is no wall to find.
        field.layout(0, 0, 400, 400);
        MoveView mover = new BombView(RuntimeEnvironment.getApplication(), field);
        mover.timer.cancel();
        mover.setSide(new PointF(dx, dy));
        return mover;
    }

    // Bounces a mover heading (dx, dy) off the wall nearest to (x, y).
    private static PointF bounce(float dx, float dy, float x, float y) {
        MoveView mover = mover(dx, dy);
        mover.changeDirection(new Frame(x - 10, y - 10, 20, 20));
        return mover.getSide();
    }

    private static void assertSide(float x, float y, PointF side) {
        // Headings come back at unit length, so (1, 1) is expected as (0.707, 0.707).
        float h = (float) Math.sqrt(0.5);
        assertEquals(x * h, side.x, 0.001);
        assertEquals(y * h, side.y, 0.001);
    }

    @Test
    public void aDiagonalHeadingReflectsOffEachWall() {
        // Worked: with d = (h, h) and n = (0, 1) for the bottom wall, d.n = h, so r = (h, h - 2h)
        // = (h, -h).
        assertSide(1, -1, bounce(1, 1, 200, 395));   // bottom
        assertSide(-1, 1, bounce(1, 1, 395, 200));   // right
        assertSide(1, 1, bounce(1, -1, 200, 5));     // top
        assertSide(1, 1, bounce(-1, 1, 5, 200));     // left
        assertSide(-1, -1, bounce(-1, 1, 200, 395)); // bottom, heading left
    }

    @Test
    public void aTurningMoverFacesItsNewHeadingInDegrees() {
        MoveView mover = mover(1, 1);
        mover.needRotate = true;
        mover.changeDirection(new Frame(190, 385, 20, 20));
        // After the bottom bounce the heading is (h, -h), which points 45 degrees above the x
        // axis, so the view turns to -45.
        assertEquals(-45, mover.getRotation(), 0.01);
    }

    @Test
    public void aMoverInflatedFromALayoutMovesInsideItsParent() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ConstraintLayout field = new ConstraintLayout(activity);
        // This is the attribute-set constructor that inflation uses. The constraints pin the mover
        // to the top left, so its left edge starts at 0.
        MoveView mover = new BombView(activity, Robolectric.buildAttributeSet().build());
        ConstraintLayout.LayoutParams layout = new ConstraintLayout.LayoutParams(40, 40);
        layout.topToTop = ConstraintLayout.LayoutParams.PARENT_ID;
        layout.startToStart = ConstraintLayout.LayoutParams.PARENT_ID;
        field.addView(mover, layout);
        activity.setContentView(field);
        // Runs layout so the mover has a size and a place in the field before it starts.
        shadowOf(Looper.getMainLooper()).idle();
        mover.setSide(new PointF(1, 1));
        mover.startMove();
        // Each pass waits 20 ms of real time and then runs 20 ms of main-looper work, so steps
        // driven by either clock take place.
        for (int i = 0; i < 10; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
        assertTrue(mover.getLeft() > 0);
        // Stops the timer so it does not keep running after the test.
        mover.timer.cancel();
    }
}
