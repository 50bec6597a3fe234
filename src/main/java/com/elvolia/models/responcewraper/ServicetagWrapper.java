/*
 * Response whose public result field lists ServiceTag entries.
 */
package com.elvolia.models.responcewraper;

import com.elvolia.models.ServiceTag;

import java.util.List;

public class ServicetagWrapper extends Response{
    public List<ServiceTag> result;

}
