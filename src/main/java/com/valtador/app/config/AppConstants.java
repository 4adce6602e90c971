/*
 * Holds app-wide constants: the key used when signing requests, and parallel per-level tables of
 * display names and drawable resources.
 */
package com.valtador.app.config;

import com.valtador.app.R;

/**
 * 应用常量
 */
public class AppConstants {
    /** 请求签名密钥 */
    public static final String SIGN_KEY = "vt8Kq2sLx9";

    /** 会员等级(通宝等级 1..n) */
    public static final String[] LEVEL_NAMES = {"Lv1", "Lv2", "Lv3", "Lv4", "Lv5"};
    /**
     * Entries line up by index with LEVEL_NAMES, so index 0 is Lv1; all five level arrays must
     * keep the same length and order.
     */
    public static final int[] LEVEL_ICONS = {R.drawable.level_icon_1, R.drawable.level_icon_2,
            R.drawable.level_icon_3, R.drawable.level_icon_4, R.drawable.level_icon_5};
    /** 个人中心头部的等级背景、等级标记底图和标记 */
    public static final int[] levelBgImages = {R.drawable.level_bg_1, R.drawable.level_bg_2,
            R.drawable.level_bg_3, R.drawable.level_bg_4, R.drawable.level_bg_5};
    /**
     * Indexed the same way as levelBgImages, one entry per level.
     */
    public static final int[] levelFlagBgs = {R.drawable.level_flag_bg_1, R.drawable.level_flag_bg_2,
            R.drawable.level_flag_bg_3, R.drawable.level_flag_bg_4, R.drawable.level_flag_bg_5};
    public static final int[] levelFlagIcons = {R.drawable.level_flag_icon_1, R.drawable.level_flag_icon_2,
            R.drawable.level_flag_icon_3, R.drawable.level_flag_icon_4, R.drawable.level_flag_icon_5};
}
