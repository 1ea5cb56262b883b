package pl.milalio.mathpuzzleblock;

import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

/**
 * The game screen: shows GameView, which runs the whole game.
 */
public class ScenaGry extends FragmentActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(new GameView(this));
    }
}
