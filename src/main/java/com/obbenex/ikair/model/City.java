/*
 * Plain bean for one city: the Chinese name and the pinyin name, such as 北京 and beijing.
 */
package com.obbenex.ikair.model;

/**
 * 城市：中文名与英文（拼音）名
 */
public class City {
	private String cName;
	private String eName;

	public String getcName() {
		return cName;
	}

	public void setcName(String cName) {
		this.cName = cName;
	}

	public String geteName() {
		return eName;
	}

	public void seteName(String eName) {
		this.eName = eName;
	}
}
