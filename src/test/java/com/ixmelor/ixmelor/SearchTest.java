/*
 * Drives the search screen through its keyboard search action and its hot keys. Results are read
 * from the two pages of its pager, one listing articles and one listing questions, and from the
 * history list it keeps. Each test starts from an empty stored history. Waits are conditions on
 * the pager's lists or on the toast count, so a search counts as done by what it shows. The
 * history checks reopen the screen to show that deletes and clears reach the store, and the last
 * test covers the text screen's copy button.
 */
package com.ixmelor.ixmelor;

import static com.ixmelor.ixmelor.AccountTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Adapter;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.ixmelor.ixmelor.data.local.IxmelorDataDao;
import com.ixmelor.ixmelor.data.type.Article;
import com.ixmelor.ixmelor.data.type.EmotionalQuestionData;
import com.ixmelor.ixmelor.data.type.HistoryLocalData;
import com.ixmelor.ixmelor.ui.contribution.ContributionActivity;
import com.ixmelor.ixmelor.ui.emotional.EmotionalQuestionAdapter;
import com.ixmelor.ixmelor.ui.main.MainDataAdapter;
import com.ixmelor.ixmelor.ui.search.SearchActivity;
import com.ixmelor.ixmelor.ui.text.TextDisplayActivity;
import com.ixmelor.ixmelor.ui.topic.TopicActivity;
import com.ixmelor.ixmelor.ui.web.WebActivity;
import com.ixmelor.library.widget.AutoFlowLayout;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** Search with history and the text screen. */
public class SearchTest extends AppTestBase {

    /**
     * Without this, keywords from an earlier test would push this test's history rows down.
     */
    @Before
    public void noHistory() {
        // The database helper is a singleton that outlives each test's application.
        IxmelorDataDao.getInstance(app).deleteAll();
    }

    private static SearchActivity openSearch() throws Exception {
        final SearchActivity search = open(SearchActivity.class, SearchActivity.getIntent(host()));
        // The screen counts as ready once the hot keys have been laid out.
        waitUntil(() -> ((ViewGroup) search.findViewById(R.id.auto_layout)).getChildCount() > 0);
        return search;
    }

    /** Types the keyword, presses the keyboard's search key and waits until the answers show. */
    private static void search(SearchActivity search, String keyword, Callable<Boolean> answered) throws Exception {
        // The keyword is typed first, and the search then runs through the box's own editor-action
        // handling, as the keyboard's search key triggers it.
        type(search, R.id.search, keyword);
        ((EditText) search.findViewById(R.id.search)).onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitUntil(answered);
    }

    /** Waits for the two "nothing found" answers of a search. */
    private static Callable<Boolean> nothingFound() {
        // The count is taken when the condition is built. Java evaluates the argument before
        // search is called, so this happens before the search fires.
        final int before = ShadowToast.shownToastCount();
        return () -> ShadowToast.shownToastCount() == before + 2;
    }

    /** Waits until the result pages show these titles. */
    private static Callable<Boolean> found(final SearchActivity search, final List<String> articles, final List<String> questions) {
        // The && order matters: the lists are looked up only once both pages exist, so list does
        // not throw while the pager is still empty.
        return () -> ((ViewPager) search.findViewById(R.id.viewpager)).getChildCount() == 2
                && titles(list(search, MainDataAdapter.class)).equals(articles)
                && titles(list(search, EmotionalQuestionAdapter.class)).equals(questions);
    }

    /** The result page whose list shows the given adapter. */
    private static ListView list(SearchActivity search, Class<?> adapterType) {
        ViewPager pager = (ViewPager) search.findViewById(R.id.viewpager);
        for (int i = 0; i < pager.getChildCount(); i++) {
            ListView list = (ListView) pager.getChildAt(i).findViewById(R.id.list);
            // The list carries a footer, so its adapter is a HeaderViewListAdapter. The wrapped
            // adapter's type tells the articles page from the questions page.
            Adapter adapter = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
            if (adapterType.isInstance(adapter)) {
                return list;
            }
        }
        throw new AssertionError("no page for " + adapterType);
    }

    private static List<String> titles(ListView list) {
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < list.getCount() - list.getFooterViewsCount(); i++) {
            Object item = list.getItemAtPosition(i);
            // Any item that is not an Article is taken to be a question, and another type would
            // fail the cast.
            titles.add(item instanceof Article ? ((Article) item).getTitle() : ((EmotionalQuestionData) item).getTitle());
        }
        return titles;
    }

    /** The history as the screen lists it, footer left out. */
    private static List<String> history(SearchActivity search) {
        ListView list = (ListView) search.findViewById(R.id.history_list);
        List<String> texts = new ArrayList<>();
        // A hidden history list counts as empty, as after a clear.
        if (list.getVisibility() == View.VISIBLE) {
            for (int i = 0; i < list.getCount() - list.getFooterViewsCount(); i++) {
                texts.add(((HistoryLocalData) list.getItemAtPosition(i)).getText());
            }
        }
        return texts;
    }

    /** Taps the footer under the first three rows, which shows the whole history. */
    private static SearchActivity showAll(SearchActivity search) {
        ListView list = (ListView) search.findViewById(R.id.history_list);
        // The footer is the last laid-out child, so the tap relies on it being on screen.
        click(list.getChildAt(list.getChildCount() - 1));
        return search;
    }

    private static String opened(SearchActivity search, Class<?> adapterType, int position) {
        // getNextStartedActivity takes the intent off the queue, so each call sees only the screen
        // this tap opened.
        shadowOf(list(search, adapterType)).performItemClick(position);
        Intent next = shadowOf(search).getNextStartedActivity();
        return next.getComponent().getClassName();
    }

    @Test
    public void aKeywordFindsArticlesAndQuestionsOpensThemAndIsKeptOnceInTheHistory() throws Exception {
        SearchActivity search = openSearch();
        List<String> articles = Arrays.asList("异地恋能坚持多久？", "异地恋的相处之道");
        List<String> questions = Arrays.asList("异地恋要不要坚持下去");
        search(search, "异地恋", found(search, articles, questions));
        assertEquals(View.VISIBLE, search.findViewById(R.id.search_fr).getVisibility());
        // The two found articles open different screens: the first a topic, the second a web page.
        // The question opens a web page.
        assertEquals(TopicActivity.class.getName(), opened(search, MainDataAdapter.class, 0));
        assertEquals(WebActivity.class.getName(), opened(search, MainDataAdapter.class, 1));
        assertEquals(WebActivity.class.getName(), opened(search, EmotionalQuestionAdapter.class, 0));
        assertEquals(Arrays.asList("异地恋"), history(search));

        final int toasts = ShadowToast.shownToastCount();
        // This keyword yields one toast and one article, and that article opens the contribution
        // screen.
        search(search, "投稿", () -> ShadowToast.shownToastCount() == toasts + 1
                && titles(list(search, MainDataAdapter.class)).equals(Arrays.asList("我们的第一次旅行")));
        assertEquals(ContributionActivity.class.getName(), opened(search, MainDataAdapter.class, 0));

        // Back to the hot keys: tapping one searches it; a kept keyword moves up instead of being
        // added again.
        type(search, R.id.search, "");
        AutoFlowLayout hotKeys = (AutoFlowLayout) search.findViewById(R.id.auto_layout);
        for (int i = 0; i < hotKeys.getChildCount(); i++) {
            if ("异地恋".equals(((TextView) hotKeys.getChildAt(i).findViewById(R.id.text)).getText().toString())) {
                hotKeys.getChildAt(i).performClick();
            }
        }
        waitUntil(found(search, articles, questions));
        assertEquals("异地恋", ((EditText) search.findViewById(R.id.search)).getText().toString());
        // The repeated keyword moves to the top, so the history holds two entries, not three.
        assertEquals(Arrays.asList("异地恋", "投稿"), history(search));

        // The history is what the screen finds when it opens again.
        assertEquals(Arrays.asList("异地恋", "投稿"), history(openSearch()));
    }

    @Test
    public void anEmptyBoxIsNotSearchedAndAKeywordWithoutMatchesSaysSo() throws Exception {
        SearchActivity search = openSearch();
        ((EditText) search.findViewById(R.id.search)).onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // The empty box is refused with a prompt, and nothing enters the history.
        assertEquals("请填写搜索内容", ShadowToast.getTextOfLatestToast());
        assertEquals(Collections.emptyList(), history(search));

        search(search, "异地恋", found(search, Arrays.asList("异地恋能坚持多久？", "异地恋的相处之道"),
                Arrays.asList("异地恋要不要坚持下去")));
        search(search, "火星", nothingFound());
        assertEquals(app.getString(R.string.msg_search_empty), ShadowToast.getTextOfLatestToast());
        // After a keyword with no matches both lists are empty, so earlier results do not linger.
        // The history still keeps the keyword, newest first.
        assertEquals(Collections.emptyList(), titles(list(search, MainDataAdapter.class)));
        assertEquals(Collections.emptyList(), titles(list(search, EmotionalQuestionAdapter.class)));
        assertEquals(Arrays.asList("火星", "异地恋"), history(search));

        // Emptying the box goes back to the hot keys and the history.
        type(search, R.id.search, "");
        assertEquals(View.GONE, search.findViewById(R.id.search_fr).getVisibility());
        assertEquals(View.VISIBLE, search.findViewById(R.id.search_ll).getVisibility());
    }

    @Test
    public void theHistoryShowsThreeThenTheLatestTenAndDeletesOneOrAll() throws Exception {
        SearchActivity search = openSearch();
        String[] keywords = {"火星", "月亮", "星星", "大海", "高山", "森林", "沙漠", "草原", "冰川", "河流", "湖泊"};
        for (String keyword : keywords) {
            search(search, keyword, nothingFound());
        }
        // After eleven searches, only the three latest show, newest first, until the footer is
        // tapped.
        assertEquals(Arrays.asList("湖泊", "河流", "冰川"), history(search));
        // Showing all gives the latest ten, and the oldest keyword stays out of view.
        assertEquals(Arrays.asList("湖泊", "河流", "冰川", "草原", "沙漠", "森林", "高山", "大海", "星星", "月亮"),
                history(showAll(search)));

        // Delete one row: gone from the screen and from the store.
        ListView list = (ListView) search.findViewById(R.id.history_list);
        // Row 1 holds the second newest keyword. Removing it leaves nine rows, because this screen
        // does not refill.
        click(list.getChildAt(1).findViewById(R.id.delete_iv));
        List<String> left = Arrays.asList("湖泊", "冰川", "草原", "沙漠", "森林", "高山", "大海", "星星", "月亮", "火星");
        assertEquals(left.subList(0, 9), history(search));
        // A reopened screen shows ten again, now ending with the oldest keyword. So the store kept
        // all eleven and only the view is capped at ten.
        assertEquals(left, history(showAll(openSearch())));

        // Clear all: the history and its header go away, and stay away on the next visit.
        click(search.findViewById(R.id.clean_iv));
        // The history header hides along with the rows.
        assertEquals(View.GONE, search.findViewById(R.id.history_tv).getVisibility());
        assertEquals(Collections.emptyList(), history(search));
        assertEquals(Collections.emptyList(), history(openSearch()));
    }

    @Test
    public void theTextScreenCopiesItsText() {
        TextDisplayActivity text = open(TextDisplayActivity.class, TextDisplayActivity.getIntent(host(), "一段要复制的话"));
        assertEquals("一段要复制的话", ((TextView) text.findViewById(R.id.text)).getText().toString());
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        // The clipboard starts empty, so the copy is what fills it.
        assertNull(clipboard.getPrimaryClip());
        click(text.findViewById(R.id.copy));
        assertEquals("一段要复制的话", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("复制内容成功", ShadowToast.getTextOfLatestToast());
    }
}
