package com.bellavex;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

public class MainActivityTest extends AppTest {

    @Test
    public void startsWithItsLayoutAndTheBottomBarSwitchesPages() throws Exception {
        serve("""
                {"version_code": 1,
                 "singers": [{"id": 1, "name": "آرش", "followers": 3}],
                 "songs": [{"id": 10, "name": "باران", "singer": 1, "age_days": 2, "likes": 5}]}
                """);
        MainActivity activity = Host.launch();

        assertNotNull(activity.findViewById(R.id.dl));
        assertEquals(0, MainActivity.mainViewPager.getCurrentItem());
        int[][] buttons = {{R.id.btnSearch, 1}, {R.id.btnPlaylist, 2}, {R.id.btnFavs, 3}, {R.id.btnPopular, 4}, {R.id.btnHome, 0}};
        for (int[] button : buttons) {
            activity.findViewById(button[0]).performClick();
            assertEquals(button[1], MainActivity.mainViewPager.getCurrentItem());
        }
    }
}
