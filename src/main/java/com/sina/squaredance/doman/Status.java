/*
 * Mutable holder for one post: author fields, text, a picture array, video fields, a list of
 * strings under CS_Zan and a list of Reply objects. The full constructor and the setters store the
 * given references directly. So the array and lists returned by the getters are the objects the
 * caller passed in, and changes made through either side are shared.
 */
package com.sina.squaredance.doman;

import java.util.List;

public class Status{

    private String CS_ID;

    private String CS_Logo;

    private String CS_Name;

    private String CS_Nichen;

    private String CS_Content;

    private String CS_Voide;

    /**
     * CS_Vopic is the only field the full constructor does not take. It stays null until
     * setCS_Vopic is called.
     */
    private String CS_Vopic;

    private List<String> CS_Zan;

    private String CS_AddTime;

    private String CS_City;

    private String CS_UID;

    private String[] CS_PicArray;

    private List<Reply> reply_data;

    public Status() {

    }

    /**
     * Parameter order differs from field order: CS_PicArray comes between content and CS_Voide,
     * and reply_data comes last. A mix-up among the String parameters compiles without error.
     */
    public Status(String cS_ID, String cS_Logo, String cS_Name,
                  String cS_Nichen, String cS_Content, String[] cS_PicArray,
                  String cS_Voide, List<String> cS_Zan,
                  String cS_AddTime, String cS_City, String cS_UID,
                  List<Reply> reply_data) {
        super();
        CS_ID = cS_ID;
        CS_Logo = cS_Logo;
        CS_Name = cS_Name;
        CS_Nichen = cS_Nichen;
        CS_Content = cS_Content;
        CS_PicArray = cS_PicArray;
        CS_Voide = cS_Voide;
        CS_Zan = cS_Zan;
        CS_AddTime = cS_AddTime;
        CS_City = cS_City;
        CS_UID = cS_UID;
        this.reply_data = reply_data;
    }

    public String getCS_ID() {
        return CS_ID;
    }

    public void setCS_ID(String cS_ID) {
        CS_ID = cS_ID;
    }

    public String getCS_Logo() {
        return CS_Logo;
    }

    public void setCS_Logo(String cS_Logo) {
        CS_Logo = cS_Logo;
    }

    public String getCS_Name() {
        return CS_Name;
    }

    public String getCS_Nichen() {
        return CS_Nichen;
    }

    public void setCS_Nichen(String cS_Nichen) {
        CS_Nichen = cS_Nichen;
    }

    public void setCS_Name(String cS_Name) {
        CS_Name = cS_Name;
    }

    public String getCS_Content() {
        return CS_Content;
    }

    public void setCS_Content(String cS_Content) {
        CS_Content = cS_Content;
    }

    public String[] getCS_PicArray() {
        return CS_PicArray;
    }

    public void setCS_PicArray(String[] cS_PicArray) {
        CS_PicArray = cS_PicArray;
    }

    public String getCS_Voide() {
        return CS_Voide;
    }

    public void setCS_Voide(String cS_Voide) {
        CS_Voide = cS_Voide;
    }

    public String getCS_Vopic() {
        return CS_Vopic;
    }

    public void setCS_Vopic(String cS_Vopic) {
        CS_Vopic = cS_Vopic;
    }

    public List<String> getCS_Zan() {
        // Returns the stored list itself, or null if none was set. No empty list is substituted.
        return CS_Zan;
    }

    public void setCS_Zan(List<String> cS_Zan) {
        CS_Zan = cS_Zan;
    }

    public String getCS_AddTime() {
        return CS_AddTime;
    }

    public void setCS_AddTime(String cS_AddTime) {
        CS_AddTime = cS_AddTime;
    }

    public String getCS_City() {
        return CS_City;
    }

    public void setCS_City(String cS_City) {
        CS_City = cS_City;
    }

    public String getCS_UID() {
        return CS_UID;
    }

    public void setCS_UID(String cS_UID) {
        CS_UID = cS_UID;
    }

    public List<Reply> getReply_data() {
        // Null unless given to the constructor or to setReply_data.
        return reply_data;
    }

    public void setReply_data(List<Reply> reply_data) {
        this.reply_data = reply_data;
    }

}
