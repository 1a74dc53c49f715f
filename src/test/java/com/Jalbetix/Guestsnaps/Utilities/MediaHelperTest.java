package com.Jalbetix.Guestsnaps.Utilities;

import static android.media.MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT;
import static android.media.MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.shadows.ShadowMediaMetadataRetriever.addMetadata;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MediaHelperTest {

    private String video(String path, String width, String height) {
        addMetadata(path, METADATA_KEY_VIDEO_WIDTH, width);
        addMetadata(path, METADATA_KEY_VIDEO_HEIGHT, height);
        return path;
    }

    @Test
    public void resolutionIsReadFromTheVideosMetadata() {
        String fullHd = video("/sdcard/full_hd.mp4", "1920", "1080");
        assertTrue(MediaHelper.checkVideoResolution(fullHd));
        assertEquals("Height :1080Width :1920", MediaHelper.getVideoResolution(fullHd));
        // Both sides must meet the bound, so a portrait video and a smaller one fall short.
        assertFalse(MediaHelper.checkVideoResolution(video("/sdcard/portrait.mp4", "1080", "1920")));
        assertFalse(MediaHelper.checkVideoResolution(video("/sdcard/hd.mp4", "1280", "720")));
    }
}
