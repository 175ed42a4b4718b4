/*
 * Wraps the single comment returned after posting, in ContributionData's ContributionComment type,
 * so it matches the listed comments.
 */
package com.ixmelor.ixmelor.data.type;

/**
 * 添加投稿评论返回数据类
 */

public class AddContributionData {

    private ContributionData.ContributionComment comment;

    public ContributionData.ContributionComment getComment() {
        return comment;
    }

    public void setComment(ContributionData.ContributionComment comment) {
        this.comment = comment;
    }

}
