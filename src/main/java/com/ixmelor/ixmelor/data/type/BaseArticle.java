package com.ixmelor.ixmelor.data.type;

/**
 * 文章/横幅数据类. type 1 and 2 open redirect_url in the web screen, 3 a topic and 4 a
 * contribution, both with id.
 */

public class BaseArticle {

    private int id;
    private int type;
    private String title;
    private String abs;
    private String thumb;
    private String redirect_url;

    public int getId() {
        return id;
    }

    public int getType() {
        return type;
    }

    public String getTitle() {
        return title;
    }

    public String getAbs() {
        return abs;
    }

    public String getThumb() {
        return thumb;
    }

    public String getRedirect_url() {
        return redirect_url;
    }

}
