/*
 * Holds one event, either parsed by Gson or built with the constructor. It carries the event's
 * name, photo URL string, date text and the email used when asking for an access code. The date is
 * kept and shown as plain text.
 */
package com.Jalbetix.Guestsnaps.Model.FindEvent;

import com.google.gson.annotations.SerializedName;

public class EventObject {

    @SerializedName("event_name")
    public String event_name;

    /**
     * FindEventAdapter parses this with Uri.parse and hands it to Glide.
     */
    @SerializedName("photo")
    public String photo;

    @SerializedName("event_date")
    public String event_date;

    /**
     * Read from the JSON key email; FindEventAdapter passes this value to RequestAccessCodeDialog.
     */
    @SerializedName("email")
    public String requestCodeEmail;

    //constructor
    public EventObject(String event_name, String photo,String event_date,String requestCodeEmail){
        this.event_name = event_name;
        this.photo = photo;
        this.event_date = event_date;
        this.requestCodeEmail = requestCodeEmail;
    }


    public String getEvent_name() {
        return event_name;
    }

    public void setEvent_name(String event_name) {
        this.event_name = event_name;
    }

    public String getPhoto() {
        return photo;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public String getEvent_date() {
        return event_date;
    }

    public void setEvent_date(String event_date) {
        this.event_date = event_date;
    }

    public String getRequestCodeEmail() {
        return requestCodeEmail;
    }

    public void setRequestCodeEmail(String requestCodeEmail) {
        this.requestCodeEmail = requestCodeEmail;
    }
}
