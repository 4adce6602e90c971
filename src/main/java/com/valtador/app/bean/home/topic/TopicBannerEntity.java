/*
 * Pairs the banner list for a topic screen with a list of TopicTitleVo classify entries. Both
 * start null, and the getters and setters pass the list references through unchanged.
 */
package com.valtador.app.bean.home.topic;

import com.valtador.app.bean.home.AppIndexBannerVo;

import java.io.Serializable;
import java.util.List;

/**
 * Banners here are AppIndexBannerVo, not TopicBannerVo, so each one carries contentType and
 * contentId rather than bannerType, courseId and bannerUrl.
 */
public class TopicBannerEntity implements Serializable {
    private List<AppIndexBannerVo> bannerList = null;// 轮播图数组
    private List<TopicTitleVo> partsClassifyList = null;// 分类数组

    public List<AppIndexBannerVo> getBannerList() {
        return bannerList;
    }

    public void setBannerList(List<AppIndexBannerVo> bannerList) {
        this.bannerList = bannerList;
    }

    public List<TopicTitleVo> getPartsClassifyList() {
        return partsClassifyList;
    }

    public void setPartsClassifyList(List<TopicTitleVo> partsClassifyList) {
        this.partsClassifyList = partsClassifyList;
    }
}
