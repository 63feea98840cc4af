/*
 * Per-level tuning values that scale linearly with the level over 100 levels, plus a lock check
 * against the saved user progress.
 */
package com.fenvilor.dragoninthesky.models;

public class GuanQiaModel {

    public float dragonSpeed = 2;
    public float dragonBallSpeed = 10;
    public int dragonBallCount = 30;

    public float bombSpeed = 1;
    public int bombCount = 10;
    public int maxBombCount = 1;

    public int shieldCount = 2;
    public int maxshieldCount = 5;

    public int gameTime = 60;
    public int level = 1;
    public int yunShiCount = 2;

    public int guanQiaCount = 100;
    public int perGuanQiaCount = 25;

    public GuanQiaModel(int level)
    {
        this.level = level;
        dragonSpeed = 1f;
        dragonBallSpeed = 1f + (10f - 1f) * level / (guanQiaCount);
        // Counts truncate under integer division: level 50 gives ball speed 5.5, ball count 5 +
        // 1250/100 = 17 and bomb count 2 + 400/100 = 6.
        dragonBallCount = 5 + (30 - 5) * level / (guanQiaCount);

        bombSpeed = 1.2f;
        bombCount = 2 + (10-2) * level / guanQiaCount;
    }

    private boolean isLock;
    public  boolean isLock(){
        // A level stays open up to one past the highest passed level, so with successLevel 0 every
        // level above 1 is locked.
        return level > UserModel.getInstance().successLevel + 1;
    }

}
