/*
 * Models a reply-list response: two counters and a list of reply entries on top of Status, parsed
 * from JSON by Gson. Both classes offer the same four static readers as the other response types
 * in this package. Field names must equal the JSON keys, such as replies_count, reply_list and
 * quoteid, for Gson to fill them. Neither class implements Serializable, unlike ClassRoomReturn.
 */
package com.ixmelor.ixmelor.pojo;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class CommentReplyReturn extends Status {

    /**
     * Both counters arrive as strings; parse them before comparing or adding, and guard for null
     * when a key is absent.
     */
    private String replies_count;
    private String atme_count;
    /**
     * Null when reply_list is absent from the JSON, so iterate only after a null check.
     */
    private List<ReplyListEntity> reply_list;

    /**
     * A null or empty string yields null from Gson; malformed text throws its unchecked
     * JsonSyntaxException.
     */
    public static CommentReplyReturn objectFromData(String str) {

        return new Gson().fromJson(str, CommentReplyReturn.class);
    }

    /**
     * Prints the trace and returns null when str is not a JSON object or key is missing; a syntax
     * error inside the nested text escapes as Gson's unchecked exception.
     */
    public static CommentReplyReturn objectFromData(String str, String key) {

        try {
            JSONObject jsonObject = new JSONObject(str);

            return new Gson().fromJson(jsonObject.getString(key), CommentReplyReturn.class);
        } catch (JSONException e) {
            e.printStackTrace();

        }
        return null;
    }

    public static List<CommentReplyReturn> arrayCommentReplyReturnFromData(String str) {

        // The anonymous TypeToken preserves the generic element type, without which Gson would
        // produce maps instead of CommentReplyReturn objects.
        Type listType = new TypeToken<ArrayList<CommentReplyReturn>>() {
        }.getType();

        return new Gson().fromJson(str, listType);
    }

    /**
     * Returns a new empty list when the outer string or key cannot be read, so callers see no
     * difference from an empty array.
     */
    public static List<CommentReplyReturn> arrayCommentReplyReturnFromData(String str, String key) {

        try {
            JSONObject jsonObject = new JSONObject(str);

            Type listType = new TypeToken<ArrayList<CommentReplyReturn>>() {
            }.getType();

            return new Gson().fromJson(jsonObject.getString(key), listType);
        } catch (JSONException e) {
            e.printStackTrace();


        }
        return new ArrayList();
    }

    public void setReplies_count(String replies_count) {
        this.replies_count = replies_count;
    }

    public void setAtme_count(String atme_count) {
        this.atme_count = atme_count;
    }

    public void setReply_list(List<ReplyListEntity> reply_list) {
        this.reply_list = reply_list;
    }

    public String getReplies_count() {
        return replies_count;
    }

    public String getAtme_count() {
        return atme_count;
    }

    public List<ReplyListEntity> getReply_list() {
        return reply_list;
    }

    /**
     * One reply entry, with every value kept as a string. The quote fields quoteid, quote and
     * quotemessage stay null whenever the JSON omits them, so display code must check them.
     */
    public static class ReplyListEntity {

        private String tid;
        private String subject;
        private String readcount;
        private String content;
        private String headimgurl;
        private String username;
        private String userid;
        /**
         * Stored exactly as received; no date parsing or time-zone handling happens here.
         */
        private String dateline;
        private String message;
        private String quoteid;
        private String quote;
        private String quotemessage;
        /**
         * Mapped by name like every other field; Gson does not depend on declaration order.
         */
        private String pid;

        public String getPid() {
            return pid;
        }

        public void setPid(String pid) {
            this.pid = pid;
        }

        /**
         * A null or empty string makes Gson return null rather than throw.
         */
        public static ReplyListEntity objectFromData(String str) {

            return new Gson().fromJson(str, ReplyListEntity.class);
        }

        /**
         * Returns null after printing the trace when the outer string is not an object or key is
         * missing.
         */
        public static ReplyListEntity objectFromData(String str, String key) {

            try {
                JSONObject jsonObject = new JSONObject(str);

                return new Gson().fromJson(jsonObject.getString(key), ReplyListEntity.class);
            } catch (JSONException e) {
                e.printStackTrace();

            }
            return null;
        }

        public static List<ReplyListEntity> arrayReplyListEntityFromData(String str) {

            // The TypeToken keeps ReplyListEntity as the element type so Gson builds typed entries
            // rather than maps.
            Type listType = new TypeToken<ArrayList<ReplyListEntity>>() {
            }.getType();

            return new Gson().fromJson(str, listType);
        }

        /**
         * Returns a new empty list on JSONException; malformed nested text still throws from Gson.
         */
        public static List<ReplyListEntity> arrayReplyListEntityFromData(String str, String key) {

            try {
                JSONObject jsonObject = new JSONObject(str);

                Type listType = new TypeToken<ArrayList<ReplyListEntity>>() {
                }.getType();

                return new Gson().fromJson(jsonObject.getString(key), listType);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return new ArrayList();
        }

        public void setTid(String tid) {
            this.tid = tid;
        }

        public void setSubject(String subject) {
            this.subject = subject;
        }

        public void setReadcount(String readcount) {
            this.readcount = readcount;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public void setHeadimgurl(String headimgurl) {
            this.headimgurl = headimgurl;
        }

        public void setUsername(String username) {
            this.username = username;
        }

        public void setUserid(String userid) {
            this.userid = userid;
        }

        public void setDateline(String dateline) {
            this.dateline = dateline;
        }

        public void setMessage(String message) {
            this.message = message;
        }

        public void setQuoteid(String quoteid) {
            this.quoteid = quoteid;
        }

        public void setQuote(String quote) {
            this.quote = quote;
        }

        public void setQuotemessage(String quotemessage) {
            this.quotemessage = quotemessage;
        }

        public String getTid() {
            return tid;
        }

        public String getSubject() {
            return subject;
        }

        public String getReadcount() {
            return readcount;
        }

        public String getContent() {
            return content;
        }

        public String getHeadimgurl() {
            return headimgurl;
        }

        public String getUsername() {
            return username;
        }

        public String getUserid() {
            return userid;
        }

        public String getDateline() {
            return dateline;
        }

        public String getMessage() {
            return message;
        }

        public String getQuoteid() {
            return quoteid;
        }

        public String getQuote() {
            return quote;
        }

        public String getQuotemessage() {
            return quotemessage;
        }
    }
}
