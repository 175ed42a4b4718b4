/*
 * Stand-in for the app's old shop server (for tests and local runs): the old API's shop part. The
 * catalogue (categories, goods with their options, recommendations, look posts, the top ad and the
 * shipping rule) comes from old-shop.json beside this file; favourites and likes per user, carts,
 * shipping addresses (one default per user) and orders, with totals computed from the goods'
 * prices and the quantities, are made by the requests. In memory.
 */
package com.ixmelor.standin;

import static com.ixmelor.standin.OldApi.map;

import com.google.gson.Gson;

import java.io.InputStreamReader;
import java.io.Reader;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Shop/*, Looklook, Public/getCartnum and the address and order endpoints of User/. Lists are paged
 * by Start, ten a page, and answer the next Start as "start".
 */
class OldShop {
    private static final int PAGE = 10;
    private static final String[] ORDER_STATES = {"待付款", "已付款"};

    static class Category {
        String cat_id;
        String cat_name;
        String cat_img;
    }

    static class Attr {
        String attr_name;
        List<String> options;
    }

    static class Goods {
        String goods_id;
        String cat_id;
        /** The kinds it is listed under: "1" on sale, "2" new, "3" recommended. */
        List<String> types;
        String goods_name;
        String shop_price;
        String market_price;
        int salesnum;
        String goods_img;
        List<String> piclist;
        List<String> piclist_detail;
        List<Attr> attrslist;
        transient Set<Integer> favouredBy = new HashSet<>();
        /** How often its details were read. */
        transient int clicks;
    }

    /** A recommendation of goods by a user (the "flower" posts). */
    static class Reco {
        String id;
        String userid;
        String username;
        String headimgurl;
        String title;
        String mainpic;
        String addtime;
        int readcount;
        List<String> piclist;
        /** Ids of the goods it recommends. */
        List<String> goods;
        transient Set<Integer> likedBy = new HashSet<>();
    }

    static class Look {
        String id;
        String title;
        String img;
        String content;
    }

    static class Shipping {
        String fee;
        /** Goods worth this much or more ship free. */
        String free_limit;
        String text;
    }

    static class Seed {
        Shipping shipping;
        Map<String, String> topad;
        List<Category> categories;
        List<Goods> goods;
        List<Reco> recos;
        List<Look> looks;
    }

    /** One line of a user's cart. */
    static class CartItem {
        int id;
        int userId;
        Goods goods;
        String attrs;
        int salesnum;
    }

    /** Written out as it is: the keys are those the app reads. */
    static class Address {
        int id;
        String consignee;
        String tel;
        String PreAddr;
        String address;
        String postcode;
        int isdefault;
        transient int userId;
    }

    static class Order {
        int id;
        String sn;
        int userId;
        String amount;
        String addTime;
        /** Index into ORDER_STATES: 0 unpaid. */
        int status;
        List<Map<String, Object>> goods;
        Address address;
    }

    private final OldApi api;
    final Seed seed;
    final List<Goods> goods;
    final List<CartItem> carts = new ArrayList<>();
    final List<Address> addresses = new ArrayList<>();
    final List<Order> orders = new ArrayList<>();
    private int nextId = 1;

    OldShop(OldApi api) {
        this.api = api;
        try (Reader reader = new InputStreamReader(
                OldShop.class.getResourceAsStream("/com/ixmelor/standin/old-shop.json"), StandardCharsets.UTF_8)) {
            seed = new Gson().fromJson(reader, Seed.class);
        } catch (Exception e) {
            throw new IllegalStateException("old-shop.json cannot be read", e);
        }
        goods = seed.goods;
        api.route("Shop/index", this::index);
        api.route("Shop/getGoodsListByCatid", req -> goodsList(req, "Catid"));
        api.route("Shop/getGoodsListByType", req -> goodsList(req, "Type"));
        api.route("Shop/getGoodsById", this::goodsDetail);
        api.route("Shop/addFavor", this::favour);
        api.route("Shop/getFlowerRecoList", this::recoList);
        api.route("Shop/getFlowerRecoById", this::recoDetail);
        api.route("Shop/addFlowerFavor", this::likeReco);
        api.route("Looklook", req -> {
            List<Look> page = OldApi.page(seed.looks, req, PAGE);
            return OldApi.ok("", "start", OldApi.next(req, page), "LooklookList", page);
        });
        api.route("Looklook/getLooklookById", req -> OldApi.ok("", "LooklookInfo", look(req.need("Id", "内容不存在"))));
        api.route("Public/getCartnum", this::cartNum);
        api.route("Shop/addToCart", this::addToCart);
        api.route("Shop/getMyCart", this::cart);
        api.route("Shop/changeCartSalesnum", this::changeQuantity);
        api.route("Shop/deleteCartByCartids", this::deleteFromCart);
        api.route("Shop/checkOrder", req -> {
            OldApi.User user = req.user("Userid");
            return checkout(lines(user, req.need("Cartids", "请选择商品")), user);
        });
        api.route("Shop/submitOrder", this::submitOrder);
        api.route("Shop/toPayOrder", req -> {
            Order order = order(req);
            if (order.status != 0) {
                throw new OldApi.Refused("该订单已支付");
            }
            return OldApi.ok("", "OrderInfo", orderInfo(order));
        });
        api.route("Shop/deleteOrder", req -> {
            Order order = order(req);
            if (order.status != 0) {
                throw new OldApi.Refused("已支付的订单不能删除");
            }
            orders.remove(order);
            return OldApi.ok("订单已删除");
        });
        api.route("User/getMyOrders", this::myOrders);
        api.route("User/getAddressByUserid", this::addressList);
        api.route("User/addAddress", req -> saveAddress(req, new Address()));
        api.route("User/editAddress", req -> saveAddress(req, address(req)));
        api.route("User/setDefaultAddressById", req -> {
            makeDefault(address(req));
            return OldApi.ok("设置成功");
        });
        api.route("User/deleteAddressById", this::deleteAddress);
    }

    // ---- catalogue ----

    private Object index(OldApi.Req req) {
        List<Map<String, Object>> blocks = new ArrayList<>();
        for (Look look : seed.looks) {
            blocks.add(map("style", "2", "data", map("ad_img", look.img, "ad_tid", look.id)));
        }
        for (Category category : seed.categories) {
            List<Map<String, Object>> three = new ArrayList<>();
            for (Goods g : goods) {
                if (g.cat_id.equals(category.cat_id) && three.size() < 3) {
                    three.add(map("goods_id", g.goods_id, "goods_img", g.goods_img));
                }
            }
            // A category block shows three goods.
            if (three.size() == 3) {
                blocks.add(map("style", "4", "data", map("CatInfo", map("cat_img", category.cat_img), "GoodsInfo", three)));
            }
        }
        List<Map<String, Object>> recos = new ArrayList<>();
        for (Reco reco : seed.recos) {
            recos.add(recoRow(reco));
        }
        blocks.add(map("style", "5", "data", map("RecoList", recos)));
        List<Map<String, Object>> page = OldApi.page(blocks, req, PAGE);
        return OldApi.ok("", "start", OldApi.next(req, page), "topad", seed.topad, "AdList", page);
    }

    /** The goods of the category (Catid) or of the kind (Type). */
    private Object goodsList(OldApi.Req req, String by) {
        String wanted = req.need(by, "请选择分类");
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Goods g : goods) {
            if (by.equals("Catid") ? g.cat_id.equals(wanted) : g.types.contains(wanted)) {
                rows.add(goodsRow(g));
            }
        }
        List<Map<String, Object>> page = OldApi.page(rows, req, PAGE);
        return OldApi.ok("", "start", OldApi.next(req, page), "GoodsList", page);
    }

    /** The goods as a row of a goods list. */
    Map<String, Object> goodsRow(Goods g) {
        return map("goods_id", g.goods_id, "goods_name", g.goods_name, "goods_img", g.goods_img,
                "shop_price", g.shop_price, "salesnum", String.valueOf(g.salesnum));
    }

    private Object goodsDetail(OldApi.Req req) {
        Goods g = goods(req.need("Goodsid", "商品不存在"));
        g.clicks++;
        // The options shown before any is chosen: the first of each.
        StringBuilder attrs = new StringBuilder();
        for (Attr attr : g.attrslist) {
            attrs.append(' ').append(attr.options.get(0));
        }
        return OldApi.ok("", "GoodsInfo", map("goods_id", g.goods_id, "goods_name", g.goods_name,
                "goods_img", g.goods_img, "shop_price", g.shop_price, "market_price", g.market_price,
                "salesnum", String.valueOf(g.salesnum), "attrs", attrs.toString().trim(), "piclist", g.piclist,
                "piclist_detail", g.piclist_detail, "IsLike", flag(g.favouredBy, viewer(req)),
                "LikeCount", String.valueOf(g.favouredBy.size())), "attrslist", g.attrslist);
    }

    private Object favour(OldApi.Req req) {
        OldApi.User user = req.user("Uid");
        Goods g = goods(req.need("Goodsid", "商品不存在"));
        toggle(g.favouredBy, user, req, "已收藏过该商品", "尚未收藏该商品");
        return OldApi.ok("1".equals(req.param("IsLike")) ? "收藏成功" : "已取消收藏");
    }

    private Object recoList(OldApi.Req req) {
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Reco reco : seed.recos) {
            rows.add(datedRecoRow(reco));
        }
        List<Map<String, Object>> page = OldApi.page(rows, req, PAGE);
        return OldApi.ok("", "start", OldApi.next(req, page), "RecoList", page);
    }

    private Object recoDetail(OldApi.Req req) {
        Reco reco = reco(req.need("Id", "推荐不存在"));
        reco.readcount++;
        List<Map<String, Object>> refs = new ArrayList<>();
        for (String id : reco.goods) {
            Goods g = goods(id);
            refs.add(map("LikeCount", String.valueOf(g.favouredBy.size()), "goods_id", g.goods_id,
                    "click_count", String.valueOf(g.clicks), "goods_name", g.goods_name, "goods_img", g.goods_img,
                    "salesnum", String.valueOf(g.salesnum), "shop_price", g.shop_price));
        }
        Map<String, Object> info = datedRecoRow(reco);
        info.put("LikeCount", String.valueOf(reco.likedBy.size()));
        info.put("IsLike", flag(reco.likedBy, viewer(req)));
        info.put("piclist", reco.piclist);
        info.put("refgoodslist", refs);
        return OldApi.ok("", "RecoInfo", info);
    }

    private Object likeReco(OldApi.Req req) {
        OldApi.User user = req.user("Uid");
        toggle(reco(req.need("Rid", "推荐不存在")).likedBy, user, req, "已经喜欢过了", "尚未喜欢");
        return OldApi.ok("1".equals(req.param("IsLike")) ? "已喜欢" : "已取消喜欢");
    }

    /** The recommendation with its date as text, for the list and the details (the shop index formats its own). */
    private static Map<String, Object> datedRecoRow(Reco reco) {
        Map<String, Object> row = recoRow(reco);
        row.put("addtime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
                .format(new Date(Long.parseLong(reco.addtime) * 1000)));
        return row;
    }

    private static Map<String, Object> recoRow(Reco reco) {
        return map("id", reco.id, "userid", reco.userid, "addtime", reco.addtime, "mainpic", reco.mainpic,
                "like_count", String.valueOf(reco.likedBy.size()), "username", reco.username,
                "headimgurl", reco.headimgurl, "readcount", String.valueOf(reco.readcount), "title", reco.title);
    }

    /** IsLike "1" adds the user to the set, else removes them; refused when nothing changes. */
    private static void toggle(Set<Integer> set, OldApi.User user, OldApi.Req req, String already, String notYet) {
        boolean like = "1".equals(req.param("IsLike"));
        if (like ? !set.add(user.id) : !set.remove(user.id)) {
            throw new OldApi.Refused(like ? already : notYet);
        }
    }

    /** The user that Uid names, or null when none is given (not logged in). */
    private OldApi.User viewer(OldApi.Req req) {
        String uid = req.param("Uid");
        return uid == null || uid.trim().isEmpty() ? null : api.userById(uid.trim());
    }

    private static String flag(Set<Integer> set, OldApi.User user) {
        return user != null && set.contains(user.id) ? "1" : "0";
    }

    private Goods goods(String id) {
        for (Goods g : goods) {
            if (g.goods_id.equals(id)) {
                return g;
            }
        }
        throw new OldApi.Refused("商品不存在");
    }

    private Reco reco(String id) {
        for (Reco reco : seed.recos) {
            if (reco.id.equals(id)) {
                return reco;
            }
        }
        throw new OldApi.Refused("推荐不存在");
    }

    private Look look(String id) {
        for (Look look : seed.looks) {
            if (look.id.equals(id)) {
                return look;
            }
        }
        throw new OldApi.Refused("内容不存在");
    }

    // ---- cart ----

    private Object cartNum(OldApi.Req req) {
        OldApi.User user = req.user("Userid");
        int count = 0;
        for (CartItem item : carts) {
            count += item.userId == user.id ? item.salesnum : 0;
        }
        return OldApi.ok("", "Cartnum", String.valueOf(count));
    }

    /** A new cart line; with QuickBuy=1 the checkout of that line alone. */
    private Object addToCart(OldApi.Req req) {
        OldApi.User user = req.user("Userid");
        CartItem item = new CartItem();
        item.goods = goods(req.need("Goodsid", "商品不存在"));
        item.salesnum = quantity(req);
        item.attrs = optional(req, "Attrs");
        item.userId = user.id;
        item.id = nextId++;
        carts.add(item);
        if ("1".equals(req.param("QuickBuy"))) {
            return checkout(new ArrayList<>(Arrays.asList(item)), user);
        }
        return OldApi.ok("已加入购物车");
    }

    private Object cart(OldApi.Req req) {
        OldApi.User user = req.user("Userid");
        List<Map<String, Object>> rows = new ArrayList<>();
        for (CartItem item : carts) {
            if (item.userId == user.id) {
                rows.add(cartRow(item));
            }
        }
        List<Map<String, Object>> page = OldApi.page(rows, req, PAGE);
        return OldApi.ok("", "start", OldApi.next(req, page), "GoodsList", page);
    }

    private Object changeQuantity(OldApi.Req req) {
        int salesnum = quantity(req);
        cartItem(req.need("Cartid", "购物车中没有该商品")).salesnum = salesnum;
        return OldApi.ok("");
    }

    private Object deleteFromCart(OldApi.Req req) {
        List<CartItem> gone = new ArrayList<>();
        for (String id : req.need("Cartids", "请选择要删除的商品").split(",")) {
            gone.add(cartItem(id.trim()));
        }
        carts.removeAll(gone);
        return OldApi.ok("删除成功");
    }

    private static int quantity(OldApi.Req req) {
        int salesnum = req.intParam("Salesnum", 1);
        if (salesnum < 1) {
            throw new OldApi.Refused("购买数量至少为1");
        }
        return salesnum;
    }

    private CartItem cartItem(String id) {
        for (CartItem item : carts) {
            if (String.valueOf(item.id).equals(id)) {
                return item;
            }
        }
        throw new OldApi.Refused("购物车中没有该商品");
    }

    /** The user's cart lines of the comma-separated ids. */
    private List<CartItem> lines(OldApi.User user, String ids) {
        List<CartItem> lines = new ArrayList<>();
        for (String id : ids.split(",")) {
            CartItem item = cartItem(id.trim());
            if (item.userId != user.id) {
                throw new OldApi.Refused("购物车中没有该商品");
            }
            lines.add(item);
        }
        return lines;
    }

    private static Map<String, Object> cartRow(CartItem item) {
        return map("cart_id", String.valueOf(item.id), "goods_name", item.goods.goods_name,
                "goods_img", item.goods.goods_img, "salesnum", item.salesnum,
                "shop_price", new BigDecimal(item.goods.shop_price), "attrs", item.attrs);
    }

    // ---- checkout and orders ----

    /** The goods' worth and the shipping fee: none from the free-shipping limit on. */
    private BigDecimal[] worth(List<CartItem> lines) {
        BigDecimal goodsWorth = BigDecimal.ZERO;
        for (CartItem item : lines) {
            goodsWorth = goodsWorth.add(new BigDecimal(item.goods.shop_price).multiply(BigDecimal.valueOf(item.salesnum)));
        }
        BigDecimal fee = goodsWorth.compareTo(new BigDecimal(seed.shipping.free_limit)) >= 0
                ? BigDecimal.ZERO : new BigDecimal(seed.shipping.fee);
        return new BigDecimal[] {goodsWorth, fee};
    }

    private Object checkout(List<CartItem> lines, OldApi.User user) {
        BigDecimal[] worth = worth(lines);
        List<Map<String, Object>> rows = new ArrayList<>();
        for (CartItem item : lines) {
            rows.add(cartRow(item));
        }
        List<Address> address = new ArrayList<>();
        if (defaultAddress(user) != null) {
            address.add(defaultAddress(user));
        }
        return OldApi.ok("", "ShippingStr", seed.shipping.text, "ShippingFee", money(worth[1]),
                "OrderAmount", money(worth[0].add(worth[1])), "FreightFreeLimit", seed.shipping.free_limit,
                "GoodsList", rows, "Address", address);
    }

    /** An unpaid order of the cart lines, sent to the address; the lines leave the cart. */
    private Object submitOrder(OldApi.Req req) {
        OldApi.User user = req.user("Userid");
        List<CartItem> lines = lines(user, req.need("Cartids", "请选择商品"));
        Order order = new Order();
        order.address = address(user, req.need("Addid", "请设置收货地址"));
        BigDecimal[] worth = worth(lines);
        order.amount = money(worth[0].add(worth[1]));
        order.goods = new ArrayList<>();
        for (CartItem item : lines) {
            order.goods.add(map("goods_id", item.goods.goods_id, "goods_name", item.goods.goods_name,
                    "goods_img", item.goods.goods_img, "shop_price", item.goods.shop_price,
                    "salesnum", String.valueOf(item.salesnum), "attrs", item.attrs));
        }
        order.id = nextId++;
        Date now = new Date();
        order.sn = new SimpleDateFormat("yyyyMMdd").format(now) + String.format("%06d", order.id);
        order.addTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(now);
        order.userId = user.id;
        orders.add(order);
        carts.removeAll(lines);
        return OldApi.ok("订单提交成功", "OrderInfo", orderInfo(order));
    }

    private static Map<String, Object> orderInfo(Order order) {
        List<String> names = new ArrayList<>();
        for (Map<String, Object> g : order.goods) {
            names.add((String) g.get("goods_name"));
        }
        return map("order_sn", order.sn, "order_amount", order.amount,
                "subject", names.get(0) + (names.size() > 1 ? "等" + names.size() + "件商品" : ""),
                "body", String.join("，", names));
    }

    /** The user's order that Orderid names. */
    private Order order(OldApi.Req req) {
        OldApi.User user = req.user("Userid");
        String id = req.need("Orderid", "订单不存在");
        for (Order order : orders) {
            if (order.userId == user.id && String.valueOf(order.id).equals(id)) {
                return order;
            }
        }
        throw new OldApi.Refused("订单不存在");
    }

    /** The user's orders, newest first: Type "1" the unpaid ones, "2" the paid ones, else all. */
    private Object myOrders(OldApi.Req req) {
        OldApi.User user = req.user("Userid");
        if (!user.signcode.equals(req.param("Sign"))) {
            throw new OldApi.Refused("签名错误");
        }
        int type = req.intParam("Type", 0);
        List<Map<String, Object>> rows = new ArrayList<>();
        for (int i = orders.size() - 1; i >= 0; i--) {
            Order order = orders.get(i);
            if (order.userId == user.id && (type == 0 || order.status == type - 1)) {
                rows.add(map("order_id", String.valueOf(order.id), "order_sn", order.sn, "order_amount", order.amount,
                        "order_status", order.status, "order_statusstr", ORDER_STATES[order.status],
                        "add_time", order.addTime, "goodslist", order.goods));
            }
        }
        List<Map<String, Object>> page = OldApi.page(rows, req, PAGE);
        return OldApi.ok("", "start", OldApi.next(req, page), "OrderList", page);
    }

    // ---- addresses ----

    /** The user's addresses, the default one first. */
    private Object addressList(OldApi.Req req) {
        OldApi.User user = req.user("Userid");
        List<Address> list = new ArrayList<>();
        for (Address address : addresses) {
            if (address.userId == user.id) {
                list.add(address.isdefault == 1 ? 0 : list.size(), address);
            }
        }
        return OldApi.ok("", "AddressList", list);
    }

    /** Adds or edits: Isdefault=1, or being the user's first, makes it the default one. */
    private Object saveAddress(OldApi.Req req, Address address) {
        OldApi.User user = req.user("Userid");
        address.consignee = req.need("Consignee", "请填写收货人");
        address.tel = req.need("Tel", "请填写手机号码");
        address.address = req.need("Address", "请填写详细地址");
        address.PreAddr = optional(req, "PreAddr");
        address.postcode = optional(req, "Postcode");
        if (address.id == 0) {
            address.id = nextId++;
            address.userId = user.id;
            addresses.add(address);
        }
        if ("1".equals(req.param("Isdefault")) || defaultAddress(user) == null) {
            makeDefault(address);
        }
        return OldApi.ok("保存成功");
    }

    private Object deleteAddress(OldApi.Req req) {
        Address address = address(req);
        addresses.remove(address);
        if (address.isdefault == 1) {
            for (Address other : addresses) {
                if (other.userId == address.userId) {
                    makeDefault(other);
                    break;
                }
            }
        }
        return OldApi.ok("删除成功");
    }

    private void makeDefault(Address chosen) {
        for (Address address : addresses) {
            if (address.userId == chosen.userId) {
                address.isdefault = address == chosen ? 1 : 0;
            }
        }
    }

    private Address defaultAddress(OldApi.User user) {
        for (Address address : addresses) {
            if (address.userId == user.id && address.isdefault == 1) {
                return address;
            }
        }
        return null;
    }

    /** The user's (Userid) address that Id names. */
    private Address address(OldApi.Req req) {
        return address(req.user("Userid"), req.need("Id", "收货地址不存在"));
    }

    private Address address(OldApi.User user, String id) {
        for (Address address : addresses) {
            if (address.userId == user.id && String.valueOf(address.id).equals(id)) {
                return address;
            }
        }
        throw new OldApi.Refused("收货地址不存在");
    }

    // ---- answers ----

    private static String optional(OldApi.Req req, String name) {
        return req.param(name) == null ? "" : req.param(name).trim();
    }

    private static String money(BigDecimal amount) {
        return amount.setScale(2, RoundingMode.HALF_UP).toPlainString();
    }

}
