/*
 * Carries one order through the pay flow as a plain mutable bean of getters and setters over
 * private fields, with no checks. The game fills the product, price, role, server and sign fields,
 * and data later holds the server order. PayParams extends it unchanged, so the order a game
 * passes to pay has exactly these fields.
 */
package com.kwai.common.pay.model;

/**
 * One order: the product, its price (in the smallest unit of coinName), the role and server it is
 * for, the game's sign, and the data of the server order made for it (set by the pay dispatcher).
 */
public class PayModel {
    private String appID;
    private String channel;
    private String coinName;
    /**
     * Stays null until a server order has been made for this order, and holds whatever that
     * order's data is.
     */
    private String data;
    /**
     * errorMsg, pointCount and pointId have only getters, and nothing in this class assigns them,
     * so they stay null on an order built through setters alone.
     */
    private String errorMsg;
    private String extension;
    private String orderId;
    private String payNotifyUrl;
    private String pointCount;
    private String pointId;
    /**
     * An int count of the smallest unit: for a two-decimal currency, 6.00 is 600, and one order
     * can reach at most 2,147,483,647 units.
     */
    private int price;
    private String productDesc;
    private String productId;
    private String productName;
    /**
     * Like price, it is 0 until set.
     */
    private int productNum;
    private String roleId;
    private String roleLevel;
    private String roleName;
    private String serverId;
    private String serverName;
    /**
     * Stored as the game gives it; this class neither computes nor checks it.
     */
    private String sign;
    /**
     * A plain string; its format is not checked.
     */
    private String userIp;

    public String getAppID() {
        return appID;
    }

    public void setAppID(String appID) {
        this.appID = appID;
    }

    public String getChannel() {
        return channel;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public String getCoinName() {
        return coinName;
    }

    public void setCoinName(String coinName) {
        this.coinName = coinName;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public String getExtension() {
        return extension;
    }

    public void setExtension(String extension) {
        this.extension = extension;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getPayNotifyUrl() {
        return payNotifyUrl;
    }

    public void setPayNotifyUrl(String payNotifyUrl) {
        this.payNotifyUrl = payNotifyUrl;
    }

    public String getPointCount() {
        return pointCount;
    }

    public String getPointId() {
        return pointId;
    }

    public int getPrice() {
        return price;
    }

    /**
     * Accepts any int, zero and negative values included.
     */
    public void setPrice(int price) {
        this.price = price;
    }

    public String getProductDesc() {
        return productDesc;
    }

    public void setProductDesc(String productDesc) {
        this.productDesc = productDesc;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public int getProductNum() {
        return productNum;
    }

    /**
     * Accepts any int; an order whose count is never set keeps 0.
     */
    public void setProductNum(int productNum) {
        this.productNum = productNum;
    }

    public String getRoleId() {
        return roleId;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public String getRoleLevel() {
        return roleLevel;
    }

    public void setRoleLevel(String roleLevel) {
        this.roleLevel = roleLevel;
    }

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public String getServerId() {
        return serverId;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public String getServerName() {
        return serverName;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public String getUserIp() {
        return userIp;
    }

    public void setUserIp(String userIp) {
        this.userIp = userIp;
    }
}
