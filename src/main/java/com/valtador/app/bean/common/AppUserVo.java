/*
 * Carries one app user's profile, verification flags, message counters and account settings as a
 * serializable bean, with a getter and setter per field and no logic between them. Most yes/no and
 * state values are ints whose meanings come only from the field comments. Java zero-initialises
 * these ints, so a fresh instance reads 0 for each of them until a setter runs. Object fields such
 * as id and the strings start as null.
 */
package com.valtador.app.bean.common;

import java.io.Serializable;

/**
 * @Description : App用户信息
 */
public class AppUserVo implements Serializable {

    /**
     * Fixed at 1 so the serialized form matches readers that hold the same value; changing it
     * makes deserialization of previously serialized instances fail with a class mismatch.
     */
    private static final long serialVersionUID = 1L;

    /**
     * A boxed Long, so unlike the int fields it is null until set; callers that unbox it must
     * check for null first.
     */
    private Long id;
    private String nickname;
    private String realname;
    private String email;
    private String mobile;
    private int emailIsavalible = 0; //邮箱是否验证 0未验证 1验证
    private int mobileIsavalible = 0;//手机是否验证 0未验证 1验证
    /**
     * Defaults to 0, which is none of the listed codes 1 to 3; the field comment groups such other
     * values with the unverified state.
     */
    private int isavalible = 0; // 验证状态     其他状态都默认为未验证已验证状态： 1 未完善个人信息状态： 2 未验证/未绑定应届身份状态： 3
    private int zcType;
    private String profession;
    private String grade;

    private String school;
    private String major;
    /**
     * The int default 0 is the same as the female code, so an unset gender cannot be told apart
     * from an explicit 0.
     */
    private int gender; // 1.男 0.女
    /**
     * Dates such as birth, createdate and lastSystemTime are kept as raw strings, and this class
     * does no parsing or format check on them.
     */
    private String birth;
    private String createdate;
    private String avatar;//头像
    private String lastSystemTime;
    private String registerFrom;
    private int isBindCard; //0未绑定 1绑定
	private int perfectType; //个人信息完善程度 1:基础，2中级，3高级

	/**
	 * These counters are plain ints set from outside; nothing here increments them or keeps them
	 * non-negative.
	 */
	private int msgNum; //微聊信息数
	private int sysMsgNum; //系统信息数

	private int mobileRegType; //登录注册方式 1:手机验证码，2:手机密码
	private int notice; //是否消息通知 1:是，0:否
	private String cardNumber; //身份证

	/**
	 * Stored as a string like the other dates, with no link to cardNumber enforced here.
	 */
	private String cardLimitTime; //证件限制时间

	private int issalesman; //是否代理商  1是  0否

	private int isCVReadyDeliver;   // 1是  0否  是否简历准备好投递

    private String password;
	/**
	 * Like the other flag ints it starts at 0, which by its comment means "no" until set.
	 */
	private int isEmptyByPwd;  //1是   0否  手机是否已经登录过密码
	private int firstUpdate;

	
	public String getAvatar() {
		return avatar;
	}
    public String getBirth() {
		return birth;
	}
	public String getCardLimitTime() {
		return cardLimitTime;
	}
	public String getCardNumber() {
		return cardNumber;
	}
	public String getCreatedate() {
		return createdate;
	}
	public String getEmail() {
		return email;
	}
	public int getEmailIsavalible() {
		return emailIsavalible;
	}
	public int getFirstUpdate() {
		return firstUpdate;
	}
	public int getGender() {
		return gender;
	}
	public String getGrade() {
		return grade;
	}
	public Long getId() {
		return id;
	}
	public int getIsBindCard() {
		return isBindCard;
	}
	public int getIsCVReadyDeliver() {
		return isCVReadyDeliver;
	}
	public int getIsEmptyByPwd() {
		return isEmptyByPwd;
	}
	public int getIsavalible() {
		return isavalible;
	}
	public int getIssalesman() {
		return issalesman;
	}
	public String getLastSystemTime() {
		return lastSystemTime;
	}
	public String getMajor() {
		return major;
	}
	public String getMobile() {
		return mobile;
	}
	public int getMobileIsavalible() {
		return mobileIsavalible;
	}
	public int getMobileRegType() {
		return mobileRegType;
	}
	public int getMsgNum() {
		return msgNum;
	}
	public String getNickname() {
		return nickname;
	}
	public int getNotice() {
		return notice;
	}
	public String getPassword() {
		return password;
	}
	public int getPerfectType() {
		return perfectType;
	}
	public String getProfession() {
		return profession;
	}
	public String getRealname() {
		return realname;
	}
	public String getRegisterFrom() {
		return registerFrom;
	}
	public String getSchool() {
		return school;
	}
	public int getSysMsgNum() {
		return sysMsgNum;
	}
	public int getZcType() {
		return zcType;
	}
	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}
	public void setBirth(String birth) {
		this.birth = birth;
	}
	public void setCardLimitTime(String cardLimitTime) {
		this.cardLimitTime = cardLimitTime;
	}
	public void setCardNumber(String cardNumber) {
		this.cardNumber = cardNumber;
	}
	public void setCreatedate(String createdate) {
		this.createdate = createdate;
	}
	public void setEmail(String email) {
		this.email = email;
	}
	public void setEmailIsavalible(int emailIsavalible) {
		this.emailIsavalible = emailIsavalible;
	}
	public void setFirstUpdate(int firstUpdate) {
		this.firstUpdate = firstUpdate;
	}
	public void setGender(int gender) {
		this.gender = gender;
	}
	public void setGrade(String grade) {
		this.grade = grade;
	}
	public void setId(Long id) {
		this.id = id;
	}
	public void setIsBindCard(int isBindCard) {
		this.isBindCard = isBindCard;
	}
	public void setIsCVReadyDeliver(int isCVReadyDeliver) {
		this.isCVReadyDeliver = isCVReadyDeliver;
	}
	public void setIsEmptyByPwd(int isEmptyByPwd) {
		this.isEmptyByPwd = isEmptyByPwd;
	}
	public void setIsavalible(int isavalible) {
		this.isavalible = isavalible;
	}
	public void setIssalesman(int issalesman) {
		this.issalesman = issalesman;
	}
	public void setLastSystemTime(String lastSystemTime) {
		this.lastSystemTime = lastSystemTime;
	}
	public void setMajor(String major) {
		this.major = major;
	}
	public void setMobile(String mobile) {
		this.mobile = mobile;
	}
	public void setMobileIsavalible(int mobileIsavalible) {
		this.mobileIsavalible = mobileIsavalible;
	}
	public void setMobileRegType(int mobileRegType) {
		this.mobileRegType = mobileRegType;
	}
	public void setMsgNum(int msgNum) {
		this.msgNum = msgNum;
	}
	public void setNickname(String nickname) {
		this.nickname = nickname;
	}
	public void setNotice(int notice) {
		this.notice = notice;
	}
	public void setPassword(String password) {
		this.password = password;
	}
	public void setPerfectType(int perfectType) {
		this.perfectType = perfectType;
	}
	public void setProfession(String profession) {
		this.profession = profession;
	}
	public void setRealname(String realname) {
		this.realname = realname;
	}
	public void setRegisterFrom(String registerFrom) {
		this.registerFrom = registerFrom;
	}
	public void setSchool(String school) {
		this.school = school;
	}
	public void setSysMsgNum(int sysMsgNum) {
		this.sysMsgNum = sysMsgNum;
	}
	public void setZcType(int zcType) {
		this.zcType = zcType;
	}
	/**
	 * Static accessor for the serialization constant; it needs no instance and always returns 1.
	 */
	public static long getSerialVersionUID() {
		return serialVersionUID;
	}
    
    
}
