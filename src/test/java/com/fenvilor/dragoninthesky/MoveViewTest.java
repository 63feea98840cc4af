package com.fenvilor.dragoninthesky;

import static org.junit.Assert.assertEquals;

import android.graphics.PointF;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.fenvilor.dragoninthesky.utils.Frame;
import com.fenvilor.dragoninthesky.views.BombView;
import com.fenvilor.dragoninthesky.views.MoveView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The wall bounce that balls, bombs and meteors rest on: r = d - 2(d.n)n. */
@RunWith(RobolectricTestRunner.class)
public class MoveViewTest {

    // Bounces a mover heading (dx, dy) off the wall nearest to (x, y) in a 400 x 400 field.
    private static PointF bounce(float dx, float dy, float x, float y) {
        ConstraintLayout field = new ConstraintLayout(RuntimeEnvironment.getApplication());
        field.layout(0, 0, 400, 400);
        MoveView mover = new BombView(RuntimeEnvironment.getApplication(), field);
        mover.setSide(new PointF(dx, dy));
        mover.changeDirection(new Frame(x - 10, y - 10, 20, 20));
        mover.timer.cancel();
        return mover.getSide();
    }

    private static void assertSide(float x, float y, PointF side) {
        float h = (float) Math.sqrt(0.5);
        assertEquals(x * h, side.x, 0.001);
        assertEquals(y * h, side.y, 0.001);
    }

    @Test
    public void aDiagonalHeadingReflectsOffEachWall() {
        assertSide(1, -1, bounce(1, 1, 200, 395));   // bottom
        assertSide(-1, 1, bounce(1, 1, 395, 200));   // right
        assertSide(1, 1, bounce(1, -1, 200, 5));     // top
        assertSide(1, 1, bounce(-1, 1, 5, 200));     // left
        assertSide(-1, -1, bounce(-1, 1, 200, 395)); // bottom, heading left
    }
}
