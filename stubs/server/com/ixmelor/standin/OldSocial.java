/*
 * Stand-in for the app's old servers, the social part: where users are and who is nearest, other
 * users' pages, follows and fans, black lists, photo albums, and the replies and @s to a user.
 */
package com.ixmelor.standin;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * Playground/updatePos, getNearestUListByPos, getUserInfo, user_subscribe, joinBlackname,
 * getBlacknames, getFriendList, getAlbumList, addPhoto, delPhoto (and photo/{aid}, the stored
 * photo), User/getFansList, getReplyToMeList and getAtMeList. Follows are kept on each
 * {@link OldApi.User}, replies and @s in {@link OldApi#notices}.
 */
class OldSocial {

    private static final int PAGE = 20;

    /** A photo of a user's album. */
    static class Photo {
        final int aid;
        final int userid;
        final byte[] bytes;
        final long time = System.currentTimeMillis();

        Photo(int aid, int userid, byte[] bytes) {
            this.aid = aid;
            this.userid = userid;
            this.bytes = bytes;
        }
    }

    private final OldApi api;
    /** Where each user was last: user id → {longitude, latitude}. */
    final Map<Integer, double[]> positions = new HashMap<>();
    /** User id → ids of the users on its black list, in the order added. */
    final Map<Integer, Set<Integer>> blacklists = new HashMap<>();
    /** Every album's photos, oldest first. */
    final List<Photo> photos = new ArrayList<>();
    private int nextAid = 1;

    OldSocial(OldApi api) {
        this.api = api;
        api.route("Playground/updatePos", this::updatePos);
        api.route("Playground/getNearestUListByPos", this::nearest);
        api.route("Playground/getUserInfo", this::userInfo);
        api.route("Playground/user_subscribe", this::subscribe);
        api.route("Playground/joinBlackname", this::joinBlackname);
        api.route("Playground/getBlacknames", r -> OldApi.ok("", "UserList", users(blacklist(r.user("Uid")))));
        api.route("Playground/getFriendList", r -> usersPage(r.user("Uid").follows, r));
        api.route("User/getFansList", r -> usersPage(fans(r.user("Uid")), r));
        api.route("Playground/getAlbumList", this::albumList);
        api.route("Playground/addPhoto", this::addPhoto);
        api.route("Playground/delPhoto", this::delPhoto);
        api.route("Playground/photo/", this::photo);
        api.route("User/getReplyToMeList", r -> notices(r, false));
        api.route("User/getAtMeList", r -> notices(r, true));
    }

    private Object updatePos(OldApi.Req r) {
        OldApi.User user = r.user("Userid");
        positions.put(user.id, new double[]{number(r, "Lng"), number(r, "Lat")});
        return OldApi.ok("");
    }

    /** Located users but the caller, of the sex asked (all when blank), nearest to (Lng, Lat) first. */
    private Object nearest(OldApi.Req r) {
        OldApi.User me = r.user("Uid");
        final double lng = number(r, "Lng");
        final double lat = number(r, "Lat");
        String sex = r.param("Sex") == null ? "" : r.param("Sex").trim();
        List<OldApi.User> near = new ArrayList<>();
        for (OldApi.User user : api.users) {
            if (user != me && positions.containsKey(user.id) && (sex.isEmpty() || sex.equals(user.sex))) {
                near.add(user);
            }
        }
        Collections.sort(near, Comparator.comparingDouble(user -> meters(lng, lat, positions.get(user.id))));
        List<Map<String, Object>> list = new ArrayList<>();
        for (OldApi.User user : OldApi.page(near, r, PAGE)) {
            Map<String, Object> item = user(user);
            item.put("headimgurl", r.base + "/Public/getUserHeadimg/Userid/" + user.id);
            double meters = meters(lng, lat, positions.get(user.id));
            item.put("distance", meters < 1000 ? Math.round(meters) + "m"
                    : String.format(Locale.ROOT, "%.1fkm", meters / 1000));
            list.add(item);
        }
        return OldApi.ok("", "UsersList", list, "start", OldApi.next(r, list));
    }

    /** The user Tuid: name and sex, fans, follows, and whether the user Muid follows or blacks them. */
    private Object userInfo(OldApi.Req r) {
        OldApi.User them = r.user("Tuid");
        OldApi.User me = r.param("Muid") == null ? null : r.user("Muid");
        Map<String, Object> info = user(them);
        info.put("sex", them.sex);
        return OldApi.ok("", "UserInfo", info,
                "is_subscribe", me != null && me.follows.contains(them.id) ? "yes" : "no",
                "IsBlack", me != null && blacklist(me).contains(them.id) ? "1" : "0",
                "FansList", users(fans(them)), "UserList", users(them.follows));
    }

    /** Is=1: Muid follows Tuid (and no longer blacks them); else stops following. */
    private Object subscribe(OldApi.Req r) {
        OldApi.User me = r.user("Muid");
        OldApi.User them = r.user("Tuid");
        if (!"1".equals(r.param("Is"))) {
            me.follows.remove(them.id);
            return OldApi.ok("已取消关注");
        }
        if (me == them) {
            throw new OldApi.Refused("不能关注自己");
        }
        me.follows.add(them.id);
        blacklist(me).remove(them.id);
        return OldApi.ok("关注成功");
    }

    /** IsBlack=1: Tuid goes on Muid's black list (and Muid stops following them); else comes off it. */
    private Object joinBlackname(OldApi.Req r) {
        OldApi.User me = r.user("Muid");
        OldApi.User them = r.user("Tuid");
        if (!"1".equals(r.param("IsBlack"))) {
            blacklist(me).remove(them.id);
            return OldApi.ok("已移出黑名单");
        }
        if (me == them) {
            throw new OldApi.Refused("不能拉黑自己");
        }
        blacklist(me).add(them.id);
        me.follows.remove(them.id);
        return OldApi.ok("已加入黑名单");
    }

    /** The photos of Uid, newest first, each with its address here. */
    private Object albumList(OldApi.Req r) {
        OldApi.User user = r.user("Uid");
        List<Photo> album = new ArrayList<>();
        for (Photo photo : photos) {
            if (photo.userid == user.id) {
                album.add(0, photo);
            }
        }
        List<Map<String, Object>> list = new ArrayList<>();
        for (Photo photo : OldApi.page(album, r, PAGE)) {
            Map<String, Object> item = new HashMap<>();
            item.put("aid", String.valueOf(photo.aid));
            item.put("photo_url", r.base + "/Playground/photo/" + photo.aid);
            item.put("addtime", time(photo.time));
            list.add(item);
        }
        return OldApi.ok("", "AlbumList", list, "start", OldApi.next(r, list));
    }

    private Object addPhoto(OldApi.Req r) {
        OldApi.User user = r.user("Uid");
        byte[] bytes = r.files.get("FILES");
        if (bytes == null || bytes.length == 0) {
            throw new OldApi.Refused("请选择照片");
        }
        photos.add(new Photo(nextAid++, user.id, bytes));
        return OldApi.ok("上传成功");
    }

    /** Deletes the photo Aid from the album of Uid. */
    private Object delPhoto(OldApi.Req r) {
        OldApi.User user = r.user("Uid");
        String aid = r.need("Aid", "照片不存在");
        for (Photo photo : photos) {
            if (String.valueOf(photo.aid).equals(aid) && photo.userid == user.id) {
                photos.remove(photo);
                return OldApi.ok("删除成功");
            }
        }
        throw new OldApi.Refused("照片不存在");
    }

    private Object photo(OldApi.Req r) {
        for (Photo photo : photos) {
            if (String.valueOf(photo.aid).equals(r.rest)) {
                boolean png = photo.bytes.length > 1 && photo.bytes[0] == (byte) 0x89 && photo.bytes[1] == 'P';
                return new OldApi.Binary(png ? "image/png" : "image/jpeg", photo.bytes);
            }
        }
        throw new OldApi.Refused("照片不存在");
    }

    /** The replies (or @s) that other users wrote to Uid, newest first, with how many there are of each. */
    private Object notices(OldApi.Req r, boolean at) {
        OldApi.User me = r.user("Uid");
        List<OldApi.Notice> mine = new ArrayList<>();
        int replies = 0;
        int ats = 0;
        synchronized (api) {
            for (OldApi.Notice notice : api.notices) {
                if (notice.to == me) {
                    if (notice.at == at) {
                        mine.add(0, notice);
                    }
                    replies += notice.at ? 0 : 1;
                    ats += notice.at ? 1 : 0;
                }
            }
        }
        List<Map<String, Object>> list = new ArrayList<>();
        for (OldApi.Notice notice : OldApi.page(mine, r, PAGE)) {
            Map<String, Object> item = user(notice.from);
            item.put("headimgurl", r.base + "/Public/getUserHeadimg/Userid/" + notice.from.id);
            item.put("tid", notice.tid);
            item.put("subject", notice.subject);
            item.put("pid", notice.pid);
            item.put("message", notice.message);
            item.put("content", notice.content);
            item.put(at ? "addtime" : "dateline", time(notice.time));
            if (at) {
                item.put("at_username", me.username);
            } else {
                item.put("quoteid", notice.quoteid);
                item.put("quote", me.username);
                item.put("quotemessage", notice.quotemessage);
            }
            list.add(item);
        }
        return at ? OldApi.ok("", "AtList", list, "atme_count", String.valueOf(ats), "start", OldApi.next(r, list))
                : OldApi.ok("", "reply_list", list, "replies_count", String.valueOf(replies),
                        "atme_count", String.valueOf(ats), "start", OldApi.next(r, list));
    }

    // ---- helpers ----

    private Set<Integer> blacklist(OldApi.User user) {
        Set<Integer> list = blacklists.get(user.id);
        if (list == null) {
            list = new LinkedHashSet<>();
            blacklists.put(user.id, list);
        }
        return list;
    }

    /** Ids of the users that follow the user, in the order they joined. */
    List<Integer> fans(OldApi.User user) {
        List<Integer> fans = new ArrayList<>();
        for (OldApi.User other : api.users) {
            if (other.follows.contains(user.id)) {
                fans.add(other.id);
            }
        }
        return fans;
    }

    private Object usersPage(Iterable<Integer> ids, OldApi.Req r) {
        List<Map<String, Object>> list = OldApi.page(users(ids), r, PAGE);
        return OldApi.ok("", "UserList", list, "start", OldApi.next(r, list));
    }

    List<Map<String, Object>> users(Iterable<Integer> ids) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (int id : ids) {
            list.add(user(api.userById(String.valueOf(id))));
        }
        return list;
    }

    static Map<String, Object> user(OldApi.User user) {
        Map<String, Object> item = new HashMap<>();
        item.put("userid", String.valueOf(user.id));
        item.put("username", user.username);
        return item;
    }

    private static double number(OldApi.Req r, String name) {
        try {
            return Double.parseDouble(r.need(name, "请先开启定位"));
        } catch (NumberFormatException e) {
            throw new OldApi.Refused(name + " 不是数字");
        }
    }

    /** The distance on the earth between (lng, lat) and the position, in metres. */
    private static double meters(double lng, double lat, double[] position) {
        double dLat = Math.toRadians(position[1] - lat);
        double dLng = Math.toRadians(position[0] - lng);
        double a = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(lat)) * Math.cos(Math.toRadians(position[1])) * Math.pow(Math.sin(dLng / 2), 2);
        return 2 * 6371000 * Math.asin(Math.sqrt(a));
    }

    private static String time(long time) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date(time));
    }
}
