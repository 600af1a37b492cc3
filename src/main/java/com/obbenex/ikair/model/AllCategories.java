/*
 * Top-level category bean holding an integer id and a name, with plain getters and setters and no
 * checks on either value.
 */
package com.obbenex.ikair.model;

public class AllCategories {
    /**
     * 独立分类
     */
    private int allCategories_id;
    /**
     * 独立分类名
     */
    private String allCategories_name;

    public int getAllCategories_id() {
        return allCategories_id;
    }

    public void setAllCategories_id(int allCategories_id) {
        this.allCategories_id = allCategories_id;
    }

    public String getAllCategories_name() {
        return allCategories_name;
    }

    public void setAllCategories_name(String allCategories_name) {
        this.allCategories_name = allCategories_name;
    }

}
