/*
 * Holds the summary of one job posting: its id and name, the company's id, name and logo path,
 * posting time, city, region, working hours, pay, tags, certification state, job type, work years
 * and degree text. It is the base class for PositionDetailEntity, which adds detail fields on top.
 * Like the rest of this package, it only stores and returns values.
 */
package com.valtador.app.bean.job;

import java.io.Serializable;

public class PositionEntity implements Serializable {

    private int id;
    private String name; //岗位名称
    private int cpId; //公司ID
    private String cpName; //公司名称
    private String cpImage; //公司的LOGO路径
    private String postTime; //发布时间
    private String cityName; //城市名称
    /**
     * Not a parameter of the full constructor; it is filled only through setRegionName.
     */
    private String regionName; //所属区域
    private String workTime; //工作时间
    /**
     * Pay is kept as text, so a range or a label is stored verbatim and nothing here compares it
     * as a number.
     */
    private String price; //工资
    private String tags; //标签
    private int certifiState; //认证状态 status
    private int jobType; //工作类型
    /**
     * Like regionName, left out of the full constructor and null until setWorkYear is called.
     */
    private String workYear; //工作年限
    private String degreeValueStr; //工作要求，学历

    /**
     * PositionDetailEntity's no-argument constructor calls this through its implicit super().
     * Removing it would stop that subclass from compiling, because another constructor exists.
     */
    public PositionEntity() {
    }

    public int getCertifiState() {
        return certifiState;
    }

    public String getCityName() {
        return cityName;
    }

    public int getCpId() {
        return cpId;
    }

    public String getCpImage() {
        return cpImage;
    }

    public String getCpName() {
        return cpName;
    }

    public String getDegreeValueStr() {
        return degreeValueStr;
    }

    public int getId() {
        return id;
    }

    public int getJobType() {
        return jobType;
    }

    public String getName() {
        return name;
    }

    public String getPostTime() {
        return postTime;
    }

    public String getPrice() {
        return price;
    }

    public String getRegionName() {
        return regionName;
    }

    public String getTags() {
        return tags;
    }

    public String getWorkTime() {
        return workTime;
    }

    public String getWorkYear() {
        return workYear;
    }

    public void setCertifiState(int certifiState) {
        this.certifiState = certifiState;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public void setCpId(int cpId) {
        this.cpId = cpId;
    }

    public void setCpImage(String cpImage) {
        this.cpImage = cpImage;
    }

    public void setCpName(String cpName) {
        this.cpName = cpName;
    }

    public void setDegreeValueStr(String degreeValueStr) {
        this.degreeValueStr = degreeValueStr;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setJobType(int jobType) {
        this.jobType = jobType;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPostTime(String postTime) {
        this.postTime = postTime;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public void setRegionName(String regionName) {
        this.regionName = regionName;
    }

    public void setTags(String tags) {
        this.tags = tags;
    }

    public void setWorkTime(String workTime) {
        this.workTime = workTime;
    }

    public void setWorkYear(String workYear) {
        this.workYear = workYear;
    }

    /**
     * Assigns thirteen of the fifteen fields. PositionDetailEntity passes its first thirteen
     * arguments here in order, so reordering these parameters would shift values in that subclass
     * too.
     */
    public PositionEntity(int id, String name, int cpId, String cpName, String cpImage, String postTime, String cityName, String workTime, String price, String tags, int certifiState, int jobType, String degreeValueStr) {
        this.id = id;
        this.name = name;
        this.cpId = cpId;
        this.cpName = cpName;
        this.cpImage = cpImage;
        this.postTime = postTime;
        this.cityName = cityName;
        this.workTime = workTime;
        this.price = price;
        this.tags = tags;
        this.certifiState = certifiState;
        this.jobType = jobType;
        this.degreeValueStr = degreeValueStr;
    }
}
