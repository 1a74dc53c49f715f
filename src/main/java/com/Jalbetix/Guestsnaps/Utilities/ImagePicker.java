/*
 * Implements the image picker library's pick listener with empty callbacks, so picked images and
 * cancellation are both ignored.
 */
package com.Jalbetix.Guestsnaps.Utilities;

import java.util.ArrayList;

import net.yazeed44.imagepicker.model.ImageEntry;
import net.yazeed44.imagepicker.util.Picker;

public class ImagePicker implements Picker.PickListener {

    @Override
    public void onPickedSuccessfully(ArrayList<ImageEntry> images) {
    }

    @Override
    public void onCancel() {
    }
}
