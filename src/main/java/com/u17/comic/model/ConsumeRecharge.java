package com.u17.comic.model;

import java.io.Serializable;

/**
 * Carries one recharge entry (its amount, record id and sucessTime) as serializable text fields.
 */
public class ConsumeRecharge implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * The amount is text, so sums or comparisons need parsing first, and it stays null until set.
     */
    private String rechargeAmount;
    private String recordId;
    /**
     * Kept as text in whatever format it was set with.
     */
    private String sucessTime;

    public String getRechargeAmount() {
        return rechargeAmount;
    }

    public void setRechargeAmount(String rechargeAmount) {
        this.rechargeAmount = rechargeAmount;
    }

    public String getRecordId() {
        return recordId;
    }

    public void setRecordId(String recordId) {
        this.recordId = recordId;
    }

    public String getSucessTime() {
        return sucessTime;
    }

    public void setSucessTime(String sucessTime) {
        this.sucessTime = sucessTime;
    }
}
