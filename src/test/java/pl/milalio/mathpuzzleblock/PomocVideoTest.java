/*
 * Opens the help activity by its component name and checks three things. It plays the bundled
 * video resource with a media controller attached. It stays open during playback and finishes once
 * the completion listener fires.
 */
package pl.milalio.mathpuzzleblock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.VideoView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowVideoView;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class PomocVideoTest {
    @Test
    public void pomocOdtwarzaFilmZKontroleremIZamykaSiePoKoncu() throws Exception {
        Rozgrywka r = Rozgrywka.uruchom("pl.milalio.mathpuzzleblock/.PomocVideo");
        VideoView film = r.aktywnosc.findViewById(R.id.video_view);
        ShadowVideoView cien = shadowOf(film);
        assertEquals("android.resource://pl.milalio.mathpuzzleblock/raw/video1", cien.getVideoPath());
        assertEquals(ShadowVideoView.START, cien.getCurrentVideoState());
        // mMediaController is read by reflection; non-null means a controller was set on the view.
        assertNotNull(ReflectionHelpers.getField(film, "mMediaController"));
        // The activity is still running here, so the finish that follows comes from the completion
        // listener.
        assertFalse(r.aktywnosc.isFinishing());

        // The phone's player calls this at the end of the video.
        cien.getOnCompletionListener().onCompletion(null);
        assertTrue(r.aktywnosc.isFinishing());
    }
}
