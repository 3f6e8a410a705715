package com.u17.comic.model;

import java.io.Serializable;

/**
 * Serializable bean of three text fields for one consumption entry: its message, value and record
 * time.
 */
public class ConsumeRecords implements Serializable {

    /**
     * Kept at 1 so serialized copies survive added or removed fields.
     */
    private static final long serialVersionUID = 1L;

    private String consumeMessage;
    /**
     * Text, not a number, so arithmetic on it needs parsing and a null check.
     */
    private String consumeValue;
    private String recordTime;

    public String getConsumeMessage() {
        return consumeMessage;
    }

    public void setConsumeMessage(String consumeMessage) {
        this.consumeMessage = consumeMessage;
    }

    public String getConsumeValue() {
        return consumeValue;
    }

    public void setConsumeValue(String consumeValue) {
        this.consumeValue = consumeValue;
    }

    public String getRecordTime() {
        return recordTime;
    }

    public void setRecordTime(String recordTime) {
        this.recordTime = recordTime;
    }
}
