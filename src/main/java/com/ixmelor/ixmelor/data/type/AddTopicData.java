/*
 * Holds the one TopicComment returned after posting on a topic, the comment type TopicData uses.
 */
package com.ixmelor.ixmelor.data.type;

/**
 * 添加话题评论返回数据类
 */

public class AddTopicData {

    private TopicData.TopicComment comment;

    public TopicData.TopicComment getComment() {
        return comment;
    }

    public void setComment(TopicData.TopicComment comment) {
        this.comment = comment;
    }

}
