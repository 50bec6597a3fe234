/*
 * Response subtype that carries an event type code and a list of EventListItem entries.
 */
package com.elvolia.models;

import com.elvolia.models.responcewraper.Response;
import com.elvolia.oldmodels.events.EventListItem;

import java.util.List;

public class EventListWrapper extends Response {
    public int eventType;
    public List<EventListItem> result;
}
