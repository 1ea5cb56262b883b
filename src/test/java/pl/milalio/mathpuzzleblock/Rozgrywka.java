package pl.milalio.mathpuzzleblock;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.ViewGroup;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

/**
 * Test helper: starts the app as the phone does (launcher intent, surface through the holder's
 * callbacks, touches through onTouchEvent) and reads what GameView draws.
 */
public class Rozgrywka {
    /** One percent of the 1080 x 1920 display, as GameView computes it. */
    static final float W = 10.8f, H = 19.2f;

    ActivityController<? extends Activity> kontroler;
    Activity        aktywnosc;
    GameView        gra;
    SurfaceHolder   holder;

    /** Starts the activity the intent names, or the launcher activity when komponent is null. */
    static Rozgrywka uruchom(String komponent) throws Exception {
        // The phone's decoder knows every clip; Robolectric's MediaPlayer needs to be told.
        ShadowMediaPlayer.setMediaInfoProvider(zrodlo -> new ShadowMediaPlayer.MediaInfo(500, 0));
        Application aplikacja = RuntimeEnvironment.getApplication();
        Intent intent = komponent == null
                ? aplikacja.getPackageManager().getLaunchIntentForPackage(aplikacja.getPackageName())
                : new Intent().setComponent(ComponentName.unflattenFromString(komponent));
        Class<? extends Activity> klasa = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        Rozgrywka r = new Rozgrywka();
        r.kontroler = Robolectric.buildActivity(klasa, intent).setup();
        r.aktywnosc = r.kontroler.get();
        Object widok = ((ViewGroup) r.aktywnosc.findViewById(android.R.id.content)).getChildAt(0);
        if (widok instanceof GameView) {
            r.gra = (GameView) widok;
            r.holder = r.gra.getHolder();
            for (SurfaceHolder.Callback c : shadowOf(r.gra).getFakeSurfaceHolder().getCallbacks()) c.surfaceCreated(r.holder);
        }
        return r;
    }

    static Rozgrywka uruchom() throws Exception {
        return uruchom(null);
    }

    /** What the phone does when the screen goes away: the surface is destroyed. */
    void zniszczPowierzchnie() {
        for (SurfaceHolder.Callback c : shadowOf(gra).getFakeSurfaceHolder().getCallbacks()) c.surfaceDestroyed(holder);
        gra = null;
    }

    /** The user leaves the screen for a moment and returns: the same view gets a new surface. */
    void wyjdzIWroc() {
        kontroler.pause().stop();
        for (SurfaceHolder.Callback c : shadowOf(gra).getFakeSurfaceHolder().getCallbacks()) c.surfaceDestroyed(holder);
        kontroler.restart().start().resume();
        for (SurfaceHolder.Callback c : shadowOf(gra).getFakeSurfaceHolder().getCallbacks()) c.surfaceCreated(holder);
    }

    static SharedPreferences dane() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("DANE_GRY", 0);
    }

    /**
     * Writes a saved game in GameView's own format. plansza is [row][column] with 119 for empty;
     * poczekalnia holds the four slot values, slot 0 first; kolejka starts at elementIndex 4.
     */
    static void zapiszGre(int[][] plansza, int[] poczekalnia, int[] kolejka, int wynik, int zbicie, boolean dzwiek) {
        StringBuilder elementy = new StringBuilder(), slots = new StringBuilder(), k = new StringBuilder();
        for (int x = 0; x < 7; x++)
            for (int y = 0; y < 7; y++)
                elementy.append(plansza[y][x] == 119 ? -1 : 100 + y * 7 + x).append(',').append(W + 14 * W * x).append(',')
                        .append(17 * H + 8 * H * y).append(',').append(plansza[y][x] == 119 ? -1 : 0).append(',')
                        .append(plansza[y][x]).append(',').append(x).append(',').append(y).append(",0;");
        for (int i = 0; i < 4; i++) slots.append(poczekalnia[i]).append(',').append(i).append(',');
        for (int i = 0; i < 4; i++) k.append(poczekalnia[i]).append(',');
        for (int v : kolejka) k.append(v).append(',');
        dane().edit().putBoolean("flagaZapisu", true).putBoolean("dzwiek", dzwiek).putString("kolejka", k.toString())
                .putString("poczekalnia", slots.toString()).putString("elementy", elementy.toString())
                .putInt("elementIndex", 4).putInt("aktualnyWynik", wynik).putInt("aktualne_zbicie", zbicie)
                .putInt("maxLiczba", 3).commit();
    }

    /** An empty board, [row][column]. */
    static int[][] plansza() {
        int[][] p = new int[7][7];
        for (int[] wiersz : p) java.util.Arrays.fill(wiersz, 119);
        return p;
    }

    /** Writes values into row w from column k rightwards. */
    static int[][] wiersz(int[][] p, int w, int k, int... wartosci) {
        for (int i = 0; i < wartosci.length; i++) p[w][k + i] = wartosci[i];
        return p;
    }

    /** Writes values into column k from row w downwards. */
    static int[][] kolumna(int[][] p, int k, int w, int... wartosci) {
        for (int i = 0; i < wartosci.length; i++) p[w + i][k] = wartosci[i];
        return p;
    }

    //--------------------------------------------------------------------------------
    // DOTYK
    //--------------------------------------------------------------------------------
    void dotknij(int akcja, float x, float y) {
        MotionEvent e = MotionEvent.obtain(0, 0, akcja, x, y, 0);
        // Between frames, so that a frame never sees a touch half written.
        synchronized (holder) {
            gra.onTouchEvent(e);
        }
        e.recycle();
    }

    /** A tap on a button: the touch-down is held until a frame has read it. */
    void stuknij(float xProc, float yProc) {
        dotknij(MotionEvent.ACTION_DOWN, xProc * W, yProc * H);
        czekaj(() -> !gra.isSelect);
        dotknij(MotionEvent.ACTION_UP, xProc * W, yProc * H);
    }

    static float slotX(int slot) { return 17 * W * (4 - slot); }
    static float slotY()         { return 86 * H; }
    static float poleX(int k)    { return W + 14 * W * k; }
    static float poleY(int w)    { return 17 * H + 8 * H * w; }

    /** Picks up the tile in a slot and moves the finger so that the tile lies over (x, y). */
    void podnies(int slot, float x, float y) {
        dotknij(MotionEvent.ACTION_DOWN, slotX(slot) + 7 * W, slotY() + 4 * H);
        czekajNaKadr(k -> k.ostatnia(slotX(slot), slotY()) == 119);
        dotknij(MotionEvent.ACTION_MOVE, x + 7 * W, y + 16 * H);
    }

    /** Drags a slot tile onto grid cell (wiersz, kolumna) and releases it there. */
    void przeciagnij(int slot, int wiersz, int kolumna) {
        podnies(slot, poleX(kolumna), poleY(wiersz));
        czekajNaKadr(k -> k.wartosci(poleX(kolumna), poleY(wiersz)).contains(118));
        dotknij(MotionEvent.ACTION_UP, poleX(kolumna) + 7 * W, poleY(wiersz) + 16 * H);
        czekaj(() -> !gra.isRelease);
    }

    //--------------------------------------------------------------------------------
    // RYSOWANIE
    //--------------------------------------------------------------------------------
    /** One frame drawn onto a bitmap, as the phone's screen would show it. */
    Kadr kadr() {
        Kadr k = new Kadr();
        synchronized (holder) {
            gra.draw(k);
        }
        return k;
    }

    Kadr czekajNaKadr(Predicate<Kadr> warunek) {
        Kadr[] ostatni = new Kadr[1];
        czekaj(() -> warunek.test(ostatni[0] = kadr()));
        return ostatni[0];
    }

    void czekaj(BooleanSupplier warunek) {
        long koniec = System.currentTimeMillis() + 10000;
        while (true) {
            boolean spelniony;
            synchronized (holder) {
                spelniony = warunek.getAsBoolean();
            }
            if (spelniony) return;
            if (System.currentTimeMillis() > koniec) fail("condition not met within 10 s");
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** A canvas that records the texts and the tiles of the sheet drawn on it. */
    static class Kadr extends Canvas {
        final List<String> teksty = new ArrayList<>();
        final List<float[]> kafelki = new ArrayList<>();
        boolean gameOver, dzwiekWlaczony;

        Kadr() {
            super(Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888));
        }

        @Override public void drawText(String tekst, float x, float y, Paint paint) {
            teksty.add(tekst);
            super.drawText(tekst, x, y, paint);
        }

        @Override public void drawBitmap(Bitmap bitmapa, Rect zrodlo, Rect cel, Paint paint) {
            if (bitmapa.getWidth() == zrodlo.width() * 10) {
                kafelki.add(new float[] {zrodlo.top / zrodlo.height() * 10 + zrodlo.left / zrodlo.width(), cel.left, cel.top});
            } else if (cel.left == (int) (86 * W)) {
                dzwiekWlaczony = zrodlo.left == 0;
            }
            super.drawBitmap(bitmapa, zrodlo, cel, paint);
        }

        @Override public void drawBitmap(Bitmap bitmapa, float x, float y, Paint paint) {
            gameOver = true;
            super.drawBitmap(bitmapa, x, y, paint);
        }

        /** Values drawn with their top-left corner at (x, y), in drawing order. */
        List<Integer> wartosci(float x, float y) {
            List<Integer> w = new ArrayList<>();
            for (float[] k : kafelki) if (Math.abs(k[1] - x) < 2 && Math.abs(k[2] - y) < 2) w.add((int) k[0]);
            return w;
        }

        int ostatnia(float x, float y) {
            List<Integer> w = wartosci(x, y);
            return w.isEmpty() ? -1 : w.get(w.size() - 1);
        }

        int pole(int wiersz, int kolumna) {
            return ostatnia(poleX(kolumna), poleY(wiersz));
        }

        int slot(int slot) {
            return ostatnia(slotX(slot), slotY());
        }
    }
}
