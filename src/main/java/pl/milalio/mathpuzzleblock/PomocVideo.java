/*
 * Plays a video bundled as a raw resource in this app's package, with on-screen playback controls,
 * and closes the activity once the video ends.
 */
package pl.milalio.mathpuzzleblock;

import android.media.MediaPlayer;
import android.os.Bundle;
import android.widget.MediaController;
import android.widget.VideoView;

import androidx.fragment.app.FragmentActivity;

public class PomocVideo extends FragmentActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pomoc_video);
        VideoView videoView = findViewById(R.id.video_view);
        // Finishing when playback completes means the user does not have to press back to leave.
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {
                finish();
            }
        });
        // This android.resource URI names the raw resource by type and entry name, which lets
        // VideoView load the video packaged in the app.
        String path = "android.resource://" + getPackageName() + "/raw/video1";
        videoView.setVideoPath(path);
        videoView.setMediaController(new MediaController(this));
        videoView.start();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
