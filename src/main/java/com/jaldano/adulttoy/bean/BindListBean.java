/*
 * Generic holder for one list of binds; the list stays null until setBinds.
 */
package com.jaldano.adulttoy.bean;

import java.util.List;

public class BindListBean<T> {
    private List<T> binds;
    public List<T> getBinds() {
        return binds;
    }

    public void setBinds(List<T> binds) {
        this.binds = binds;
    }
}
