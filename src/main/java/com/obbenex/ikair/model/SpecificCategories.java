/*
 * Bean for a second-level category with its own id, a parent id and a name, each read and written
 * through plain getters and setters. Nothing here checks that the parent id names an existing
 * top-level category.
 */
package com.obbenex.ikair.model;

/**
 * 二级分类
 */
public class SpecificCategories {

    /**
     * 二级分类的ID
     */
    private int specificCategories_id;
    /**
     * 二级分类的父ID
     */
    private int allCategories_id;
    /**
     * 二级分类的名字
     */
    private String specificCategories_name;

    public int getSpecificCategories_id() {
        return specificCategories_id;
    }

    /**
     * The id is stored as given; zero, the int default, is also what an unset field reads as.
     */
    public void setSpecificCategories_id(int specificCategoriesId) {
        specificCategories_id = specificCategoriesId;
    }

    public int getAllCategories_id() {
        return allCategories_id;
    }

    public void setAllCategories_id(int allCategoriesId) {
        allCategories_id = allCategoriesId;
    }

    public String getSpecificCategories_name() {
        return specificCategories_name;
    }

    public void setSpecificCategories_name(String specificCategoriesName) {
        specificCategories_name = specificCategoriesName;
    }

}
