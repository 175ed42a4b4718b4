package com.ixmelor.ixmelor.pojo;

/**
 * Base of every response: status "0" is success, info is the message to show, start is the
 * paging cursor sent back as "Start", rid the id of a reply just sent.
 */
public class Status {
    private String status;
    private String info;
    private String start;
    private String rid;

    public String getStatus() {
        return status;
    }

    public String getInfo() {
        return info;
    }

    public String getStart() {
        return start;
    }

    public String getRid() {
        return rid;
    }
}
