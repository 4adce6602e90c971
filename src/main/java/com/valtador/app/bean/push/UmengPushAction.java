/*
 * Describes where a push notification should lead the client. It holds an int jump type, an id
 * with an optional id-type string, a user id and a free attach string. The TYPE_ constants give
 * the jump-type codes; they are not contiguous (5 and 6 are declared in reverse order, no constant
 * uses 9, and 100 stands apart). Instances are built through one of four constructors or filled in
 * through setters, and any field a constructor does not take keeps its default.
 */
package com.valtador.app.bean.push;

import java.io.Serializable;

public class UmengPushAction implements Serializable {

    /*************************************
     *  跳转类型
     *************************************/
    // 测评
    public static final int TYPE_ASSESS = 1;

    // 课程
    public static final int TYPE_COURSE = 2;

    // 资讯
    public static final int TYPE_NEWS = 3;

    // 活动
    public static final int TYPE_ACTIVITY = 4;

    // 职位详情
    public static final int TYPE_POST = 6;

    // 企业详情
    public static final int TYPE_JOB = 5;

    // 免流量(全职)
    public static final int TYPE_FULL_TIME = 7;

    // 自定义URL
    public static final int TYPE_CUSTOM_URL = 8;

    // 简历工具
    public static final int TYPE_CV_TOOL = 10;

    // 职位对比列表(免流量)
    public static final int TYPE_POSITION_LIST = 11;

    // 培训描述
    public static final int TYPE_TRAIN_DES = 12;

    // 培训|免流量
    public static final int TYPE_TRAIN_LIST = 13;

    // 未登录
    public static final int TYPE_UNLOGIN = 100;



    /**
     * Plain device-name strings; nothing in this class reads them.
     */
    public static final String DEVICE_ANDROID = "android";
    public static final String DEVICE_IOS = "ios";

    /**
     * 用于客户端跳转的字段
     */
    private int pustType = 0; //消息类型

    private String pustId = null; //消息Id

    private String pustIdType = null;

    private String userId = null;

    private String attach = null;

    /**
     * Leaves pustType at 0, which matches none of the TYPE_ constants, and leaves every string
     * field null.
     */
    public UmengPushAction() {

    }


    public String getAttach() {
        return attach;
    }

    public String getPustId() {
        return pustId;
    }

    public String getPustIdType() {
        return pustIdType;
    }

    public int getPustType() {
        return pustType;
    }

    public String getUserId() {
        return userId;
    }

    public void setAttach(String attach) {
        this.attach = attach;
    }

    public void setPustId(String pustId) {
        this.pustId = pustId;
    }

    public void setPustIdType(String pustIdType) {
        this.pustIdType = pustIdType;
    }

    public void setPustType(int pustType) {
        this.pustType = pustType;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    /**
     * Leaves pustIdType and attach null.
     */
    public UmengPushAction(int pustType, String pustId, String userId) {
        this.pustType = pustType;
        this.pustId = pustId;
        this.userId = userId;
    }

    /**
     * Sets only the type and id, so userId, pustIdType and attach stay null.
     */
    public UmengPushAction(int pustType, String pustId) {
        this.pustType = pustType;
        this.pustId = pustId;
    }

    /**
     * The only constructor that sets all five fields at once.
     */
    public UmengPushAction(int pustType, String pustId, String pustIdType, String userId, String attach) {
        this.pustType = pustType;
        this.pustId = pustId;
        this.pustIdType = pustIdType;
        this.userId = userId;
        this.attach = attach;
    }
}
