/*
 * Callback through which a listener receives a changed stake position as a point.
 */
package com.fenvilor.dragoninthesky.interfaces;

import android.graphics.PointF;

public interface StakeDelegate {
    public void stakeDidChange(PointF stakePoint);
}
