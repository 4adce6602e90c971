/*
 * Public static final String constants, grouped by comment, naming keys and guide flags. Being
 * compile-time constants, their values are copied into each class that uses them, so changing a
 * value means recompiling those classes.
 */
package com.valtador.app.helper;

public class CacheKeys {
	public static final String SCANNER_GUIDE_KEY = "SCANNER_GUIDE";
	public static final String CV_FLAG_GUIDE_KEY = "CV_FLAG_GUIDE";
	public static final String CV_LIST_GUIDE_KEY = "CV_LIST_GUIDE";
	public static final String ME_GUIDE_KEY = "ME_GUIDE";
	public static final String ME_GUIDE2_KEY = "ME_GUIDE2";
	public static final String ACCOUNT_BG_INDEX_KEY = "ACCOUNT_BG_INDEX";

	/**
	 * BANNER_CACHE_HOME_KEY and HOME_BANNER_CACHE_KEY below have different values, so they are
	 * separate keys despite their similar names.
	 */
	public static final String BANNER_CACHE_HOME_KEY = "BANNER_CACHE_HOME";
	public static final String BANNER_CACHE_EXP_KEY = "BANNER_CACHE_EXP";

	public static final String CACHE_ALL_CONDITION_VERSION_KEY = "CACHE_ALL_CONDITION_VERSION";
	public static final String CACHE_ALL_POSITION_VERSION_KEY = "CACHE_ALL_POSITION_VERSION";
	public static final String CACHE_ALL_SCHOOL_VERSION_KEY = "CACHE_ALL_SCHOOL_VERSION";
	public static final String CACHE_ALL_SUBJECT_VERSION_KEY = "CACHE_ALL_SUBJECT_VERSION";

	public static final String CACHE_JOB_CONDITION_KEY = "CACHE_JOB_CONDITION";
	public static final String CACHE_HISTORY_ALL_KEY = "CACHE_HISTORY_ALL";
	public static final String CACHE_HISTORY_JOB_KEY = "CACHE_HISTORY_JOB";

	public static final String CACHE_HISTORY_COMPANY_KEY = "CACHE_HISTORY_COMPANY";
	public static final String CACHE_AD_KEY = "CACHE_AD";
	public static final String EXIT_TIME_KEY = "EXIT_TIME";
	
	public static final String REQUEST_PROMISS_KEY = "REQUEST_PROMISS";
	
	/**
	 * These values begin with CAHE while the names say CACHE, and ALLOW_MOBILE_NETWORK_PLAY_KEY's
	 * value also differs from its name, so code must use the constants rather than build strings
	 * from names.
	 */
	public static final String HOME_BANNER_CACHE_KEY = "CAHE_HOME_BANNER";
	public static final String HOME_JOB_LIST_CACHE_KEY = "CAHE_HOME_JOB_LIST";
	
	//是否点击了引导提示按钮
	public static final String CLICK_HINT_KEY = "isClickHint";	

	//账户信息
	public static final String ACCOUNT_KEY = "account";
	public static final String PASSWORD_KEY = "passwd";
	//用户状态
	public static final String USER_STATE_KEY = "userState";
	//用户信息
	public static final String USER_INFO_KEY = "userInfo";
	//最新版本
	public static final String APK_SIZE_KEY = "APK_SIZE";
	public static final String APK_DOWNLOAD_PATH_KEY = "APK_DOWNLOAD_PATH";
	public static final String APK_DOWNLOAD_ID_KEY = "APK_DOWNLOAD_ID";
	public static final String NEW_VERSION_INFO_KEY = "NEW_VERSION_INFO";
	public static final String HAS_NEW_VERSION_KEY = "HAS_NEW_VERSION";
	public static final String IGNORE_VERSION_KEY = "IGNORE_VERSION";
	public static final String IS_CLICKED_KEY = "IS_CLICKED";
	//是否首次运行程序
	public static final String FIRST_RUN_KEY = "isFirstRun";

	//允许移动网络播放视频
	public static final String ALLOW_MOBILE_NETWORK_PLAY_KEY = "ALLOW_MOBLIE_NETWORK_PLAY";
	//自动播放视频
	public static final String AUTO_PLAY_VIDEO_KEY = "AUTO_PLAY_VIDEO";
	//是否关闭消息通知
	public static final String CLOSE_PUSH_KEY = "CLOSE_PUSH";
	//简历更新时间
	public static final String CV_UPDATE_TIME_KEY = "cvUpdateTime";
	//友盟推送需要的deviceToken
	public static final String UMENG_DEVICE_TOKEN_KEY = "UMENG_DEVICE_TOKEN";
	//记录账号有错误
	public static final String ACCOUNT_ERR_KEY = "ACCOUNT_ERR";
	public static final String ACCOUNT_ERR_INFO_KEY = "ACCOUNT_ERR_INFO";
	
	//引导页标签
	//评论引导页
	public static final String COMMENT_GUIDE_KEY = "COMMENT_GUIDE";
	/**
	 * Guide keys appear both here and at the top of the class; every guide value ends in _GUIDE
	 * except ME_GUIDE2.
	 */
	public static final String CV_GUIDE_KEY = "CV_GUIDE";
	public static final String HOME_GUIDE_KEY = "HOME_GUIDE";
	public static final String EXP_GUIDE_KEY = "EXP_GUIDE";
}
