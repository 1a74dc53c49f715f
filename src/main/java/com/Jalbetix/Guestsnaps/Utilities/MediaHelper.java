/*
 * Reads a video's height and width from its metadata through MediaMetadataRetriever. One method
 * tests them for at least 1920x1080 landscape; the other formats them as text. Both release the
 * retriever once the values are read, then parse the strings.
 */
package com.Jalbetix.Guestsnaps.Utilities;

import android.media.MediaMetadataRetriever;

import java.io.IOException;

public class MediaHelper {

    //Media Helper class for Guestsnaps application

    public static  boolean checkVideoResolution(String mediaPath){

        String Height,Width;
        MediaMetadataRetriever metaRetriver = new MediaMetadataRetriever();
        metaRetriver.setDataSource(mediaPath);
        Height = metaRetriver.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
        Width = metaRetriver.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
        try {
            metaRetriver.release();
        } catch (IOException e) {
            // The values are already read; nothing more can be freed.
        }

        // Both bounds must hold: 1920 wide by 1080 high passes, while a portrait 1080 wide by 1920
        // high fails because its width is under 1920. A missing key gives null, and valueOf then
        // throws NumberFormatException.
        if(Integer.valueOf(Height) >= 1080 && Integer.valueOf(Width) >= 1920){
            return true;
        }else{
            return false;
        }
    }

    public static String getVideoResolution(String mediaPath){

        String Height = null;
        String Width = null;
        String resolution = null;
        MediaMetadataRetriever metaRetriver = new MediaMetadataRetriever();
        metaRetriver.setDataSource(mediaPath);
        Height = metaRetriver.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
        Width = metaRetriver.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
        try {
            metaRetriver.release();
        } catch (IOException e) {
            // The values are already read; nothing more can be freed.
        }

        int originalHeight = Integer.decode(Height);
        int originalWidth = Integer.decode(Width);
        // There is no separator between the parts: 720 high by 1280 wide gives "Height :720Width
        // :1280".
        resolution ="Height :"+originalHeight+"Width :"+originalWidth;
        return resolution;
    }

}
