/*
 * Serializable holder for one song or video entry. Three constructors fill different subsets of
 * fields from positional strings. Every other field goes through plain getters and setters with no
 * checks. Besides the content fields it carries flag fields (selectFlag, playing, isSelect, isdel,
 * isfav), which the setters change on the same instance.
 */
package com.sina.squaredance.doman;

import java.io.Serializable;

/**
 * None of the fields is transient, so the flags are serialized along with the content strings.
 */
public class Songs implements Serializable {

    private String CS_ID;// 视屏 id

    private String favid;// 收藏视屏 id

    private String CS_Name;// 视频 名称

    private String CS_Pic;// 视频图片

    private String CS_PlayUrl;// 视频播放地址

    private String CS_DownUrl1;// 视频下载地址

    private String CS_SingerName;// 艺人分类名称

    private String CS_Hits;// 歌曲点击量

    private int isfav;// 是否收藏

    private String CS_Play_Time;// 歌曲时长

    /**
     * Is "0" after every constructor, because field initializers run before each constructor body.
     * The other flags start at 0 or false, and the strings at null.
     */
    private String selectFlag = "0";// 歌曲选择状态操作

    private boolean playing;// 是否正在播放

    private int isdel;// 是否删除

    private int isSelect;// 是否被选中

    /**
     * The order is ID, name, singer name, play URL, picture. The seven-argument constructor puts
     * the picture third, so swapped strings still compile.
     */
    public Songs(String cS_ID, String cS_Name, String cS_SingerName,
                 String cS_PlayUrl, String cS_Pic) {
        super();
        CS_ID = cS_ID;
        CS_Name = cS_Name;
        CS_SingerName = cS_SingerName;
        CS_PlayUrl = cS_PlayUrl;
        CS_Pic = cS_Pic;
    }

    public Songs(String cS_ID, String cS_Name, String cS_Pic,
                 String cS_PlayUrl, String cS_DownUrl1, String cS_SingerName,
                 String cS_Hits) {
        // Leaves favid, CS_Play_Time and all flags at their defaults.
        super();
        CS_ID = cS_ID;
        CS_Name = cS_Name;
        CS_Pic = cS_Pic;
        CS_PlayUrl = cS_PlayUrl;
        CS_DownUrl1 = cS_DownUrl1;
        CS_SingerName = cS_SingerName;
        CS_Hits = cS_Hits;
    }

    // cS_DownUrl2 is accepted but not stored
    public Songs(String cS_ID, String cS_Name, String cS_SingerName,
                 String cS_PlayUrl, String cS_Play_Time, String cS_Pic,
                 String cS_DownUrl1, String cS_DownUrl2) {
        // Only this constructor sets CS_Play_Time. Here CS_Pic comes sixth, after the play time,
        // and CS_DownUrl1 seventh.
        super();
        CS_ID = cS_ID;
        CS_Name = cS_Name;
        CS_SingerName = cS_SingerName;
        CS_PlayUrl = cS_PlayUrl;
        CS_Play_Time = cS_Play_Time;
        CS_Pic = cS_Pic;
        CS_DownUrl1 = cS_DownUrl1;
    }

    public Songs() {
        // Every field keeps its default, with selectFlag "0", until setters fill it.
        super();
    }

    public String getCS_ID() {
        return CS_ID;
    }

    public void setCS_ID(String cS_ID) {
        CS_ID = cS_ID;
    }

    public String getFavid() {
        return favid;
    }

    public void setFavid(String favid) {
        this.favid = favid;
    }

    public String getCS_Name() {
        return CS_Name;
    }

    public void setCS_Name(String cS_Name) {
        CS_Name = cS_Name;
    }

    public String getCS_Pic() {
        return CS_Pic;
    }

    public void setCS_Pic(String cS_Pic) {
        CS_Pic = cS_Pic;
    }

    public String getCS_PlayUrl() {
        return CS_PlayUrl;
    }

    public void setCS_PlayUrl(String cS_PlayUrl) {
        CS_PlayUrl = cS_PlayUrl;
    }

    public String getCS_DownUrl1() {
        return CS_DownUrl1;
    }

    public void setCS_DownUrl1(String cS_DownUrl1) {
        CS_DownUrl1 = cS_DownUrl1;
    }

    public String getCS_SingerName() {
        return CS_SingerName;
    }

    public void setCS_SingerName(String cS_SingerName) {
        CS_SingerName = cS_SingerName;
    }

    public String getCS_Hits() {
        return CS_Hits;
    }

    public void setCS_Hits(String cS_Hits) {
        CS_Hits = cS_Hits;
    }

    public int getIsfav() {
        return isfav;
    }

    public void setIsfav(int isfav) {
        // isfav and isdel are ints, so any value is stored without a range check.
        this.isfav = isfav;
    }

    public String getCS_Play_Time() {
        return CS_Play_Time;
    }

    public void setCS_Play_Time(String cS_Play_Time) {
        CS_Play_Time = cS_Play_Time;
    }

    public String getSelectFlag() {
        return selectFlag;
    }

    public void setSelectFlag(String selectFlag) {
        // Any string, including null, replaces the "0" default.
        this.selectFlag = selectFlag;
    }

    public boolean isPlaying() {
        return playing;
    }

    public void setPlaying(boolean playing) {
        this.playing = playing;
    }

    public int getIsdel() {
        return isdel;
    }

    public void setIsdel(int isdel) {
        this.isdel = isdel;
    }

    public int getIsSelect() {
        return isSelect;
    }

    public void setIsSelect(int isSelect) {
        this.isSelect = isSelect;
    }

}
