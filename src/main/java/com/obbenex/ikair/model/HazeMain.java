/*
 * Holds one set of haze and weather readings for display. Every value is kept as a String, so
 * units and number parsing are left to whoever reads them. Fields start as null until set, and the
 * getters and setters simply read or store them.
 */
package com.obbenex.ikair.model;

public class HazeMain {

	// 臭氧
	private String O3;

	// PM2.5
	private String PM25;

	// 空气质量指数
	private String AQI;

	// 首要污染物
	private String PRIMARY;

	// 能见度
	private String VIS;

	// 相对湿度
	private String RH;

	// 降水量
	private String RAIN;

	// 边界层高度
	private String PBL;

	// 最高温度
	private String HTEMP;

	// 最低温度
	private String LTEMP;

	// 风速
	private String WSPD;

	// 风向
	private String WDIR;

	public String getO3() {
		return O3;
	}

	/**
	 * Setters store the value as given; null or blank values are kept unchanged.
	 */
	public void setO3(String o3) {
		O3 = o3;
	}

	public String getPM25() {
		return PM25;
	}

	public void setPM25(String pM25) {
		PM25 = pM25;
	}

	public String getAQI() {
		return AQI;
	}

	public void setAQI(String aQI) {
		AQI = aQI;
	}

	public String getPRIMARY() {
		return PRIMARY;
	}

	public void setPRIMARY(String pRIMARY) {
		PRIMARY = pRIMARY;
	}

	public String getVIS() {
		return VIS;
	}

	public void setVIS(String vIS) {
		VIS = vIS;
	}

	public String getRH() {
		return RH;
	}

	public void setRH(String rH) {
		RH = rH;
	}

	public String getRAIN() {
		return RAIN;
	}

	public void setRAIN(String rAIN) {
		RAIN = rAIN;
	}

	public String getPBL() {
		return PBL;
	}

	public void setPBL(String pBL) {
		PBL = pBL;
	}

	public String getHTEMP() {
		return HTEMP;
	}

	public void setHTEMP(String hTEMP) {
		HTEMP = hTEMP;
	}

	public String getLTEMP() {
		return LTEMP;
	}

	public void setLTEMP(String lTEMP) {
		LTEMP = lTEMP;
	}

	public String getWSPD() {
		return WSPD;
	}

	public void setWSPD(String wSPD) {
		WSPD = wSPD;
	}

	public String getWDIR() {
		return WDIR;
	}

	public void setWDIR(String wDIR) {
		WDIR = wDIR;
	}
}
