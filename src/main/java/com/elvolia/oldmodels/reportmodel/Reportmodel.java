/*
 * Extends the shared Response wrapper with a list of report result items.
 */
package com.elvolia.oldmodels.reportmodel;

import com.elvolia.models.responcewraper.Response;

import java.util.List;

public class Reportmodel extends Response {

   public List<ReportResultItem> result;
}
