/*
 * Plain holder pairing a position point with a second point named side.
 */
package com.fenvilor.dragoninthesky.models;

import android.graphics.PointF;

public class MoveModel {
    public PointF  point;
    public PointF side;
}
