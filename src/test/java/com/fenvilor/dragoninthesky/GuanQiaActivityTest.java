/*
 * Robolectric tests for the level picker, opened from the main menu with three levels already
 * passed. They read the banner's page data, walk the laid-out view tree to find the visible tiles
 * by their labels, and check each tile's lock state and the game intent that a tile starts.
 */
package com.fenvilor.dragoninthesky;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.fenvilor.dragoninthesky.models.GuanQiaModel;
import com.fenvilor.dragoninthesky.models.UserModel;
import com.youth.banner.Banner;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** The level picker pages, locks and opens the levels. */
@RunWith(RobolectricTestRunner.class)
public class GuanQiaActivityTest {

    private GuanQiaActivity activity;

    @Before
    public void setUp() throws Exception {
        TestSupport.resetSingletons();
        // With 3 levels passed, tiles 1 to 4 are open (passed levels plus the next one) and tile 5
        // is locked.
        UserModel.getInstance().successLevel = 3;
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.btn_guanQia).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        // visible() attaches and lays out the window, so the banner's tiles exist in the view tree
        // when they are collected.
        activity = Robolectric.buildActivity(GuanQiaActivity.class, intent).setup().visible().get();
        shadowOf(Looper.getMainLooper()).idle();
    }

    // The tiles on screen, by their level number.
    private Map<String, GuanQiaCell> shownTiles() {
        Map<String, GuanQiaCell> tiles = new HashMap<>();
        // Only tiles attached to the window are found, and the test sees exactly 25 of them, one
        // page.
        collect(activity.findViewById(R.id.banner), tiles);
        return tiles;
    }

    private static void collect(View view, Map<String, GuanQiaCell> tiles) {
        if (view instanceof GuanQiaCell) {
            GuanQiaCell cell = (GuanQiaCell) view;
            // Tiles are keyed by their label text, so two tiles with the same label would keep
            // only the last one found.
            tiles.put(cell.textView.getText().toString(), cell);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), tiles);
            }
        }
    }

    private static void assertOpen(GuanQiaCell tile, boolean open) {
        assertEquals(open, tile.button.isEnabled());
        // An open tile has an enabled button and a hidden lock; a locked tile is the reverse.
        assertEquals(open ? View.INVISIBLE : View.VISIBLE, tile.lockImage.getVisibility());
    }

    @Test
    public void showsFourPagesOfTwentyFiveLevelsAndOpensAnUnlockedOne() {
        Banner banner = activity.findViewById(R.id.banner);
        assertEquals(4, banner.getRealCount());
        for (int page = 0; page < 4; page++) {
            List<?> levels = (List<?>) banner.getAdapter().getData(page);
            assertEquals(25, levels.size());
            for (int slot = 0; slot < 25; slot++) {
                // Levels run without gaps across the pages. For example, page 2, slot 0 holds
                // level 2 * 25 + 0 + 1 = 51.
                assertEquals(page * 25 + slot + 1, ((GuanQiaModel) levels.get(slot)).level);
            }
        }

        Map<String, GuanQiaCell> tiles = shownTiles();
        assertEquals(25, tiles.size());
        for (int level = 1; level <= 4; level++) {
            assertOpen(tiles.get(String.valueOf(level)), true);
        }
        assertOpen(tiles.get("5"), false);

        tiles.get("2").button.performClick();
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(GameActivity.class.getName(), started.intent.getComponent().getClassName());
        assertEquals(2, started.intent.getIntExtra("level", 0));
        // Tiles start the game for a result with request code 111 and pass the level as an int
        // extra.
        assertEquals(111, started.requestCode);
    }

    @Test
    public void aWonLevelOpensTheNextTileWhenTheGameReturns() {
        shownTiles().get("4").button.performClick();
        Intent game = shadowOf(activity).getNextStartedActivityForResult().intent;
        // The record is raised before the result arrives, as a won game would do. Receiving result
        // 222 must redraw the tiles, so 5 opens and 6 stays locked.
        UserModel.getInstance().successLevel = 4;
        shadowOf(activity).receiveResult(game, 222, null);
        shadowOf(Looper.getMainLooper()).idle();
        assertOpen(shownTiles().get("5"), true);
        assertOpen(shownTiles().get("6"), false);

        activity.findViewById(R.id.btn_back).performClick();
        assertTrue(activity.isFinishing());
    }
}
