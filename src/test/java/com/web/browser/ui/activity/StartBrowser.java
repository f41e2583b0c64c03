/*
 * Launches the browser screen from a launcher intent, or from a VIEW intent when the `url` system
 * property is set, and waits for the screen to settle. It then prints the address bar, tab count
 * and last loaded page, draws the whole window into a bitmap and writes it as a PNG under the
 * build directory.
 */
package com.web.browser.ui.activity;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.view.View;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The start: runs the app as Android would, with the stand-in servers, and reports what the
 * browser screen shows. `mvn -q test -Dtest=StartBrowser [-Durl=...]`; surefire's default patterns
 * leave it out of `mvn test`.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartBrowser extends BrowserTest {

    @Test
    public void start() throws Exception {
        String url = System.getProperty("url");
        // Without a url the app starts as from the launcher icon; with one, Android would hand the
        // address to the browser as a link to view.
        Intent intent = url == null ? new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                : new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        HomeActivity activity = startHome(intent).get();
        // A plain start settles once the home grid has items, and a url start once a tab is
        // current, so each mode waits for what it will report.
        idleUntil(() -> url == null ? activity.homeView.getAdapter().getItemCount() > 0 : activity.tabsManager.currentTab != null);
        // With no current tab there is no WebView to ask, so "(none)" is printed.
        String loaded = activity.tabsManager.currentTab == null ? "(none)"
                : shadowOf(activity.tabsManager.currentTab.getWebView()).getLastLoadedUrl();
        System.out.println("Address bar: \"" + activity.getAddressText() + "\"");
        System.out.println("Tabs: " + activity.tabsManager.getTabs().size());
        System.out.println("Page asked to load: " + loaded);

        View root = activity.getWindow().getDecorView();
        // The bitmap takes the decor view's laid-out size, so it covers the full window.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // Maven sets `basedir` to the module root; outside Maven the path falls back to the
        // working directory.
        File png = new File(System.getProperty("basedir", "."), "target/start.png");
        png.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + png.getAbsolutePath());
    }
}
