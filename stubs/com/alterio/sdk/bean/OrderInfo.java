// Stand-in for the AlteRio SDK's order (not served here): what DDLAdapter sets and the billing
// stand-in reads.
package com.alterio.sdk.bean;

public class OrderInfo {
    private int openGooglePay;
    private int openMolPay;
    private String accountId;
    private String amount;
    private String roleId;
    private String cpOrderId;
    private String productId;
    private String productName;
    private String serverId;
    private String serverName;
    private String deviceId;
    private String extra;

    public void setOpenGooglePay(int openGooglePay) {
        this.openGooglePay = openGooglePay;
    }

    public void setOpenMolPay(int openMolPay) {
        this.openMolPay = openMolPay;
    }

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    public String getAccountId() {
        return accountId;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getAmount() {
        return amount;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public void setCpOrderId(String cpOrderId) {
        this.cpOrderId = cpOrderId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getProductName() {
        return productName;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public String getServerId() {
        return serverId;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }
}
