/*
 * Response whose payload is a CCDItem list held in categoryData; it uses the same item type as
 * CCDWrapper but a different field name.
 */
package com.elvolia.models.responcewraper;

import com.elvolia.models.CCDItem;

import java.util.List;

public class CategoriesWrapper extends Response {
    private List<CCDItem> categoryData;

    public List<CCDItem> getCategoryData() {
        return categoryData;
    }

    public void setCategoryData(List<CCDItem> categoryData) {
        this.categoryData = categoryData;
    }
}
