/*
 * Robolectric tests of the first screens. The tour pager is stepped through with its next menu
 * item, and each page's title, text and background are checked. The main screen's tabs are checked
 * next, then the terms screen it starts until they are accepted, then its menu and the about tab's
 * button. Robolectric does not launch started activities, so each test reads the intent with
 * getNextStartedActivity and builds the target itself where needed. The terms check relies on the
 * acceptance flag being unset when the test begins.
 */
package com.obbenor.cuddlr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.getspoonr.spoonr.R;
import com.viewpagerindicator.TitlePageIndicator;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

/** Issue 2: the tour, the main screen's tabs and menu, the terms screen. */
public class StartTest extends AppTestBase {

    @Test
    public void tourShowsFivePagesAndFinishesOnTheMainScreen() {
        FUXActivity tour = Robolectric.buildActivity(FUXActivity.class).setup().get();
        ViewPager pager = tour.findViewById(R.id.fux_pager);
        ShadowActivity shadow = shadowOf(tour);
        // The three arrays are indexed by page, so each must list the five pages in order.
        int[] titles = {R.string.fux_title0, R.string.fux_title1, R.string.fux_title2, R.string.fux_title3, R.string.fux_title4};
        int[] descriptions = {R.string.fux_description0, R.string.fux_description1, R.string.fux_description2, R.string.fux_description3, R.string.fux_description4};
        int[] pictures = {R.drawable.cuddlr01, R.drawable.cuddlr02, R.drawable.cuddlr03, R.drawable.cuddlr04, R.drawable.cuddlr05};
        assertEquals(5, pager.getAdapter().getCount());
        for (int page = 0; page < 5; page++) {
            // Each next click must move exactly one page, keeping the current item equal to the
            // loop counter.
            assertEquals(page, pager.getCurrentItem());
            assertEquals(tour.getString(titles[page]), tour.getTitle().toString());
            TextView text = currentPage(tour, pager).findViewById(R.id.fux_text);
            assertEquals(tour.getString(descriptions[page]), text.getText().toString());
            View pageLayout = (View) text.getParent();
            // Two drawables loaded from the same resource are different objects but share one
            // constant state, which is what assertSame compares.
            assertSame(tour.getResources().getDrawable(pictures[page]).getConstantState(), pageLayout.getBackground().getConstantState());
            assertTrue(shadow.clickMenuItem(R.id.action_next));
            // The page change runs on the main looper, so it is idled before the next check.
            ShadowLooper.idleMainLooper();
            // Pages 0 to 3 only advance; the click on page 4 is the one that starts the main
            // screen, which is read after the loop.
            if (page < 4) {
                assertNull(shadow.getNextStartedActivity());
            }
        }
        // "finish" on the last page goes up to the main screen
        Intent up = shadow.getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), up.getComponent().getClassName());

        // The tour is still on page 4 after finishing, so previous lands on page 3 and shows its
        // title.
        shadow.clickMenuItem(R.id.action_previous);
        ShadowLooper.idleMainLooper();
        assertEquals(3, pager.getCurrentItem());
        assertEquals(tour.getString(R.string.fux_title3), tour.getTitle().toString());
    }

    /**
     * Finds the page fragment by the tag a fragment pager adapter gives it: android:switcher:,
     * then the pager id, then the position. The page must already have been created.
     */
    private static View currentPage(FUXActivity tour, ViewPager pager) {
        android.support.v4.app.Fragment fragment = tour.getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + pager.getId() + ":" + pager.getCurrentItem());
        return fragment.getView();
    }

    @Test
    public void mainScreenHasFourTabsAndOpensTermsUntilAccepted() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ViewPager pager = main.findViewById(R.id.pager);
        String[] names = {"me", "cuddlers", "requests", "about"};
        assertEquals(4, pager.getAdapter().getCount());
        for (int i = 0; i < 4; i++) {
            assertEquals(names[i], pager.getAdapter().getPageTitle(i));
        }
        // The main screen opens on index 1, the cuddlers tab, and the indicator shows that title.
        assertEquals(1, pager.getCurrentItem());
        assertEquals("cuddlers", ((TitlePageIndicator) main.findViewById(R.id.indicator)).getText().toString());

        // first start: the terms
        Intent terms = shadowOf(main).getNextStartedActivity();
        // The flag is unset on this first start, so creating the main screen starts the terms.
        assertEquals(TermsAndConditionsActivity.class.getName(), terms.getComponent().getClassName());
        TermsAndConditionsActivity termsScreen = Robolectric.buildActivity(TermsAndConditionsActivity.class, terms).setup().get();
        assertTrue(shadowOf(termsScreen).clickMenuItem(R.id.action_accept));
        // Accepting stores true under the acceptance key in the cuddlr preference file; false is
        // the default when nothing is stored.
        assertTrue(main.getSharedPreferences(main.getString(R.string.preference_file_cuddlr), Context.MODE_PRIVATE)
                .getBoolean(main.getString(R.string.preference_t_and_c_accepted), false));
        Intent back = shadowOf(termsScreen).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), back.getComponent().getClassName());

        // accepted: no terms any more
        MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
        // A new main screen reads the stored flag and starts nothing.
        assertNull(shadowOf(again).getNextStartedActivity());

        // menu: rules and a contact mail
        assertTrue(shadowOf(again).clickMenuItem(R.id.action_fux));
        assertEquals(RulesActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
        assertTrue(shadowOf(again).clickMenuItem(R.id.action_contact));
        Intent mail = shadowOf(again).getNextStartedActivity();
        // Contact opens an ACTION_VIEW intent whose URI has the mailto scheme.
        assertEquals(Intent.ACTION_VIEW, mail.getAction());
        assertEquals("mailto", mail.getData().getScheme());

        // the about tab's button opens the store
        again.setCurrentTab(3);
        // The tab switch is settled on the main looper before the about page's button is looked
        // up.
        ShadowLooper.idleMainLooper();
        View tryster = again.findViewById(R.id.tryster_button);
        assertTrue(tryster.performClick());
        Intent store = shadowOf(again).getNextStartedActivity();
        assertEquals(Uri.parse("market://details?id=com.gettryster.android"), store.getData());
        // Opening the store leaves the main screen running.
        assertFalse(again.isFinishing());
    }
}
