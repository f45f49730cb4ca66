/*
 * Read-only theme text, filled by deserialization and shown by ThemeAdapter.
 */
package com.jaldano.adulttoy.bean;

/**
 * A post theme.
 */
public class ThemeBean {
    private String theme;

    public String getTheme() {
        return theme;
    }
}
