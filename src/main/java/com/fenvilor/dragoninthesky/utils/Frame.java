/*
 * Rectangle stored as origin plus size, with a helper for its center; Frame(10, 20, 100, 50) has
 * center (60, 45).
 */
package com.fenvilor.dragoninthesky.utils;

import android.graphics.PointF;
import android.util.SizeF;

public class Frame {

    public SizeF size;
    public PointF origin;

    public Frame(float x, float y, float width, float height){
        super();

        this.size = new SizeF(width, height);
        this.origin = new PointF(x, y);
    }

    public PointF getCenterPoint(){
        return new PointF(origin.x + size.getWidth() / 2, origin.y + size.getHeight() / 2);
    }

}
