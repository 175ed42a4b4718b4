/*
 * Stand-in for the app's server (for tests and local runs): the in-memory state of StandinServer.
 * The catalogue part (categories, quests, banners, tutors, articles, topics, contributions,
 * questions, hot keys) and two users come from seed.json beside this file; the rest is made by the
 * requests.
 */
package com.ixmelor.standin;

import com.google.gson.Gson;
import com.google.gson.JsonElement;

import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Everything the server knows. Field names of the nested classes are the keys of seed.json; the
 * catalogue classes are also written out as they are where the app reads the same keys.
 */
class Store {

    static class User {
        int id;
        String mobile;
        String password;
        String nickname = "";
        String avatar = "";
        int sex = 1;
        /** "" for phone users, else the sign-in type (wx, wb, qq). */
        String oauth = "";
        String openid;
        int is_test_character;
        int category_id;
        /** Ids of the questions this user follows. */
        List<Integer> follows = new ArrayList<>();
        transient List<Map<String, String>> feedback = new ArrayList<>();
    }

    static class Author {
        String name;
        String avatar;
    }

    /** An article or a banner; for type 3 the id is a topic id, for type 4 a contribution id. */
    static class Article {
        int id;
        int category_id;
        int type;
        Integer display;
        String redirect_url;
        String thumb;
        String title;
        String abs;
        String keywords;
        String created_at;
        Author author;
    }

    static class Comment {
        int id;
        int user_id;
        String content;
        /** Likes the seed starts with; the likes made here are in likedBy. */
        int praises;
        String created_at;
        transient Set<Integer> likedBy = new HashSet<>();
    }

    static class Topic {
        int id;
        String title;
        String abs;
        String url;
        List<Comment> comments = new ArrayList<>();
    }

    static class Contribution {
        int id;
        String title;
        String abs;
        String url;
        String content;
        String keywords;
        String created_at;
        int user_id;
        List<Comment> comments = new ArrayList<>();
    }

    static class Question {
        int id;
        int user_id;
        String title;
        String content;
        String keywords = "";
        /** 2: shown to everyone, 1: only in the asker's own list. */
        int type;
        String url;
        String created_at;
    }

    static class Category {
        int id;
        String title;
    }

    static class Tutor {
        int user_id;
        String nickname;
        String avatar;
        String abs;
    }

    List<User> users;
    List<Category> categories;
    JsonElement quests;
    List<Article> banners;
    List<Tutor> tutors;
    List<Article> articles;
    List<Topic> topics;
    List<Contribution> contributions;
    List<Question> questions;
    List<String> hotkeys;

    /** Searched keywords and how often, in the order first searched. */
    transient Map<String, Integer> searches = new LinkedHashMap<>();
    transient int nextId;

    static Store load() {
        try (Reader reader = new InputStreamReader(
                Store.class.getResourceAsStream("/com/ixmelor/standin/seed.json"), StandardCharsets.UTF_8)) {
            Store store = new Gson().fromJson(reader, Store.class);
            store.searches = new LinkedHashMap<>();
            // One id sequence for everything made here, above every seed id, so that a comment id
            // finds one comment whether it belongs to a topic or to a contribution.
            int max = 0;
            for (User u : store.users) {
                u.feedback = new ArrayList<>();
                max = Math.max(max, u.id);
            }
            for (Question q : store.questions) {
                max = Math.max(max, q.id);
            }
            for (Comment c : store.allComments()) {
                c.likedBy = new HashSet<>();
                max = Math.max(max, c.id);
            }
            store.nextId = max + 1;
            return store;
        } catch (Exception e) {
            throw new IllegalStateException("seed.json cannot be read", e);
        }
    }

    int newId() {
        return nextId++;
    }

    List<Comment> allComments() {
        List<Comment> all = new ArrayList<>();
        for (Topic t : topics) {
            all.addAll(t.comments);
        }
        for (Contribution c : contributions) {
            all.addAll(c.comments);
        }
        return all;
    }

    User user(int id) {
        for (User u : users) {
            if (u.id == id) {
                return u;
            }
        }
        return null;
    }

    User userByMobile(String mobile) {
        for (User u : users) {
            if (mobile != null && mobile.equals(u.mobile)) {
                return u;
            }
        }
        return null;
    }

    Comment comment(int id) {
        for (Comment c : allComments()) {
            if (c.id == id) {
                return c;
            }
        }
        return null;
    }

    Topic topic(int id) {
        for (Topic t : topics) {
            if (t.id == id) {
                return t;
            }
        }
        return null;
    }

    Contribution contribution(int id) {
        for (Contribution c : contributions) {
            if (c.id == id) {
                return c;
            }
        }
        return null;
    }

    Category category(int id) {
        for (Category c : categories) {
            if (c.id == id) {
                return c;
            }
        }
        return null;
    }
}
