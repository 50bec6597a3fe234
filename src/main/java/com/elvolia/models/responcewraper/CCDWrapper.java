/*
 * Response whose payload is a list of CCDItem held in result, alongside the status fields
 * inherited from Response.
 */
package com.elvolia.models.responcewraper;

import com.elvolia.models.CCDItem;

import java.util.List;

public class CCDWrapper extends Response {
    private List<CCDItem> result;

    public List<CCDItem> getResult() {
        return result;
    }

    public void setResult(List<CCDItem> result) {
        this.result = result;
    }
}
