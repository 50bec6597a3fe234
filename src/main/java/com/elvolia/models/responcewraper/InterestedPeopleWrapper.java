package com.elvolia.models.responcewraper;

import com.elvolia.oldmodels.vendor.ResultItem;

import java.util.List;

/**
 * Result items come from the oldmodels package, not com.elvolia.models.
 */
public class InterestedPeopleWrapper extends Response {

	public List<ResultItem> result;

}
