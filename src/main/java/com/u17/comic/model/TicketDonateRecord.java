package com.u17.comic.model;

import java.io.Serializable;

/**
 * Serializable bean for one donation entry: the comic id and name, the donate time and the ticket
 * count, all kept as text.
 */
public class TicketDonateRecord implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * A string here, unlike the Integer comicId of ComicDetail, so matching the two needs a
     * conversion.
     */
    private String comicId;
    private String comicName;
    private String donateTime;
    /**
     * Kept as text, so parse it before summing counts.
     */
    private String ticketNum;

    public String getComicId() {
        return comicId;
    }

    public void setComicId(String comicId) {
        this.comicId = comicId;
    }

    public String getComicName() {
        return comicName;
    }

    public void setComicName(String comicName) {
        this.comicName = comicName;
    }

    public String getDonateTime() {
        return donateTime;
    }

    public void setDonateTime(String donateTime) {
        this.donateTime = donateTime;
    }

    public String getTicketNum() {
        return ticketNum;
    }

    public void setTicketNum(String ticketNum) {
        this.ticketNum = ticketNum;
    }
}
