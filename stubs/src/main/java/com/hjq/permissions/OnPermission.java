// Stand-in for XXPermissions' OnPermission: the outcome of a permission request.
package com.hjq.permissions;

import java.util.List;

public interface OnPermission {
    /** Some or all permissions are granted; all tells whether every one asked for was. */
    void hasPermission(List<String> granted, boolean all);

    /** Some permissions were refused; quick is true when one of them was refused for good. */
    void noPermission(List<String> denied, boolean quick);
}
