/*
 * Groups cities into two AppCityVo lists, hot cities and more cities. Both are null until set, and
 * the getters return the stored lists directly.
 */
package com.valtador.app.bean.home;

import java.io.Serializable;
import java.util.List;

/**
 * 城市返回类
 */
public class ResBeanCity implements Serializable {

    private List<AppCityVo> hotCitys;
    private List<AppCityVo> moreCitys;

    public List<AppCityVo> getHotCitys() {
        return hotCitys;
    }

    public List<AppCityVo> getMoreCitys() {
        return moreCitys;
    }

    public void setHotCitys(List<AppCityVo> hotCitys) {
        this.hotCitys = hotCitys;
    }

    public void setMoreCitys(List<AppCityVo> moreCitys) {
        this.moreCitys = moreCitys;
    }

}
