package com.selrelia.android.weather.bean;

import java.io.Serializable;

/**
 * 生活指数信息
 */
public class ExpBean implements Serializable {
	
	/**
	 * Kept fixed at 1 so instances stored with Java serialization still load after fields are
	 * added. A field missing from the stored form comes back null, not "", because field
	 * initializers do not run on deserialization.
	 */
	private static final long serialVersionUID = 1L;
	
	/**
	 * Every field starts as "" so a fresh instance never returns null. Setters store whatever is
	 * passed, including null.
	 */
	private String city_id = "";
	private String exp_name = "";
	private String exp_level = "";
	private String exp_note = "";
	private String exp_pic_url = "";
	private String exp_support = "";
	/**
	 * Unlike the other fields, this defaults to the literal "time", so an unset update time is not
	 * empty.
	 */
	private String exp_time = "time";
	private String exp_extend1 = "";
	private String exp_extend2 = "";
	private String exp_extend3 = "";
	
	
	/**
	 * 获取城市id
	 * @return
	 */
	public String getCity_id() {
		return city_id;
	}
	/**
	 * 设置城市id
	 * @param city_id
	 */
	public void setCity_id(String city_id) {
		this.city_id = city_id;
	}
	
	/**
	 * 获取生活指数名称
	 * @return
	 */
	
	public String getExp_name() {
		return exp_name;
	}
	/**
	 * 设置生活指数名称
	 * @param exp_name
	 */
	
	public void setExp_name(String exp_name) {
		this.exp_name = exp_name;
	}
	/**
	 * 获取生活指数等级
	 * @return
	 */
	
	public String getExp_level() {
		return exp_level;
	}
	/**
	 * 设置生活指数等级
	 * @param exp_level
	 */
	public void setExp_level(String exp_level) {
		this.exp_level = exp_level;
	}
	
	/**
	 * 获取生活指数描述
	 * @return
	 */
	public String getExp_note() {
		return exp_note;
	}
	
	/**
	 * 设置生活指数描述
	 * @param exp_note
	 */
	
	public void setExp_note(String exp_note) {
		this.exp_note = exp_note;
	}
	
	/**
	 * 获取生活指数图标
	 * @return
	 */
	
	public String getExp_pic_url() {
		return exp_pic_url;
	}
	/**
	 * 设置生活指数图标
	 * @param exp_pic_url
	 */
	
	public void setExp_pic_url(String exp_pic_url) {
		this.exp_pic_url = exp_pic_url;
	}
	
	/**
	 * 获取生活指数建议描述
	 * @return
	 */
	
	public String getExp_support() {
		return exp_support;
	}
	
	/**
	 * 设置生活指数建议描述
	 * @param exp_support
	 */
	
	public void setExp_support(String exp_support) {
		this.exp_support = exp_support;
	}
	
	/**
	 * 获取生活指数更新时间描述
	 * @return
	 */
	
	public String getExp_time() {
		return exp_time;
	}
	/**
	 * 设置生活指数更新时间描述
	 * @param exp_time
	 */
	
	public void setExp_time(String exp_time) {
		this.exp_time = exp_time;
	}
	
	/**
	 * 获取扩展字段1
	 * @return
	 */
	
	public String getExp_extend1() {
		return exp_extend1;
	}
	
	/**
	 * 设置扩展字段1
	 * @param exp_extend1
	 */
	public void setExp_extend1(String exp_extend1) {
		this.exp_extend1 = exp_extend1;
	}
	
	/**
	 * 获取扩展字段2
	 * @return
	 */
	public String getExp_extend2() {
		return exp_extend2;
	}
	
	/**
	 * 设置扩展字段2
	 * @param exp_extend2
	 */
	
	public void setExp_extend2(String exp_extend2) {
		this.exp_extend2 = exp_extend2;
	}
	
	/**
	 * 获取扩展字段3
	 * @return
	 */
	
	public String getExp_extend3() {
		return exp_extend3;
	}
	
	/**
	 * 设置扩展字段3
	 * @param exp_extend3
	 */
	
	public void setExp_extend3(String exp_extend3) {
		this.exp_extend3 = exp_extend3;
	}

}
