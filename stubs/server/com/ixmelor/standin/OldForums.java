/*
 * Stand-in for the app's old servers (for tests and local runs): classrooms (forums) and their
 * homework (threads) with replies, the endpoints under Forum/ and Thread/ and those under User/ and
 * Playground/ that the classroom and homework screens call. The classroom categories and the feed's
 * entries of the shop and a web page come from old-forums.json beside this file; classrooms,
 * homework, their pictures, subscriptions, likes, favourites, reports and replies are made by the
 * app's users, in memory.
 */
package com.ixmelor.standin;

import static com.ixmelor.standin.OldApi.map;

import com.google.gson.Gson;

import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.function.Function;
import java.util.function.Predicate;

/**
 * Lists are kept newest first, the floors of a homework and the replies of a floor oldest first.
 * Every list is paged by Start, ten at a time; an answer's "start" is the Start of the next page.
 */
class OldForums {
    private static final int PAGE = 10;
    /** Forums of each category in the classroom tab's overview. */
    private static final int FORUMS_PER_TYPE = 6;
    /** Replies of a floor that come with the homework; the comment details page them all. */
    private static final int FLOOR_REPLIES = 10;

    /** A classroom category (seed). */
    static class Type {
        String tid;
        String name;
        String ename;
        String timage;
    }

    private static class Seed {
        List<Type> types;
        /** The feed's entries of the shop tab (jumptype 3), a goods kind (4), a goods (5) and a web page (6). */
        List<Map<String, Object>> feed;
    }

    static class Forum {
        int fid;
        /** The category's tid, or null. */
        String tid;
        String name;
        String desc;
        /** The cover's URL, or "". */
        String image;
        OldApi.User creator;
        final Set<Integer> subscribers = new LinkedHashSet<>();
    }

    static class Homework {
        int tid;
        Forum forum;
        OldApi.User author;
        String subject;
        String message;
        List<String> pictures;
        /** The users @-ed in it. */
        List<Integer> at;
        long time;
        int readcount;
        final Set<Integer> likes = new LinkedHashSet<>();
        final Set<Integer> favourites = new LinkedHashSet<>();
        final Set<Integer> reporters = new LinkedHashSet<>();
        final List<Floor> floors = new ArrayList<>();
    }

    /** A reply to a homework; its mum is its floor number, from 1. */
    static class Floor {
        int pid;
        int mum;
        Homework homework;
        OldApi.User author;
        String message;
        List<String> pictures;
        List<Integer> at;
        long time;
        final List<Reply> replies = new ArrayList<>();
    }

    /** A reply under a floor, to the floor or (to) to another reply of it. */
    static class Reply {
        int rid;
        Floor floor;
        OldApi.User author;
        String message;
        Reply to;
        List<Integer> at;
        long time;
    }

    private final OldApi api;
    final List<Type> types;
    private final List<Map<String, Object>> feed;
    final List<Forum> forums = new ArrayList<>();
    final List<Homework> homework = new ArrayList<>();
    private final Map<String, byte[]> files = new HashMap<>();
    private int nextId = 1;

    OldForums(OldApi api) {
        this.api = api;
        try (Reader reader = new InputStreamReader(
                OldForums.class.getResourceAsStream("/com/ixmelor/standin/old-forums.json"), StandardCharsets.UTF_8)) {
            Seed seed = new Gson().fromJson(reader, Seed.class);
            types = seed.types;
            feed = seed.feed;
        } catch (Exception e) {
            throw new IllegalStateException("old-forums.json cannot be read", e);
        }
        // the feed and classrooms
        api.route("Forum/index", r -> page(r, "ThreadList", feed(), row -> row));
        api.route("Forum/getForumList", r -> page(r, "ForumList", forums, this::forumJson));
        api.route("Forum/getForumTypeListAndMax6Frm", r -> OldApi.ok("", "ForumTypeList", typesJson()));
        api.route("Forum/getForumListByForumTid", r -> {
            Type type = type(r.need("Tid", "课堂分类不存在"));
            return page(r, "ForumList", forumsWhere(f -> type.tid.equals(f.tid)), this::forumJson);
        });
        api.route("Forum/getThreadListByFid", this::forumHomework);
        api.route("Forum/forum_subscribe", this::subscribe);
        api.route("Forum/CreateForum", this::createForum);
        api.route("Forum/image/", this::picture);
        // a user's classrooms and homework, and the friends to @
        api.route("User/getMyForumList", r -> {
            int id = r.user("Userid").id;
            return page(r, "ForumList", forumsWhere(f -> f.creator.id == id || f.subscribers.contains(id)), this::forumJson);
        });
        api.route("User/getMyThreadList", r -> {
            OldApi.User user = r.user("Userid");
            return page(r, "ThreadList", homeworkWhere(h -> h.author == user), this::homeworkJson);
        });
        api.route("Playground/getForumList", r -> {
            int id = r.user("Uid").id;
            boolean joined = "1".equals(r.param("Type"));
            return page(r, "ForumList", forumsWhere(f -> joined ? f.subscribers.contains(id) : f.creator.id == id),
                    this::forumJson);
        });
        api.route("Playground/getThreadList", r -> {
            OldApi.User user = r.user("Uid");
            boolean collected = "1".equals(r.param("Type"));
            return page(r, "ThreadList", homeworkWhere(h -> collected ? h.favourites.contains(user.id) : h.author == user),
                    this::homeworkJson);
        });
        // homework
        api.route("Thread/SendThread", this::sendThread);
        api.route("Thread/getThreadInfo", this::threadInfo);
        api.route("User/LikeThread", r -> {
            Homework h = homework(r.param("Tid"));
            boolean like = "1".equals(r.param("Type"));
            toggle(h.likes, r.user("Userid").id, like);
            return OldApi.ok(like ? "点赞成功" : "已取消点赞");
        });
        api.route("Thread/thread_favorite", r -> {
            Homework h = homework(r.param("Tid"));
            boolean favourite = "1".equals(r.param("Is"));
            toggle(h.favourites, r.user("Uid").id, favourite);
            return OldApi.ok(favourite ? "收藏成功" : "已取消收藏");
        });
        api.route("Thread/Report", r -> {
            homework(r.param("Tid")).reporters.add(r.user("Userid").id);
            return OldApi.ok("举报成功，我们会尽快处理");
        });
        api.route("Thread/image/", this::picture);
        // replies
        api.route("Thread/SendReply", this::sendReply);
        api.route("Thread/getPostsReplies", r -> page(r, "replies", floor(r.param("Pid")).replies, this::replyJson));
        api.route("Thread/sendPostsReply", this::sendFloorReply);
    }

    // ---- classrooms ----

    private Object createForum(OldApi.Req r) {
        OldApi.User user = r.user("Userid");
        String name = r.need("Forumname", "请输入课堂标题");
        String desc = r.need("Fdesc", "请输入课堂描述");
        Forum forum = new Forum();
        forum.tid = r.param("Tid") == null || r.param("Tid").isEmpty() ? null : type(r.param("Tid")).tid;
        forum.fid = nextId++;
        forum.name = name;
        forum.desc = desc;
        forum.creator = user;
        byte[] cover = r.files.get("Fimage");
        forum.image = cover == null ? "" : store(r, "Forum/image/", cover);
        forums.add(0, forum);
        return OldApi.ok("课堂创建成功");
    }

    private Object subscribe(OldApi.Req r) {
        Forum forum = forum(r.param("Fid"));
        boolean subscribe = "1".equals(r.param("Is"));
        toggle(forum.subscribers, r.user("Uid").id, subscribe);
        return OldApi.ok(subscribe ? "订阅成功" : "已取消订阅");
    }

    /** The forum's homework, with the forum and whether the user (Uid or Userid) subscribes to it. */
    private Object forumHomework(OldApi.Req r) {
        Forum forum = forum(r.param("Fid"));
        Map<String, Object> answer = page(r, "ThreadList", homeworkWhere(h -> h.forum == forum), this::homeworkJson);
        OldApi.User user = userOrNull(r.param("Uid") != null ? r.param("Uid") : r.param("Userid"));
        answer.put("is_subscribe_forum", user != null && forum.subscribers.contains(user.id) ? "yes" : "no");
        Calendar today = Calendar.getInstance();
        today.set(Calendar.HOUR_OF_DAY, 0);
        today.set(Calendar.MINUTE, 0);
        today.set(Calendar.SECOND, 0);
        answer.put("ForumInfo", map("forumname", forum.name, "fimage", forum.image, "fdesc", forum.desc,
                "createuserid", forum.creator.id, "createusername", forum.creator.username,
                "allusers", forum.subscribers.size(),
                "todaythreads", homeworkWhere(h -> h.forum == forum && h.time >= today.getTimeInMillis()).size()));
        return answer;
    }

    /** The categories, each with its number of forums and its newest ones. */
    private List<Object> typesJson() {
        List<Object> list = new ArrayList<>();
        for (Type type : types) {
            List<Forum> of = forumsWhere(f -> type.tid.equals(f.tid));
            List<Object> shown = new ArrayList<>();
            for (Forum forum : of.subList(0, Math.min(FORUMS_PER_TYPE, of.size()))) {
                shown.add(forumJson(forum));
            }
            list.add(map("tid", type.tid, "name", type.name, "ename", type.ename, "timage", type.timage,
                    "allforums", of.size(), "ForumList", shown));
        }
        return list;
    }

    Map<String, Object> forumJson(Forum f) {
        Type type = f.tid == null ? null : type(f.tid);
        return map("fid", f.fid, "forumname", f.name, "fimage", f.image, "fdesc", f.desc, "tid", f.tid,
                "ftype", type == null ? "" : type.name, "createusername", f.creator.username,
                "createuserid", f.creator.id, "allthreads", homeworkWhere(h -> h.forum == f).size(),
                "allusers", f.subscribers.size());
    }

    // ---- homework ----

    private Object sendThread(OldApi.Req r) {
        OldApi.User user = r.user("Userid");
        Forum forum = forum(r.param("Fid"));
        String subject = r.need("Subject", "作业标题不能为空");
        String message = r.need("Message", "作业内容不能为空");
        r.checkSign(user, r.param("Message"));
        Homework h = new Homework();
        h.tid = nextId++;
        h.forum = forum;
        h.author = user;
        h.subject = subject;
        h.message = message;
        h.pictures = pictures(r);
        h.at = at(r);
        h.time = System.currentTimeMillis();
        homework.add(0, h);
        notice(user, null, h, "0", message, message, null, h.at);
        return OldApi.ok("发布成功");
    }

    /** The homework with a page of its floors, and whether the user (Userid) likes and keeps it. */
    private Object threadInfo(OldApi.Req r) {
        Homework h = homework(r.param("Tid"));
        if (r.intParam("Start", 0) == 0) {
            h.readcount++;
        }
        OldApi.User user = userOrNull(r.param("Userid"));
        Map<String, Object> answer = page(r, "PostList", h.floors, this::floorJson);
        answer.put("ThreadInfo", map("subject", h.subject, "message", h.message, "author", h.author.username,
                "authorid", h.author.id, "dateline", date(h.time), "likes", h.likes.size(), "replies", h.floors.size(),
                "piclist", h.pictures));
        answer.put("islike", user != null && h.likes.contains(user.id) ? 1 : 0);
        answer.put("in_favorite", user != null && h.favourites.contains(user.id) ? "yes" : "no");
        return answer;
    }

    Map<String, Object> homeworkJson(Homework h) {
        return map("tid", h.tid, "fid", h.forum.fid, "subject", h.subject, "message", h.message,
                "author", h.author.username, "authorid", h.author.id, "dateline", date(h.time),
                "forumname", h.forum.name, "likes", h.likes.size(), "replies", h.floors.size(),
                "readcount", h.readcount, "timage", h.pictures.isEmpty() ? h.forum.image : h.pictures.get(0),
                "piclist", h.pictures);
    }

    /** The feed: the seed's entries, then the classrooms and the homework, each opened by its jumptype. */
    private List<Map<String, Object>> feed() {
        List<Map<String, Object>> rows = new ArrayList<>(feed);
        for (Forum f : forums) {
            rows.add(map("fid", f.fid, "ttype", 1, "jumptype", "1", "href", "", "subject", f.name, "message", f.desc,
                    "timage", f.image, "author", f.creator.username, "authorid", f.creator.id, "readcount", 0));
        }
        for (Homework h : homework) {
            rows.add(feedJson(h));
        }
        return rows;
    }

    /** A homework in the feed: with its pictures in the big layout, else in the small one; a tap opens it. */
    private Map<String, Object> feedJson(Homework h) {
        Map<String, Object> json = homeworkJson(h);
        json.put("ttype", h.pictures.isEmpty() ? 0 : 1);
        json.put("jumptype", "2");
        json.put("href", "");
        return json;
    }

    // ---- replies ----

    private Object sendReply(OldApi.Req r) {
        OldApi.User user = r.user("Userid");
        Homework h = homework(r.param("Tid"));
        String message = r.need("Message", "回复内容不能为空");
        r.checkSign(user, r.param("Message"));
        Floor floor = new Floor();
        floor.pid = nextId++;
        floor.mum = h.floors.size() + 1;
        floor.homework = h;
        floor.author = user;
        floor.message = message;
        floor.pictures = pictures(r);
        floor.at = at(r);
        floor.time = System.currentTimeMillis();
        h.floors.add(floor);
        notice(user, h.author, h, String.valueOf(floor.pid), message, message, null, floor.at);
        return OldApi.ok("回复成功");
    }

    /** A reply under a floor: to the floor (ToRid 0 or none) or to the reply ToRid of that floor. */
    private Object sendFloorReply(OldApi.Req r) {
        OldApi.User user = r.user("Userid");
        Floor floor = floor(r.param("Pid"));
        String message = r.need("Message", "回复内容不能为空");
        r.checkSign(user, r.param("Message"));
        Reply reply = new Reply();
        String to = r.param("ToRid");
        if (to != null && !to.isEmpty() && !"0".equals(to)) {
            for (Reply other : floor.replies) {
                if (String.valueOf(other.rid).equals(to)) {
                    reply.to = other;
                }
            }
            if (reply.to == null) {
                throw new OldApi.Refused("回复不存在");
            }
        }
        reply.rid = nextId++;
        reply.floor = floor;
        reply.author = user;
        reply.message = message;
        reply.at = at(r);
        reply.time = System.currentTimeMillis();
        floor.replies.add(reply);
        notice(user, reply.to == null ? floor.author : reply.to.author, floor.homework, String.valueOf(floor.pid),
                message, floor.message, reply.to, reply.at);
        return OldApi.ok("回复成功", "rid", String.valueOf(reply.rid));
    }

    /**
     * Tells the author written to (if any) of the reply, and each user @-ed, what was written in the
     * post pid of the homework; content is that post's text, quoted the reply answered (if any).
     */
    private void notice(OldApi.User from, OldApi.User to, Homework h, String pid, String message, String content,
            Reply quoted, List<Integer> at) {
        List<OldApi.Notice> notices = new ArrayList<>();
        if (to != null) {
            notices.add(new OldApi.Notice(from, to, false, String.valueOf(h.tid), h.subject, pid, message));
        }
        for (int id : at) {
            notices.add(new OldApi.Notice(from, api.userById(String.valueOf(id)), true, String.valueOf(h.tid), h.subject,
                    pid, message));
        }
        for (OldApi.Notice notice : notices) {
            notice.content = content;
            if (quoted != null) {
                notice.quoteid = String.valueOf(quoted.rid);
                notice.quotemessage = quoted.message;
            }
            api.notice(notice);
        }
    }

    Map<String, Object> floorJson(Floor f) {
        List<Object> replies = new ArrayList<>();
        for (Reply reply : f.replies.subList(0, Math.min(FLOOR_REPLIES, f.replies.size()))) {
            replies.add(replyJson(reply));
        }
        return map("pid", f.pid, "mum", f.mum, "author", f.author.username, "authorid", f.author.id,
                "dateline", date(f.time), "message", f.message, "piclist", f.pictures,
                "reply_count", f.replies.size(), "replies", replies);
    }

    Map<String, Object> replyJson(Reply r) {
        return map("rid", r.rid, "author", r.author.username, "authorid", r.author.id, "message", r.message,
                "addtime", date(r.time), "quote", r.to == null ? "" : r.to.author.username,
                "quoteid", r.to == null ? 0 : r.to.author.id);
    }

    // ---- lookups ----

    private Type type(String tid) {
        for (Type type : types) {
            if (type.tid.equals(tid)) {
                return type;
            }
        }
        throw new OldApi.Refused("课堂分类不存在");
    }

    Forum forum(String fid) {
        for (Forum forum : forums) {
            if (String.valueOf(forum.fid).equals(fid)) {
                return forum;
            }
        }
        throw new OldApi.Refused("课堂不存在");
    }

    Homework homework(String tid) {
        for (Homework h : homework) {
            if (String.valueOf(h.tid).equals(tid)) {
                return h;
            }
        }
        throw new OldApi.Refused("作业不存在");
    }

    Floor floor(String pid) {
        for (Homework h : homework) {
            for (Floor floor : h.floors) {
                if (String.valueOf(floor.pid).equals(pid)) {
                    return floor;
                }
            }
        }
        throw new OldApi.Refused("评论不存在");
    }

    private List<Forum> forumsWhere(Predicate<Forum> test) {
        List<Forum> list = new ArrayList<>();
        for (Forum forum : forums) {
            if (test.test(forum)) {
                list.add(forum);
            }
        }
        return list;
    }

    List<Homework> homeworkWhere(Predicate<Homework> test) {
        List<Homework> list = new ArrayList<>();
        for (Homework h : homework) {
            if (test.test(h)) {
                list.add(h);
            }
        }
        return list;
    }

    private OldApi.User userOrNull(String id) {
        return id == null ? null : api.userById(id.trim());
    }

    // ---- pictures ----

    /** The request's pictures Files[0], Files[1]..., in that order, stored; their URLs. */
    private List<String> pictures(OldApi.Req r) {
        Map<Integer, byte[]> parts = new TreeMap<>();
        for (Map.Entry<String, byte[]> file : r.files.entrySet()) {
            if (file.getKey().matches("Files\\[\\d+]")) {
                parts.put(Integer.parseInt(file.getKey().replaceAll("\\D", "")), file.getValue());
            }
        }
        List<String> urls = new ArrayList<>();
        for (byte[] bytes : parts.values()) {
            urls.add(store(r, "Thread/image/", bytes));
        }
        return urls;
    }

    /** Stores the picture; its URL under the route. */
    private String store(OldApi.Req r, String route, byte[] bytes) {
        boolean png = bytes.length > 3 && bytes[1] == 'P' && bytes[2] == 'N' && bytes[3] == 'G';
        String name = nextId++ + (png ? ".png" : ".jpg");
        files.put(name, bytes);
        return r.base + "/" + route + name;
    }

    private Object picture(OldApi.Req r) {
        byte[] bytes = files.get(r.rest);
        if (bytes == null) {
            throw new OldApi.Refused("图片不存在");
        }
        return new OldApi.Binary(URLConnection.guessContentTypeFromName(r.rest), bytes);
    }

    // ---- answers ----

    /** The user ids of At ("3,5"), those of no user left out. */
    private List<Integer> at(OldApi.Req r) {
        List<Integer> ids = new ArrayList<>();
        for (String id : String.valueOf(r.param("At")).split(",")) {
            OldApi.User user = userOrNull(id);
            if (user != null && !ids.contains(user.id)) {
                ids.add(user.id);
            }
        }
        return ids;
    }

    private static void toggle(Set<Integer> set, int id, boolean on) {
        if (on) {
            set.add(id);
        } else {
            set.remove(id);
        }
    }

    /** One page of the items under key (from Start, PAGE of them), and the Start of the next page. */
    static <T> Map<String, Object> page(OldApi.Req r, String key, List<T> items, Function<T, Map<String, Object>> json) {
        List<Object> page = new ArrayList<>();
        for (T item : OldApi.page(items, r, PAGE)) {
            page.add(json.apply(item));
        }
        return OldApi.ok("", key, page, "start", OldApi.next(r, page));
    }

    private static String date(long time) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(time));
    }

}
