package pl.milalio.mathpuzzleblock;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.widget.VideoView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Starts the app in Robolectric, the host standing in for the phone (README: mvn test
 * -Dtest=StartAplikacji). Without -Dkomponent it opens the launcher activity, hands GameView its
 * surface, lets the game loop run for a second and writes one frame to target/ekran.png; with
 * -Dkomponent=pl.milalio.mathpuzzleblock/.PomocVideo it opens the help screen.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartAplikacji {
    @Test
    public void start() throws Exception {
        Rozgrywka r = Rozgrywka.uruchom(System.getProperty("komponent"));
        if (r.gra == null) {
            VideoView film = r.aktywnosc.findViewById(R.id.video_view);
            System.out.println(r.aktywnosc.getLocalClassName() + " plays " + shadowOf(film).getVideoPath());
            return;
        }
        Thread.sleep(1000);
        Bitmap ekran = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
        synchronized (r.holder) {
            r.gra.draw(new Canvas(ekran));
        }
        r.zniszczPowierzchnie();
        File plik = new File("target/ekran.png");
        try (FileOutputStream wyjscie = new FileOutputStream(plik)) {
            ekran.compress(Bitmap.CompressFormat.PNG, 100, wyjscie);
        }
        System.out.println(r.aktywnosc.getLocalClassName() + " drew " + plik.getAbsolutePath());
    }
}
