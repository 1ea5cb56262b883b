package pl.milalio.mathpuzzleblock;

import android.app.Application;

/**
 * Application state shared by the screens. Ads are not part of this build, so czyReklamaGotowa
 * never becomes true.
 */
public class Aplikacja extends Application {
    public int     liveCounter = 0;
    public boolean czyReklamaGotowa = false;
    public int     nagrodaZaReklameCzasLicznik = 0;
}
