/*
 * Runs the game on its own thread. Each pass calls GameView.update and, when lockCanvas returns a
 * canvas, GameView.draw on it. It then posts the canvas and sleeps out the rest of the frame.
 * setRunning(true) must come before start, and setRunning(false) ends the loop after the current
 * pass.
 */
package pl.milalio.mathpuzzleblock;

import android.graphics.Canvas;
import android.view.SurfaceHolder;

/**
 * The game loop: about 30 frames a second, each an update of GameView and, when the surface
 * gives a canvas, a draw.
 */
public class MainThread extends Thread {
    private static final int     KLATKI_NA_SEKUNDE = 30;
    private final SurfaceHolder  surfaceHolder;
    private final GameView       gameView;
    private volatile boolean     running;

    public MainThread(SurfaceHolder surfaceHolder, GameView gameView) {
        super();
        this.surfaceHolder = surfaceHolder;
        this.gameView = gameView;
    }

    public void setRunning(boolean running) {
        this.running = running;
    }

    @Override
    public void run() {
        // 1000 / 30 in integer division is 33 ms, so the loop aims at about 30.3 frames a second.
        long czasKlatki = 1000 / KLATKI_NA_SEKUNDE;

        while (running) {
            long start = System.currentTimeMillis();
            Canvas canvas = null;
            try {
                canvas = surfaceHolder.lockCanvas();
                // Update and draw hold the holder's lock, which Rozgrywka also takes for touches
                // and reads, so those fall between frames.
                synchronized (surfaceHolder) {
                    gameView.update();
                    if (canvas != null) gameView.draw(canvas);
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // Posting in finally means an exception never leaves the canvas locked.
                if (canvas != null) {
                    try {
                        surfaceHolder.unlockCanvasAndPost(canvas);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            // A 20 ms frame sleeps 13 ms, and a frame over 33 ms starts the next one at once.
            long czekaj = czasKlatki - (System.currentTimeMillis() - start);
            if (czekaj > 0) {
                try {
                    sleep(czekaj);
                } catch (InterruptedException e) {
                    // An interrupt only cuts the sleep short; only running ends the loop.
                    e.printStackTrace();
                }
            }
        }
    }
}
