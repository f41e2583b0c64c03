package com.web.browser.ui.activity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;


import org.junit.Test;

public class HomeScreenTest extends BrowserTest {

    @Test
    public void homeScreenOpensWithTheGrid() throws Exception {
        HomeActivity activity = startHome(new Intent(Intent.ACTION_MAIN)).get();
        idleUntil(() -> activity.homeView.getAdapter().getItemCount() > 0);
        assertEquals("", activity.getAddressText());
    }
}
