/*
 * Serializable user profile with ids, group flags, names, site and face strings, levels, favourite
 * limits and totals, ticket, coin and login values. Accessors for every multi-word field except
 * loginKey use underscore spellings, such as getVip_level and getUser_id. isVip is the only
 * derived value.
 */
package com.u17.comic.model;

import java.io.Serializable;

/**
 * 获取用户资料
 */
public class User implements Serializable {

    private String userId;
    private String otherUserId;
    /**
     * Group flags are Strings; isVip parses groupUser as an int.
     */
    private String groupUser;
    private String groupAdmin;
    private String groupAuthor;
    private String username;
    private String nickname;
    private String site;
    private String face;
    private int level;
    private int vipLevel;
    private int vipFavMax;
    private int favMax;
    private int left;
    private int loginTime;
    private int ticket;
    private int coin;
    /**
     * Favourite totals are Strings, while the limits favMax and vipFavMax are ints.
     */
    private String totalFavorite;
    private String totalVipFavorite;
    private String loginKey;

    public int getCoin() {
        return coin;
    }

    public void setCoin(int coin) {
        this.coin = coin;
    }

    public String getLoginKey() {
        return loginKey;
    }

    public void setLoginKey(String loginKey) {
        this.loginKey = loginKey;
    }

    public String getSite() {
        return site;
    }

    public void setSite(String site) {
        this.site = site;
    }

    public String getFace() {
        return face;
    }

    public void setFace(String face) {
        this.face = face;
    }

    public int getVip_level() {
        return vipLevel;
    }

    public void setVip_level(int vipLevel) {
        this.vipLevel = vipLevel;
    }

    public int getFav_max() {
        return favMax;
    }

    public void setFav_max(int favMax) {
        this.favMax = favMax;
    }

    public String getOther_user_id() {
        return otherUserId;
    }

    public void setOther_user_id(String otherUserId) {
        this.otherUserId = otherUserId;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public int getVip_fav_max() {
        return vipFavMax;
    }

    public void setVip_fav_max(int vipFavMax) {
        this.vipFavMax = vipFavMax;
    }

    public String getTotal_favorite() {
        return totalFavorite;
    }

    public void setTotal_favorite(String totalFavorite) {
        this.totalFavorite = totalFavorite;
    }

    public String getGroup_admin() {
        return groupAdmin;
    }

    public void setGroup_admin(String groupAdmin) {
        this.groupAdmin = groupAdmin;
    }

    public String getTotal_vip_favorite() {
        return totalVipFavorite;
    }

    public void setTotal_vip_favorite(String totalVipFavorite) {
        this.totalVipFavorite = totalVipFavorite;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public int getLogin_time() {
        return loginTime;
    }

    public void setLogin_time(int loginTime) {
        this.loginTime = loginTime;
    }

    public int getTicket() {
        return ticket;
    }

    public void setTicket(int ticket) {
        this.ticket = ticket;
    }

    public String getGroup_author() {
        return groupAuthor;
    }

    public void setGroup_author(String groupAuthor) {
        this.groupAuthor = groupAuthor;
    }

    public int getLeft() {
        return left;
    }

    public void setLeft(int left) {
        this.left = left;
    }

    public String getUser_id() {
        return userId;
    }

    public void setUser_id(String userId) {
        this.userId = userId;
    }

    public String getGroup_user() {
        return groupUser;
    }

    public void setGroup_user(String groupUser) {
        this.groupUser = groupUser;
    }

    /**
     * Parses groupUser as an int, so "1" gives true and "0" or "2" give false. A null or
     * non-numeric value throws NumberFormatException, as does " 1" with a space, since parseInt
     * does not trim.
     */
    public boolean isVip() {
        return Integer.parseInt(groupUser) == 1;
    }

}
