/*
 * Carries success and error fields with a list of hashtag result items.
 */
package com.elvolia.oldmodels.userstory;

import java.util.List;

public class HashTags
{
    public int success;

    public String errstr;

    public List<ResultItem> result;

    public int errorCode;
}
