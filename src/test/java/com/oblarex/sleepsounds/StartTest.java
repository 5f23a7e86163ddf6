/*
 * Launches whatever activity the manifest marks as the launcher. It follows that activity from the
 * splash dialog through the sectioned sound list, the pinned header and the store link, up to the
 * back press that ends it. It also checks that the application's pv field points at that activity
 * while it lives and is null once it is destroyed.
 */
package com.oblarex.sleepsounds;

import static com.oblarex.sleepsounds.Harness.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

/** The app's start in its host: Robolectric launches the manifest's launcher activity. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    /**
     * Returns the header text only when the header is visible, and null otherwise, so rows inside
     * a section compare as null.
     */
    private static String header(View row) {
        TextView header = row.findViewById(R.id.header);
        return header.getVisibility() == View.VISIBLE ? header.getText().toString() : null;
    }

    @Test
    public void launcherShowsTheSplashThenTheSoundsUnderTheirCategories() throws Exception {
        host();
        // The activity class is resolved from the manifest through the package manager, not named
        // directly.
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app().getPackageName());
        ResolveInfo launcher = app().getPackageManager().resolveActivity(launch, 0);
        ActivityController<? extends Activity> controller =
                Robolectric.buildActivity(Class.forName(launcher.activityInfo.name).asSubclass(Activity.class), launch).setup();
        Activity main = controller.get();
        assertSame(main, ((MyApplication) main.getApplication()).pv);

        Dialog splash = ShadowDialog.getLatestDialog();
        ProgressBar bar = splash.findViewById(R.id.progressBarSplashDialog);
        // At 5900 ms the splash is still showing with its bar full, and 1000 ms later it is gone.
        idle(5900);
        assertTrue(splash.isShowing());
        assertEquals(bar.getMax(), bar.getProgress());
        idle(1000);
        assertFalse(splash.isShowing());

        ListView list = main.findViewById(R.id.lsComposer);
        // Headers appear only on rows 0, 3 and 6, the first row of each category.
        assertEquals("Rain", header(row(list, 0)));
        assertEquals("Light Rain", ((TextView) row(list, 0).findViewById(R.id.lName)).getText().toString());
        assertNull(header(row(list, 1)));
        assertEquals("Nature", header(row(list, 3)));
        assertEquals("Forest Birds", ((TextView) row(list, 3).findViewById(R.id.lName)).getText().toString());
        assertEquals("White Noise", header(row(list, 6)));
        assertEquals(View.VISIBLE, main.findViewById(R.id.download_all).getVisibility());

        // pinnedHeader is a private field of the list and is read by reflection. The pinned text
        // follows the section of the first visible row, which is 4 after row(list, 4) and then 0.
        TextView pinned = ReflectionHelpers.getField(list, "pinnedHeader");
        row(list, 4);
        assertEquals(4, list.getFirstVisiblePosition());
        assertEquals("Nature", pinned.getText().toString());
        row(list, 0);
        assertEquals("Rain", pinned.getText().toString());

        // The last row holds the publisher link, which opens a market search intent.
        row(list, list.getCount() - 1);
        byText(list, "More apps from this publisher").performClick();
        Intent store = shadowOf(main).getNextStartedActivity();
        assertEquals(Uri.parse("market://search?q=pub:ExamplePublisher"), store.getData());

        // After a full stop and restart cycle, one back press finishes the screen, and destroying
        // it clears pv.
        controller.pause().stop().restart().start().resume();
        idle(500);
        main.onBackPressed();
        assertTrue(main.isFinishing());
        controller.pause().stop().destroy();
        assertNull(((MyApplication) main.getApplication()).pv);
    }
}
