/*
 * Checks the quick response pager in the input view: it has two category pages, its default page
 * lists the string array resource until a JSON list is saved under pref_quick_response_list, and
 * the saved list also reaches a default page the adapter builds again. The pager helper shows the
 * window and measures the container at 1080 by 600 so the ViewPager populates its page views;
 * defaultPage then picks the child whose page type is 0.
 */
package com.android.inputmethod.latin;

import static org.junit.Assert.assertEquals;

import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.torlato.emoji.keyboard.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Quick responses paged by category (QuickResponseContainer, hosted in LatinIME's input view). */
@RunWith(RobolectricTestRunner.class)
public class QuickResponseContainerTest {

    @Test
    public void pagesByCategoryTypeATapAndTheOwnListReplacesTheDefaultPage() {
        final ImeTestRule t = new ImeTestRule();
        final ViewPager pager = pager(t);
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals("Quick", pager.getAdapter().getPageTitle(0));
        assertEquals("Greetings", pager.getAdapter().getPageTitle(1));

        final QuickResponsePageView page = defaultPage(pager);
        final String[] defaults = t.ime.getResources().getStringArray(R.array.default_quick_response);
        assertEquals(defaults.length, page.getAdapter().getCount());
        // Clicking the first row enters its text into the editor, which held nothing, so the whole
        // text equals defaults[0].
        page.getAdapter().getView(0, null, page).performClick();
        assertEquals(defaults[0], t.text());

        // commit writes synchronously; the page's adapter shows the two saved items with no
        // further call, so it follows the preference change.
        PreferenceManager.getDefaultSharedPreferences(t.ime).edit()
                .putString("pref_quick_response_list", "[\"Mine\",\"Yours\"]").commit();
        assertEquals(2, page.getAdapter().getCount());
        assertEquals("Yours", page.getAdapter().getItem(1));
    }

    /** The own list also reaches a default page that the pager destroyed and makes again. */
    @Test
    public void theOwnListReachesARecreatedDefaultPage() {
        final ImeTestRule t = new ImeTestRule();
        final ViewPager pager = pager(t);
        final PagerAdapter adapter = pager.getAdapter();
        // Page 0 is destroyed before the preference changes, so the page instantiateItem builds
        // has to read the saved list anew.
        adapter.destroyItem(pager, 0, defaultPage(pager));
        PreferenceManager.getDefaultSharedPreferences(t.ime).edit()
                .putString("pref_quick_response_list", "[\"Mine\",\"Yours\"]").commit();
        final QuickResponsePageView page = (QuickResponsePageView) adapter.instantiateItem(pager, 0);
        assertEquals(2, page.getAdapter().getCount());
        assertEquals("Yours", page.getAdapter().getItem(1));
    }

    private static ViewPager pager(ImeTestRule t) {
        t.showWindow();
        final View container = t.inputView.findViewById(R.id.quick_response_container);
        // ViewPager populates its pages during measure, so this exact 1080 by 600 pass is what
        // creates the page children searched below.
        container.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY));
        return (ViewPager) container.findViewById(R.id.quick_response_pager);
    }

    private static QuickResponsePageView defaultPage(ViewGroup pager) {
        for (int i = 0; i < pager.getChildCount(); i++) {
            final View child = pager.getChildAt(i);
            // Page type 0 marks the default page; other children are skipped.
            if (child instanceof QuickResponsePageView && ((QuickResponsePageView) child).getPageType() == 0) {
                return (QuickResponsePageView) child;
            }
        }
        // Fails the test when measuring created no default page.
        throw new AssertionError("no default page");
    }
}
