/*
 * Holds the money amounts of one repayment as strings: the total, principal, interest, reductions,
 * penalties and fees. Setters store values exactly as given, and any normalising happens when a
 * value is read. Most getters turn null or empty into "0" and pass anything else through
 * Arith.formatString. getOperatingMngMoney, getRealInterest and getRealOperatingMngFee return the
 * stored string untouched.
 */
package com.telvovan.thirdaccessmodule.model;

import android.text.TextUtils;

import com.telvovan.libcore.utils.Arith;

public class RepayMoneyBean{

    private String repayMoney;
    private String capital;
    private String interest;
    private String interestReduce;//利息减免金额
    private String overduePenalty;//滞纳金
    private String penaltyReduce;//滞纳金减免金额
    private String penalty;//罚息
    private String mngMoney;//账户管理费
    private String otherMoney;//其他费用
    private String operatingMngMoney;//运营管理费
    private String realInterest;
    private String realOperatingMngFee;

    /**
     * Every amount starts as "0", so a new bean never hands out null. The formatting getters still
     * pass that "0" through Arith.formatString.
     */
    public RepayMoneyBean() {
        this.repayMoney = "0";
        this.capital = "0";
        this.interest = "0";
        this.interestReduce = "0";
        this.overduePenalty = "0";
        this.penaltyReduce = "0";
        this.penalty = "0";
        this.mngMoney = "0";
        this.otherMoney = "0";
        this.operatingMngMoney = "0";
        this.realInterest = "0";
        this.realOperatingMngFee = "0";
    }

    /**
     * Returns the field as stored, without the empty check or formatting. This class has no setter
     * for realInterest or realOperatingMngFee, so these two keep whatever the constructor put
     * there.
     */
    public String getRealInterest() {
        return realInterest;
    }

    public String getRealOperatingMngFee() {
        return realOperatingMngFee;
    }

    public String getOperatingMngMoney() {
        return operatingMngMoney;
    }

    /**
     * The value is stored as given, null included. Because getOperatingMngMoney does not
     * normalise, a null set here is also read back as null.
     */
    public void setOperatingMngMoney(String operatingMngMoney) {
        this.operatingMngMoney = operatingMngMoney;
    }

    /**
     * A null or empty value reads as "0". Any other value is returned through Arith.formatString, never raw.
     * The getters below follow the same rule.
     */
    public String getCapital() {
        return TextUtils.isEmpty(capital) ? "0" : Arith.formatString(capital);
    }

    /**
     * The raw string is kept and normalised only on read, so setCapital("") later reads back as
     * "0".
     */
    public void setCapital(String capital) {
        this.capital = capital;
    }

    public String getInterest() {
        return TextUtils.isEmpty(interest) ? "0" : Arith.formatString(interest);
    }

    public void setInterest(String interest) {
        this.interest = interest;
    }

    public String getInterestReduce() {
        return TextUtils.isEmpty(interestReduce) ? "0" : Arith.formatString(interestReduce);
    }

    public void setInterestReduce(String interestReduce) {
        this.interestReduce = interestReduce;
    }

    public String getOverduePenalty() {
        return TextUtils.isEmpty(overduePenalty) ? "0" : Arith.formatString(overduePenalty);
    }

    public void setOverduePenalty(String overduePenalty) {
        this.overduePenalty = overduePenalty;
    }

    public String getPenaltyReduce() {
        return TextUtils.isEmpty(penaltyReduce) ? "0" : Arith.formatString(penaltyReduce);
    }

    public void setPenaltyReduce(String penaltyReduce) {
        this.penaltyReduce = penaltyReduce;
    }

    public String getPenalty() {
        return TextUtils.isEmpty(penalty) ? "0" : Arith.formatString(penalty);
    }

    public void setPenalty(String penalty) {
        this.penalty = penalty;
    }

    public String getMngMoney() {
        return TextUtils.isEmpty(mngMoney) ? "0" : Arith.formatString(mngMoney);
    }

    public void setMngMoney(String mngMoney) {
        this.mngMoney = mngMoney;
    }

    public String getOtherMoney() {
        return TextUtils.isEmpty(otherMoney) ? "0" : Arith.formatString(otherMoney);
    }

    public void setOtherMoney(String otherMoney) {
        this.otherMoney = otherMoney;
    }

    public String getRepayMoney() {
        return TextUtils.isEmpty(repayMoney) ? "0" : Arith.formatString(repayMoney);
    }

    public void setRepayMoney(String repayMoney) {
        this.repayMoney = repayMoney;
    }
}
