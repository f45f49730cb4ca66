/*
 * Generic holder for one users list, null until setUsers is called.
 */
package com.jaldano.adulttoy.bean;

import java.util.List;

public class UserListBean<T> {
    private List<T> users;
    public void setUsers(List<T> users) {
        this.users = users;
    }

    public List<T> getUsers() {
        return users;
    }
}
