/*
 * Callback through which a listener is handed each new speed value.
 */
package com.fenvilor.dragoninthesky.interfaces;

public interface SpeedDelegate {
    public void speedDidChange(float speed);
}
