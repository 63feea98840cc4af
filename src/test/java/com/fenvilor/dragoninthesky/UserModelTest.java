/*
 * Checks that UserModel's progress and mute choice survive dropping the singleton and loading it
 * again.
 */
package com.fenvilor.dragoninthesky;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.fenvilor.dragoninthesky.models.UserModel;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Progress and the mute choice outlive the running app. */
@RunWith(RobolectricTestRunner.class)
public class UserModelTest {

    /**
     * Starts each test with no cached UserModel.
     */
    @Before
    public void setUp() throws Exception {
        TestSupport.resetSingletons();
    }

    @Test
    public void savedProgressIsReadBackByANewLoad() throws Exception {
        UserModel user = UserModel.getInstance();
        // The defaults in a fresh test are level 0 with sound on.
        assertEquals(0, user.successLevel);
        assertFalse(user.isMute);
        user.successLevel = 3;
        user.isMute = true;
        user.save();

        // Clears the in-memory instance, so the next getInstance must load what save wrote.
        TestSupport.resetSingletons();
        UserModel loaded = UserModel.getInstance();
        assertEquals(3, loaded.successLevel);
        assertTrue(loaded.isMute);
    }
}
