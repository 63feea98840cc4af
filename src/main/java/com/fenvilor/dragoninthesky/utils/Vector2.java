/*
 * Small 2D float vector with public fields and helpers for length normalisation, scaling, dot
 * product and subtraction.
 */
package com.fenvilor.dragoninthesky.utils;

/**
 * 2D vector; every operation returns a new value and leaves its operands unchanged.
 */
public class Vector2 {

    public static final Vector2 zero = new Vector2(0, 0);

    public float x;
    public float y;

    public Vector2(float x, float y) {
        this.x = x;
        this.y = y;
    }

    public Vector2 normalized() {
        // A zero vector gives length 0, and 0f / 0f yields NaN for both components.
        float length = (float) Math.sqrt(x * x + y * y);
        return new Vector2(x / length, y / length);
    }

    public Vector2 multiply(float factor) {
        return new Vector2(x * factor, y * factor);
    }

    public float dot(Vector2 other) {
        // For example, (1, 2) dot (3, 4) is 1*3 + 2*4 = 11.
        return x * other.x + y * other.y;
    }

    public Vector2 subtract(Vector2 other) {
        return new Vector2(x - other.x, y - other.y);
    }
}
