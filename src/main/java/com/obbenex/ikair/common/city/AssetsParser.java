/*
 * Turns a JSON text holding a "citys" array into a flat list of City objects with cName and eName.
 * An entry whose subCitys is empty adds itself, and an entry with a non-empty subCitys array adds
 * one City per element instead of itself. A province with three sub cities therefore yields three
 * entries. A JSONException anywhere stops the walk, and the list built so far is returned.
 */
package com.obbenex.ikair.common.city;

import com.obbenex.ikair.model.City;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AssetsParser {

    public List<City> getCities(String res) {
        List<City> beans = new ArrayList<>();
        try {
            JSONObject jsonObject = new JSONObject(res);
            JSONArray arrays = jsonObject.getJSONArray("citys");
            for (int i = 0; i < arrays.length(); i++) {
                JSONObject infos = arrays.getJSONObject(i);
                if (infos.getString("cName").equals("北京")) {
                    System.out.println("");
                }
                // getString throws when the subCitys key is absent, which ends the whole parse
                // through the catch below rather than skipping just this entry.
                String str = infos.getString("subCitys");
                System.out.println(str.length());
                // "[]" or an empty string: the city has no sub cities, add it itself
                if (str.length() == 2 || str.equals("")) {
                    String cName = infos.getString("cName");
                    String eName = infos.optString("eName");
                    City city = new City();
                    city.setcName(cName);
                    city.seteName(eName);
                    beans.add(city);
                }
                // For the empty-string case optJSONArray gives null, and for "[]" it gives an
                // empty array, so the loop adds nothing and no city is added twice.
                JSONArray subCity = infos.optJSONArray("subCitys");
                if (subCity != null) {
                    for (int j = 0; j < subCity.length(); j++) {
                        JSONObject ss = subCity.getJSONObject(j);
                        String cName = ss.optString("cName");
                        String eName = ss.optString("eName");
                        City city = new City();
                        city.setcName(cName);
                        city.seteName(eName);
                        beans.add(city);
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return beans;
    }

}
