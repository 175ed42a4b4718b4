/*
 * A status response for another user's profile: basic info (id, name, sex), the follow and
 * black-list flags, and two user lists built from GetFriendsReturn.Users.
 */
package com.ixmelor.ixmelor.pojo;

import java.util.List;

/**
 * Another user's profile: is_subscribe is "yes" when the user follows them, IsBlack "1" when
 * they are on the user's black list.
 */
public class TUserInfoReturn extends Status {
    private UserInfoEntity UserInfo;
    private String is_subscribe;
    /**
     * The two flags are strings with different conventions, so each must be compared with its own
     * value, guarding against null.
     */
    private String IsBlack;
    private List<GetFriendsReturn.Users> FansList;
    /**
     * Shares the Users type with the logged-in user's lists in UserInfoReturn.
     */
    private List<GetFriendsReturn.Users> UserList;

    public UserInfoEntity getUserInfo() {
        return UserInfo;
    }

    public String getIs_subscribe() {
        return is_subscribe;
    }

    public String getIsBlack() {
        return IsBlack;
    }

    public List<GetFriendsReturn.Users> getFansList() {
        return FansList;
    }

    public List<GetFriendsReturn.Users> getUserList() {
        return UserList;
    }

    public static class UserInfoEntity {
        private String userid;
        private String username;
        private String sex;

        public String getUserid() {
            return userid;
        }

        public String getUsername() {
            return username;
        }

        public String getSex() {
            return sex;
        }
    }
}
