/*
 * Holds one statistics event, an id and a string-to-string data map, which newInstance stores
 * exactly as passed.
 */
package com.zalrimex.tools.stat;

import com.zalrimex.utils.INoProguard;

import java.util.Map;

public class EventItem implements INoProguard {

    public String eventId;

    public Map<String, String> datas;

    public static EventItem newInstance(String eventId, Map<String, String> datas) {
        EventItem item = new EventItem();
        item.eventId = eventId;
        item.datas = datas;
        return item;
    }
}
