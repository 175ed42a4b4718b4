/*
 * Exercises the old shop through its screens: the cart, checkout, payment, the order lists of both
 * shops, and the shipping address lists. PaidPayTask stands in for the payment call; its static
 * paid flag chooses between a success answer and the real method. Screens that open another for a
 * result are built with launch and walked by hand, tapThrough going forward and backTo coming back
 * with the result. The After hook resets the flag and destroys, newest first, every launched
 * screen still alive. addAddress, addToCart and submittedOrder build a user's state through the
 * same UI the tests check.
 */
package com.ixmelor.ixmelor;

import static com.ixmelor.ixmelor.OldShopTest.column;
import static com.ixmelor.ixmelor.OldShopTest.logIn;
import static com.ixmelor.ixmelor.OldShopTest.next;
import static com.ixmelor.ixmelor.OldShopTest.pullList;
import static com.ixmelor.ixmelor.OldShopTest.row;
import static com.ixmelor.ixmelor.OldShopTest.settle;
import static com.ixmelor.ixmelor.OldShopTest.text;
import static com.ixmelor.ixmelor.OldShopTest.waitForToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.util.reflector.Reflector.reflector;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;

import com.alipay.sdk.app.PayTask;
import com.ixmelor.ixmelor.activity.AddAddressActivity;
import com.ixmelor.ixmelor.activity.AddressesActivity;
import com.ixmelor.ixmelor.activity.CartActivity;
import com.ixmelor.ixmelor.activity.CheckOrderActivity;
import com.ixmelor.ixmelor.activity.DMAddressManageActivity;
import com.ixmelor.ixmelor.activity.DMEditAddressActivity;
import com.ixmelor.ixmelor.activity.DMMyOrdersActivity;
import com.ixmelor.ixmelor.activity.GoodsDetailActivity;
import com.ixmelor.ixmelor.activity.MyOrdersActivity;
import com.ixmelor.ixmelor.activity.PayActivity;
import com.ixmelor.ixmelor.activity.PaySuccessActivity;
import com.ixmelor.ixmelor.activity.SMCartActivity;
import com.ixmelor.ixmelor.activity.SMCheckOrderActivity;
import com.ixmelor.ixmelor.activity.SMPayActivity;
import com.ixmelor.ixmelor.pojo.SubmitorderReturn;
import com.ixmelor.ixmelor.utils.HttpUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

/** The old cart, checkout, pay and orders, and the shipping addresses. */
public class OldOrderTest extends AppTestBase {

    /**
     * The payment service as every test sees it (robolectric.properties): the stand-in's answer,
     * unpaid, unless a test sets paid.
     */
    @Implements(PayTask.class)
    public static class PaidPayTask {
        /**
         * The flag is static and shared by every shadow instance, so it must be set before pay is
         * called and is reset after each test.
         */
        static boolean paid;

        @RealObject
        private PayTask real;

        @Implementation
        protected String pay(String orderInfo) {
            // When paid is set, the fixed result string with status 9000 is what makes the pay
            // screen go on to the success screen; otherwise the @Direct reflector calls the real
            // method, which skips this shadow instead of calling back into it.
            return paid ? "resultStatus={9000};memo={};result={}" : reflector(Unpaid.class, real).pay(orderInfo);
        }

        @ForType(PayTask.class)
        interface Unpaid {
            @Direct
            String pay(String orderInfo);
        }
    }

    /**
     * Holds the controllers in the order launch built them, which closeReturningScreens walks in
     * reverse.
     */
    private final List<ActivityController<? extends Activity>> returning = new ArrayList<>();

    @After
    public void closeReturningScreens() {
        PaidPayTask.paid = false;
        Collections.reverse(returning);
        for (ActivityController<? extends Activity> screen : returning) {
            // backTo has already destroyed every screen it returned from, so those are skipped
            // here.
            if (!screen.get().isDestroyed()) {
                screen.pause().stop().destroy();
            }
        }
    }

    /** A screen that other screens are opened from and come back to. */
    private <T extends Activity> ActivityController<T> launch(Class<T> type, Intent intent) {
        // setup runs the screen up to resumed and visible, like a screen the user has opened.
        ActivityController<T> screen = Robolectric.buildActivity(type, intent).setup();
        returning.add(screen);
        return screen;
    }

    /** Taps a view of the screen that opens another for a result: the screen goes to the background. */
    private <T extends Activity> ActivityController<T> tapThrough(ActivityController<?> from, int id, Class<T> type) {
        click(from.get().findViewById(id));
        // The tap must have started exactly this type, or the test fails here before anything is
        // launched.
        Intent next = shadowOf(from.get()).getNextStartedActivity();
        assertEquals(type.getName(), next.getComponent().getClassName());
        // The opener is paused and stopped as Android does when another screen covers it, so that
        // restart in backTo is a valid step.
        from.pause().stop();
        // The next screen is built from the very intent the opener started, so its getIntent is
        // the request that receiveResult matches later.
        return launch(type, next);
    }

    /** Once the opened screen finishes, its opener comes back with its result. */
    private static void backTo(ActivityController<?> from, ActivityController<?> opened) throws Exception {
        waitUntil(() -> opened.get().isFinishing());
        // The finished screen is torn down before the opener comes back, the same order Android
        // uses.
        opened.pause().stop().destroy();
        from.restart();
        // The opened screen's own intent identifies the request, and its result code and data are
        // handed over before resume, as Android delivers a result before onResume.
        shadowOf(from.get()).receiveResult(opened.get().getIntent(), shadowOf(opened.get()).getResultCode(),
                shadowOf(opened.get()).getResultIntent());
        from.resume();
    }

    private static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    /** Fills the address form; the first address is the default one. */
    private static void fillAddress(Activity form, String name, String phone, String address) {
        type(form, R.id.et_address_consignee, name);
        type(form, R.id.et_address_phonenum, phone);
        type(form, R.id.et_address_preaddr, "北京市 海淀区");
        type(form, R.id.et_address_address, address);
        // Only the consignee, phone and street vary; the region and postcode are the same for
        // every address.
        type(form, R.id.et_address_postcode, "100000");
    }

    private static void addAddress() throws Exception {
        AddAddressActivity form = open(AddAddressActivity.class, null);
        fillAddress(form, "张三", "13800000000", "一号路1号");
        click(form.findViewById(R.id.tv_address_save));
        // The form finishing is the sign that the save went through.
        waitUntil(form::isFinishing);
    }

    /** Puts goods into the cart from its detail page, in that quantity. */
    private static void addToCart(String id, int quantity) throws Exception {
        GoodsDetailActivity goods = open(GoodsDetailActivity.class,
                new Intent(host(), GoodsDetailActivity.class).putExtra("id", id));
        // A price starting with ¥ shows that the goods have loaded, so the options button is
        // ready.
        waitUntil(() -> text(goods, R.id.tv_goodsdetail_price).startsWith("¥"));
        click(goods.findViewById(R.id.iv_goodsdetail_set_options));
        // The options dialog starts at one, so the plus button is tapped quantity − 1 times: one
        // tap for 2, none for 1.
        for (int i = 1; i < quantity; i++) {
            click(ShadowDialog.getLatestDialog().findViewById(R.id.iv_goods_num_add));
        }
        click(ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_options_addtocart));
        settle();
        // The toast is read only after settle, once the add has been answered.
        assertEquals("添加到购物车成功", ShadowToast.getTextOfLatestToast());
    }

    /** The whole cart, checked out and submitted from the first shop: the pay screen it opens. */
    private static PayActivity submittedOrder() throws Exception {
        // The address is added first, because checkout waits below for it to show.
        addAddress();
        addToCart("6", 1);
        CartActivity cart = open(CartActivity.class, new Intent(host(), CartActivity.class));
        // Only goods "6" were added, so one line is expected.
        waitUntil(() -> column((AdapterView<?>) cart.findViewById(R.id.lv_cart), R.id.tv_item_chart_name).size() == 1);
        click(cart.findViewById(R.id.iv_cart_selectall));
        click(cart.findViewById(R.id.tv_cart_buy));
        CheckOrderActivity checkout = next(cart, CheckOrderActivity.class);
        waitUntil(() -> text(checkout, R.id.tv_checkorder_address).startsWith("张三"));
        click(checkout.findViewById(R.id.tv_checkorder_buy));
        // Submitting is answered asynchronously, so the test waits until a screen has been started
        // before taking the pay screen.
        waitUntil(() -> shadowOf(checkout).peekNextStartedActivity() != null);
        return next(checkout, PayActivity.class);
    }

    private static AdapterView<?> ordersOf(MyOrdersActivity orders) throws Exception {
        AdapterView<?> list = (AdapterView<?>) orders.findViewById(R.id.xlv_orders);
        // The order rows load after the screen opens, so the list is returned only once its
        // adapter is set and at least one status is shown.
        waitUntil(() -> list.getAdapter() != null && !column(list, R.id.tv_item_my_orders_status).isEmpty());
        return list;
    }

    @Test
    public void theCartChecksOutIntoAnOrderOfTheRightTotal() throws Exception {
        logIn(app, "13900000001", "小明");
        addToCart("1", 2);
        addToCart("6", 1);
        CartActivity cart = open(CartActivity.class, new Intent(app, CartActivity.class));
        AdapterView<?> lines = (AdapterView<?>) cart.findViewById(R.id.lv_cart);
        waitUntil(() -> column(lines, R.id.tv_item_chart_name).size() == 2);
        click(cart.findViewById(R.id.iv_cart_selectall));
        // Two of goods "1" at 89.00 plus one of goods "6" at 39.90 gives 178.00 + 39.90 = 217.90.
        assertEquals("合计: ¥217.90", text(cart, R.id.tv_cart_total));
        click(cart.findViewById(R.id.tv_cart_buy));

        ActivityController<CheckOrderActivity> checkout = launch(CheckOrderActivity.class,
                shadowOf(cart).getNextStartedActivity());
        waitUntil(() -> "实付款: ¥217.90".equals(text(checkout.get(), R.id.tv_checkorder_total)));
        // Goods worth 99 or more ship free.
        assertEquals("0.00", text(checkout.get(), R.id.tv_checkorder_fee));
        click(checkout.get().findViewById(R.id.tv_checkorder_buy));
        // Buying with no address set only warns; no order is placed yet.
        assertEquals("请设置收货地址！", ShadowToast.getTextOfLatestToast());

        // No address yet: one is added from the address list.
        ActivityController<AddressesActivity> addresses = tapThrough(checkout, R.id.rlyt_checkorder_address, AddressesActivity.class);
        ActivityController<AddAddressActivity> form = tapThrough(addresses, R.id.tv_address_add, AddAddressActivity.class);
        fillAddress(form.get(), "张三", "13800000000", "一号路1号");
        click(form.get().findViewById(R.id.tv_address_save));
        // The form's result reaches the address list, which then shows the new address.
        backTo(addresses, form);
        AdapterView<?> list = (AdapterView<?>) addresses.get().findViewById(R.id.lv_address);
        waitUntil(() -> column(list, R.id.tv_item_address_name).equals(Arrays.asList("张三")));
        addresses.get().onBackPressed();
        // Going back delivers the address list's result to checkout, which fills in the address
        // with two spaces between its parts.
        backTo(checkout, addresses);
        waitUntil(() -> "张三  13800000000  一号路1号".equals(text(checkout.get(), R.id.tv_checkorder_address)));

        click(checkout.get().findViewById(R.id.tv_checkorder_buy));
        waitUntil(() -> shadowOf(checkout.get()).peekNextStartedActivity() != null);
        PayActivity pay = next(checkout.get(), PayActivity.class);
        // The pay screen writes the price with a space after ¥, unlike the cart and checkout.
        assertEquals("¥ 217.90", text(pay, R.id.tv_pay_price));
        // The ordered goods have left the cart.
        CartActivity after = open(CartActivity.class, new Intent(app, CartActivity.class));
        settle();
        assertTrue(column((AdapterView<?>) after.findViewById(R.id.lv_cart), R.id.tv_item_chart_name).isEmpty());
    }

    @Test
    public void theCartChangesQuantitiesAndDeletesLines() throws Exception {
        logIn(app, "13900000001", "小明");
        addToCart("6", 1);
        CartActivity cart = open(CartActivity.class, new Intent(app, CartActivity.class));
        AdapterView<?> lines = (AdapterView<?>) cart.findViewById(R.id.lv_cart);
        waitUntil(() -> column(lines, R.id.tv_item_chart_name).size() == 1);
        click(row(lines, 1).findViewById(R.id.iv_item_chart_selected));
        click(row(lines, 1).findViewById(R.id.iv_item_chart_add));
        waitUntil(() -> "2".equals(text(row(lines, 1), R.id.tv_item_chart_num)));
        // Two of goods "6" at 39.90 each total 79.80.
        assertEquals("合计: ¥79.80", text(cart, R.id.tv_cart_total));
        click(row(lines, 1).findViewById(R.id.iv_item_chart_sub));
        waitUntil(() -> "1".equals(text(row(lines, 1), R.id.tv_item_chart_num)));

        click(cart.findViewById(R.id.tv_cart_delete));
        // Deleting asks first; only the dialog's OK removes the line.
        click(ShadowDialog.getLatestDialog().findViewById(R.id.dialog_alert_ok));
        waitForToast("删除成功！");
        // A fresh cart screen reloads from the server, so an empty list shows the delete was kept.
        CartActivity again = open(CartActivity.class, new Intent(app, CartActivity.class));
        settle();
        assertTrue(column((AdapterView<?>) again.findViewById(R.id.lv_cart), R.id.tv_item_chart_name).isEmpty());
    }

    @Test
    public void payingAnswersUnpaidAndTheOrderStaysUnpaid() throws Exception {
        logIn(app, "13900000001", "小明");
        PayActivity pay = submittedOrder();
        // Under the free-shipping limit: 39.90 and 10.00 shipping.
        assertEquals("¥ 49.90", text(pay, R.id.tv_pay_price));
        // The order number is kept so the order list below can be matched against it.
        String number = text(pay, R.id.tv_pay_ordernumber);
        click(pay.findViewById(R.id.tv_pay_sure));
        // With paid unset, the real pay answer is shown as a failure and no screen is started.
        waitForToast("支付失败");
        assertNull(shadowOf(pay).getNextStartedActivity());

        MyOrdersActivity orders = open(MyOrdersActivity.class, new Intent(app, MyOrdersActivity.class));
        AdapterView<?> list = ordersOf(orders);
        assertEquals(Arrays.asList("待付款"), column(list, R.id.tv_item_my_orders_status));
        assertEquals(Arrays.asList("订单号 " + number), column(list, R.id.tv_item_my_orders_ordernumber));
        // The order list writes its price with a space after ¥, like the pay screen.
        assertEquals(Arrays.asList("实付款: ¥ 49.90"), column(list, R.id.tv_item_my_orders_price));
    }

    @Test
    public void aPaidOrderOpensThePaySuccessScreenThenTheOrders() throws Exception {
        // The flag is set first, so the pay tap below gets the success answer.
        PaidPayTask.paid = true;
        logIn(app, "13900000001", "小明");
        submittedOrder();
        // Paid from the order list.
        MyOrdersActivity orders = open(MyOrdersActivity.class, new Intent(app, MyOrdersActivity.class));
        AdapterView<?> list = ordersOf(orders);
        View order = row(list, 1);
        // The row's bottom bar holding the pay button is shown for this unpaid order.
        assertEquals(View.VISIBLE, order.findViewById(R.id.rlyt_item_my_orders_bottom).getVisibility());
        click(order.findViewById(R.id.tv_item_my_orders_pay));
        waitUntil(() -> shadowOf(orders).peekNextStartedActivity() != null);
        PayActivity pay = next(orders, PayActivity.class);
        assertEquals("¥ 49.90", text(pay, R.id.tv_pay_price));
        click(pay.findViewById(R.id.tv_pay_sure));
        waitUntil(() -> shadowOf(pay).peekNextStartedActivity() != null);
        PaySuccessActivity paid = next(pay, PaySuccessActivity.class);
        click(paid.findViewById(R.id.iv_back));
        // Leaving the success screen by its back button opens the orders list.
        next(paid, MyOrdersActivity.class);
    }

    @Test
    public void twoUnpaidOrdersDeletedOneRightAfterTheOtherBothLeaveTheList() throws Exception {
        logIn(app, "13900000001", "小明");
        submittedOrder();
        submittedOrder();
        MyOrdersActivity orders = open(MyOrdersActivity.class, new Intent(app, MyOrdersActivity.class));
        AdapterView<?> list = ordersOf(orders);
        waitUntil(() -> column(list, R.id.tv_item_my_orders_ordernumber).size() == 2);
        // settle lets both rows be laid out before row 1 and row 2 are fetched.
        settle();
        View first = row(list, 1);
        View second = row(list, 2);
        // The app's HTTP client runs its requests on this pool; its completed-task count shows
        // when the first delete request has been answered.
        ThreadPoolExecutor requests = (ThreadPoolExecutor) HttpUtils.client.getThreadPool();
        long done = requests.getCompletedTaskCount();
        confirmDelete(first);
        // The first delete is answered, and the second confirmed before that answer is handled.
        while (requests.getCompletedTaskCount() == done) {
            // The loop only polls the pool's count and idles no looper itself.
            Thread.sleep(10);
        }
        confirmDelete(second);
        // Both deletes must end up taking effect.
        waitUntil(() -> column(list, R.id.tv_item_my_orders_ordernumber).isEmpty());
    }

    /** Taps an order's delete and confirms, with no answer handled meanwhile. */
    private static void confirmDelete(View order) {
        // performClick returns true only when the view has a click listener, so each assert checks
        // that the tap reached one.
        assertTrue(order.findViewById(R.id.tv_item_my_orders_delete).performClick());
        assertTrue(ShadowDialog.getLatestDialog().findViewById(R.id.dialog_alert_ok).performClick());
    }

    @Test
    public void theSecondShopChecksOutAndListsTheOrderToPayOrDelete() throws Exception {
        logIn(app, "13900000001", "小明");
        addAddress();
        addToCart("6", 2);
        SMCartActivity cart = open(SMCartActivity.class, new Intent(app, SMCartActivity.class));
        waitUntil(() -> column(pullList(cart, R.id.lv_cart), R.id.tv_item_chart_name).size() == 1);
        click(cart.findViewById(R.id.rlyt_cart_selectall));
        // Two of goods "6" at 39.90 each total 79.80.
        assertEquals("合计: ¥79.80", text(cart, R.id.tv_cart_total));
        click(cart.findViewById(R.id.tv_cart_buy));
        SMCheckOrderActivity checkout = next(cart, SMCheckOrderActivity.class);
        // Checkout adds 10.00 shipping to the 79.80, which is under the free-shipping limit:
        // 89.80.
        waitUntil(() -> "¥89.80".equals(text(checkout, R.id.tv_checkorder_total)));
        click(checkout.findViewById(R.id.tv_checkorder_buy));
        waitUntil(() -> shadowOf(checkout).peekNextStartedActivity() != null);
        // The pay screen receives the submitted order as the serializable extra "orderInfo", whose
        // amount and order number are checked.
        SubmitorderReturn.OrderInfo order = (SubmitorderReturn.OrderInfo) next(checkout, SMPayActivity.class)
                .getIntent().getSerializableExtra("orderInfo");
        assertEquals("89.80", order.getOrder_amount());

        DMMyOrdersActivity orders = open(DMMyOrdersActivity.class, new Intent(app, DMMyOrdersActivity.class));
        FragmentPagerAdapter tabs = (FragmentPagerAdapter) ((ViewPager) orders.findViewById(R.id.vp_myorders_content)).getAdapter();
        AdapterView<?> all = tab(tabs, 0);
        AdapterView<?> unpaid = tab(tabs, 1);
        waitUntil(() -> column(all, R.id.tv_item_my_orders_ordernumber).size() == 1
                && column(unpaid, R.id.tv_item_my_orders_ordernumber).size() == 1);
        settle();
        // The order appears in tabs 0 and 1 but not in tab 2.
        assertTrue(column(tab(tabs, 2), R.id.tv_item_my_orders_ordernumber).isEmpty());
        // The listed order number matches the one the pay screen was given.
        assertEquals(Arrays.asList("订单号 " + order.getOrder_sn()), column(all, R.id.tv_item_my_orders_ordernumber));

        click(row(all, 1).findViewById(R.id.tv_item_my_orders_delete));
        click(ShadowDialog.getLatestDialog().findViewById(R.id.dialog_alert_ok));
        waitForToast("订单已删除");
        // A fresh orders screen reloads from the server, so an empty first tab shows the delete
        // was kept.
        DMMyOrdersActivity again = open(DMMyOrdersActivity.class, new Intent(app, DMMyOrdersActivity.class));
        settle();
        assertTrue(column(tab((FragmentPagerAdapter) ((ViewPager) again.findViewById(R.id.vp_myorders_content))
                .getAdapter(), 0), R.id.tv_item_my_orders_ordernumber).isEmpty());
    }

    private static AdapterView<?> tab(FragmentPagerAdapter tabs, int i) {
        // Each tab's list is a pull-to-refresh view; the AdapterView inside it holds the order
        // rows.
        return (AdapterView<?>) ((com.ixmelor.ixmelor.view.pulltorefresh.PullToRefreshBase<?>) tabs.getItem(i)
                .getView().findViewById(R.id.ptrlv_myorders)).getRefreshableView();
    }

    @Test
    public void addressesAreAddedMadeDefaultAndDeleted() throws Exception {
        logIn(app, "13900000001", "小明");
        ActivityController<DMAddressManageActivity> manage = launch(DMAddressManageActivity.class, null);
        ActivityController<DMEditAddressActivity> form = tapThrough(manage, R.id.tv_address_add, DMEditAddressActivity.class);
        fillAddress(form.get(), "张三", "13800000000", "一号路1号");
        click(form.get().findViewById(R.id.tv_address_save));
        backTo(manage, form);
        AdapterView<?> list = pullList(manage.get(), R.id.xlv_address);
        waitUntil(() -> column(list, R.id.tv_consignee).equals(Arrays.asList("张三")));

        // A second one, made the default: it comes first.
        form = tapThrough(manage, R.id.tv_address_add, DMEditAddressActivity.class);
        fillAddress(form.get(), "李四", "13800000001", "二号路2号");
        // The default switch is turned on before saving, so this second address becomes the
        // default.
        click(form.get().findViewById(R.id.iv_address_default));
        click(form.get().findViewById(R.id.tv_address_save));
        backTo(manage, form);
        AdapterView<?> second = pullList(manage.get(), R.id.xlv_address);
        // The default address is listed first even though it was added second.
        waitUntil(() -> column(second, R.id.tv_consignee).equals(Arrays.asList("李四", "张三")));
        settle();
        assertTrue(row(second, 1).findViewById(R.id.iv_default).isSelected());
        assertFalse(row(second, 2).findViewById(R.id.iv_default).isSelected());

        // Making row 2 the default leaves the rows in place and only moves the selected mark, as
        // the asserts below check.
        click(row(second, 2).findViewById(R.id.iv_default));
        settle();
        assertEquals("设置成功！", ShadowToast.getTextOfLatestToast());
        assertTrue(row(second, 2).findViewById(R.id.iv_default).isSelected());
        assertFalse(row(second, 1).findViewById(R.id.iv_default).isSelected());

        // Row 2 is 张三, the default at this point; once it is deleted, the one address left, 李四, is
        // marked as default.
        click(row(second, 2).findViewById(R.id.rlyt_delete));
        click(ShadowDialog.getLatestDialog().findViewById(R.id.dialog_alert_ok));
        waitForToast("删除成功！");
        DMAddressManageActivity after = open(DMAddressManageActivity.class, null);
        AdapterView<?> left = pullList(after, R.id.xlv_address);
        waitUntil(() -> column(left, R.id.tv_consignee).equals(Arrays.asList("李四")));
        assertTrue(row(left, 1).findViewById(R.id.iv_default).isSelected());
    }

    @Test
    public void deletingAnAddressThatIsNotTheDefaultKeepsTheDefaultTheUserChose() throws Exception {
        logIn(app, "13900000001", "小明");
        // Each address is saved through its own form, which must finish before the next is opened.
        for (String name : Arrays.asList("张三", "李四", "王五")) {
            AddAddressActivity form = open(AddAddressActivity.class, null);
            fillAddress(form, name, "13800000000", "一号路1号");
            click(form.findViewById(R.id.tv_address_save));
            waitUntil(form::isFinishing);
        }
        DMAddressManageActivity manage = open(DMAddressManageActivity.class, null);
        AdapterView<?> list = pullList(manage, R.id.xlv_address);
        waitUntil(() -> column(list, R.id.tv_consignee).equals(Arrays.asList("张三", "李四", "王五")));
        // 王五, the third row, is made the default by the user.
        click(row(list, 3).findViewById(R.id.iv_default));
        waitForToast("设置成功！");

        // The middle row, 李四, is not the default and is deleted.
        click(row(list, 2).findViewById(R.id.rlyt_delete));
        click(ShadowDialog.getLatestDialog().findViewById(R.id.dialog_alert_ok));
        waitForToast("删除成功！");
        settle();
        DMAddressManageActivity after = open(DMAddressManageActivity.class, null);
        AdapterView<?> left = pullList(after, R.id.xlv_address);
        // On reload 王五, still the default, is listed first and 张三 follows.
        waitUntil(() -> column(left, R.id.tv_consignee).equals(Arrays.asList("王五", "张三")));
        assertTrue(row(left, 1).findViewById(R.id.iv_default).isSelected());
    }
}
