/*
 * Plays the video whose path arrives in the "URL" extra in a VideoView with standard media
 * controls, and closes the screen when playback completes.
 */
package com.evvira;

import android.app.ProgressDialog;
import android.graphics.PixelFormat;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.widget.MediaController;
import android.widget.VideoView;

import com.ixrelor.mylowermainland.R;
import com.ixrelor.utility.DivumActivity;

public class VideoPlayer extends DivumActivity {
    ProgressDialog progressDialog;
    String mPath = "";

    /**
     * Called when the activity is first created.
     */
    @Override
    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        // The intent must carry extras; mPath becomes null if "URL" is missing.
        mPath = this.getIntent().getExtras().getString("URL");

        this.getWindow().setFormat(PixelFormat.TRANSLUCENT);
        setContentView(R.layout.videoplayer);

        final VideoView videoView = (VideoView) findViewById(R.id.videosurface_view);
        // For streaming media
        videoView.setVideoPath(mPath);

        //For maintaining controls
        try {
            MediaController ctrl = new MediaController(this);
            // The controller drives the VideoView, and attaching it lets the user pause and seek
            // the stream.
            ctrl.setMediaPlayer(videoView);
            videoView.setMediaController(ctrl);
            videoView.requestFocus();

            videoView.start();


            //prepared
            videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

                public void onPrepared(MediaPlayer arg0) {
                    System.out.println("media prepared--");
                }
            });


            //error
            videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {

                public boolean onError(MediaPlayer arg0, int arg1, int arg2) {
                    System.out.println("error --");

                    // Returning false leaves further error handling to VideoView's default
                    // behaviour.
                    return false;
                }
            });

            //completion
            videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener(){

                public void onCompletion(MediaPlayer mp) {

                    // finish only schedules the close, so the screen tag below is still sent.
                    finish();
                    gaScreenTaging("MoviesDetails_Play_Done");

                }
            });


        } catch (Exception e) {
            System.out.println("error in loading video player" + e);
        }
    }

    public void ProgressShow() {
        progressDialog = ProgressDialog.show(VideoPlayer.this, "Loading Media...",
                "Please wait...");
    }


    @Override
    public void ProgressCancel() {

        // progressDialog is assigned only by this class's no-argument ProgressShow, which onCreate
        // never calls, so that call must come first.
        progressDialog.dismiss();

    }

}
