/*
 * Carries one city's ids, names, pinyin spellings, status, creation time and sort letters. It can
 * nest child cities in a list of the same type, so instances form a tree of any depth. All state
 * sits in plain fields with get/set pairs and no validation.
 */
package com.sina.squaredance.doman;

import java.io.Serializable;
import java.util.List;

/**
 * No serialVersionUID is declared, so Java derives one from the class structure, and any added or
 * renamed member changes it.
 */
public class CityBean implements Serializable {
    private String city_id;// 城市ID
    private String CS_Name;// 城市名称
    private String sortLetters;// 排序英文名称
    private String city_short_name;//城市简称
    private String province_id;
    private String status;// 城市状态
    private String time;// 城市生成时间
    private String pinyin;//汉字拼音
    private String citycode;
    /**
     * Children are CityBean too. Serializing a city walks its whole subtree, and the list
     * implementation must itself be Serializable.
     */
    private List<CityBean> subCityList;
    /**
     * Kept apart from the pinyin field. Neither is derived from the other, so each must be set on
     * its own.
     */
    private String CS_Pinyin;// 城市英文拼音

    public CityBean() {

    }

    /**
     * Sets only id, name and sort letters. Every other field, including subCityList, stays null.
     */
    public CityBean(String city_id, String CS_Name, String sortLetters) {
        this.city_id = city_id;
        this.CS_Name = CS_Name;
        this.sortLetters = sortLetters;
    }

    public String getCity_id() {
        return city_id;
    }

    public void setCity_id(String city_id) {
        this.city_id = city_id;
    }

    public String getCS_Name() {
        return CS_Name;
    }

    public void setCS_Name(String cS_Name) {
        CS_Name = cS_Name;
    }

    public String getCS_Pinyin() {
        return CS_Pinyin;
    }

    public void setCS_Pinyin(String cS_Pinyin) {
        CS_Pinyin = cS_Pinyin;
    }

    public String getCity_short_name() {
        return city_short_name;
    }

    public void setCity_short_name(String city_short_name) {
        this.city_short_name = city_short_name;
    }

    public String getProvince_id() {
        return province_id;
    }

    public void setProvince_id(String province_id) {
        this.province_id = province_id;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getSortLetters() {
        return sortLetters;
    }

    public void setSortLetters(String sortLetters) {
        this.sortLetters = sortLetters;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getPinyin() {
        return pinyin;
    }

    public void setPinyin(String pinyin) {
        this.pinyin = pinyin;
    }

    public String getCitycode() {
        return citycode;
    }

    public void setCitycode(String citycode) {
        this.citycode = citycode;
    }

    public List<CityBean> getSubCityList() {
        return subCityList;
    }

    public void setSubCityList(List<CityBean> subCityList) {
        this.subCityList = subCityList;
    }

}
