/*
 * Wraps the app's private preferences file, named by a string resource. It stores the current
 * event's id, background image and name together and reads each back. The editor and the reader
 * come from the same file, so values committed by saveGuestsnapsId are seen by the getters.
 */
package com.Jalbetix.Guestsnaps.Utilities;

import android.content.Context;
import android.content.SharedPreferences;

import com.Jalbetix.Guestsnaps.R;

public class SharedPreferenceAccess {

    SharedPreferences.Editor editor;
    SharedPreferences prefs;
    Context context;

    public SharedPreferenceAccess(Context context) {
        this.context=context;
        editor = context.getSharedPreferences(context.getString(R.string.PREF_GUESTSNAPS), Context.MODE_PRIVATE).edit();
        prefs = context.getSharedPreferences(context.getString(R.string.PREF_GUESTSNAPS), Context.MODE_PRIVATE);
    }

    public void saveGuestsnapsId(String enteredSnapsId,String eventBackgroundImage,String eventName){
        editor.putString(context.getString(R.string.PREF_GUESTSNAPS_ID),enteredSnapsId);
        editor.putString(context.getString(R.string.PREF_EVENT_IAMGE),eventBackgroundImage);
        editor.putString(context.getString(R.string.PREF_EVENT_NAME),eventName);
        // commit writes synchronously, so the getters see the new values as soon as this returns.
        editor.commit();
    }

    public String getPREF_EVENT_NAME(){
        // A missing name reads as an empty string, while a missing image or id reads as null.
        return prefs.getString(context.getString(R.string.PREF_EVENT_NAME),"");
    }

    public String getPREF_EVENT_IMAGE(){
        return prefs.getString(context.getString(R.string.PREF_EVENT_IAMGE),null);
    }

    public String getPREF_GUESTSNAPS_ID(){
        return prefs.getString(context.getString(R.string.PREF_GUESTSNAPS_ID),null);
    }
}
