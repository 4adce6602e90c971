/*
 * Holds the list of AppAreaVo provinces, null until set, that ResCity carries as its payload.
 */
package com.valtador.app.bean.common.city;

import java.io.Serializable;
import java.util.List;

public class CityEntity implements Serializable{
	private List<AppAreaVo> provinceList=null;

	public List<AppAreaVo> getProvinceList() {
		return provinceList;
	}

	public void setProvinceList(List<AppAreaVo> provinceList) {
		this.provinceList = provinceList;
	}

}
