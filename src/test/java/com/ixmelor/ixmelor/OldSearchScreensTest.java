/*
 * Checks that two search fragments each show their result-page fragments when hosted on their own.
 * showsWithPages adds the tab to a bare activity's content, then polls the fragment manager until
 * the tab and one visible page of each expected class are present.
 */
package com.ixmelor.ixmelor;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.ixmelor.ixmelor.fragment.SCClassMatesFragment;
import com.ixmelor.ixmelor.fragment.SCClassRoomFragment;
import com.ixmelor.ixmelor.fragment.SCGoodsFragment;
import com.ixmelor.ixmelor.fragment.SCHomeWorkFragment;
import com.ixmelor.ixmelor.fragment.SCSearchFragment;
import com.ixmelor.ixmelor.fragment.SGoodsFragment;
import com.ixmelor.ixmelor.fragment.SHomeworkFragment;
import com.ixmelor.ixmelor.fragment.SearchFragment;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;

/** The search tabs of the older screens show, each with all its result pages. */
public class OldSearchScreensTest extends AppTestBase {

    @Test
    public void searchTabsShowTheirPages() throws Exception {
        // One tab with two result pages.
        showsWithPages(new SearchFragment(), SHomeworkFragment.class, SGoodsFragment.class);
        // Another tab with four result pages.
        showsWithPages(new SCSearchFragment(), SCClassRoomFragment.class, SCHomeWorkFragment.class,
                SCClassMatesFragment.class, SCGoodsFragment.class);
    }

    /** Hosts the tab as the main screens do, in their content, and waits until its pages show. */
    private static void showsWithPages(final Fragment tab, Class<?>... pages) throws Exception {
        // A plain FragmentActivity hosts the tab, so the pages can only come from the tab itself.
        final FragmentActivity screen = open(FragmentActivity.class, null);
        // commit runs later, and the wait below covers the time until the transaction has run.
        screen.getSupportFragmentManager().beginTransaction().add(android.R.id.content, tab).commit();
        final List<Class<?>> expected = Arrays.asList(pages);
        // Each poll counts the visible fragments whose class is expected, and the tab must be
        // visible in that same poll.
        waitUntil(() -> {
            int shown = 0;
            for (Fragment page : screen.getSupportFragmentManager().getFragments()) {
                if (expected.contains(page.getClass()) && page.isVisible()) {
                    shown++;
                }
            }
            return tab.isVisible() && shown == expected.size();
        });
    }
}
