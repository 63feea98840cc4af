/*
 * Checks that the main menu's start and level buttons launch the game and level-select screens.
 * Each click builds its own MainActivity, so the intent that one click fires never mixes with
 * another's.
 */
package com.fenvilor.dragoninthesky;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The main menu's buttons open their screens. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Before
    public void setUp() throws Exception {
        TestSupport.resetSingletons();
    }

    /**
     * Builds, creates and resumes a new MainActivity, clicks the button, and returns the intent
     * Robolectric recorded; that is null if the click started nothing.
     */
    private static Intent click(int buttonId) {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(buttonId).performClick();
        return shadowOf(main).getNextStartedActivity();
    }

    @Test
    public void menuButtonsOpenTheirScreens() {
        Intent start = click(R.id.btn_start);
        assertEquals(GameActivity.class.getName(), start.getComponent().getClassName());
        // Start opens the game without a level extra, so no level is chosen here.
        assertFalse(start.hasExtra("level"));
        assertEquals(GuanQiaActivity.class.getName(),
                click(R.id.btn_guanQia).getComponent().getClassName());
    }
}
