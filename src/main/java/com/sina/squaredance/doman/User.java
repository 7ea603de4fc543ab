/*
 * User record used by two mappings. XStream annotations tie the class and its fields to XML
 * element names, and the kjframe @Id annotation marks the int id as the key for database storage.
 * Apart from isApply, which starts as "0", every field starts as null or 0 and changes only
 * through the plain getters and setters.
 */
package com.sina.squaredance.doman;

import com.thoughtworks.xstream.annotations.XStreamAlias;

import java.io.Serializable;

import org.kymjs.kjframe.database.annotate.Id;

/**
 * Silences the serialVersionUID warning for this Serializable class. The class alias makes XStream
 * use user as the element name instead of the fully qualified class name.
 */
@SuppressWarnings("serial")
@XStreamAlias("user")
public class User implements Serializable {
    /**
     * The only field without an XStream alias, so XStream uses its field name, id. It is a
     * separate int from the string CS_ID.
     */
    @Id
    private int id;// 数据库id

    /**
     * Each alias repeats its field name. This pins the XML element name, so renaming the Java
     * field would not change which element maps to it.
     */
    @XStreamAlias("CS_ID")
    private String CS_ID;// 用户ID

    @XStreamAlias("CS_Name")
    private String CS_Name;// 用户名

    @XStreamAlias("CS_Pass")
    private String CS_Pass;// 密码

    @XStreamAlias("CS_Nichen")
    private String CS_Nichen;// 用户昵称

    @XStreamAlias("CS_Sex")
    private String CS_Sex;// 性别

    @XStreamAlias("CS_PhoneNum")
    private String CS_PhoneNum;// 电话号

    @XStreamAlias("CS_Email")
    private String CS_Email;// 邮箱

    @XStreamAlias("CS_Location")
    private String CS_Location;// 所在位置

    @XStreamAlias("CS_City")
    private String CS_City;// 城市名称

    @XStreamAlias("CS_Logo")
    private String CS_Logo;// 用户头像

    @XStreamAlias("distance")
    private String distance;

    @XStreamAlias("userkey")
    private String userkey;

    @XStreamAlias("isApply")
    private String isApply = "0";

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getCS_ID() {
        return CS_ID;
    }

    public void setCS_ID(String cS_ID) {
        CS_ID = cS_ID;
    }

    public String getCS_Name() {
        return CS_Name;
    }

    public void setCS_Name(String cS_Name) {
        CS_Name = cS_Name;
    }

    public String getCS_Pass() {
        return CS_Pass;
    }

    public void setCS_Pass(String cS_Pass) {
        CS_Pass = cS_Pass;
    }

    public String getCS_Nichen() {
        return CS_Nichen;
    }

    public void setCS_Nichen(String cS_Nichen) {
        CS_Nichen = cS_Nichen;
    }

    public String getCS_Sex() {
        return CS_Sex;
    }

    public void setCS_Sex(String cS_Sex) {
        CS_Sex = cS_Sex;
    }

    public String getCS_PhoneNum() {
        return CS_PhoneNum;
    }

    public void setCS_PhoneNum(String cS_PhoneNum) {
        CS_PhoneNum = cS_PhoneNum;
    }

    public String getCS_Email() {
        return CS_Email;
    }

    public void setCS_Email(String cS_Email) {
        CS_Email = cS_Email;
    }

    public String getCS_Location() {
        return CS_Location;
    }

    public void setCS_Location(String cS_Location) {
        CS_Location = cS_Location;
    }

    public String getCS_City() {
        return CS_City;
    }

    public void setCS_City(String cS_City) {
        CS_City = cS_City;
    }

    public String getCS_Logo() {
        return CS_Logo;
    }

    public void setCS_Logo(String cS_Logo) {
        CS_Logo = cS_Logo;
    }

    public String getDistance() {
        return distance;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }

    public String getUserkey() {
        return userkey;
    }

    public void setUserkey(String userkey) {
        this.userkey = userkey;
    }

    public String getIsApply() {
        return isApply;
    }

    public void setIsApply(String isApply) {
        this.isApply = isApply;
    }
}
