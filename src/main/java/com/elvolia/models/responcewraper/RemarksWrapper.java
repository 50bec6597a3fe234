/*
 * Response wrapping a single RemarkData object in data, with a getter and setter.
 */
package com.elvolia.models.responcewraper;

import com.elvolia.models.RemarkData;

/**
 * Wrapper class for remark data
 */

public class RemarksWrapper extends Response{
    private RemarkData data;

    public RemarkData getData() {
        return data;
    }

    public void setData(RemarkData data) {
        this.data = data;
    }
}
