/*
 * Orders cities by the pinyin string PingYinUtil gives for each cName, compared with
 * String.compareTo, so the ordering is lexical and case-sensitive.
 */
package com.obbenex.ikair.common.city;

import com.obbenex.ikair.model.City;
import com.obbenex.ikair.util.PingYinUtil;

import java.util.Comparator;

/**
 * Description:自定义拼音的比较器<br>
 *
 */
public class PinyinComparator implements Comparator<City> {

    public int compare(City o1, City o2) {
        String a = PingYinUtil.getPingYin(o1.getcName());
        String b = PingYinUtil.getPingYin(o2.getcName());
        return a.compareTo(b);
    }

}
