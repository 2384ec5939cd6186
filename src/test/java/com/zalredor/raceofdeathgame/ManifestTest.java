/*
 * Checks, under Robolectric, that the application built from the manifest has the expected package
 * name, label, icon, banner and theme, and that its Play services version meta-data matches the
 * integer resource.
 */
package com.zalredor.raceofdeathgame;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ManifestTest {

    @Test
    public void hostLoadsTheAppFromItsManifest() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // GET_META_DATA is needed for info.metaData to be filled; without it metaData is null and
        // the last assertion throws a NullPointerException.
        ApplicationInfo info = app.getPackageManager()
                .getApplicationInfo(app.getPackageName(), PackageManager.GET_META_DATA);

        assertEquals("com.zalredor.raceofdeathgame", app.getPackageName());
        assertEquals(R.string.app_name, info.labelRes);
        // Compares the resolved label text, not only its resource id.
        assertEquals(app.getString(R.string.app_name), info.loadLabel(app.getPackageManager()).toString());
        assertEquals(R.drawable.app_icon, info.icon);
        assertEquals(R.drawable.app_banner, info.banner);
        assertEquals(R.style.UnityThemeSelector, info.theme);
        assertEquals(app.getResources().getInteger(R.integer.google_play_services_version),
                info.metaData.getInt("com.google.android.gms.version"));
    }
}
