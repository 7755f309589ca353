/*
 * Reads tag metadata, cover art, video frames and a formatted duration for one media source
 * through a single MediaMetadataRetriever made in the constructor. The constructor or
 * setDataSource points the retriever at a path, and their failures are swallowed, so the getters
 * read whatever source the retriever holds. The image getters fall back to the launcher icon when
 * no picture can be produced, and getDuration falls back to "0".
 */
package com.welrilor.xplayerservice;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;
import android.support.annotation.Nullable;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

// Helper class to get music meta
public class MediaPlayerGetMetas {
    MediaMetadataRetriever mediaMetadataRetriever;
    private Context mContext;

    /**
     * Any exception from setDataSource is swallowed, so the object is still built when the source
     * can't be opened.
     */
    public MediaPlayerGetMetas(Context mContext, @Nullable String songUri) {
        this.mContext = mContext;
        mediaMetadataRetriever = new MediaMetadataRetriever();
        try {
            mediaMetadataRetriever.setDataSource(songUri);
        } catch (Exception e){

        }
    }

    /**
     * Only IllegalArgumentException is caught here, unlike the constructor, so other exceptions
     * from the retriever reach the caller.
     */
    public void setDataSource(String songUri){
        try {
            mediaMetadataRetriever.setDataSource(songUri);
        } catch (IllegalArgumentException e) {

        }
    }

    public String getArtist(){
       return mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ARTIST);
    }

    public String getTitle(){
        return mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_TITLE);
    }

    public String getAlbum(){
        return mediaMetadataRetriever.extractMetadata(android.media.MediaMetadataRetriever.METADATA_KEY_ALBUM);
    }

    /**
     * Uses the embedded picture when present and readable, otherwise the launcher icon. An exception
     * also gives the launcher icon.
     */
    public Bitmap getCover(){
        try {
            if (mediaMetadataRetriever.getEmbeddedPicture()!=null) {
                InputStream image_stream = new ByteArrayInputStream(mediaMetadataRetriever.getEmbeddedPicture());
                Bitmap bitmap = BitmapFactory.decodeStream(image_stream);
                if (bitmap != null)
                    return bitmap;
                return BitmapFactory.decodeResource(mContext.getResources(), R.drawable.ic_launcher);
            }else
                return BitmapFactory.decodeResource(mContext.getResources(), R.drawable.ic_launcher);
        }catch (Exception e) {
            return BitmapFactory.decodeResource(mContext.getResources(), R.drawable.ic_launcher);
        }
    }

    /**
     * The time is in microseconds; a null frame from the retriever is replaced by the launcher
     * icon.
     */
    public Bitmap getFrameAtTime(int timeUs){
        Bitmap frame = mediaMetadataRetriever.getFrameAtTime(timeUs);
        if (frame!=null)
            return frame;
        else
            return BitmapFactory.decodeResource(mContext.getResources(), R.drawable.ic_launcher);
    }

    public String getDuration(){
        try {
            // The retriever reports duration as a millisecond string, and Integer.valueOf on a
            // null or non-numeric value lands in the catch and gives "0". Both fields are
            // zero-padded to two digits: 245000 ms is 245 s, which is 4 min 5 s, giving "04:05". A
            // track of 100 minutes or more gives three minute digits.
            Integer totalDuration = Integer.valueOf(mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
            int seconds = (totalDuration / 1000);
            int minutes = seconds / 60;
            seconds = seconds - (minutes * 60);
            return  (((minutes < 10) ? "0" + minutes : "" + minutes) + ":" + ((seconds < 10) ? "0" + seconds : "" + seconds));
        } catch (Exception e){
            return "0";
        }
    }
}
