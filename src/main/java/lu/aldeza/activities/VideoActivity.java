/*
 * Plays the video whose address comes in the launch intent's uri string extra, using platform
 * media controls anchored to the view. Playback starts as soon as the activity is created, and the
 * other lifecycle methods only log.
 */
package lu.aldeza.activities;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.widget.MediaController;
import android.widget.VideoView;

import lu.quarenia.R;

public class VideoActivity extends Activity
{
    private static final String TAG = "VideoActivity";

    private MediaController mediaController;
    private Uri uri;
    private VideoView videoView;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        Log.d(TAG, "onCreate()");
        super.onCreate(savedInstanceState);

        Bundle extras = getIntent().getExtras();
        // The raw extra string is parsed directly, so the extras bundle and its uri key must be
        // present.
        uri = Uri.parse(extras.getString("uri"));

        setContentView(R.layout.video_activity);

        videoView = findViewById(R.id.videoView);
        mediaController = new MediaController(this);
        mediaController.setAnchorView(videoView);
        videoView.setMediaController(mediaController);
        videoView.setVideoURI(uri);
        // Focus goes to the video view so that it receives key events for the media controls.
        videoView.requestFocus();
        videoView.start();
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        Log.d(TAG, "onDestroy()");
    }

    @Override
    public void onStop()
    {
        super.onStop();
        Log.d(TAG, "onStop()");
    }

    @Override
    public void onPause()
    {
        super.onPause();
        Log.d(TAG, "onPause()");
    }
}
