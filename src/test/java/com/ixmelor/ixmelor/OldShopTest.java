/*
 * Drives the old shop screens against the test server and checks what they show after their
 * requests are answered. Static helpers read texts out of views and adapter rows, follow the
 * activity a tap starts, and wait for requests and toasts. Other tests can reuse these helpers. A
 * typical test opens a screen, waits for its asynchronous load, taps, and then opens the started
 * activity from the intent that was captured. Log-ins are stored in the app and the server's data
 * persists, so calls inside a test depend on what earlier steps in that same test did.
 */
package com.ixmelor.ixmelor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.ixmelor.ixmelor.activity.CartActivity;
import com.ixmelor.ixmelor.activity.GoodsDetailActivity;
import com.ixmelor.ixmelor.activity.LoginActivity;
import com.ixmelor.ixmelor.activity.MMMainActivity;
import com.ixmelor.ixmelor.activity.MainActivity;
import com.ixmelor.ixmelor.activity.SMCartActivity;
import com.ixmelor.ixmelor.activity.SMCheckOrderActivity;
import com.ixmelor.ixmelor.activity.SMFlowerRecDetailsActivity;
import com.ixmelor.ixmelor.activity.SMGoodsDetailActivity;
import com.ixmelor.ixmelor.activity.SMGoodsTypeDetailsActivity;
import com.ixmelor.ixmelor.activity.SMLooklookDetailActivity;
import com.ixmelor.ixmelor.utils.HttpUtils;
import com.ixmelor.ixmelor.view.pulltorefresh.PullToRefreshBase;
import com.ixmelor.standin.OldApi;
import com.ixmelor.standin.StandinServer;

import java.net.URI;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The old shops: browsing, goods details with their options, favourites, the cart count, buying now. */
public class OldShopTest extends AppTestBase {

    /** A new old-API user, stored in the app as the old log-in screens store the one who logs in. */
    static OldApi.User logIn(Context app, String phone, String name) {
        // The password is always "123456". The returned value is whatever oldUser gives for the
        // newly added user.
        return oldUser(server.old().addUser(phone, "123456", name));
    }

    static String text(View root, int id) {
        // The view must exist and be a TextView; otherwise the call fails with a
        // NullPointerException or a ClassCastException.
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    static String text(Activity screen, int id) {
        // Searching the decor view rather than the content finds views anywhere in the window.
        return text(screen.getWindow().getDecorView(), id);
    }

    /** Row i of a list or grid, as its adapter makes it. */
    static View row(AdapterView<?> list, int i) {
        // Passing null as the recycled view makes the adapter build a fresh, detached row on every
        // call, so taps on it act on that copy.
        return list.getAdapter().getView(i, null, list);
    }

    /** The texts of the view with that id in each row. */
    static List<String> column(AdapterView<?> list, int id) {
        // Rows without the view, such as list headers, are skipped. The result can therefore be
        // shorter than the adapter count: in the recommendation list, the header rows add nothing.
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = row(list, i);
            if (row.findViewById(id) != null) {
                texts.add(text(row, id));
            }
        }
        return texts;
    }

    static AdapterView<?> pullList(Activity screen, int id) {
        // The pull-to-refresh widget wraps the real list, and the adapter lives on the wrapped
        // view.
        return (AdapterView<?>) ((PullToRefreshBase<?>) screen.findViewById(id)).getRefreshableView();
    }

    /** Taps and opens the screen that the tap starts. */
    static <T extends Activity> T tap(Activity from, View view, Class<T> type) {
        click(view);
        return next(from, type);
    }

    static <T extends Activity> T next(Activity from, Class<T> type) {
        // This takes the intent off the queue, so a second call sees the next one. If nothing was
        // started, getComponent fails on null.
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), next.getComponent().getClassName());
        // The new screen is opened with the captured intent, so it receives the extras its caller
        // set.
        return open(type, next);
    }

    /** Waits until every request sent has been answered and its answer handled. */
    static void settle() throws Exception {
        // The short sleep gives just-submitted requests time to reach the pool, so the active
        // count is not zero before they begin.
        Thread.sleep(100);
        ThreadPoolExecutor requests = (ThreadPoolExecutor) HttpUtils.client.getThreadPool();
        waitUntil(() -> requests.getActiveCount() == 0);
        // Once no request is running, idling the main looper runs the callbacks that the answers
        // posted.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void waitForToast(String text) throws Exception {
        // Comparing from the expected text's side tolerates a null latest toast while none has
        // shown yet.
        waitUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Picks option i of the options row of a goods' option dialog; the grid is child gridAt of the row. */
    static void choose(Dialog dialog, int row, int gridAt, int i) {
        // The dialog's options layout holds one child per option row, and the grid sits at
        // position gridAt inside that row. For example, choose(options, 0, 3, 1) taps the second
        // option of the first row, whose grid is its fourth child.
        GridView grid = (GridView) ((ViewGroup) ((ViewGroup) dialog.findViewById(R.id.llyt_dialog_options))
                .getChildAt(row)).getChildAt(gridAt);
        row(grid, i).findViewById(R.id.tv_item_options).performClick();
    }

    /** The second home's shop tab, on its page i. */
    private static MMMainActivity shopPage(int page) {
        // The home opens without an intent. Idling after the tab click lets the shop tab build its
        // pages before one is chosen: 0 is the index, 1 categories, 2 looks, 3 recommendations.
        MMMainActivity home = open(MMMainActivity.class, null);
        click(home.findViewById(R.id.rlyt_main_bottom_tab_supermarket));
        shadowOf(Looper.getMainLooper()).idle();
        click(((ViewGroup) home.findViewById(R.id.llyt_supermarket_tab)).getChildAt(page));
        return home;
    }

    @Test
    public void aCategoryListsItsGoods() throws Exception {
        MMMainActivity shop = shopPage(1);
        // Below the category blocks: the recommended goods.
        AdapterView<?> recommended = (AdapterView<?>) shop.findViewById(R.id.grv_goodstype);
        // The recommended goods load asynchronously, so the test waits for the first rows before
        // reading the names.
        waitUntil(() -> recommended.getAdapter().getCount() > 0);
        assertEquals(Arrays.asList("丝质睡裙", "纯棉家居服", "男士护理套装", "水溶性润滑液 100ml"),
                column(recommended, R.id.tv_item_goodsname));

        SMGoodsTypeDetailsActivity category = tap(shop, shop.findViewById(R.id.rlyt_condom), SMGoodsTypeDetailsActivity.class);
        AdapterView<?> goods = pullList(category, R.id.ptrgv_goodstype_details);
        waitUntil(() -> goods.getAdapter().getCount() > 0);
        assertEquals(Arrays.asList("超薄安全套 10只装", "螺纹安全套 12只装"), column(goods, R.id.tv_item_goodsname));
        assertEquals(Arrays.asList("¥ 39.90", "¥ 45.00"), column(goods, R.id.tv_item_goodsprice));
        // The second goods row carries id "7", and the tap passes it on as a string extra.
        row(goods, 1).performClick();
        assertEquals("7", shadowOf(category).getNextStartedActivity().getStringExtra("id"));
    }

    @Test
    public void theShopIndexShowsEachRecommendationsReadsAndLikes() throws Exception {
        // A stored user is needed here so that the like tap below is counted for someone.
        logIn(app, "13900000001", "小明");
        MMMainActivity shop = shopPage(0);
        ViewGroup rows = (ViewGroup) shop.findViewById(R.id.llyt_professorrec);
        waitUntil(() -> rows.getChildCount() > 0);
        View first = null;
        // The loop stops at the first row that has a read count, which skips the look blocks shown
        // in the same layout.
        for (int i = 0; i < rows.getChildCount() && first == null; i++) {
            first = rows.getChildAt(i).findViewById(R.id.tv_flowerrec_readcount) != null ? rows.getChildAt(i) : null;
        }
        assertEquals("睡前的小仪式感", text(first, R.id.tv_flowerrec_sub));
        assertEquals("12", text(first, R.id.tv_flowerrec_readcount));
        assertEquals("0人喜欢", text(first, R.id.tv_flowerrec_likes));

        SMFlowerRecDetailsActivity detail = tap(shop, first, SMFlowerRecDetailsActivity.class);
        waitUntil(() -> "睡前的小仪式感".equals(text(detail, R.id.tv_flowerrec_details_sub)));
        assertEquals(Arrays.asList("丝质睡裙", "香薰蜡烛礼盒"),
                column((AdapterView<?>) detail.findViewById(R.id.mgv_flowerrec_details_goods), R.id.tv_item_goodsname));
        click(detail.findViewById(R.id.tv_flowerrec_details_islike));
        // A single like takes the count from 0 to 1 and marks the button as selected.
        waitUntil(() -> "1".equals(text(detail, R.id.tv_flowerrec_details_likes)));
        assertTrue(detail.findViewById(R.id.tv_flowerrec_details_islike).isSelected());
    }

    @Test
    public void theRecommendationListAndItsDetailsShowTheDate() throws Exception {
        // The timestamp is formatted with the default time zone, and both the list row and the
        // detail must show exactly this text.
        String date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(1700000000000L));
        MMMainActivity shop = shopPage(3);
        ListView recos = (ListView) pullList(shop, R.id.xlv_flowerrec);
        // Both recommendations must have rows before the first one's date is compared.
        waitUntil(() -> column(recos, R.id.tv_flowerrec_dataline).size() == 2);
        assertEquals(date, column(recos, R.id.tv_flowerrec_dataline).get(0));
        // The list's first rows are the pull header and its own header.
        recos.performItemClick(row(recos, 2), 2, 0);
        SMFlowerRecDetailsActivity detail = next(shop, SMFlowerRecDetailsActivity.class);
        waitUntil(() -> date.equals(text(detail, R.id.tv_flowerrec_details_dataline)));
    }

    @Test
    public void theLookListOpensAPost() throws Exception {
        MMMainActivity shop = shopPage(2);
        ListView looks = (ListView) pullList(shop, R.id.xlv_smlooklook);
        // More than two rows means position 2, the first post, exists.
        waitUntil(() -> looks.getAdapter().getCount() > 2);
        // The list's first row is the pull header.
        looks.performItemClick(row(looks, 2), 2, 0);
        SMLooklookDetailActivity look = next(shop, SMLooklookDetailActivity.class);
        waitUntil(() -> "香薰的正确打开方式".equals(text(look, R.id.tv_looklook_title)));
        assertEquals("点燃前修剪烛芯，每次燃烧不超过四小时。", text(look, R.id.tv_looklook_content));
    }

    @Test
    public void aLookBlockOnTheShopIndexOpensItsPost() throws Exception {
        MMMainActivity shop = shopPage(0);
        ViewGroup rows = (ViewGroup) shop.findViewById(R.id.llyt_professorrec);
        // At least two children must exist before child 1 is tapped.
        waitUntil(() -> rows.getChildCount() > 1);
        // The seed's looks come first, in order.
        SMLooklookDetailActivity look = tap(shop, rows.getChildAt(1), SMLooklookDetailActivity.class);
        waitUntil(() -> "香薰的正确打开方式".equals(text(look, R.id.tv_looklook_title)));
    }

    @Test
    public void aGoodsDetailShowsItsPriceAndOptions() throws Exception {
        GoodsDetailActivity first = open(GoodsDetailActivity.class,
                new Intent(app, GoodsDetailActivity.class).putExtra("id", "1"));
        waitUntil(() -> "¥ 89.00".equals(text(first, R.id.tv_goodsdetail_price)));
        assertEquals("丝质睡裙", text(first, R.id.tv_goodsdetail_name));
        // The old detail shows the default choice, the first colour and size, before any option is
        // picked.
        assertEquals("黑色 S", text(first, R.id.tv_goodsdetail_options));

        // The second shop's detail is opened with a user stored, as for a logged-in shopper.
        logIn(app, "13900000001", "小明");
        SMGoodsDetailActivity second = open(SMGoodsDetailActivity.class,
                new Intent(app, SMGoodsDetailActivity.class).putExtra("id", "1"));
        waitUntil(() -> "¥ 89.00".equals(text(second, R.id.tv_goodsdetail_price)));
        assertEquals("原价129.00", text(second, R.id.tv_goodsdetail_marketprice));
        click(second.findViewById(R.id.rlyt_goodsdetail_check));
        Dialog options = ShadowDialog.getLatestDialog();
        // Each option name is followed by a space, which gives the trailing space in "颜色 尺码 ".
        assertEquals("颜色 尺码 ", text(options.getWindow().getDecorView(), R.id.tv_dialog_options_option));
        // The sizes are in row 1, and in this dialog the grid is that row's child 1.
        GridView sizes = (GridView) ((ViewGroup) ((ViewGroup) options.findViewById(R.id.llyt_dialog_options))
                .getChildAt(1)).getChildAt(1);
        assertEquals(Arrays.asList("S", "M", "L"), column(sizes, R.id.tv_item_options));
    }

    @Test
    public void aGoodsDetailThatCannotBeLoadedCloses() throws Exception {
        // The port is read before stopping, so the restart uses the same address the app was
        // given.
        int port = URI.create(System.getProperty("ixmelor.server")).getPort();
        server.stop();
        try {
            GoodsDetailActivity goods = open(GoodsDetailActivity.class,
                    new Intent(app, GoodsDetailActivity.class).putExtra("id", "1"));
            waitForToast("商品详情获取失败！");
            assertTrue(goods.isFinishing());
        } finally {
            // The restart runs in finally so that later tests still find a server, even when the
            // assertions fail.
            server = StandinServer.start(port);
        }
    }

    @Test
    public void tapsOnGoodsThatAreNoLongerSoldOpenNothing() throws Exception {
        // Goods "99" is not sold, so its detail loads nothing to act on. settle lets that answer
        // be handled before the taps.
        logIn(app, "13900000001", "小明");
        SMGoodsDetailActivity goods = open(SMGoodsDetailActivity.class,
                new Intent(app, SMGoodsDetailActivity.class).putExtra("id", "99"));
        settle();
        click(goods.findViewById(R.id.tv_goodsdetail_addcart));
        click(goods.findViewById(R.id.tv_goodsdetail_buynow));
        click(goods.findViewById(R.id.iv_goodsdetails_islike));
        settle();
        // None of the three taps starts a screen, and the screen stays open.
        assertNull(shadowOf(goods).getNextStartedActivity());
        assertFalse(goods.isFinishing());
    }

    @Test
    public void addingToTheCartRaisesTheCartCount() throws Exception {
        GoodsDetailActivity goods = open(GoodsDetailActivity.class,
                new Intent(app, GoodsDetailActivity.class).putExtra("id", "1"));
        waitUntil(() -> "¥ 89.00".equals(text(goods, R.id.tv_goodsdetail_price)));
        // Nobody is logged in: adding asks for a log-in.
        tap(goods, goods.findViewById(R.id.tv_goodsdetail_addtocart), LoginActivity.class);

        logIn(app, "13900000001", "小明");
        MainActivity home = open(MainActivity.class, null);
        click(home.findViewById(R.id.rlyt_main_bottom_tab_supermarket));
        shadowOf(Looper.getMainLooper()).idle();
        // The new user's cart starts empty, so the count reads 0 before anything is added.
        waitUntil(() -> "0".equals(text(home, R.id.tv_supermarket_cartnum)));

        click(goods.findViewById(R.id.iv_goodsdetail_set_options));
        Dialog options = ShadowDialog.getLatestDialog();
        // In this dialog each row's grid is child 3. Option 1 of row 0 and option 2 of row 1 give
        // "酒红 L", and one tap on plus raises the quantity to 2.
        choose(options, 0, 3, 1);
        choose(options, 1, 3, 2);
        click(options.findViewById(R.id.iv_goods_num_add));
        assertEquals("酒红 L 数量2", text(goods, R.id.tv_goodsdetail_options).trim());
        click(options.findViewById(R.id.tv_dialog_options_addtocart));
        waitForToast("添加到购物车成功");

        // Back on the shop tab, the count is asked again.
        click(home.findViewById(R.id.rlyt_main_bottom_tab_me));
        click(home.findViewById(R.id.rlyt_main_bottom_tab_supermarket));
        shadowOf(Looper.getMainLooper()).idle();
        waitUntil(() -> "2".equals(text(home, R.id.tv_supermarket_cartnum)));

        CartActivity cart = open(CartActivity.class, new Intent(app, CartActivity.class));
        ListView lines = (ListView) cart.findViewById(R.id.lv_cart);
        // More than two rows are needed before reading position 1, the line for the goods just
        // added.
        waitUntil(() -> lines.getAdapter().getCount() > 2);
        View line = row(lines, 1);
        assertEquals("丝质睡裙", text(line, R.id.tv_item_chart_name));
        assertEquals("属性 酒红 L 数量2", text(line, R.id.tv_item_chart_option));
        assertEquals("2", text(line, R.id.tv_item_chart_num));
    }

    @Test
    public void theCartStaysOpenWhileTheFingerWobblesAndClosesOnASwipeToTheRight() throws Exception {
        logIn(app, "13900000001", "小明");
        CartActivity cart = open(CartActivity.class, new Intent(app, CartActivity.class));
        settle();
        // On the title bar, which leaves the touches to the screen.
        View title = cart.findViewById(R.id.tv_title);
        int[] at = new int[2];
        title.getLocationInWindow(at);
        // The y coordinate is the title's vertical centre in window coordinates, so every event
        // lands on the title bar.
        float y = at[1] + title.getHeight() / 2f;
        // The first gesture moves 1 px over 20 ms and must not close the screen.
        cart.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, y, 0));
        cart.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 101, y, 0));
        cart.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, 101, y, 0));
        assertFalse(cart.isFinishing());
        // The second gesture moves 200 px to the right over 100 ms, which closes the cart.
        cart.dispatchTouchEvent(MotionEvent.obtain(100, 100, MotionEvent.ACTION_DOWN, 100, y, 0));
        cart.dispatchTouchEvent(MotionEvent.obtain(100, 150, MotionEvent.ACTION_MOVE, 200, y, 0));
        cart.dispatchTouchEvent(MotionEvent.obtain(100, 200, MotionEvent.ACTION_UP, 300, y, 0));
        assertTrue(cart.isFinishing());
    }

    @Test
    public void theOptionsChosenInTheSecondShopGoIntoItsCart() throws Exception {
        logIn(app, "13900000001", "小明");
        SMGoodsDetailActivity goods = open(SMGoodsDetailActivity.class,
                new Intent(app, SMGoodsDetailActivity.class).putExtra("id", "10"));
        waitUntil(() -> "¥ 29.90".equals(text(goods, R.id.tv_goodsdetail_price)));
        click(goods.findViewById(R.id.tv_goodsdetail_addcart));
        Dialog options = ShadowDialog.getLatestDialog();
        // Here the option grid is child 1 of row 0. Option 1 and one tap on plus give one colour
        // with quantity 2.
        choose(options, 0, 1, 1);
        click(options.findViewById(R.id.iv_goods_num_add));
        click(options.findViewById(R.id.tv_dialog_options_ascertain));
        waitForToast("添加到购物车成功");

        SMCartActivity cart = tap(goods, goods.findViewById(R.id.iv_goodsdetail_cart), SMCartActivity.class);
        AdapterView<?> lines = pullList(cart, R.id.lv_cart);
        // The test waits for the goods by name, because the cart loads after opening.
        waitUntil(() -> column(lines, R.id.tv_item_chart_name).contains("丝绒眼罩"));
        View line = row(lines, 1);
        assertEquals("属性 紫色", text(line, R.id.tv_item_chart_option));
        assertEquals("2", text(line, R.id.tv_item_chart_num));
    }

    @Test
    public void aFavouriteCountsOncePerUser() throws Exception {
        logIn(app, "13900000001", "小明");
        SMGoodsDetailActivity goods = open(SMGoodsDetailActivity.class,
                new Intent(app, SMGoodsDetailActivity.class).putExtra("id", "2"));
        // Both pages load before any like, so both show 0. The second one keeps that stale state.
        SMGoodsDetailActivity again = open(SMGoodsDetailActivity.class,
                new Intent(app, SMGoodsDetailActivity.class).putExtra("id", "2"));
        waitUntil(() -> "0".equals(text(goods, R.id.tv_goodsdetails_likes)) && "0".equals(text(again, R.id.tv_goodsdetails_likes)));
        click(goods.findViewById(R.id.iv_goodsdetails_islike));
        waitUntil(() -> "1".equals(text(goods, R.id.tv_goodsdetails_likes)));
        assertTrue(goods.findViewById(R.id.iv_goodsdetails_islike).isSelected());
        // The same user again, from a page loaded before: not counted twice.
        click(again.findViewById(R.id.iv_goodsdetails_islike));
        settle();
        assertEquals("0", text(again, R.id.tv_goodsdetails_likes));
        assertFalse(again.findViewById(R.id.iv_goodsdetails_islike).isSelected());

        logIn(app, "13900000002", "小红");
        SMGoodsDetailActivity other = open(SMGoodsDetailActivity.class,
                new Intent(app, SMGoodsDetailActivity.class).putExtra("id", "2"));
        // A second user sees the first user's like, counted as 1, but not as their own.
        waitUntil(() -> "1".equals(text(other, R.id.tv_goodsdetails_likes)));
        assertFalse(other.findViewById(R.id.iv_goodsdetails_islike).isSelected());
        click(other.findViewById(R.id.iv_goodsdetails_islike));
        waitUntil(() -> "2".equals(text(other, R.id.tv_goodsdetails_likes)));
        // A second tap by the same user takes the like back, from 2 to 1.
        click(other.findViewById(R.id.iv_goodsdetails_islike));
        waitUntil(() -> "1".equals(text(other, R.id.tv_goodsdetails_likes)));
        assertFalse(other.findViewById(R.id.iv_goodsdetails_islike).isSelected());
    }

    @Test
    public void buyingNowOpensTheCheckoutOfThatGoods() throws Exception {
        logIn(app, "13900000001", "小明");
        SMGoodsDetailActivity goods = open(SMGoodsDetailActivity.class,
                new Intent(app, SMGoodsDetailActivity.class).putExtra("id", "6"));
        waitUntil(() -> "¥ 39.90".equals(text(goods, R.id.tv_goodsdetail_price)));
        click(goods.findViewById(R.id.tv_goodsdetail_buynow));
        click(ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_options_ascertain));
        // Peeking waits without consuming the intent, so next can still take it.
        waitUntil(() -> shadowOf(goods).peekNextStartedActivity() != null);
        SMCheckOrderActivity checkout = next(goods, SMCheckOrderActivity.class);
        // Under the free-shipping limit: the fee is added.
        assertEquals("¥49.90", text(checkout, R.id.tv_checkorder_total));
        assertEquals("10.00", text(checkout, R.id.tv_checkorder_shipment_price));
    }
}
