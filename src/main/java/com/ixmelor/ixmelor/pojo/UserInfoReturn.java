/*
 * A status response for the logged-in user's own profile. UserInfo holds identity, avatar, city,
 * sex, address count, experience and coins as strings, plus the fan and follow lists with their
 * counts as ints. Most fields have setters, so a profile object can be edited in place; the two
 * lists have getters only.
 */
package com.ixmelor.ixmelor.pojo;

import java.util.List;

public class UserInfoReturn extends Status {
    /**
     * The field shares its name with its nested type; in expressions here, UserInfo means the
     * field.
     */
    private UserInfo UserInfo;

    public UserInfo getUserInfo() {
        return UserInfo;
    }

    /**
     * The logged-in user; FansNum and CareNum count FansList and CareList.
     */
    public static class UserInfo {
        private String userid;
        private String username;
        private String signcode;
        private String mygirlid;
        private String headimgurl;
        private String city;
        private String sex;
        /**
         * addr_cnt, exp and coin are numeric values held as strings.
         */
        private String addr_cnt;
        private String exp;
        private String coin;
        /**
         * The fan and follow lists have no setters and may be null; check them before reading
         * their sizes.
         */
        private List<GetFriendsReturn.Users> FansList;
        private List<GetFriendsReturn.Users> CareList;
        /**
         * The counts are stored, not computed from the lists. They default to 0, and updating only
         * a list or only a count leaves the two out of step.
         */
        private int FansNum;
        private int CareNum;

        public String getUserid() {
            return userid;
        }

        public void setUserid(String userid) {
            this.userid = userid;
        }

        public String getUsername() {
            return username;
        }

        public void setUsername(String username) {
            this.username = username;
        }

        public String getSigncode() {
            return signcode;
        }

        public void setSigncode(String signcode) {
            this.signcode = signcode;
        }

        public String getMygirlid() {
            return mygirlid;
        }

        public void setMygirlid(String mygirlid) {
            this.mygirlid = mygirlid;
        }

        public String getHeadimgurl() {
            return headimgurl;
        }

        public void setHeadimgurl(String headimgurl) {
            this.headimgurl = headimgurl;
        }

        public String getCity() {
            return city;
        }

        public void setCity(String city) {
            this.city = city;
        }

        public String getSex() {
            return sex;
        }

        public void setSex(String sex) {
            this.sex = sex;
        }

        public String getAddr_cnt() {
            return addr_cnt;
        }

        public void setAddr_cnt(String addr_cnt) {
            this.addr_cnt = addr_cnt;
        }

        public String getExp() {
            return exp;
        }

        public void setExp(String exp) {
            this.exp = exp;
        }

        public String getCoin() {
            return coin;
        }

        public void setCoin(String coin) {
            this.coin = coin;
        }

        public List<GetFriendsReturn.Users> getFansList() {
            return FansList;
        }

        public List<GetFriendsReturn.Users> getCareList() {
            return CareList;
        }

        public int getFansNum() {
            return FansNum;
        }

        public void setFansNum(int fansNum) {
            FansNum = fansNum;
        }

        public int getCareNum() {
            return CareNum;
        }

        public void setCareNum(int careNum) {
            CareNum = careNum;
        }
    }
}
