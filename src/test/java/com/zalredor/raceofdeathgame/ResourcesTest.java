/*
 * Checks the generated resource id tables against the resources Robolectric loads for the app. The
 * first test uses reflection to walk every static field of every nested type in the nine R
 * classes. It checks that each id resolves to this app's package, to the field's type and to its
 * entry name, and it checks styleable fields through their attribute arrays. The other tests read
 * back strings, drawables, theme window flags and a styled attribute set, all through one
 * Application and its Resources held per test instance.
 */
package com.zalredor.raceofdeathgame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ResourcesTest {

    /**
     * R classes from the app and its libraries; the first test expects every id in all of them to
     * resolve to the app's own package.
     */
    private static final Class<?>[] TABLES = {
        com.zalredor.raceofdeathgame.R.class,
        com.zenbevio.purchasing.R.class,
        com.zenbevio.purchasing.googleplay.R.class,
        com.google.android.gms.admob.R.class,
        com.google.android.gms.admob.license.R.class,
        com.google.android.gms.admob.impl.license.R.class,
        com.google.android.gms.common.license.R.class,
        com.google.android.gms.gass.R.class,
        com.google.android.gms.gass.license.R.class,
    };

    private final Application app = RuntimeEnvironment.getApplication();
    private final Resources res = app.getResources();

    @Test
    public void everyIdOfEveryTableNamesItsResource() throws Exception {
        int checked = 0;
        for (Class<?> table : TABLES) {
            for (Class<?> type : table.getDeclaredClasses()) {
                for (Field field : type.getDeclaredFields()) {
                    if (!Modifier.isStatic(field.getModifiers())) {
                        continue;
                    }
                    String where = table.getName() + "." + type.getSimpleName() + "." + field.getName();
                    // styleable holds int arrays and indexes rather than resource ids, so it gets
                    // its own check.
                    if (type.getSimpleName().equals("styleable")) {
                        checkStyleable(type, field, where);
                    } else {
                        int id = field.getInt(null);
                        assertEquals(where, "com.zalredor.raceofdeathgame", res.getResourcePackageName(id));
                        assertEquals(where, type.getSimpleName(), res.getResourceTypeName(id));
                        // Style entries use dots where fields use underscores, so Theme_IAPTheme
                        // is looked up as Theme.IAPTheme.
                        String name = type.getSimpleName().equals("style")
                                ? field.getName().replace('_', '.') : field.getName();
                        assertEquals(where, name, res.getResourceEntryName(id));
                    }
                    checked++;
                }
            }
        }
        // The static fields across all nine tables must total 9 * 26 = 234, so adding or removing
        // a resource in any table changes this count.
        assertEquals(9 * 26, checked);
    }

    /**
     * An int[] field is an attribute array and must hold exactly three ids.
     */
    private void checkStyleable(Class<?> type, Field field, String where) throws Exception {
        if (field.getType() == int[].class) {
            assertEquals(where, 3, ((int[]) field.get(null)).length);
            return;
        }
        // Any other field is an index named after its array and attribute; splitting at the first
        // underscore only turns AdsAttrs_adSize into the array AdsAttrs and the entry name adSize,
        // and the index must select an attr with that name.
        String[] parts = field.getName().split("_", 2);
        int[] attrs = (int[]) type.getField(parts[0]).get(null);
        int id = attrs[field.getInt(null)];
        assertEquals(where, "attr", res.getResourceTypeName(id));
        assertEquals(where, parts[1], res.getResourceEntryName(id));
    }

    @Test
    public void stringsHoldTextExceptTheHiddenOnes() {
        assertEquals("Race of Death Game", app.getString(R.string.app_name));
        assertFalse(app.getString(R.string.common_google_play_services_unknown_issue).isEmpty());
        assertFalse(app.getString(R.string.game_view_content_description).isEmpty());
        // These seven strings are expected to be empty; each failure is labelled with the entry
        // name.
        int[] hidden = {R.string.s1, R.string.s2, R.string.s3, R.string.s4, R.string.s5, R.string.s6, R.string.s7};
        for (int id : hidden) {
            assertEquals(res.getResourceEntryName(id), "", app.getString(id));
        }
    }

    @Test
    public void drawablesLoad() {
        for (int id : new int[] {R.drawable.app_banner, R.drawable.app_icon, R.drawable.unity_static_splash}) {
            assertNotNull(res.getResourceEntryName(id), app.getDrawable(id));
        }
    }

    @Test
    public void themesGiveTheirWindows() {
        int[] translucent = {R.style.Theme_IAPTheme, R.style.UnityThemeSelector_Translucent};
        int[] opaque = {R.style.VrActivityTheme, R.style.UnityThemeSelector, R.style.BaseUnityTheme};
        int[] fullScreen = {R.style.VrActivityTheme, R.style.UnityThemeSelector, R.style.BaseUnityTheme,
                R.style.UnityThemeSelector_Translucent};
        for (int id : translucent) {
            assertTrue(res.getResourceEntryName(id), flag(id, android.R.attr.windowIsTranslucent));
        }
        for (int id : opaque) {
            assertFalse(res.getResourceEntryName(id), flag(id, android.R.attr.windowIsTranslucent));
        }
        for (int id : fullScreen) {
            assertTrue(res.getResourceEntryName(id), flag(id, android.R.attr.windowFullscreen));
            assertTrue(res.getResourceEntryName(id), flag(id, android.R.attr.windowNoTitle));
        }
    }

    /**
     * Applies the style to a fresh theme so nothing carries over between calls, and counts the
     * attribute as set only if it resolves and its data is non-zero; an attribute the style never
     * sets reads as false, which the opaque checks accept.
     */
    private boolean flag(int style, int attr) {
        Resources.Theme theme = res.newTheme();
        theme.applyStyle(style, true);
        TypedValue value = new TypedValue();
        return theme.resolveAttribute(attr, value, true) && value.data != 0;
    }

    @Test
    public void adsAttrsReadBackFromALayoutsAttributes() {
        // Only adSize and adUnitId are given, so adSizes must come back with no value.
        AttributeSet set = Robolectric.buildAttributeSet()
                .addAttribute(R.attr.adSize, "BANNER")
                .addAttribute(R.attr.adUnitId, "unit-1")
                .build();
        TypedArray a = app.obtainStyledAttributes(set, R.styleable.AdsAttrs);
        assertEquals("BANNER", a.getString(R.styleable.AdsAttrs_adSize));
        assertEquals("unit-1", a.getString(R.styleable.AdsAttrs_adUnitId));
        assertFalse(a.hasValue(R.styleable.AdsAttrs_adSizes));
        // recycle hands the TypedArray back for reuse, so it must not be read after this.
        a.recycle();
    }
}
