package pl.milalio.mathpuzzleblock;

/**
 * One tile: on the grid, in a waiting slot or dragged. wartosc is the tile value GameView draws
 * from the sheet, stan -1 empty, 0 placed and 1 matched.
 */
public class Element {
    int   indeks;
    float poz_x, poz_y;
    int   stan;
    int   wartosc;
    int   poleKolumna, poleWiersz;
    int   licznikWys;

    public Element(int indeks, float poz_x, float poz_y, int stan, int wartosc, int poleKolumna, int poleWiersz, int licznikWys) {
        this.indeks      = indeks;
        this.poz_x       = poz_x;
        this.poz_y       = poz_y;
        this.stan        = stan;
        this.wartosc     = wartosc;
        this.poleKolumna = poleKolumna;
        this.poleWiersz  = poleWiersz;
        this.licznikWys  = licznikWys;
    }
}
