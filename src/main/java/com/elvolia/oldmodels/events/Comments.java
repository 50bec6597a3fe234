/*
 * Plain holder for one page of comment results, plus status and error fields.
 */
package com.elvolia.oldmodels.events;

import java.util.List;

public class Comments {

    public int success;
    public int errorCode;
    public String errstr;
    public int totalPage;
    public List<ResultItem> result;


}
