/*
 * Describes one province entry: an int id, the province name and its list of UserArea cities, as
 * nested inside CityEntity.
 */
package com.valtador.app.bean.common.city;

import java.io.Serializable;
import java.util.List;

public class AppAreaVo implements Serializable{
	
	private static final long serialVersionUID = 1L;

	private int id;// 地区id

    private String province;
    
    /**
     * Null until set; the getter returns the stored list itself.
     */
    private List<UserArea> cityList;

	public List<UserArea> getCityList() {
		return cityList;
	}

	public int getId() {
		return id;
	}

	public String getProvince() {
		return province;
	}

	public void setCityList(List<UserArea> cityList) {
		this.cityList = cityList;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setProvince(String province) {
		this.province = province;
	}
	
}
