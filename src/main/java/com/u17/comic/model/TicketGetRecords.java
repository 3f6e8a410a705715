package com.u17.comic.model;

import java.io.Serializable;

/**
 * Serializable bean for one ticket-gain entry: its source, its number of tickets and its time, all
 * stored as text.
 */
public class TicketGetRecords implements Serializable {

    private static final long serialVersionUID = 1L;

    private String source;
    /**
     * Kept as a string, so totals need parsing, and a null check for entries where it was never
     * set.
     */
    private String ticketGetNum;
    private String ticketGetTime;

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getTicketGetNum() {
        return ticketGetNum;
    }

    public void setTicketGetNum(String ticketGetNum) {
        this.ticketGetNum = ticketGetNum;
    }

    public String getTicketGetTime() {
        return ticketGetTime;
    }

    public void setTicketGetTime(String ticketGetTime) {
        this.ticketGetTime = ticketGetTime;
    }
}
