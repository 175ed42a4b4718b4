/*
 * Stand-in for the app's old servers (for tests and local runs): the accounts of the old API. The
 * phone check that sends a code, register, log in by phone and password or by QQ, the user's info,
 * name, sex, city, password and avatar, the avatar served as an image, feedback, and the photo
 * score game, which scores a photo by its own pixels. Its state is OldApi's users and the fields
 * here.
 */
package com.ixmelor.standin;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

/** The /User/ endpoints of the account and the /Public/ ones about users and photos. */
public class OldUsers {

    private final OldApi api;
    private final SecureRandom random = new SecureRandom();
    /** The check code last sent to each phone. */
    private final Map<String, String> checkCodes = new HashMap<>();
    /** Each feedback as {question, linkmethod}, oldest first. */
    private final List<String[]> feedback = new ArrayList<>();

    OldUsers(OldApi api) {
        this.api = api;
        api.route("Public/PhoneCheck", this::phoneCheck);
        api.route("User/Register", this::register);
        api.route("User/LoginCheck", this::loginCheck);
        api.route("User/QQLogin", this::qqLogin);
        api.route("User/getUserInfo", req -> answer("", req.user("Userid"), false));
        api.route("User/uploadHeadimg", this::uploadHeadimg);
        api.route("Public/getUserHeadimg/Userid/", this::headimg);
        api.route("User/uptUserName", req -> {
            OldApi.User user = req.user("Userid");
            user.username = req.need("NewName", "请输入新的昵称");
            return answer("昵称修改成功", user, false);
        });
        api.route("User/uptSex", req -> {
            OldApi.User user = req.user("Userid");
            user.sex = text(req, "NewSexName");
            return answer("性别修改成功", user, false);
        });
        api.route("User/uptCity", req -> {
            OldApi.User user = req.user("Userid");
            user.city = req.need("NewCityName", "请选择城市");
            return answer("城市修改成功", user, false);
        });
        api.route("User/RePassword", this::rePassword);
        api.route("User/addFeedback", this::addFeedback);
        api.route("Public/checkBeautiful", this::checkBeautiful);
    }

    // ---- test hooks ----

    /** The check code that the phone check last sent to phone, or null. */
    public synchronized String checkCode(String phone) {
        return checkCodes.get(phone);
    }

    /** The feedback sent, oldest first, each {question, linkmethod}. */
    public synchronized List<String[]> feedback() {
        return new ArrayList<>(feedback);
    }

    /**
     * A photo's score, 40 to 99: the brighter its pixels, the higher. The same picture always
     * gets the same score.
     */
    public static int score(byte[] photo) throws IOException {
        BufferedImage image = ImageIO.read(new ByteArrayInputStream(photo));
        if (image == null) {
            throw new OldApi.Refused("照片无法识别，换一张吧");
        }
        long sum = 0;
        for (int y = 0; y < image.getHeight(); y++) {
            for (int x = 0; x < image.getWidth(); x++) {
                int rgb = image.getRGB(x, y);
                sum += ((rgb >> 16 & 0xff) + (rgb >> 8 & 0xff) + (rgb & 0xff)) / 3;
            }
        }
        return 40 + (int) (sum * 59 / (255L * image.getWidth() * image.getHeight()));
    }

    // ---- the endpoints ----

    /**
     * The user as UserInfoReturn reads it, with the count of addresses and the lists of fans and
     * follows; the signcode only for the user who just logged in.
     */
    private Map<String, Object> answer(String info, OldApi.User user, boolean withSigncode) {
        Map<String, Object> userInfo = new HashMap<>();
        userInfo.put("userid", String.valueOf(user.id));
        userInfo.put("username", user.username);
        userInfo.put("mygirlid", String.valueOf(user.id));
        userInfo.put("sex", user.sex);
        userInfo.put("city", user.city);
        userInfo.put("exp", "0");
        userInfo.put("coin", "0");
        int addresses = 0;
        for (OldShop.Address address : api.shop.addresses) {
            addresses += address.userId == user.id ? 1 : 0;
        }
        userInfo.put("addr_cnt", String.valueOf(addresses));
        userInfo.put("FansList", api.social.users(api.social.fans(user)));
        userInfo.put("CareList", api.social.users(user.follows));
        if (withSigncode) {
            userInfo.put("signcode", user.signcode);
        }
        return OldApi.ok(info, "UserInfo", userInfo);
    }

    /** The parameter, or "" when it is not sent. */
    private static String text(OldApi.Req req, String name) {
        return req.param(name) != null ? req.param(name) : "";
    }

    private static String phone(OldApi.Req req, String name) {
        String phone = req.need(name, "请输入手机号");
        if (!phone.matches("1\\d{10}")) {
            throw new OldApi.Refused("请输入11位正确的手机号");
        }
        return phone;
    }

    /** Type 0 (register): a phone not yet registered gets a six-digit check code. */
    private synchronized Object phoneCheck(OldApi.Req req) {
        String phone = phone(req, "Checkphone");
        if (api.userByPhone(phone) != null) {
            throw new OldApi.Refused("该手机号已注册");
        }
        String code = String.format("%06d", random.nextInt(1000000));
        checkCodes.put(phone, code);
        System.out.println("[stand-in server] check code for " + phone + ": " + code);
        return OldApi.ok("验证码已发送");
    }

    private synchronized Object register(OldApi.Req req) {
        String phone = phone(req, "Checkphone");
        String username = req.need("Username", "请输入用户名");
        String password = req.need("Password", "请输入密码");
        if (api.userByPhone(phone) != null) {
            throw new OldApi.Refused("该手机号已注册");
        }
        OldApi.User user = api.addUser(phone, password, username);
        user.sex = text(req, "Sex");
        user.headimg = req.files.get("imagelist");
        return answer("注册成功", user, true);
    }

    private Object loginCheck(OldApi.Req req) {
        OldApi.User user = api.userByPhone(req.need("Phone", "请输入手机号"));
        if (user == null) {
            throw new OldApi.Refused("该手机号未注册");
        }
        if (!user.password.equals(req.need("Password", "请输入密码"))) {
            throw new OldApi.Refused("密码错误");
        }
        return answer("登录成功", user, true);
    }

    /** The user of the QQ openid, made from the QQ profile the first time. */
    private synchronized Object qqLogin(OldApi.Req req) {
        String openid = req.need("Qqopenid", "QQ授权失败");
        for (OldApi.User user : api.users) {
            if (openid.equals(user.qqopenid)) {
                return answer("登录成功", user, true);
            }
        }
        OldApi.User user = api.addUser(null, null, req.need("Nickname", "QQ授权失败"));
        user.qqopenid = openid;
        user.sex = text(req, "Sex");
        user.city = text(req, "City");
        return answer("登录成功", user, true);
    }

    private Object uploadHeadimg(OldApi.Req req) {
        OldApi.User user = req.user("Userid");
        req.checkSign(user, String.valueOf(user.id));
        byte[] icon = req.files.get("Icon");
        if (icon == null || icon.length == 0) {
            throw new OldApi.Refused("请选择头像");
        }
        user.headimg = icon;
        return OldApi.ok("头像上传成功");
    }

    private Object headimg(OldApi.Req req) {
        OldApi.User user = api.userById(req.rest);
        if (user == null || user.headimg == null) {
            throw new OldApi.Refused("没有头像");
        }
        return new OldApi.Binary(user.headimg[0] == (byte) 0x89 ? "image/png" : "image/jpeg", user.headimg);
    }

    private Object rePassword(OldApi.Req req) {
        OldApi.User user = req.user("Userid");
        if (!req.need("OldPass", "请输入原密码").equals(user.password)) {
            throw new OldApi.Refused("原密码错误");
        }
        user.password = req.need("NewPass", "请输入新密码");
        return answer("密码修改成功", user, false);
    }

    private synchronized Object addFeedback(OldApi.Req req) {
        feedback.add(new String[]{req.need("question", "请填写反馈内容"), req.need("linkmethod", "请留下联系方式")});
        return OldApi.ok("感谢您的反馈！");
    }

    private Object checkBeautiful(OldApi.Req req) throws IOException {
        byte[] photo = req.files.get("$_FILES");
        if (photo == null || photo.length == 0) {
            throw new OldApi.Refused("请上传照片");
        }
        return OldApi.ok("", "beautiful", score(photo));
    }
}
