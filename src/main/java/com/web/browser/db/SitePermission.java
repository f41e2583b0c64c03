/*
 * Holds one web_permissions row as read by WebPermissionsDBHelper.loadPermissions; only status is
 * public.
 */
package com.web.browser.db;

public class SitePermission {
    public int status;

    private String domain;
    private int permissionId;
    private long rowId;

    public SitePermission(long rowId, String domain, int permissionId, int status) {
        this.rowId = rowId;
        this.domain = domain;
        this.permissionId = permissionId;
        this.status = status;
    }
}
