package com.ixmelor.ixmelor.third.huanxin.domain;

/**
 * A chat user: the user name that the chat knows, and the nick shown for it.
 */
public class User {

    private final String username;
    private String nick;

    public User(String username) {
        this.username = username;
    }

    public String getNick() {
        return nick;
    }

    public void setNick(String nick) {
        this.nick = nick;
    }
}
