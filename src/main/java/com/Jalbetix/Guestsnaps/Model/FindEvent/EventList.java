/*
 * Gson target for the event list response: the JSON array under data becomes a list of
 * EventObject, or stays null if that key is absent.
 */
package com.Jalbetix.Guestsnaps.Model.FindEvent;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class EventList{
    @SerializedName("data")
    public List<EventObject> list;

    public List<EventObject> getList() {
        return list;
    }
}
