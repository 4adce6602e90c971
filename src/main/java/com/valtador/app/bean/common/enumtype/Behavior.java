/*
 * Enumerates user actions, each holding a label and a value string; toString returns the value,
 * and for every constant that value equals the constant's identifier, so toString and name() print
 * the same text.
 */
package com.valtador.app.bean.common.enumtype;

public enum Behavior {
	up("点赞", "up"),
	down("点踩","down"),
	browse("浏览", "browse"), 
	share("分享", "share"), 
	course("课程","course"),
	job("职位","job"),
	favorite("收藏","favorite"),
	ask("提问","ask"), 
	note("笔记","note"), 
	concern("关注","concern"),

	unup("取消点赞", "unup"),
	undown("取消点踩","undown"),
	unconcern("取消关注","unconcern"),
	unfavorite("取消收藏","unfavorite");
	private String name; 
	
	private String value;
	
	
	private Behavior(String name,String value) {
		this.name=name;
		this.value=value;
	}
	@Override
	public String toString() {
		return this.value;
	}
}
