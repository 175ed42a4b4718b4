/*
 * Holds a list of users, each with an id, name, avatar URL and distance, all kept as strings, on
 * top of whatever Status carries.
 */
package com.ixmelor.ixmelor.pojo;

import java.util.ArrayList;

public class UserReturn extends Status {
    /**
     * Nothing in this class assigns it, so getUsersList returns null until it is set from outside
     * the class.
     */
    private ArrayList<UsersList> UsersList;

    public ArrayList<UsersList> getUsersList() {
        return UsersList;
    }

    public static class UsersList {
        private String userid;
        private String username;
        private String headimgurl;
        private String distance;

        public String getUserid() {
            return userid;
        }

        public String getUsername() {
            return username;
        }

        public String getHeadimgurl() {
            return headimgurl;
        }

        public String getDistance() {
            return distance;
        }
    }
}
