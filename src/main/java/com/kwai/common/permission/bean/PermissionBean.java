/*
 * Holds the server's permission hint answer: a result code and a list of code and desc pairs, one
 * pair per permission.
 */
package com.kwai.common.permission.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * The server's hint texts for runtime permissions, one per permission name (code).
 */
public class PermissionBean {
    private int result;
    /**
     * Starts as an empty list, so getPermissions gives no null when the answer leaves out the key,
     * as long as the parser keeps field initialisers.
     */
    private List<PermissionsBean> permissions = new ArrayList<>();

    public boolean isSuccess() {
        return result == 1;
    }

    public List<PermissionsBean> getPermissions() {
        return permissions;
    }

    public static class PermissionsBean {
        /**
         * code and desc default to "" rather than null, so a missing key yields an empty text.
         */
        private String code = "";
        private String desc = "";

        public String getCode() {
            return code;
        }

        public String getDesc() {
            return desc;
        }
    }
}
