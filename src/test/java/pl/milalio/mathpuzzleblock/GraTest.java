/*
 * Drives the real game through Rozgrywka as a player would. Saved games are written straight into
 * the shared preferences and the activity is started. Tiles are dragged from the four waiting
 * slots onto the 7 x 7 board, and buttons are tapped at screen percentages. Each check reads a
 * frame GameView draws. The first group covers play, sound, ending and saving; the second covers
 * which expressions count as true and what each one scores.
 */
package pl.milalio.mathpuzzleblock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static pl.milalio.mathpuzzleblock.Rozgrywka.H;
import static pl.milalio.mathpuzzleblock.Rozgrywka.W;
import static pl.milalio.mathpuzzleblock.Rozgrywka.kolumna;
import static pl.milalio.mathpuzzleblock.Rozgrywka.plansza;
import static pl.milalio.mathpuzzleblock.Rozgrywka.wiersz;
import static pl.milalio.mathpuzzleblock.Rozgrywka.zapiszGre;

import android.view.MotionEvent;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class GraTest {
    /**
     * Tile values for the operators and relations in a saved board; numbers are stored as
     * themselves, and 119 marks an empty cell.
     */
    private static final int PLUS = 100, MINUS = 101, RAZY = 102, ROWNE = 103, WIEKSZE = 104, MNIEJSZE = 105, ROZNE = 106;
    /**
     * Twelve tiles of value 1 to follow the four slots, for tests where refills do not matter.
     */
    private static final int[] KOLEJKA = {1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1};

    private Rozgrywka r;

    /**
     * Keeps the session in r so that zatrzymaj can close it after the test.
     */
    private Rozgrywka start() throws Exception {
        return r = Rozgrywka.uruchom();
    }

    @After
    public void zatrzymaj() {
        // zniszczPowierzchnie sets gra to null, so a session the test already closed is not closed
        // a second time.
        if (r != null && r.gra != null) r.zniszczPowierzchnie();
    }

    /** Waits for play, docks a slot tile and waits until any clear and its score screen are over. */
    private Rozgrywka.Kadr dokuj(int slot, int wiersz, int kolumna) {
        r.czekaj(() -> r.gra.ekran == Ekrany.GRA);
        r.przeciagnij(slot, wiersz, kolumna);
        r.czekaj(() -> r.gra.ekran == Ekrany.GRA);
        return r.kadr();
    }

    /** Waits for play, docks a tile completing a true expression and returns the score screen. */
    private Rozgrywka.Kadr dokujPrawdziwe(int slot, int wiersz, int kolumna) {
        r.czekaj(() -> r.gra.ekran == Ekrany.GRA);
        r.przeciagnij(slot, wiersz, kolumna);
        // Returns the first frame of the INFO screen, whose texts carry the points such as +30; a
        // drop that clears nothing would make this time out after 10 s.
        return r.czekajNaKadr(k -> r.gra.ekran == Ekrany.INFO);
    }

    //--------------------------------------------------------------------------------
    // ZADANIA GRY
    //--------------------------------------------------------------------------------
    @Test
    public void swiezyStartPokazujeCzteryKafelkiPustaPlanszeINapisy() throws Exception {
        start();
        Rozgrywka.Kadr k = r.kadr();
        // Slot i shows queue position i, so the first four queue entries fill the slots.
        for (int i = 0; i < 4; i++) assertEquals((int) r.gra.kolejkaElementow.get(i), k.slot(i));
        // 119 is drawn for an empty cell, so all 49 cells must be empty.
        for (int w = 0; w < 7; w++) for (int c = 0; c < 7; c++) assertEquals(119, k.pole(w, c));
        assertTrue(k.teksty.containsAll(Arrays.asList("SCORE:0", "HIT:0", "BEST:0", "BEST HIT:0")));
        // The hint text must first appear and then go away with no touch in between.
        r.czekajNaKadr(x -> x.teksty.contains("MOVE BLOCKS"));
        r.czekajNaKadr(x -> !x.teksty.contains("MOVE BLOCKS"));
    }

    @Test
    public void kafelekDokujeNaPustymPoluAPozaPlanszaWracaDoSlotu() throws Exception {
        start();
        Rozgrywka.Kadr k = r.kadr();
        int[] sloty = {k.slot(0), k.slot(1), k.slot(2), k.slot(3)};

        // The release point (50 %, 95 %) is this tile position plus the finger offset podnies
        // uses: 43 + 7 and 79 + 16.
        r.podnies(0, 43 * W, 79 * H);
        r.czekajNaKadr(x -> x.wartosci(43 * W, 79 * H).contains(sloty[0]));
        r.dotknij(MotionEvent.ACTION_UP, 50 * W, 95 * H);
        // A drop off the board sends the tile back to slot 0 unchanged.
        r.czekajNaKadr(x -> x.slot(0) == sloty[0]);

        // Slots 0 to 2 go onto cells (0,0), (2,2) and (4,4); each used slot then draws 119, so it
        // stays empty while others still hold tiles.
        for (int i = 0; i < 3; i++) {
            k = dokuj(i, 2 * i, 2 * i);
            assertEquals(sloty[i], k.pole(2 * i, 2 * i));
            assertEquals(119, k.slot(i));
        }
        // Docking the fourth tile refills all four slots at once from queue positions 4 to 7.
        k = dokuj(3, 6, 6);
        assertEquals(sloty[3], k.pole(6, 6));
        for (int i = 0; i < 4; i++) assertEquals((int) r.gra.kolejkaElementow.get(4 + i), k.slot(i));
    }

    @Test
    public void prawdziweWyrazenieZnikaIPunktujeFalszywePozostaje() throws Exception {
        // Rows 3 and 5 both read 2 + 3 = with column 4 open; slot 0 holds 5 and slot 1 holds 6.
        int[][] p = wiersz(wiersz(plansza(), 3, 0, 2, PLUS, 3, ROWNE), 5, 0, 2, PLUS, 3, ROWNE);
        zapiszGre(p, new int[] {5, 6, 1, 1}, KOLEJKA, 0, 0, false);
        start();

        // A 6 makes row 5 false, so the tile stays and the score remains 0.
        Rozgrywka.Kadr k = dokuj(1, 5, 4);
        assertEquals(6, k.pole(5, 4));
        assertTrue(k.teksty.contains("SCORE:0"));

        // A 5 makes row 3 true. The expected +30 is (5 tiles + 2 + 3 + 5) x 2, the pattern the
        // rules tests spell out, and as the first clear it sets both records.
        k = dokujPrawdziwe(0, 3, 4);
        assertTrue(k.teksty.containsAll(Arrays.asList("+30", "NEW BEST HIT !", "NEW BEST SCORE !")));
        for (int c = 0; c < 5; c++) assertEquals(119, k.pole(3, c));
        assertEquals(30, Rozgrywka.dane().getInt("rekord", 0));
        assertEquals(30, Rozgrywka.dane().getInt("rekord_zbicia", 0));

        // After a restart the records show 30, and so do the running score and hit.
        r.zniszczPowierzchnie();
        start();
        k = r.kadr();
        assertTrue(k.teksty.containsAll(Arrays.asList("BEST:30", "BEST HIT:30", "SCORE:30", "HIT:30")));
    }

    @Test
    public void przyciskDzwiekuWlaczaDzwiekiDokowaniaIZbicia() throws Exception {
        // Sound starts off because dzwiek is saved as false; row 0 waits for the 5 in slot 0.
        zapiszGre(wiersz(plansza(), 0, 0, 2, PLUS, 3, ROWNE), new int[] {5, 1, 1, 1}, KOLEJKA, 0, 0, false);
        start();
        assertFalse(r.kadr().dzwiekWlaczony);

        // Docking a 1 on a far cell while muted must not start the fall-down sound.
        dokuj(1, 6, 6);
        assertFalse(r.gra.mpFallDown.isPlaying());

        // (92 %, 10 %) is the sound button; Kadr reads its state from the sheet part drawn at 86 %
        // of the width.
        r.stuknij(92, 10);
        r.czekajNaKadr(x -> x.dzwiekWlaczony);
        // The players are checked straight after the release, within the 500 ms length Rozgrywka
        // gives every clip.
        r.przeciagnij(0, 0, 4);
        assertTrue(r.gra.mpFallDown.isPlaying());
        assertTrue(r.gra.mpSukces.isPlaying());
    }

    @Test
    public void endPokazujeGameOverKonczyIPorzucaZapisanaGre() throws Exception {
        zapiszGre(plansza(), new int[] {1, 1, 1, 1}, KOLEJKA, 0, 0, false);
        // Records of 50 and 20 are above this game's score of 0, so ending the game must leave
        // them unchanged.
        Rozgrywka.dane().edit().putInt("rekord", 50).putInt("rekord_zbicia", 20).commit();
        start();

        // (70 %, 10 %) is the end button.
        r.stuknij(70, 10);
        // Kadr sets gameOver when a whole bitmap is drawn at a point.
        assertTrue(r.czekajNaKadr(x -> r.gra.ekran == Ekrany.BLAD_GRACZA).gameOver);
        r.czekaj(() -> r.aktywnosc.isFinishing());
        r.zniszczPowierzchnie();
        // The default is true, so reading false shows the flag was stored as false and the next
        // start begins fresh.
        assertFalse(Rozgrywka.dane().getBoolean("flagaZapisu", true));
        assertEquals(50, Rozgrywka.dane().getInt("rekord", 0));
        assertEquals(20, Rozgrywka.dane().getInt("rekord_zbicia", 0));
    }

    @Test
    public void pelnaPlanszaKonczyGre() throws Exception {
        int[][] p = plansza();
        for (int[] w : p) Arrays.fill(w, 1);
        p[3][3] = 119;
        // Every cell holds 1 except (3,3), and only slot 0 has a tile, so docking that tile fills
        // the board.
        zapiszGre(p, new int[] {1, 119, 119, 119}, KOLEJKA, 0, 0, false);
        start();

        r.przeciagnij(0, 3, 3);
        assertTrue(r.czekajNaKadr(x -> r.gra.ekran == Ekrany.BLAD_GRACZA).gameOver);
        r.czekaj(() -> r.aktywnosc.isFinishing());
        r.zniszczPowierzchnie();
        assertFalse(Rozgrywka.dane().getBoolean("flagaZapisu", true));

        // The last empty cell completing a true expression clears it and play goes on.
        wiersz(p, 3, 0, 2, PLUS, 3, ROWNE, 119);
        // Row 3 now reads 2 + 3 = with (3,4) as the only empty cell; columns 5 and 6 keep their
        // 1s.
        zapiszGre(p, new int[] {5, 119, 119, 119}, KOLEJKA, 0, 0, false);
        start();
        assertTrue(dokujPrawdziwe(0, 3, 4).teksty.contains("+30"));
        // The cleared row frees (3,4) again.
        assertEquals(119, r.kadr().pole(3, 4));
    }

    @Test
    public void exitZapisujeGreANastepnyStartJaWznawia() throws Exception {
        start();
        // Sound is turned on first so that its restore is checked too.
        r.stuknij(92, 10);
        Rozgrywka.Kadr przed = dokuj(0, 1, 2);
        assertTrue(przed.dzwiekWlaczony);

        // A copy is taken, because kolejkaElementow keeps changing as the view runs on.
        Object kolejka = new java.util.ArrayList<>(r.gra.kolejkaElementow);
        // The same GameView gets a new surface, so the board, slots and queue must survive without
        // going through the saved game.
        r.wyjdzIWroc();
        Rozgrywka.Kadr powrot = r.kadr();
        assertEquals(przed.pole(1, 2), powrot.pole(1, 2));
        for (int i = 0; i < 4; i++) assertEquals(przed.slot(i), powrot.slot(i));
        assertEquals(kolejka, r.gra.kolejkaElementow);

        // (45 %, 10 %) is the exit button; unlike end, it keeps the saved game.
        r.stuknij(45, 10);
        r.czekaj(() -> r.aktywnosc.isFinishing());
        r.zniszczPowierzchnie();
        // The default is false, so true here means the flag was written.
        assertTrue(Rozgrywka.dane().getBoolean("flagaZapisu", false));

        start();
        Rozgrywka.Kadr po = r.kadr();
        assertEquals(przed.pole(1, 2), po.pole(1, 2));
        for (int i = 0; i < 4; i++) assertEquals(przed.slot(i), po.slot(i));
        assertTrue(po.dzwiekWlaczony);
    }

    //--------------------------------------------------------------------------------
    // ZASADY
    //--------------------------------------------------------------------------------
    @Test
    public void wyrazenieZnajdujeSieWeWszystkichCzterechKierunkach() throws Exception {
        int[][][] plansze = {
                wiersz(plansza(), 2, 0, 2, PLUS, 3, ROWNE),       // 2 + 3 = [5], left to right
                wiersz(plansza(), 2, 3, ROWNE, 3, PLUS, 2),       // [5] = 3 + 2, right to left
                kolumna(plansza(), 2, 0, 2, PLUS, 3, ROWNE),      // top down
                kolumna(plansza(), 2, 3, ROWNE, 3, PLUS, 2)};     // bottom up
        // The open cell of each board, as row then column: right of the =, left of it, below and
        // above.
        int[][] pola = {{2, 4}, {2, 2}, {4, 2}, {2, 2}};
        for (int i = 0; i < 4; i++) {
            zapiszGre(plansze[i], new int[] {5, 1, 1, 1}, KOLEJKA, 0, 0, false);
            start();
            // Each board gets its own session, because zapiszGre only takes effect at the next
            // start.
            assertTrue("kierunek " + i, dokujPrawdziwe(0, pola[i][0], pola[i][1]).teksty.contains("+30"));
            Rozgrywka.Kadr k = r.kadr();
            // The whole board is empty after the clear, so all five tiles went, whichever way the
            // expression was read.
            for (int w = 0; w < 7; w++) for (int c = 0; c < 7; c++) assertEquals("kierunek " + i, 119, k.pole(w, c));
            r.zniszczPowierzchnie();
        }
    }

    @Test
    public void odejmowanieCzytaneOdPrawejIOdDolu() throws Exception {
        int[][][] plansze = {
                wiersz(wiersz(plansza(), 0, 3, ROWNE, 3, MINUS, 2), 6, 1, ROWNE, 8, MINUS, 2, RAZY, 3),
                kolumna(kolumna(plansza(), 0, 3, ROWNE, 3, MINUS, 2), 6, 1, ROWNE, 8, MINUS, 2, RAZY, 3)};
        // The gaps are (0,2) and (6,0) on the row boards and (2,0) and (0,6) on the column boards;
        // slot 0 holds 1 and slot 1 holds 2.
        int[][][] pola = {{{0, 2}, {6, 0}}, {{2, 0}, {0, 6}}};
        for (int i = 0; i < 2; i++) {
            // With the result before the =, the expected points hold only if subtraction keeps its
            // written order: 3 - 2 = 1 and 8 - 2 x 3 = 2.
            zapiszGre(plansze[i], new int[] {1, 2, 1, 1}, KOLEJKA, 0, 0, false);
            start();
            // [1] = 3 - 2 gives (5 + 6) x 2, [2] = 8 - 2 x 3 gives (7 + 15) x 4
            assertTrue("kierunek " + i, dokujPrawdziwe(0, pola[i][0][0], pola[i][0][1]).teksty.contains("+22"));
            assertTrue("kierunek " + i, dokujPrawdziwe(1, pola[i][1][0], pola[i][1][1]).teksty.contains("+88"));
            r.zniszczPowierzchnie();
        }
    }

    @Test
    public void wyrazenieZSiedmiuKafelkowLiczyDrugiZnakMnozeniaNajpierw() throws Exception {
        int[][] p = plansza();
        wiersz(p, 0, 0, 2, PLUS, 3, RAZY, 4, ROWNE);   // 2 + 3 x 4 = 14
        wiersz(p, 2, 0, 2, RAZY, 3, PLUS, 4, ROWNE);   // 2 x 3 + 4 = 10
        wiersz(p, 4, 0, 2, PLUS, 3, RAZY, 4, ROWNE);   // 2 + 3 x 4 = 20 is false
        zapiszGre(p, new int[] {14, 10, 20, 1}, KOLEJKA, 0, 0, false);
        start();

        // (7 + 2 + 3 + 4 + 14) x 4
        assertTrue(dokujPrawdziwe(0, 0, 6).teksty.contains("+120"));
        // The expected +104 is (7 + 2 + 3 + 4 + 10) x 4.
        assertTrue(dokujPrawdziwe(1, 2, 6).teksty.contains("+104"));
        // 20 is refused, so it stays on the board along with the first tile of its row.
        Rozgrywka.Kadr k = dokuj(2, 4, 6);
        assertEquals(20, k.pole(4, 6));
        assertEquals(2, k.pole(4, 0));
    }

    @Test
    public void relacjeWiekszeMniejszeIRozne() throws Exception {
        int[][] p = plansza();
        wiersz(p, 0, 0, 2, PLUS, 3, WIEKSZE);    // 5 > [4]
        wiersz(p, 1, 0, 2, PLUS, 3, MNIEJSZE);   // 5 < [6]
        wiersz(p, 2, 0, 2, PLUS, 3, ROZNE);      // 5 != [4]
        wiersz(p, 3, 0, 2, PLUS, 3, WIEKSZE);    // 5 > [6] is false
        wiersz(p, 4, 3, WIEKSZE, 3, PLUS, 2);    // [6] > 3 + 2, read right to left
        // zapiszGre puts the slot values first, so the refill after four docks starts with this
        // kolejka's first value and slot 0 holds 6 again.
        zapiszGre(p, new int[] {4, 6, 4, 6}, new int[] {6, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1}, 0, 0, false);
        start();

        // The expected relation points are tiles plus numbers with no multiplier: 5 + 2 + 3 + 4 =
        // 14, and 16 with a 6.
        assertTrue(dokujPrawdziwe(0, 0, 4).teksty.contains("+14"));
        assertTrue(dokujPrawdziwe(1, 1, 4).teksty.contains("+16"));
        assertTrue(dokujPrawdziwe(2, 2, 4).teksty.contains("+14"));
        // 5 > 6 is false, so the 6 stays and row 3 keeps its 2.
        Rozgrywka.Kadr k = dokuj(3, 3, 4);
        assertEquals(6, k.pole(3, 4));
        assertEquals(2, k.pole(3, 0));
        // Read right to left, [6] > 3 + 2 earns 5 + 6 + 3 + 2 = 16.
        assertTrue(dokujPrawdziwe(0, 4, 2).teksty.contains("+16"));
    }

    @Test
    public void zapisIOdczytPlanszyWynikuIKolejki() throws Exception {
        int[][] p = plansza();
        p[0][6] = 7;
        p[6][0] = 8;
        p[1][3] = PLUS;
        // The board has edge cells (0,6) and (6,0) and an operator at (1,3); the score is 40, the
        // hit 30, sound is on, and only slot 0 is filled.
        zapiszGre(p, new int[] {9, 119, 119, 119}, new int[] {11, 12, 13, 14, 1, 1, 1, 1, 1, 1, 1, 1}, 40, 30, true);
        start();
        // Exit writes the game again, so the second start reads what GameView saved, not what
        // zapiszGre wrote.
        r.stuknij(45, 10);
        r.czekaj(() -> r.aktywnosc.isFinishing());
        r.zniszczPowierzchnie();

        start();
        Rozgrywka.Kadr k = r.kadr();
        assertEquals(7, k.pole(0, 6));
        assertEquals(8, k.pole(6, 0));
        assertEquals(PLUS, k.pole(1, 3));
        assertEquals(119, k.pole(6, 6));
        assertEquals(9, k.slot(0));
        assertTrue(k.teksty.containsAll(Arrays.asList("SCORE:40", "HIT:30")));
        assertTrue(k.dzwiekWlaczony);

        // Using the only slot tile refills the slots with 11 to 14, showing the queue position
        // survived the round trip.
        k = dokuj(0, 3, 3);
        for (int i = 0; i < 4; i++) assertEquals(11 + i, k.slot(i));
    }
}
