/*
 * Generic holder for one list of themes, null until setThemes is called.
 */
package com.jaldano.adulttoy.bean;

import java.util.List;

public class ThemeListBean<T> {
    private List<T> themes;
    public List<T> getThemes() {
        return themes;
    }

    public void setThemes(List<T> themes) {
        this.themes = themes;
    }
}
