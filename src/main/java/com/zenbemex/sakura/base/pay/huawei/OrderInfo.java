/*
 * Mutable data holder for a payment order: product name and description, application and merchant
 * identifiers, a request id, a double amount and several string settings, each reached through a
 * plain getter and setter. No setter checks or converts its value, so any field never set stays
 * null, or 0.0 for the amount, and toString prints those as null and 0.0. Callers build an order
 * with the no-arg constructor and fill it field by field.
 */
package com.zenbemex.sakura.base.pay.huawei;

public class OrderInfo {

    //商品或服务名称
    private String productName;
    //商品或服务描述
    private String productDesc;
    //商户在华为平台的应用ID
    private String applicationID;
    //商户订单号
    private String requestId;
    //订单金额
    private double amount;
    /**
     * These fields have no rules of their own in this class; whatever string is set is returned
     * unchanged by the matching getter.
     */
    private String merchantId;
    private String serviceCatalog;
    private String merchantName;
    private String sdkChannel;
    private String url;
    private String extReserved;

    /**
     * Leaves every field unset; nothing here requires any field to be filled before the object is
     * used.
     */
    public OrderInfo() {
    }

    public double getAmount() {
        return amount;
    }

    public String getApplicationID() {
        return applicationID;
    }

    public String getExtReserved() {
        return extReserved;
    }

    public String getMerchantId() {
        return merchantId;
    }

    public String getMerchantName() {
        return merchantName;
    }

    public String getProductDesc() {
        return productDesc;
    }

    public String getProductName() {
        return productName;
    }

    public String getRequestId() {
        return requestId;
    }

    public String getSdkChannel() {
        return sdkChannel;
    }

    public String getServiceCatalog() {
        return serviceCatalog;
    }

    public String getUrl() {
        return url;
    }

    /**
     * The amount is kept as a double, so a decimal such as 0.1 is held only approximately; any
     * exact decimal text must be produced by the caller.
     */
    public void setAmount(double amount) {
        this.amount = amount;
    }

    public void setApplicationID(String applicationID) {
        this.applicationID = applicationID;
    }

    public void setExtReserved(String extReserved) {
        this.extReserved = extReserved;
    }

    public void setMerchantId(String merchantId) {
        this.merchantId = merchantId;
    }

    public void setMerchantName(String merchantName) {
        this.merchantName = merchantName;
    }

    public void setProductDesc(String productDesc) {
        this.productDesc = productDesc;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public void setRequestId(String requestId) {
        this.requestId = requestId;
    }

    public void setSdkChannel(String sdkChannel) {
        this.sdkChannel = sdkChannel;
    }

    public void setServiceCatalog(String serviceCatalog) {
        this.serviceCatalog = serviceCatalog;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    @Override
    public String toString() {
        // Every field is wrapped in single quotes, the numeric amount included, so an amount of
        // 12.5 prints as amount='12.5' and an unset string prints as 'null'.
        return "OrderInfo{" +
                "productName='" + productName + '\'' +
                ", productDesc='" + productDesc + '\'' +
                ", applicationID='" + applicationID + '\'' +
                ", requestId='" + requestId + '\'' +
                ", amount='" + amount + '\'' +
                ", merchantId='" + merchantId + '\'' +
                ", serviceCatalog='" + serviceCatalog + '\'' +
                ", merchantName='" + merchantName + '\'' +
                ", sdkChannel='" + sdkChannel + '\'' +
                ", url='" + url + '\'' +
                ", extReserved='" + extReserved + '\'' +
                '}';
    }

}
