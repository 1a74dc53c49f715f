/*
 * Subclass of the support FileProvider that adds nothing, so the app has its own provider class.
 */
package com.Jalbetix.Guestsnaps.Utilities;

import android.support.v4.content.FileProvider;

public class GuestsnapFileProvider extends FileProvider {
}
