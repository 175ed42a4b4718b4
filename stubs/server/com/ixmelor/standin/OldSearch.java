/*
 * Stand-in for the app's old servers, the search part: the homework, classrooms, users and goods
 * that the other groups keep, found by a keyword in their names and texts, and the hot words, the
 * keywords searched most. In memory.
 */
package com.ixmelor.standin;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.function.Function;
import java.util.function.Predicate;

/**
 * Public/Search (Keywords; Type 0 homework, 1 goods) and Search/searchForum, searchThread,
 * searchUser, searchGoods (Keys): what holds the keyword, in the order its group lists it, paged
 * by Start like the lists of {@link OldForums}; a blank keyword finds everything.
 * Search/searchHotWord: the Count keywords searched most. A screen's search asks for all its lists
 * at once, so a search is counted once, by the first page of its screen's first list: the homework
 * of Public/Search, the classrooms of Search/searchForum.
 */
class OldSearch {

    private final OldApi api;
    /** Each keyword searched and how often, in the order first searched. */
    private final Map<String, Integer> searched = new LinkedHashMap<>();

    OldSearch(OldApi api) {
        this.api = api;
        api.route("Public/Search", r -> {
            String type = r.need("Type", "请选择搜索类型");
            if (!type.equals("0") && !type.equals("1")) {
                throw new OldApi.Refused("请选择搜索类型");
            }
            String keywords = keywords(r, "Keywords", type.equals("0"));
            return type.equals("0") ? homework(r, keywords) : goods(r, keywords);
        });
        api.route("Search/searchForum", r -> {
            String keys = keywords(r, "Keys", true);
            return found(r, "ForumList", api.forums.forums, f -> has(keys, f.name, f.desc), api.forums::forumJson);
        });
        api.route("Search/searchThread", r -> homework(r, keywords(r, "Keys", false)));
        api.route("Search/searchUser", r -> {
            String keys = keywords(r, "Keys", false);
            return found(r, "UsersList", api.users, u -> has(keys, u.username), u -> {
                Map<String, Object> row = OldSocial.user(u);
                row.put("headimgurl", r.base + "/Public/getUserHeadimg/Userid/" + u.id);
                return row;
            });
        });
        api.route("Search/searchGoods", r -> goods(r, keywords(r, "Keys", false)));
        api.route("Search/searchHotWord", r -> {
            List<Map.Entry<String, Integer>> words = new ArrayList<>(searched.entrySet());
            words.sort((a, b) -> b.getValue() - a.getValue());
            List<Map<String, Object>> list = new ArrayList<>();
            for (Map.Entry<String, Integer> word : words.subList(0, Math.min(r.intParam("Count", 10), words.size()))) {
                Map<String, Object> row = new LinkedHashMap<>();
                row.put("word", word.getKey());
                list.add(row);
            }
            return OldApi.ok("", "WordsList", list);
        });
    }

    /** The keyword, trimmed ("" when none); a search of it when counts and the first page is asked for. */
    private String keywords(OldApi.Req r, String name, boolean counts) {
        String keywords = r.param(name) == null ? "" : r.param(name).trim();
        if (counts && !keywords.isEmpty() && r.intParam("Start", 0) == 0) {
            searched.merge(keywords, 1, Integer::sum);
        }
        return keywords;
    }

    private Object homework(OldApi.Req r, String keywords) {
        return OldForums.page(r, "ThreadList", api.forums.homeworkWhere(h -> has(keywords, h.subject, h.message)),
                api.forums::homeworkJson);
    }

    private Object goods(OldApi.Req r, String keywords) {
        return found(r, "GoodsList", api.shop.goods, g -> has(keywords, g.goods_name), api.shop::goodsRow);
    }

    /** A page of the items that pass, as rows, under key. */
    private static <T> Object found(OldApi.Req r, String key, List<T> items, Predicate<T> test,
            Function<T, Map<String, Object>> row) {
        List<T> passed = new ArrayList<>();
        for (T item : items) {
            if (test.test(item)) {
                passed.add(item);
            }
        }
        return OldForums.page(r, key, passed, row);
    }

    /** Whether one of the texts holds the keyword, letters' case aside; a blank keyword is in all. */
    private static boolean has(String keywords, String... texts) {
        for (String text : texts) {
            if (text != null && text.toLowerCase(Locale.ROOT).contains(keywords.toLowerCase(Locale.ROOT))) {
                return true;
            }
        }
        return false;
    }
}
