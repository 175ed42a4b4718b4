/*
 * Holds the app's server endpoint addresses plus one shared mutable list of selected photo URLs.
 * Most endpoints are built by joining a module prefix (User, Forum, Thread, Shop, Playground,
 * Public) onto BASE_PATH, and some join BASE_PATH directly with a literal segment. Every address
 * is a static final String made from constant expressions, so it is a compile-time constant. The
 * compiler copies its value into each class that reads it, so a changed address only takes effect
 * after those classes are recompiled.
 */
package com.ixmelor.ixmelor.golbal;

import java.util.ArrayList;

/**
 * Only static members are declared, so code reads values as Const.NAME and never needs an
 * instance. SelectPhotosUrls is the single non-final field: one list shared by every caller for
 * the whole process, so whatever one screen adds stays visible to the others until someone clears
 * it.
 */
public class Const {
	/**** 开关 ****/
	public static final boolean DEBUG = true;
	/**** 开关 ****/
	public static final String BASE_PATH = "http://api.sample-shop.example";// 接口请求的主路径
	/**
	 * Written as a complete address rather than built from BASE_PATH, so pointing BASE_PATH at
	 * another server leaves this one unchanged. The address names an XML resource, so whatever
	 * fetches it must parse XML rather than the responses the other endpoints return.
	 */
	public static final String DOWNLOAD_PATH = "http://download.sample-shop.example/npp/updateInfo.xml";// 下载服务器路径
	/**
	 * Also independent of BASE_PATH: the share page keeps its own host, so changing the API server
	 * does not move it.
	 */
	public static final String Share = "http://share.sample-shop.example/Thread/share.html";/*分享页面*/

	/**
	 * The six prefixes below each append one path segment to BASE_PATH, and the endpoint constants
	 * append one more. For example, PHONE_CHECK becomes BASE_PATH followed by
	 * "/Public/PhoneCheck". Some endpoints repeat "/Public" as a literal after BASE_PATH instead
	 * of using this constant, for example CHECK_BEAUTY, PHONE_CHECK, ICON_PATH and GET_CART_NUM.
	 * Renaming PUBLIC_PATH alone would therefore not move them.
	 */
	public static final String PUBLIC_PATH = BASE_PATH + "/Public";
	/**
	 * Login, registration, profile edits, addresses, orders, likes and feedback all build on this
	 * prefix, so renaming the server's User module means changing only this segment for those
	 * constants.
	 */
	public static final String USER_PATH = BASE_PATH + "/User";
	/**
	 * FORUM_INDEX, JOIN_FORUM and GET_FORUM_LIST spell "/Forum" out after BASE_PATH instead of
	 * using this prefix. A change here would not reach those three.
	 */
	public static final String FORUM_PATH = BASE_PATH + "/Forum";
	/**
	 * GET_THREAD_INFO, GET_POSTS_REPLIES and FAVORITE likewise write "/Thread" literally. Only
	 * DO_HOMEWORK, SEND_REPLY, SEND_POSTD_REPLAY and REPORT derive from this prefix.
	 */
	public static final String THREAD_PATH = BASE_PATH + "/Thread";
	/**
	 * Most shop endpoints derive from this prefix. GET_CART_NUM sits under Public, and
	 * SEARCH_GOODS and SEARCH_HOT_WORD sit under a "/Search" segment with no prefix constant of
	 * its own.
	 */
	public static final String SHOP_PATH = BASE_PATH + "/Shop";
	/**
	 * Every endpoint in the nearby-users section (friends, location updates, blacklist, album and
	 * photo operations) is built on this prefix.
	 */
	public static final String PLAYGROUND_PATH = BASE_PATH + "/Playground";

	/***********	常 量 **************************************************************************************************************************************************************************************************************************/

	public static ArrayList<String> SelectPhotosUrls = new ArrayList<String>();
	/***********	装修页接口	 **************************************************************************************************************************************************************************************************************************/
	/** 登录 */
	public static final String LOGIN = USER_PATH + "/LoginCheck";
	/** 微信登录 */
	public static final String WE_CHART_LOGIN = USER_PATH + "/WechatLogin";
	/** QQ登录 */
	public static final String QQ_LOGIN = USER_PATH + "/QQLogin";
	/** 注册 */
	public static final String REGISTER = USER_PATH + "/Register";
	/** 重置密码 */
	public static final String PWD_CHANGE = USER_PATH + "/RePassword";
	/** 用户信息获取 */
	public static final String USER_INFO = USER_PATH + "/getUserInfo";
	/** 修改昵称 */
	public static final String NICKNAME_CHANGE = USER_PATH + "/uptUserName";
	/** 修改性别 */
	public static final String SEX_CHANGE = USER_PATH + "/uptSex";
	/** 修改城市 */
	public static final String UP_CITY = USER_PATH + "/uptCity";
	/** 获取会员规则 */
	public static final String GET_MEMBERRULES = USER_PATH + "/getMemberRules";
	/** 头像上传 */
	public static final String UPLOAD_CION = USER_PATH + "/uploadHeadimg";
	/** 头像路径地址 */
	public static final String ICON_PATH = BASE_PATH + "/Public/getUserHeadimg/Userid/";
	/** 检测美女 */
	public static final String CHECK_BEAUTY = BASE_PATH + "/Public/checkBeautiful";
	/** 手机号验证很 */
	public static final String PHONE_CHECK = BASE_PATH + "/Public/PhoneCheck";
	/** 获取版块的列表访问 **/
	public static final String GET_CLASS_TYPE_INFO = FORUM_PATH + "/getForumTypeListAndMax6Frm";
	/** 查询版块下的帖子 **/
	public static final String GET_CLASS_TYPE_BY_TID = FORUM_PATH + "/getForumListByForumTid";
	/** 获取我的作业列表的请求 **/
	public static final String GET_MY_HOMEWORK_LIST = USER_PATH + "/getMyThreadList";
	/** 昵称模糊搜索 **/
	public static final String SEARCH_USER = BASE_PATH + "/Search/searchUser";
	/** 获取我的课堂列表的请求 **/
	public static final String GET_MY_CLASS_LIST = USER_PATH + "/getMyForumList";
	/**@我的列表 的接口请求 **/
	public static final String GET_ATME = USER_PATH + "/getAtMeList";
	/**回复我的列表 的接口请求 **/
	public static final String GET_REPLYTO = USER_PATH + "/getReplyToMeList";
	/**粉丝列表 的接口请求 **/
	public static final String GET_FANS_LIST = USER_PATH + "/getFansList";
	/**删除反馈地址 的接口  **/
	public static final String DELETE_ADDRESS_BY_ID = USER_PATH + "/deleteAddressById";
	/**添加地址反馈地址 的接口  **/
	public static final String ADD_ADDRESS = USER_PATH + "/addAddress";
	/**根据用户ID获取地址 的接口  **/
	public static final String GET_ADDRESS_BY_USER_ID = USER_PATH + "/getAddressByUserid";
	/**编辑地址 的接口  **/
	public static final String EDIT_ADDRESS = USER_PATH + "/editAddress";
	/**获取论坛列表 获取论坛列表 的接口  **/
	public static final String GET_FORUM_LIST = BASE_PATH + "/Forum/getForumList";
	/***********	装修页接口	 **************************************************************************************************************************************************************************************************************************/

	/***********	Forum接口	 **************************************************************************************************************************************************************************************************************************/
	/** 我的订单列表 **/
	public static final String GET_MY_ORDERS = USER_PATH + "/getMyOrders";
	/***********	Forum接口	 **************************************************************************************************************************************************************************************************************************/

	/***********	附近页接口	 **************************************************************************************************************************************************************************************************************************/
	/** 获取我关注的用户列表 */
	public static final String GET_FRIEND_LIST = PLAYGROUND_PATH + "/getFriendList";
	/** 获取身边用户列表 */
	public static final String GET_NEARST_USER_BY_POS = PLAYGROUND_PATH + "/getNearestUListByPos";
	/** 用户关注操作 */
	public static final String FLLOW = PLAYGROUND_PATH + "/user_subscribe";
	/** 微动态列表 */
	public static final String GET_THREADLIST = PLAYGROUND_PATH + "/getThreadList";
	/** 微动态列表我的动态、更新微动态等相关 */
	public static final String GET_FORUMLIST = PLAYGROUND_PATH + "/getForumList";

	/** 获取黑名单列表 */
	public static final String GETBLACKNAMES = PLAYGROUND_PATH + "/getBlacknames";
	/** 加入/解除黑名单 */
	public static final String JOIN_BLACKNAME = PLAYGROUND_PATH + "/joinBlackname";
	/** 获取相册列表 */
	public static final String GET_ALBUMLIST = PLAYGROUND_PATH + "/getAlbumList";
	/** 更新位置信息 */
	public static final String UPLOAD_LOCATION = PLAYGROUND_PATH + "/updatePos";
	/** 获取用户信息 */
	public static final String TUSER_INFO = PLAYGROUND_PATH + "/getUserInfo";
	/** 添加照片 */
	public static final String ADD_PHOTO = PLAYGROUND_PATH + "/addPhoto";
	/** 删除照片 */
	public static final String DEL_PHOTO = PLAYGROUND_PATH + "/delPhoto";
	/***********	附近页接口	 **************************************************************************************************************************************************************************************************************************/

	/***********	泡论坛接口	 **************************************************************************************************************************************************************************************************************************/
	/** 论坛首页列表 */
	public static final String FORUM_INDEX = BASE_PATH + "/Forum/index";
	/** 关注论坛及取消关注论坛接口 */
	public static final String JOIN_FORUM = BASE_PATH + "/Forum/forum_subscribe";
	/** 根据论坛ID获取课堂信息 */
	public static final String GET_THREAD_LIST_BY_FID = FORUM_PATH + "/getThreadListByFid";
	/** 新建一节新课 */
	public static final String CREATE_FORUM = FORUM_PATH + "/CreateForum";
	/**
	 * 交作业接口
	 */
	public static final String DO_HOMEWORK = THREAD_PATH + "/SendThread";
	/**
	 * 添加赞
	 */
	public static final String SET_LIKE = USER_PATH + "/LikeThread";

	/***********	泡论坛接口	 **************************************************************************************************************************************************************************************************************************/


	/***********	泡新鲜接口	 **************************************************************************************************************************************************************************************************************************/
	/** 获取购物首页 */
	public static final String SHOP_INDEX = SHOP_PATH + "/index";
	/** 获取网红分类列表 */
	public static final String GET_CATLIST = SHOP_PATH + "/getCatList";
	/** 获取商品根据分类ID */
	public static final String GET_GOODSLIST_BY_CATID = SHOP_PATH + "/getGoodsListByCatid";
	/** 精选分类和新品上架列表 */
	public static final String GET_GOODSLIST_BY_TYPE = SHOP_PATH + "/getGoodsListByType";
	/** 根据商品ID获取商品信息并判断是否我已收藏 */
	public static final String GET_GOODS_BY_ID = SHOP_PATH + "/getGoodsById";
	/** 用户收藏/取消收藏商品 */
	public static final String ADD_FAVOR = SHOP_PATH + "/addFavor";
	/** 根据鲜花分类ID获取商品列表 */
	public static final String GET_FLOWERREC_LIST = SHOP_PATH + "/getFlowerRecoList";
	/** 获取精选大图信息 */
	public static final String GET_FLOWERREC_LIST_BY_ID = SHOP_PATH + "/getFlowerRecoById";
	/** 用户收藏/取消收藏鲜花 */
	public static final String ADD_FLOWER_FAVOR = SHOP_PATH + "/addFlowerFavor";
	/** 商品加入购物车 */
	public static final String ADD_TO_CART = SHOP_PATH + "/addToCart";
	/** 根据用户ID获取购物车 */
	public static final String GET_MY_CART = SHOP_PATH + "/getMyCart";
	/** 获取购物车数量 */
	public static final String GET_CART_NUM = BASE_PATH + "/Public/getCartnum";
	/** 根据购物车ID列表删除购物车 */
	public static final String DELETE_CART_BY_CARTIDS = SHOP_PATH + "/deleteCartByCartids";
	/** 购物车和商品详情页修改购物车数量和购物车内金额 */
	public static final String CHANGE_CART_SALES_SUM = SHOP_PATH + "/changeCartSalesnum";
	/** 提交订单 */
	public static final String SUBMIT_ORDER = SHOP_PATH + "/submitOrder";
	/** 订单列表 */
	public static final String CHECK_ORDER = SHOP_PATH + "/checkOrder";
	/** 支付订单 */
	public static final String TO_PAY_ORDER = SHOP_PATH + "/toPayOrder";
	/** 删除订单 */
	public static final String DELETE_ORDER = SHOP_PATH + "/deleteOrder";
	/** 搜索网红 */
	public static final String SEARCH_GOODS = BASE_PATH + "/Search/searchGoods";
	/** 搜索热词 */
	public static final String SEARCH_HOT_WORD = BASE_PATH + "/Search/searchHotWord";
	/** 设置默认收货地址 */
	public static final String SET_DEFAULT_ADDRESS = USER_PATH + "/setDefaultAddressById";
	/** 微信支付 */
	public static final String PREWXPAY = SHOP_PATH + "/preWxpay";
	/**********	泡新鲜接口	 **************************************************************************************************************************************************************************************************************************/





	/***********	课堂作业接口	 **************************************************************************************************************************************************************************************************************************/
	/** 获取课堂信息 */
	public static final String GET_THREAD_INFO = BASE_PATH + "/Thread/getThreadInfo";
	/** 作业回复信息 */
	public static final String GET_POSTS_REPLIES = BASE_PATH + "/Thread/getPostsReplies";
	/** 收藏 */
	public static final String FAVORITE = BASE_PATH + "/Thread/thread_favorite";
	/**
	 * 回复接口
	 */
	public static final String SEND_REPLY = THREAD_PATH + "/SendReply";
	/**
	 * 回复回复接口
	 */
	public static final String SEND_POSTD_REPLAY = THREAD_PATH + "/sendPostsReply";
	/**
	 * 举报接口
	 */
	public static final String REPORT = THREAD_PATH + "/Report";
	/** 调查反馈 */
	public static final String GET_ADDFEEDBACK = USER_PATH + "/addFeedback";
	/***********	课堂作业接口	 **************************************************************************************************************************************************************************************************************************/

	/***********	looklook	 **************************************************************************************************************************************************************************************************************************/
	/**
	 * looklook发布
	 */
	public static final String LOOK_LOOK = BASE_PATH+"/Looklook";
    /**
     * 获取我话题数据
     */
	public static final String LOOK_LOOK_LIST = BASE_PATH+"/Looklook/getLooklookById";
	/***********	looklook	 **************************************************************************************************************************************************************************************************************************/

	/**搜索**/
	public static final String SEARCH = BASE_PATH+"/Search";
	/**搜索作业**/
	public static final String SEARCH_HOMEWORK = BASE_PATH+"/Search/searchThread";
	/**搜索课堂**/
	public static final String SEARCH_CLASSROOM = BASE_PATH+"/Search/searchForum";

}
