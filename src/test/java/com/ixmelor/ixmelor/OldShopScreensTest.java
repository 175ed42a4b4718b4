/*
 * Checks that each screen of the old shop, cart, order and address flows opens when given the
 * intent its callers build. It first stores a logged-in user, because several of these screens
 * read the user when they start. It then hands one intent list to eachOpens, which runs them all
 * in the same way. Several screens appear more than once, once for each way they are opened, so
 * every extras combination a caller sends is covered.
 */
package com.ixmelor.ixmelor;


import android.app.Activity;
import android.content.Intent;

import com.ixmelor.ixmelor.activity.AddAddressActivity;
import com.ixmelor.ixmelor.activity.AddressesActivity;
import com.ixmelor.ixmelor.activity.CartActivity;
import com.ixmelor.ixmelor.activity.CheckOrderActivity;
import com.ixmelor.ixmelor.activity.DMAddressManageActivity;
import com.ixmelor.ixmelor.activity.DMEditAddressActivity;
import com.ixmelor.ixmelor.activity.DMMyOrdersActivity;
import com.ixmelor.ixmelor.activity.GoodsClass3Activity;
import com.ixmelor.ixmelor.activity.GoodsDetailActivity;
import com.ixmelor.ixmelor.activity.MyOrdersActivity;
import com.ixmelor.ixmelor.activity.PayActivity;
import com.ixmelor.ixmelor.activity.PaySuccessActivity;
import com.ixmelor.ixmelor.activity.SMCartActivity;
import com.ixmelor.ixmelor.activity.SMCheckOrderActivity;
import com.ixmelor.ixmelor.activity.SMFlowerRecDetailsActivity;
import com.ixmelor.ixmelor.activity.SMGoodsDetailActivity;
import com.ixmelor.ixmelor.activity.SMGoodsDetailPicActivity;
import com.ixmelor.ixmelor.activity.SMGoodsTypeDetailsActivity;
import com.ixmelor.ixmelor.activity.SMLooklookDetailActivity;
import com.ixmelor.ixmelor.activity.SMPayActivity;
import com.ixmelor.ixmelor.pojo.SubmitorderReturn;
import com.ixmelor.ixmelor.pojo.UserInfoReturn;
import com.ixmelor.ixmelor.utils.JsonUtils;
import com.ixmelor.ixmelor.utils.SPUtils;


import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

/** Every screen of the old shop, cart, orders and addresses opens from the intent its callers build. */
public class OldShopScreensTest extends AppTestBase {

    @Test
    public void aLoggedInUserOpensEveryShopScreen() throws Exception {
        // The user only needs an id and a sign code, stored through SPUtils as a log-in would
        // store them, so the screens start as for a logged-in user.
        UserInfoReturn.UserInfo user = new UserInfoReturn.UserInfo();
        user.setUserid("1");
        user.setSigncode("sign");
        SPUtils.putUserInfo(app, user);
        // The host activity is the context for every intent below, as an in-app caller would be.
        Activity a = host();
        // The order is parsed from the same JSON shape that order submission returns, so both pay
        // screens get a real OrderInfo under the "orderInfo" extra; "9.90" is the amount they
        // show.
        SubmitorderReturn.OrderInfo order = JsonUtils.parseJson(SubmitorderReturn.OrderInfo.class,
                "{\"order_sn\":\"20240001\",\"order_amount\":\"9.90\",\"subject\":\"goods\",\"body\":\"goods\"}");
        // Order does not matter. Each entry is one screen with one extras combination, and the
        // same class may appear twice: for example, the address editor opens once empty (a new
        // address) and once filled with every field of an existing one.
        List<Intent> intents = Arrays.asList(
                new Intent(a, GoodsDetailActivity.class).putExtra("id", "1"),
                new Intent(a, GoodsClass3Activity.class).putExtra("type", 1),
                new Intent(a, CartActivity.class),
                new Intent(a, CheckOrderActivity.class).putExtra("ids", "1,2"),
                new Intent(a, AddressesActivity.class),
                new Intent(a, AddAddressActivity.class),
                new Intent(a, PayActivity.class).putExtra("orderInfo", order).putExtra("type", 1),
                new Intent(a, PaySuccessActivity.class).putExtra("type", 0),
                new Intent(a, MyOrdersActivity.class),
                // The category blocks send catid and title, the shop index a kind as text, the
                // classroom feed a kind as a number.
                new Intent(a, SMGoodsTypeDetailsActivity.class).putExtra("catid", "7").putExtra("title", "调教道具"),
                new Intent(a, SMGoodsTypeDetailsActivity.class).putExtra("type", "1"),
                new Intent(a, SMGoodsTypeDetailsActivity.class).putExtra("type", 2),
                new Intent(a, SMLooklookDetailActivity.class).putExtra("id", "1"),
                new Intent(a, SMFlowerRecDetailsActivity.class).putExtra("id", "1"),
                new Intent(a, SMGoodsDetailActivity.class).putExtra("id", "1"),
                new Intent(a, SMGoodsDetailPicActivity.class).putExtra("goodspic",
                        new ArrayList<>(Arrays.asList("http://127.0.0.1/files/1.png"))),
                new Intent(a, SMCartActivity.class),
                new Intent(a, SMCheckOrderActivity.class).putExtra("ids", "1"),
                new Intent(a, SMPayActivity.class).putExtra("orderInfo", order),
                new Intent(a, DMMyOrdersActivity.class),
                new Intent(a, DMAddressManageActivity.class),
                new Intent(a, DMEditAddressActivity.class),
                new Intent(a, DMEditAddressActivity.class).putExtra("mTvName", "张三")
                        .putExtra("mTvPhoneNum", "13800000000").putExtra("mTvAddress", "一号")
                        .putExtra("mTvPreAddr", "北京").putExtra("mTvPostCode", "100000").putExtra("mId", "1"));
        // All the intents go through eachOpens together, so the first screen that fails to open
        // ends the test.
        eachOpens(intents);
    }
}
