package pl.milalio.mathpuzzleblock;

/**
 * The screen states GameView steps through in update and draw.
 */
public enum Ekrany {
    GRA, INFO, SUKCES_GRACZA, BLAD_GRACZA, BRAK_ZYC, PAUZA, BRAK_INTERNETU
}
