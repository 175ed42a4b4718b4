/*
 * Holds the server endpoint URLs as string constants. Each is built by concatenation from
 * BASE_PATH, mostly through one of five section prefixes for user, forum, shop, thread and public
 * calls. It also holds a debug switch and a static, non-final list for selected photo paths that
 * is shared by every caller in the process. The strings are compile-time constants, so classes
 * that use them inline the values and must be rebuilt after BASE_PATH changes.
 */
package com.ixmelor.ixmelor.constant;

import java.util.ArrayList;

/**
 * 常量
 * 
 */
public class Const {
	/**
	 * As a compile-time constant, code guarded by if (DEBUG) is kept or dropped when the classes
	 * that read it are compiled.
	 */
	public static final boolean DEBUG = true;

	/**
	 * The root of every URL below; it has no trailing slash because each segment appended to it
	 * begins with one.
	 */
	public static final String BASE_PATH = "https://api.example";
	/**
	 * Ends with a slash so a user id can be appended directly, e.g. ICON_PATH + 7 ends in
	 * /Userid/7.
	 */
	public static final String ICON_PATH = BASE_PATH
			+ "/Public/getUserHeadimg/Userid/";
	/**
	 * Example: REGISTER below resolves to BASE_PATH + "/User" + "/Register".
	 */
	public static final String USER_PATH = BASE_PATH + "/User";

	public static final String FORUM_PATH = BASE_PATH + "/Forum";

	public static final String SHOP_PATH = BASE_PATH + "/Shop";

	public static final String THREAD_PATH = BASE_PATH + "/Thread";

	public static final String PUBLIC_PATH = BASE_PATH + "/Public";
	/** 注册 */
	public static final String REGISTER = USER_PATH + "/Register";
	/** 登录 */
	public static final String LOGIN = USER_PATH + "/LoginCheck";
	/** 微信登录 */
	public static final String WE_CHART_LOGIN = USER_PATH + "/WechatLogin";
	/** 校验手机号 */
	public static final String PHONE_CHECK = PUBLIC_PATH + "/PhoneCheck";
	public static final String CHECK_BEAUTY = PUBLIC_PATH + "/checkBeautiful";
	/** 检索 */
	public static final String SEARCH = PUBLIC_PATH + "/Search";
	/** 获取购物车数量 */
	public static final String GET_CART_NUM = PUBLIC_PATH + "/getCartnum";
	/** 重置密码 */
	public static final String PWD_CHANGE = USER_PATH + "/RePassword";
	/** 我的课程 */
	public static final String GET_MY_CLASS_LIST = USER_PATH + "/getMyForumList";
	/** 我的作业 */
	public static final String GET_MY_HOMEWORK_LIST = USER_PATH
			+ "/getMyThreadList";
	/** 我的订单 */
	public static final String GET_MY_ORDERS = USER_PATH + "/getMyOrders";
	/** 上传头像 */
	public static final String UPLOAD_CION = USER_PATH + "/uploadHeadimg";
	/** 课程首页 */
	public static final String FORUM_INDEX = FORUM_PATH + "/index";
	/** 获取课程列表 */
	public static final String GET_FORUM_LIST = FORUM_PATH + "/getForumList";
	/** 创建课程 */
	public static final String CREATE_FORUM = FORUM_PATH + "/CreateForum";
	/** 课程下作业列表 */
	public static final String GET_THREAD_LIST_BY_FID = FORUM_PATH
			+ "/getThreadListByFid";
	/** 提交作业 */
	public static final String DO_HOMEWORK = THREAD_PATH + "/SendThread";
	/** 喜欢作业 */
	public static final String SET_LIKE = USER_PATH + "/LikeThread";
	/** 获取作业详情 */
	public static final String GET_THREAD_INFO = THREAD_PATH + "/getThreadInfo";
	/** 评论作业 */
	public static final String SEND_REPLY = THREAD_PATH + "/SendReply";
	/** 商城首页 */
	public static final String SHOP_INDEX = SHOP_PATH + "/index";
	/** 获取分类 */
	public static final String GET_CATLIST = SHOP_PATH + "/getCatList";
	/** 删除订单 */
	public static final String DELETE_ORDER = SHOP_PATH + "/deleteOrder";
	/** 按类型获取商品列表 */
	public static final String GET_GOODSLIST_BY_TYPE = SHOP_PATH
			+ "/getGoodsListByType";
	/** 获取商品列表 */
	public static final String GET_GOODSLIST_BY_CATID = SHOP_PATH
			+ "/getGoodsListByCatid";
	/** 获取购物车 */
	public static final String GET_MY_CART = SHOP_PATH + "/getMyCart";
	/** 修改购物车数量 */
	public static final String CHANGE_CART_SALES_SUM = SHOP_PATH
			+ "/changeCartSalesnum";
	/** 删除购物车 */
	public static final String DELETE_CART_BY_CARTIDS = SHOP_PATH
			+ "/deleteCartByCartids";
	/** 购物车提交订单 */
	public static final String SUBMIT_ORDER = SHOP_PATH + "/submitOrder";
	/** 获取商品详情 */
	public static final String GET_GOODS_BY_ID = SHOP_PATH + "/getGoodsById";
	/** 添加到购物车 */
	public static final String ADD_TO_CART = SHOP_PATH + "/addToCart";
	/** 根据用户id获取地址 */
	public static final String GET_ADDRESS_BY_USER_ID = USER_PATH
			+ "/getAddressByUserid";
	/** 添加地址 */
	public static final String ADD_ADDRESS = USER_PATH + "/addAddress";

	/** 删除地址 */
	public static final String DELETE_ADDRESS_BY_ID = USER_PATH
			+ "/deleteAddressById";
	/** 设置默认地址 */
	public static final String SET_DEFAULT_ADDRESS = USER_PATH
			+ "/setDefaultAddressById";
	/** 订单付款 */
	public static final String TO_PAY_ORDER = SHOP_PATH + "/toPayOrder";
	/** 校验订单 */
	public static final String CHECK_ORDER = SHOP_PATH + "/checkOrder";
	/** 我的信息 */
	public static final String USER_INFO = USER_PATH + "/getUserInfo";
	
	/** 举报 */
	public static final String REPORT = THREAD_PATH + "/Report";

	/** 图片选择 存放图片的地址 **/
	public static ArrayList<String> SelectPhotosUrls = new ArrayList<String>();
}
