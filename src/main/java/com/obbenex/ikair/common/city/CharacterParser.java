/*
 * Single shared instance, created when the class loads, that hands Chinese-to-pinyin conversion to
 * PingYinUtil.getPingYin.
 */
package com.obbenex.ikair.common.city;

import com.obbenex.ikair.util.PingYinUtil;

/**
 * 汉字转拼音，交由 PingYinUtil
 */
public class CharacterParser {
	private static CharacterParser instance = new CharacterParser();

	public static CharacterParser getInstance() {
		return instance;
	}

	public String getSelling(String chs) {
		return PingYinUtil.getPingYin(chs);
	}
}
