/*
 * Response carrying a page number and a list of curated list items.
 */
package com.elvolia.models.responcewraper;

import com.google.gson.annotations.SerializedName;
import com.elvolia.models.CuratedListItem;

import java.util.ArrayList;

public class CuratedListWrapper extends Response {
    public int page;

    /**
     * Gson reads the list from curatedList, listData or data, whichever key the reply uses.
     */
    @SerializedName(alternate = {"listData","data"}, value = "curatedList")
    public ArrayList<CuratedListItem> listData;
}
