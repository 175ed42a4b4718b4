/*
 * A status response that carries a list of users, each just an id and a name. TUserInfoReturn and
 * UserInfoReturn reuse the Users type for their fan and follow lists.
 */
package com.ixmelor.ixmelor.pojo;

import java.util.ArrayList;

public class GetFriendsReturn extends Status {
    private ArrayList<Users> UserList;

    public ArrayList<Users> getUserList() {
        return UserList;
    }

    public static class Users {
        private String userid;
        private String username;

        public String getUserid() {
            return userid;
        }

        public String getUsername() {
            return username;
        }
    }
}
