/*
 * Holds one role event the game reports. Setters fill the fields, and the state, id, name and
 * level of the role are the only values read back through getters. Nothing is checked or converted
 * on the way in, so unset object fields stay null and unset numbers stay 0.
 */
package com.kwai.common.internal.report.model;

/**
 * The game role data the game reports (login, creation, level up, exit), handed on to the channel
 * plug-in.
 */
public class ReportModel {

    /**
     * Only a namespace for the two enums below; it has no fields or methods.
     */
    public static class ROLE {
        /** What happened to the role. */
        public enum STATE {
            LOGIN, CREATE, LEVEL, EXIT
        }

        /**
         * UNKNOWN is a value of its own, distinct from a null roleSex when setRoleSex was never
         * called.
         */
        public enum SEX {
            UNKNOWN, MALE, FEMALE
        }
    }

    /** A friend of the role. */
    public static class Friend {
    }

    /** A currency balance of the role. */
    public static class Coin {
    }

    /**
     * Null until setReportType is called, and getReportType then returns null.
     */
    private ROLE.STATE reportType;
    private String serverId;
    private String serverName;
    private String roleId;
    private String roleName;
    /**
     * Kept as the text given, not as a number.
     */
    private String roleLevel;
    private ROLE.SEX roleSex;
    /**
     * Like the other long fields, this is 0 when its setter was never called.
     */
    private long rolePower;
    /**
     * The setter keeps the caller's array itself, so later changes the caller makes to it show
     * here.
     */
    private Friend[] friends;
    private Coin[] coins;
    private long gangId;
    private String gangName;
    private String gangTitle;
    private long gangTitleId;
    private String roleProf;
    private long roleProfId;
    private String roleProfTitle;
    private long roleProfTitleId;

    public ROLE.STATE getReportType() {
        return reportType;
    }

    public void setReportType(ROLE.STATE reportType) {
        this.reportType = reportType;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public String getRoleId() {
        return roleId;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public String getRoleLevel() {
        return roleLevel;
    }

    public void setRoleLevel(String roleLevel) {
        this.roleLevel = roleLevel;
    }

    public void setRoleSex(ROLE.SEX roleSex) {
        this.roleSex = roleSex;
    }

    public void setRolePower(long rolePower) {
        this.rolePower = rolePower;
    }

    public void setFriends(Friend[] friends) {
        this.friends = friends;
    }

    public void setCoins(Coin[] coins) {
        this.coins = coins;
    }

    public void setGangId(long gangId) {
        this.gangId = gangId;
    }

    public void setGangName(String gangName) {
        this.gangName = gangName;
    }

    public void setGangTitle(String gangTitle) {
        this.gangTitle = gangTitle;
    }

    public void setGangTitleId(long gangTitleId) {
        this.gangTitleId = gangTitleId;
    }

    public void setRoleProf(String roleProf) {
        this.roleProf = roleProf;
    }

    public void setRoleProfId(long roleProfId) {
        this.roleProfId = roleProfId;
    }

    public void setRoleProfTitle(String roleProfTitle) {
        this.roleProfTitle = roleProfTitle;
    }

    public void setRoleProfTitleId(long roleProfTitleId) {
        this.roleProfTitleId = roleProfTitleId;
    }
}
