/*
 * Plain mutable order record holding identifiers, money amounts, status codes and descriptive text
 * for one order. Each field has a getter and a setter, and every setter returns the same instance
 * so several values can be set in one chained expression. No method checks or derives anything, so
 * the amounts stay independent of each other and the statuses are unvalidated integers.
 */
package com.telvovan.libcore.model;

/**
 * Fields have package access rather than private, so other classes in this package can read or
 * write them directly. From outside the package, the accessors are the only way in.
 */
public class BaseOrderVO {
    long id;
    String orderNo;
    double goodsPayAmount;//商品价格
    double preferentialAmount;//优惠价格
    int orderStatus;//订单状态
    int refundStatus;
    int countDownTime;
    /**
     * Stored on its own. Nothing here computes it from goodsPayAmount, preferentialAmount or
     * deductionAmount, so callers must keep these amounts consistent themselves.
     */
    double payAmount;//订单支付的实际金额
    double originAmount;//用户进行商品购买时，需支付的金额
    String privilegeCode;
    double deductionAmount;//抵扣金额
    /**
     * Kept as raw text; no date parsing happens here.
     */
    String createTime;
    String ruleDesc;

    public double getPreferentialAmount() {
        return preferentialAmount;
    }

    /**
     * Returning this allows chains such as new
     * BaseOrderVO().setId(1).setOrderNo(no).setPayAmount(9.9), where each call fills one field of
     * the same object.
     */
    public BaseOrderVO setPreferentialAmount(double preferentialAmount) {
        this.preferentialAmount = preferentialAmount;
        return this;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public BaseOrderVO setOrderNo(String orderNo) {
        this.orderNo = orderNo;
        return this;
    }

    public double getGoodsPayAmount() {
        return goodsPayAmount;
    }

    public BaseOrderVO setGoodsPayAmount(double goodsPayAmount) {
        this.goodsPayAmount = goodsPayAmount;
        return this;
    }

    public int getOrderStatus() {
        return orderStatus;
    }

    public BaseOrderVO setOrderStatus(int orderStatus) {
        this.orderStatus = orderStatus;
        return this;
    }

    public int getRefundStatus() {
        return refundStatus;
    }

    public BaseOrderVO setRefundStatus(int refundStatus) {
        this.refundStatus = refundStatus;
        return this;
    }

    public int getCountDownTime() {
        return countDownTime;
    }

    public BaseOrderVO setCountDownTime(int countDownTime) {
        this.countDownTime = countDownTime;
        return this;
    }

    public double getOriginAmount() {
        return originAmount;
    }

    public BaseOrderVO setOriginAmount(double originAmount) {
        this.originAmount = originAmount;
        return this;
    }

    public String getPrivilegeCode() {
        return privilegeCode;
    }

    public BaseOrderVO setPrivilegeCode(String privilegeCode) {
        this.privilegeCode = privilegeCode;
        return this;
    }

    public double getDeductionAmount() {
        return deductionAmount;
    }

    public BaseOrderVO setDeductionAmount(double deductionAmount) {
        this.deductionAmount = deductionAmount;
        return this;
    }

    public double getPayAmount() {
        return payAmount;
    }

    public BaseOrderVO setPayAmount(double payAmount) {
        this.payAmount = payAmount;
        return this;
    }

    public String getCreateTime() {
        return createTime;
    }

    public BaseOrderVO setCreateTime(String createTime) {
        this.createTime = createTime;
        return this;
    }

    public long getId() {
        return id;
    }

    public BaseOrderVO setId(long id) {
        this.id = id;
        return this;
    }

    public String getRuleDesc() {
        return ruleDesc;
    }

    public BaseOrderVO setRuleDesc(String ruleDesc) {
        this.ruleDesc = ruleDesc;
        return this;
    }
}
