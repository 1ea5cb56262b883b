/*
 * Runs one board of a math tile game on a SurfaceView. Tiles holding numbers, arithmetic signs and
 * comparison signs come from a generated queue into four waiting slots. The player drags them onto
 * a 7×7 grid, and each drop is checked for a true expression along that cell's row and column.
 * onTouchEvent only records the finger position and two flags; update reads them each frame to
 * drive a small screen state machine (play, clear animation, score info, game over, no lives), and
 * draw paints from the same fields. The queue and slots are filled only in surfaceCreated, from a
 * save in SharedPreferences or as a new game, so that call must come before the first useful
 * update; surfaceDestroyed writes the state back.
 */
package pl.milalio.mathpuzzleblock;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.text.TextPaint;
import android.view.Display;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.WindowManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * Lifecycle order matters here. The constructor builds the layout and the empty grid.
 * surfaceCreated restores or starts a game and starts the loop thread. surfaceDestroyed stops that
 * thread and saves. onDetachedFromWindow frees the bitmaps and players last.
 */
public class GameView extends SurfaceView implements SurfaceHolder.Callback {
    ConnectivityManager          cm;
    private MainThread           thread;
    private EtapOpcje            opcjeEtapu;
    /**
     * Current screen. update branches on it to choose each frame's logic, and draw branches on it
     * to choose what to paint; GRA is the only screen where a tile can be picked up or dropped.
     */
    Ekrany                       ekran;
    private int                  pokazEkran;
    private float                proporcje;

    private boolean              pokazReklameCzas = false;
    private boolean              pokazReklameZycia =  false;

    /**
     * Set on ACTION_UP and cleared by update once the drop has been handled, so one release is
     * acted on once even though update runs every frame.
     */
    boolean                      isRelease         = false;
    /**
     * Set on ACTION_DOWN and cleared on ACTION_UP; while it is true and a tile is held, update
     * makes the tile follow the finger. update also clears it after a tap that picked nothing, so
     * a button tap fires once.
     */
    boolean                      isSelect          = false;
    /**
     * Last touch position in view pixels, written by onTouchEvent and read by update; update keeps
     * no copy, so it sees only the position current at that frame.
     */
    private float                xPoint;
    private float                yPoint;

    /**
     * Best total score, read from the "rekord" key and written back as soon as the running score
     * passes it.
     */
    private int                  rekordGracza = 0;
    /**
     * Best single hit of all games; a hit is the points of one success, punktyPoSukcesie times
     * licznikWyrazenWSukcesie.
     */
    private int                  rekordoweZbicie = 0;
    /**
     * Best hit of the current game, saved with the board under "aktualne_zbicie" and shown as HIT
     * in the header.
     */
    private int                  aktualneZbicie = 0;
    /**
     * aktualnyWynik is the running score of this game, the sum of all hits; it is saved with the
     * board and restored with it.
     */
    private int                  etapGry, poziomGry = 0, etapy_pkt[], zaliczoneZadania = 0, aktualnyWynik =0;
    private int                  punktyTotal, punktyZdobyteEtap;
    private boolean              dodatkowe_bledy = false, dodatkowy_czas = false, odblokowane_poziomy = false;
    private int                  czasEtapTimer, przelacznik_klatek_anim = 0;
    private int                  ilosc_etapow;

    String                       informacja = "", informacja1 = "", informacja2 = "";
    String pktPodsumowanieEtapu_1 = "", pktPodsumowanieEtapu_2 = "";
    String infoOdblokujPoziomy = "Aby gra\u0107 na wy\u017cszych poziomach zakup Ulepszenia";
    /**
     * Frames left on the INFO screen; set to 20 after each scored success and counted down by
     * update.
     */
    private int                  liczInfoFrame;
    /**
     * timerEfekt counts frames of the clear animation (24) or of the game-over screen (30); update
     * takes one off per frame and changes screen at 0.
     */
    private int                  bt_funkcyjne_y = 200,  timerEfekt = 0, iloscPorazek = 0, limitPorazek = 3;
    /**
     * Points and multiplier gathered by the expression check since the last score. Every true line
     * found after a drop adds to them, and both are reset to 0 when the hit is scored.
     */
    private int                  punktyPoSukcesie, licznikWyrazenWSukcesie;
    private int                  rodzajBledu = -1;

    private int            zarowka_akcja_status = -1;
    private int            przelacznik_zwarcie_status = -1;

    /**
     * One percent of the display height and width in pixels. Positions and sizes on screen are
     * multiples of these, so the layout scales with the display.
     */
    private float                roz_h_1_proc, roz_w_1_proc;
    private int                  width, margines_lewy = 0, margines_gorny = 0;
    private int                  punkt_pocz_schematu_lewa, punkt_pocz_schematu_gora, punkt_koncowy_schematu_dol;
    private int                  poz_pocz_sceny;
    /**
     * Index of the next queue value to load. Each loaded tile also takes the current value as its
     * indeks, which is how a held tile finds its slot again.
     */
    private int                  elementIndex = 0, sekwencjaLosowania = 0;
    /**
     * Tile values share one int space: below 100 an operand, 100 to 102 the arithmetic signs
     * (obliczenieWyrazenia adds, subtracts or multiplies for them), 103 to 106 the comparison
     * signs. Scans reject an operand with >= oper_plus and a non-arithmetic value with <= 99 or >=
     * oper_rownosc. The same value picks the sprite: draw uses value / 10 as row and value % 10 as
     * column. element_pocz_animacji is the first frame written into cells being cleared.
     */
    private final int            oper_rownosc      = 103,
                                 oper_mniejszy_niz = 104,
                                 oper_wiekszy_niz  = 105,
                                 oper_rozny        = 106,
                                 oper_plus         = 100,
                                 oper_minus        = 101,
                                 oper_mnozenie     = 102,
                                 element_pocz_animacji = 111,
                                 bomba_ramka  = 109,
                                 bomba_pusta  = 110,
                                 bomba_pelna  = 128,
                                 bomba_animacja  = 129,
                                 element_pocz_animacji_wybuch = 121;
    /**
     * Sound on when true. Every start of a MediaPlayer is guarded by it, and it is saved under
     * "dzwiek".
     */
    private boolean sound_stan_przycisku = false;
    /**
     * Every skokZakresuLiczb (20) loaded tiles, the upper bound generowanaLiczbaMax for generated
     * operands rises by one; it starts at 2.
     */
    private int skokZakresuLiczb = 20, skokIloscWyrazen = 30, generowanaLiczbaMax = 2, iloscGenerowanychWyrazen = 1;

    private int                  element_szer_proc, element_wys_proc;
    /**
     * Tile size in pixels: 14% of the width by 8% of the height. This is the same step the grid
     * uses between cells and the size of one cell of the sprite sheet.
     */
    private int                  rozmiar_elementu_szer, rozmiar_elementu_wys;
    /**
     * Vertical offset of a held tile above the finger, two tile heights, so the finger does not
     * cover the tile.
     */
    private float przesuniecieAktywnegoElementu;
    MediaPlayer mpSukces, mpSukcesSlowo, mpFallDown, mpGameOver, mpBlad;
    private Context context;
    private Typeface typeface;
    private int bt_rozmiar, bt_menu_x, bt_next_x, bt_powtorz_x;
    private int zakupione;
    private Bitmap bmp_bt_sound, bmp_game_over, bmp_bt_game_over, bmp_bt_game_pause;
    private boolean bomba_aktywa = false;
    private boolean bomba_stan_przycisku = false;
    private int bomba_poprzednia_wartosc_aktywacji = 0;
    private int bomba_interwal = 5;
    /**
     * Start row or column of the last true line found by the expression check, or -1 when the last
     * drop completed nothing. A value above -1 sends update to the success screen.
     */
    private int pozycjaPoczatkowaWyrazenia = -1;
    /**
     * Frame counter for the MOVE BLOCKS hint; it wraps at 10.
     */
    private int podpowiedzLiczCykleMigania;
    /**
     * The hint blinks only while this is true; the first successful drop clears it, and a restored
     * score above 20 clears it too.
     */
    private boolean podpowiedzCzyMigacNapisem;
    /**
     * Visible half of the blink cycle; draw shows the hint only while this and the blinking flag
     * are both true.
     */
    private boolean podpowiedzWidoczna;
    //--------------------------------------------------------------------------------
    //---- ELEMENTY
    //--------------------------------------------------------------------------------
    private Bitmap                               bmp_elementy;
    private int element_naglowka_width;
    private int element_naglowka_height;
    private int zarowki_level_width;
    private int zarowki_level_height;
    private int timer_bra_width;
    private int timer_bra_height;

    ArrayList<Element>               listaElementow;
    /**
     * The 7×7 board, indexed [row][column]. Each cell is an Element created in the constructor,
     * and afterwards only its value, state and index change, except that a restored save can set a
     * cell to null from a NULL record.
     */
    private Element[][]              tablicaElementow;
    /**
     * Four waiting slots. A slot whose value is 119 is empty, and when all four are empty after a
     * drop, zaladujElementy refills them.
     */
    private Element[]            elementyPoczekalnia;
    /**
     * Queue of generated tile values. It only grows, and elementIndex marks how far it has been
     * consumed.
     */
    List<Integer>                    kolejkaElementow;
    /**
     * Tile being dragged, a copy of the slot tile it came from, or null when nothing is held;
     * while it is held, its slot reads 119.
     */
    private Element                             elementAktywny;
    //--------------------------------------------------------------------------------
    //---- TEST
    //--------------------------------------------------------------------------------
    private int test_wartosci[] = {2,2,100,4,105,2,105,2,10,
                                    1,1,10,14,10,2,3,
                                    2,14,14,3,4,
                                    1,1,11,10,2,1,
                                    1,14,0,2,1,10,1,14,1,2,14,3,11,1,1,1,1,1,10,2,1};
    private int test_ruchy[] = {0,2,1,4,3,6,5,8,
                                3,4,4,4,4,4,4,4,4,4,4,4,4,
                                4,4,4,3,1,0,
                                3,4,5,6,4,4,
                                5,5,5,6,6,7,7,8,
                                1,0,2,0,2,1,1,4,8};
    private int test_element_licznik = 0;
    private boolean test_flaga = false;
    /**
     * Reads the display size and derives every layout size from it, then loads the font, sounds
     * and bitmaps and builds the empty grid and queue. No game is loaded here; that waits for
     * surfaceCreated.
     */
    public GameView(Context context) {
        super(context);
        this.context = context;
        // The font is loaded from the app assets and set on the text paint in draw.
        typeface = Typeface.createFromAsset(context.getApplicationContext().getAssets(), "fonts/Furore.otf");

        zakupione = zakupione;

        getHolder().addCallback(this);

        // Each player is created once and reused for every sound; onDetachedFromWindow releases
        // them.
        mpSukces = MediaPlayer.create(this.context, R.raw.positive2);
        mpSukcesSlowo = MediaPlayer.create(this.context, R.raw.positive);
        mpFallDown = MediaPlayer.create(this.context, R.raw.fall_down);
        mpGameOver = MediaPlayer.create(this.context, R.raw.game_over);

        WindowManager   wr    = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display         d     = wr.getDefaultDisplay();
        Point           p     = new Point();

        //---------------------------------------------------------------
        // WYSOKOSC I SZEROKOSC EKRANU W PIXELACH
        //---------------------------------------------------------------
        d.getSize(p);

        // On a 1080×1920 display, roz_w_1_proc is 10.8 and roz_h_1_proc is 19.2, so a tile comes
        // out as (int)(14×10.8) = 151 by (int)(8×19.2) = 153 pixels.
        width = p.x;
        roz_h_1_proc = p.y / 100f;
        roz_w_1_proc = p.x / 100f;

        //---------------------------------------------------------------
        // MARGINESY
        //---------------------------------------------------------------
        margines_lewy  = (int) (1 * roz_w_1_proc);
        margines_gorny = (int) (30 * roz_h_1_proc);
        poz_pocz_sceny = 0;

        bt_rozmiar = 25 * (int) roz_w_1_proc;
        bt_funkcyjne_y = 50 * (int) roz_h_1_proc;
        bt_menu_x = (int) ((50* roz_w_1_proc) + roz_w_1_proc*20);
        bt_next_x = (int) ((50*roz_w_1_proc) - bt_rozmiar/2);
        bt_powtorz_x = (int) ((roz_w_1_proc*50) - roz_w_1_proc*40);

        bmp_bt_sound = BitmapFactory.decodeResource(context.getResources(), R.drawable.bt_sound);
        // The sound button image is scaled to 24% by 7% so that its left and right 12% halves can
        // be drawn as the on and off states.
        bmp_bt_sound = Bitmap.createScaledBitmap(bmp_bt_sound, (int) (24*roz_w_1_proc), (int) (7*roz_h_1_proc), false);

        bmp_game_over = BitmapFactory.decodeResource(context.getResources(), R.drawable.game_over);
        // Scaled to 50% of the width; draw places it at 25% across, which centres it.
        bmp_game_over = Bitmap.createScaledBitmap(bmp_game_over, (int) (50*roz_w_1_proc), (int) (17*roz_h_1_proc), false);

        bmp_bt_game_over = BitmapFactory.decodeResource(context.getResources(), R.drawable.end_game);
        bmp_bt_game_over = Bitmap.createScaledBitmap(bmp_bt_game_over, (int) (17*roz_w_1_proc), (int) (7*roz_h_1_proc), false);

        bmp_bt_game_pause = BitmapFactory.decodeResource(context.getResources(), R.drawable.pause_game);
        bmp_bt_game_pause = Bitmap.createScaledBitmap(bmp_bt_game_pause, (int) (19*roz_w_1_proc), (int) (7*roz_h_1_proc), false);

        element_szer_proc = 10;
        element_wys_proc  = 7;
        rozmiar_elementu_szer = (int) (14 * roz_w_1_proc);
        rozmiar_elementu_wys = (int) (8 * roz_h_1_proc);
        punkt_pocz_schematu_gora = (int) (20 * roz_h_1_proc);
        przesuniecieAktywnegoElementu = 2 * rozmiar_elementu_wys;

        podpowiedzLiczCykleMigania = 0;
        podpowiedzCzyMigacNapisem = true;

        bmp_elementy = BitmapFactory.decodeResource(context.getResources(), R.drawable.elements100);
        // The sprite sheet is scaled to exactly 10 by 12 tiles, so value / 10 and value % 10
        // select one tile-sized rectangle from it; with 151×153 tiles the sheet becomes 1510×1836
        // pixels.
        bmp_elementy = Bitmap.createScaledBitmap(bmp_elementy, rozmiar_elementu_szer * 10, rozmiar_elementu_wys * 12, false);
        element_naglowka_width = (int) (6 * roz_w_1_proc);
        element_naglowka_height = (int) (4 * roz_h_1_proc);
        zarowki_level_width = (int) (30 * roz_w_1_proc);
        zarowki_level_height = (int) (60 * roz_h_1_proc);
        timer_bra_width = 60 * (int) roz_w_1_proc;
        timer_bra_height = 5 * (int) roz_h_1_proc;
        listaElementow = new ArrayList<Element>();
        // Only the arrays are made here; the slot entries stay null until surfaceCreated fills
        // them.
        tablicaElementow = new Element[7][7];
        elementyPoczekalnia = new Element[4];

        // The grid must exist before a saved game can be read into it in surfaceCreated.
        przygotowanieTablicyPozycjiElementow();
        kolejkaElementow = new ArrayList<Integer>();

        // The view starts on the play screen; odczytStanuGry does not change it.
        ekran = Ekrany.GRA;
        setFocusable(true);
    }

    //--------------------------------------------------------------------------------
    // ZALADOWANIE NOWYCH ELEMENTOW DO POCZEKALNI
    //--------------------------------------------------------------------------------
    public void zaladujElementy() {

        if(test_flaga) {
            test_element_licznik = elementIndex;
            elementAktywny = new Element(elementIndex, (int) (roz_w_1_proc * 40), (int) (roz_h_1_proc * (poz_pocz_sceny + 14)), 0, test_wartosci[elementIndex], 4, 0, 1);
            elementIndex++;
        }else {
            // The raise happens before loading, while elementIndex is a multiple of 4. It fires at
            // 0, 20, 40 and so on, once every fifth refill; in a new game the first load lifts the
            // bound from 2 to 3 before the next expression is built.
            if((elementIndex%skokZakresuLiczb)==0)generowanaLiczbaMax++;
        }

        // Slots sit at 86% of the screen height, below the grid.
        float y = roz_h_1_proc*86;

        // Slot i is placed at 17×(4−i)% of the width, so slot 0 is right-most at 68% and slot 3
        // left-most at 17%.
        for(int i = 0; i < 4; i++) {
            // Each slot takes the next queue value, with elementIndex as its indeks. The queue
            // must hold at least elementIndex + 4 values, or get throws.
            elementyPoczekalnia[i] = new Element(elementIndex, roz_w_1_proc*17*(4-i), y, 0, kolejkaElementow.get(elementIndex), 4, 0, 12);
            elementIndex++;
        }

        // Keeps about ten values ahead. After a new game's first load, elementIndex is 4 and the
        // queue holds 10 to 12 values, so 4 > 0..2 holds and another expression is added.
        if((elementIndex)>(kolejkaElementow.size() - 10)) generatorWyrazenia();
    }

    /**
     * Builds one random expression and appends its five values to the queue in a rotated order,
     * plus an extra arithmetic sign when the rotation is zero.
     */
    private void generatorWyrazenia() {

        int w1, w2, w3, w4, w5, los;
        int                             test = 0;
        // Only one expression is built per call; the loop ends when test reaches this count.
        iloscGenerowanychWyrazen = 1;

        List<Integer> wyrazenie = new ArrayList<Integer>();

        do {
            try {
                // Operands are drawn from 0 to generowanaLiczbaMax, both ends included.
                w1 = losujLiczbe(0, generowanaLiczbaMax);
                w2 = losujLiczbe(0, generowanaLiczbaMax);
                w5 = losujLiczbe(0, generowanaLiczbaMax);
                //Znak dzialania
                w3 = losujLiczbe(oper_plus, oper_mnozenie);
                // los is one of 21 outcomes from 0 to 20. 20 gives a second arithmetic sign, 19 a
                // fourth operand, and the other 19 a comparison sign.
                los = losujLiczbe(0,20);
                //Czwarty element: rzadko znak dzialania lub liczba, zwykle znak relacji
                if(los>19) w4 = losujLiczbe(oper_plus, oper_mnozenie);
                else if(los>18) w4 = losujLiczbe(0, generowanaLiczbaMax);
                else w4 = losujLiczbe(oper_rownosc, oper_rozny);

                // Raw order is operand, operand, arithmetic sign, the fourth value, operand; the
                // player has to arrange them on the board.
                wyrazenie.add(w1);
                wyrazenie.add(w2);
                wyrazenie.add(w3);
                wyrazenie.add(w4);
                wyrazenie.add(w5);
                // test counts finished expressions; a throw before this step leaves it unchanged,
                // so the loop tries again.
                test += 1;

            }catch(Exception e){
                e.printStackTrace();
            }
        }while(test<iloscGenerowanychWyrazen);

        // offset, 0 to 4 here, sets which of the five values enters the queue first.
        int offset = losujLiczbe(0, iloscGenerowanychWyrazen*5-1);

        // Values are taken circularly from offset: with offset 2 the queue receives w3, w4, w5,
        // w1, w2.
        for(int x=0; x<iloscGenerowanychWyrazen*5; x++){
            if((x+offset)<5){
                kolejkaElementow.add(wyrazenie.get(x+offset));
            }else{
                kolejkaElementow.add(wyrazenie.get((x+offset)%5));
            }
        }

        //Przy zerowym przesunieciu dodaj dodatkowy znak dzialania
        if(offset == 0){
            // With this addition the batch has six values instead of five.
            kolejkaElementow.add(losujLiczbe(oper_plus, oper_mnozenie));
        }
    }

    private void generatorWyrazenia(int w1, int w2, int w4, int w3, int w5) {
        kolejkaElementow.add(w1);
        kolejkaElementow.add(w2);
        kolejkaElementow.add(w3);

        kolejkaElementow.add(w4);
        kolejkaElementow.add(w5);
    }
    //--------------------------------------------------------------------------------
    // TABLICA POSCZEGOLNYCH POZYCJI MIEJSC NA ELEMENTY
    //--------------------------------------------------------------------------------
    private void przygotowanieTablicyPozycjiElementow(){
        // Row 0 starts at 17% of the height and rows are 8% apart, so the bottom row ends at 73%,
        // above the slots at 86%.
        float pozPoczTabY = roz_h_1_proc * 17;
        for(int y = 0; y<7; y++){
            for(int x = 0; x<7; x++){
                // Cell (row y, column x) sits at 1% + 14%·x across, so column 6 ends at 99%. Every
                // cell starts with indeks -1, state -1 and value 119 (empty) and keeps its own row
                // and column numbers.
                Element el = new Element(-1, roz_w_1_proc*14*x+roz_w_1_proc, pozPoczTabY+(roz_h_1_proc*8*y),-1, 119, x, y, 0);
                tablicaElementow[y][x] = el;
            }
        }
    }

    //--------------------------------------------------------------------------------
    // OBSLUGA TWORZENIA GRY
    //--------------------------------------------------------------------------------
    @Override public void surfaceCreated(SurfaceHolder holder) {
        // A failing restore is caught and ignored, so the loop still starts with whatever part of
        // the state was read before the throw.
        try {
            odczytStanuGry();
        }
        catch (Exception e){
            e.getMessage();
        }
        // A new thread is built each time because surfaceDestroyed joins and drops the old one.
        thread = new MainThread(getHolder(), this);
        thread.setRunning(true);
        thread.start();

        opcjeEtapu = EtapOpcje.BEZ_OPCJI;
    }
    //--------------------------------------------------------------------------------
    // OBSLUGA ZAMYKANIA GRY
    //--------------------------------------------------------------------------------
    @Override public void surfaceDestroyed(SurfaceHolder holder) {

        // The loop is stopped and joined before the game is saved and before the bitmaps and
        // players are released in onDetachedFromWindow, so no frame draws with a recycled bitmap.
        try {
            thread.setRunning(false);
            thread.join();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        // Dropping the stopped thread makes surfaceCreated build a fresh one.
        thread = null;

        // A tile still held goes back to its slot, so that the save keeps it.
        if (elementAktywny != null) {
            // The slot is found by indeks because its value already reads 119.
            for (int i = 0; i < 4; i++) if (elementAktywny.indeks == elementyPoczekalnia[i].indeks) elementyPoczekalnia[i].wartosc = elementAktywny.wartosc;
            elementAktywny = null;
            isSelect = false;
        }
        // After a game over, only the records are written. draw clears the save flag while the
        // game-over screen shows, so the next start is a new game.
        if (ekran != Ekrany.BLAD_GRACZA) {
            zapisStanuGry();
        } else {
            zapisRekorduGry();
            zapisRekorduZbiciaGry();
        }
    }

    // The view gets a new surface when the user returns, so bitmaps and players are released
    // only when it leaves the window for good.
    @Override protected void onDetachedFromWindow() {
        // Each player and bitmap is released or recycled here once, and then its field is set to
        // null.
        super.onDetachedFromWindow();
        mpSukces.release();
        mpSukcesSlowo.release();
        mpFallDown.release();
        mpGameOver.release();
        bmp_elementy.recycle();
        bmp_bt_sound.recycle();
        bmp_game_over.recycle();
        bmp_bt_game_over.recycle();
        bmp_bt_game_pause.recycle();
        bmp_elementy        = null;
        mpFallDown             = null;
        mpGameOver             = null;
        mpSukces            = null;
        mpSukcesSlowo        = null;
        bmp_bt_sound        = null;
        bmp_bt_game_over        = null;
        bmp_bt_game_pause        = null;
        bmp_game_over       = null;
        context             = null;
    }
    //--------------------------------------------------------------------------------
    // AKTUALIZACJA STANU GRY
    //--------------------------------------------------------------------------------
    public void update() {
        // An exception in a frame is caught here and ignored, so the frame simply ends with the
        // state as it stood at the throw.
        try {

            if (ekran == Ekrany.GRA) {
                // Touch down with nothing held: try to pick a tile from a slot, then test the
                // header buttons.
                if (this.isSelect && elementAktywny == null) {

                    boolean stworzono = false;
                    for (int p = 0; p < 4; p++) {

                        // Empty slots (value 119) cannot be picked.
                        if (elementyPoczekalnia[p].wartosc != 119) {
                            // The hit box is the slot rectangle widened by 1% of the screen on
                            // each side.
                            if (xPoint >= elementyPoczekalnia[p].poz_x - roz_w_1_proc && xPoint <= elementyPoczekalnia[p].poz_x + rozmiar_elementu_szer + roz_w_1_proc &&
                                    yPoint >= elementyPoczekalnia[p].poz_y - roz_h_1_proc && yPoint <= elementyPoczekalnia[p].poz_y + rozmiar_elementu_wys + roz_h_1_proc) {
                                // The held copy keeps the slot's indeks and value. It is placed
                                // with its centre under the finger horizontally (7% is half a
                                // tile) and two tile heights above it.
                                elementAktywny = new Element(elementyPoczekalnia[p].indeks, xPoint - (roz_w_1_proc*7), yPoint - przesuniecieAktywnegoElementu, elementyPoczekalnia[p].stan, elementyPoczekalnia[p].wartosc, elementyPoczekalnia[p].poleKolumna, elementyPoczekalnia[p].poleWiersz, elementyPoczekalnia[p].licznikWys);
                                // The slot is emptied while the copy is held; the copy's value
                                // returns here if the drop finds no cell.
                                elementyPoczekalnia[p].wartosc = 119;
                                stworzono = true;
                            }
                        }

                    }
                    // Sound toggle area. isSelect is cleared below when no tile was picked, so one
                    // tap toggles the sound once.
                    if (xPoint > 86*roz_w_1_proc && xPoint <= 98*roz_w_1_proc && yPoint >= 6*roz_h_1_proc && yPoint <= 15*roz_h_1_proc) sound_stan_przycisku = !sound_stan_przycisku;
                    // Give-up area: goes straight to the game-over screen for 30 frames, with its
                    // sound when enabled.
                    if (xPoint >= 63*roz_w_1_proc && xPoint <= 83*roz_w_1_proc && yPoint >= 8*roz_h_1_proc && yPoint <= 15*roz_h_1_proc){
                        ekran = Ekrany.BLAD_GRACZA;
                        if (sound_stan_przycisku) mpGameOver.start();
                        timerEfekt = 30;
                    }
                    // This area ends the host activity through finish.
                    if (xPoint >= 35*roz_w_1_proc && xPoint <= 58*roz_w_1_proc && yPoint >= 8*roz_h_1_proc && yPoint <= 15*roz_h_1_proc){
                        ((ScenaGry) this.context).finish();
                    }

                    // A tap that picked nothing is consumed, so later frames do not run these
                    // tests again while the finger stays down.
                    if (!stworzono) {
                        this.isSelect = false;
                    }
                //--------------------------------------------------------------------------------
                // ZACHOWANIE GDY ELEMENT JEST TRZYMANY
                //--------------------------------------------------------------------------------
                } else if (this.isSelect && elementAktywny != null) {

                    // pozYElementu is the held tile's top edge.
                    float pozYElementu = yPoint - przesuniecieAktywnegoElementu;
                    // pozYSrodkaElementu is the held tile's vertical centre: its top plus 4%, half
                    // a tile.
                    float pozYSrodkaElementu = yPoint - (przesuniecieAktywnegoElementu - (roz_h_1_proc * 4 ));
                    elementAktywny.poz_x = xPoint - roz_w_1_proc * 7;
                    elementAktywny.poz_y = pozYElementu;

                    // Each frame the target is recomputed over all 49 cells, so it follows the
                    // tile as it moves.
                    for (int i = 0; i < 7; i++) {
                        for (int j = 0; j < 7; j++) {
                            // A free cell (119) or the current target (118) becomes the target
                            // when the tile's centre, finger x and pozYSrodkaElementu, lies inside
                            // the cell's 14% by 8% rectangle. A 118 cell the centre has left goes
                            // back to 119, and occupied cells never become targets.
                            if ((tablicaElementow[j][i].wartosc == 119 || tablicaElementow[j][i].wartosc == 118) && tablicaElementow[j][i].poz_x <= xPoint && tablicaElementow[j][i].poz_x + roz_w_1_proc * 14 >= xPoint && tablicaElementow[j][i].poz_y <= pozYSrodkaElementu && tablicaElementow[j][i].poz_y + roz_h_1_proc * 8 >= pozYSrodkaElementu) {
                                tablicaElementow[j][i].wartosc = 118;
                            }else if(tablicaElementow[j][i].wartosc == 118)tablicaElementow[j][i].wartosc = 119;
                        }
                    }
                //--------------------------------------------------------------------------------
                // ZACHOWANIE GDY ELEMENT JEST JUZ USTAWIONY
                //--------------------------------------------------------------------------------
                } else if (this.isRelease && elementAktywny != null) {
                    //Sprawdzenie, czy element moze zostac zadokowany
                    for(int i = 0; i < 7 && elementAktywny != null; i++){
                        // Cells are visited column by column, so the first target found in that
                        // order takes the tile.
                        for(int j = 0; j < 7; j++){
                            // Only a cell marked as the target by the drag frames can receive the
                            // tile.
                            if(tablicaElementow[j][i].wartosc == 118){
                                if (sound_stan_przycisku) {
                                    mpFallDown.start();
                                }
                                // The cell takes the tile's indeks and value; state 0 marks it as
                                // a placed tile.
                                tablicaElementow[j][i].indeks = elementAktywny.indeks;
                                tablicaElementow[j][i].wartosc = elementAktywny.wartosc;
                                tablicaElementow[j][i].stan = 0;

                                // The check gets the cell's row and column and scans both lines
                                // through that cell.
                                pozycjaPoczatkowaWyrazenia = sprawdzenieWyrazeniaPoZadokowaniElementu(tablicaElementow[j][i].poleWiersz, tablicaElementow[j][i].poleKolumna );

                                // Clearing the held tile also ends the outer loop through its
                                // condition; break ends the inner one.
                                elementAktywny = null;
                                // The first successful drop stops the MOVE BLOCKS hint for the
                                // rest of this view's life.
                                podpowiedzCzyMigacNapisem = false;
                                break;
                            }
                        }
                    }
                    //--------------------------------------------------------------------------------
                    // SPRAWDZ SUKCES/POROZNAIE GRACZA PO USTAWIENIU ELEMENTU
                    //--------------------------------------------------------------------------------
                    if (elementAktywny == null && pozycjaPoczatkowaWyrazenia > -1) {
                        // A drop that completed at least one line starts the 24-frame clear
                        // animation.
                        ekran = Ekrany.SUKCES_GRACZA;
                        timerEfekt = 24;
                        if (sound_stan_przycisku) {
                            mpSukces.start();
                        }
                    } else if (elementAktywny != null){
                        // No target cell was found, so the tile returns to the slot that has its
                        // indeks.
                        for(int i = 0; i < 4; i++) {
                            if (elementAktywny.indeks == elementyPoczekalnia[i].indeks) {
                                elementyPoczekalnia[i].wartosc = elementAktywny.wartosc;
                                elementAktywny = null;
                                // Setting i to 4 ends the loop.
                                i = 4;
                            }
                        }
                    }
                    // The board counts as full when no cell holds 119 or is about to be cleared, and
                    // the game then ends.
                    boolean fullTab = true;

                    // If the last free cell completes a true line, its cells have state 1, so the
                    // board is not counted full and the success runs instead.
                    for(int i = 0; i < 7; i++){
                        for(int j = 0; j < 7; j++){
                            if(tablicaElementow[j][i].wartosc == 119 || tablicaElementow[j][i].stan == 1){
                                fullTab = false;
                            }
                        }
                    }
                    // A full board ends the game the same way the give-up button does.
                    if(fullTab){
                        ekran = Ekrany.BLAD_GRACZA;
                        if (sound_stan_przycisku) mpGameOver.start();
                        timerEfekt = 30;
                    }

                    // Slots are refilled only when all four are empty, so every tile of a batch is
                    // placed before the next batch appears.
                    boolean czyPustaPoczekalnia = true;
                    for(int i = 0; i < 4; i++){
                        if(elementyPoczekalnia[i].wartosc != 119) {
                            czyPustaPoczekalnia = false;
                            i = 4;
                        }
                    }
                    // The refill also tops up the queue when it runs low.
                    if(czyPustaPoczekalnia) zaladujElementy();

                    // The drop has been handled, so the next frame is not a second drop.
                    this.isRelease = false;
                } else {
                    // While the hint is visible and elementIndex is at least 8 (after the second
                    // refill), this frame hides it; otherwise an unused release is cleared.
                    if (podpowiedzWidoczna && elementIndex >= 8){
                        podpowiedzWidoczna = false;
                    }else if (!podpowiedzWidoczna){
                        this.isRelease = false;
                    }
                }
                //Obsluga migania napisu MOVE BLOCKS
                if(podpowiedzCzyMigacNapisem) {
                    podpowiedzLiczCykleMigania += 1;
                    // The visibility flips every 10 frames, so the hint blinks with a 20-frame
                    // period.
                    if (podpowiedzLiczCykleMigania == 10) {
                        podpowiedzLiczCykleMigania = 0;
                        if (!podpowiedzWidoczna) podpowiedzWidoczna = true;
                        else podpowiedzWidoczna = false;
                    }
                }
                //--------------------------------------------------------------------------------
                // EKRAN INFORMACYJNY
                //--------------------------------------------------------------------------------
            } else if (ekran == Ekrany.INFO) {
                // The INFO screen is counted down, and at 0 play resumes.
                if (liczInfoFrame > 0) {
                    liczInfoFrame = liczInfoFrame - 1;
                } else {
                    ekran = Ekrany.GRA;
                }
                //--------------------------------------------------------------------------------
                // EKRAN SUKCESU GRACZA
                //--------------------------------------------------------------------------------
            } else if (ekran == Ekrany.SUKCES_GRACZA) {
                 // Touches during the animation are discarded.
                 if (timerEfekt > 0) {
                     timerEfekt -= 1;
                     this.isRelease = false;

                     // Cells being cleared step their value every fourth frame. After the
                     // decrement, timerEfekt reaches 20, 16, 12, 8, 4 and 0, which gives six steps
                     // and takes 111 up to 117.
                     if(timerEfekt % 4 == 0) {
                         for (int i = 0; i < 7; i++)
                             for (int j = 0; j < 7; j++)
                                 if (tablicaElementow[j][i] != null && tablicaElementow[j][i].stan == 1) tablicaElementow[j][i].wartosc += 1;
                     }

                } else {
                    // With the countdown finished, the marked cells are emptied and the hit is
                    // scored.
                    zwalnieniaMiejsca();
                    pozycjaPoczatkowaWyrazenia = -1;

                    // The hit is points times multiplier. For 3 + 4 = 7, the points are 5 + 3 + 4
                    // + 7 = 19 and the multiplier is 1, doubled to 2 for the equality sign (103),
                    // so the hit is 38.
                    informacja   = String.valueOf( punktyPoSukcesie * licznikWyrazenWSukcesie );
                    informacja1 = "";
                    informacja2 = "";

                    int zbicie = punktyPoSukcesie * licznikWyrazenWSukcesie;
                    // The per-game best hit stays in memory and is saved with the board; the
                    // all-time best is written at once.
                    if(this.aktualneZbicie < zbicie) aktualneZbicie = zbicie;
                    if(rekordoweZbicie < zbicie){
                        rekordoweZbicie = zbicie;
                        zapisRekorduZbiciaGry();
                        informacja1 = "NEW BEST HIT !";
                    }

                    // The hit is added to the running score before the counters are reset for the
                    // next drop.
                    aktualnyWynik += (punktyPoSukcesie * licznikWyrazenWSukcesie);
                    punktyPoSukcesie    = 0;
                    licznikWyrazenWSukcesie = 0;
                    // A new best score is stored at once, not only when the surface goes away.
                    if(rekordGracza < aktualnyWynik ) {
                        rekordGracza = aktualnyWynik;
                        zapisRekorduGry();
                        informacja2 = "NEW BEST SCORE !";
                    }

                    // The result is shown for 20 frames, then play resumes.
                    ekran = Ekrany.INFO;
                    liczInfoFrame = 20;
                }
                //--------------------------------------------------------------------------------
                // EKRAN BLEDU GRACZA
                //--------------------------------------------------------------------------------
            } else if (ekran == Ekrany.BLAD_GRACZA) {      //EKRAN BLEDU
                // After 30 frames, the game-over screen ends the host activity.
                if (timerEfekt > 0) {
                    timerEfekt -= 1;
                    this.isRelease = false;
                } else {
                    ((ScenaGry) this.context).finish();
                }

                //--------------------------------------------------------------------------------
                // EKRAN BRAK ZYC
                //--------------------------------------------------------------------------------
            } else if (ekran == Ekrany.BRAK_ZYC) {
                // On the no-lives screen, only the give-up button is handled, and only once the
                // info countdown is 0.
                if (this.isRelease && liczInfoFrame == 0) {
                    obsluga_dotkniecia_przyciski();
                }
                 // While the application's live counter is above 0, the slots are loaded from the
                 // queue.
                 if (((Aplikacja) ((Activity) this.context).getApplication()).liveCounter > 0)zaladujElementy();

            }
        } catch (Exception e) {
            e.getMessage();
        }
    }

    /**
     * Empties every cell marked for clearing (state 1). Each one gets the index -1, state -1 and
     * value 119 that a new grid cell has, so later scans and drops treat it as free.
     */
    private void zwalnieniaMiejsca(){

        for(int i = 0; i < 7; i++)
        for(int j = 0; j < 7; j++)
            if(tablicaElementow[j][i].stan == 1){
                tablicaElementow[j][i].wartosc = 119;
                tablicaElementow[j][i].stan = -1;
                tablicaElementow[j][i].indeks = -1;
            }
    }
    //--------------------------------------------------------------------------------
    // PROCEDURA SPRAWDZAJACA NOWE SKLADANE TERAZ WYRAZENIA Y LUB X
    //--------------------------------------------------------------------------------
    private int sprawdzenieWyrazeniaPoZadokowaniElementu(int indeksYStartRow, int indeksXStartRow){

        // Scans the row and the column through the filled cell four times: from the left starting
        // at columns 0 to 2, from the right at 6 to 4, and from the top and from the bottom in the
        // same way. A line is operand, arithmetic sign, operand, then either comparison sign and
        // operand (5 cells) or arithmetic sign, operand, comparison sign and operand (7 cells,
        // from an edge only). Each true line marks its cells with state 1, adds points and
        // multiplier, and sets the returned start.
        int pozycjaStartu = -1, wartoscOp1 = -1, wartoscOp2 = -1, wartoscOp3 = -1, wartoscElement1 = -1, wartoscElement2 = -1, wartoscElement3 = -1, wartoscElement4 = -1;

        //-----------------------------------------
        // WYRAZENIE OSI X, OD LEWEJ
        //-----------------------------------------
        try {
            // A 5-cell line starting at column 0, 1 or 2 ends by column 6, so kolumna + 4 stays
            // inside the row.
            for (int kolumna = 0; kolumna < 3; kolumna++) {
                // The start cell must hold an operand below 100; an empty cell's 119 fails this
                // test too.
                if (tablicaElementow[indeksYStartRow][kolumna] == null || tablicaElementow[indeksYStartRow][kolumna].wartosc >= oper_plus) continue;
                //Pierwszy element wyrazenia
                wartoscElement1 = tablicaElementow[indeksYStartRow][kolumna].wartosc;
                //Sprawdz czy nastepny element to znak dzialania
                if (tablicaElementow[indeksYStartRow][kolumna + 1] == null || tablicaElementow[indeksYStartRow][kolumna + 1].wartosc <= 99 || tablicaElementow[indeksYStartRow][kolumna + 1].wartosc >= oper_rownosc) continue;
                // The second cell must be an arithmetic sign, 100 to 102.
                wartoscOp1 = tablicaElementow[indeksYStartRow][kolumna + 1].wartosc;
                if (tablicaElementow[indeksYStartRow][kolumna + 2] == null || tablicaElementow[indeksYStartRow][kolumna + 2].wartosc >= oper_plus) continue;
                //Drugi element wyrazenia
                wartoscElement2 = tablicaElementow[indeksYStartRow][kolumna + 2].wartosc;
                // These are reset for each start position, so a 7-cell match from an earlier start
                // is not reused.
                wartoscOp3 = -1;
                wartoscElement4 = -1;

                // A comparison sign in the fourth cell closes a 5-cell line.
                if (tablicaElementow[indeksYStartRow][kolumna + 3] != null && tablicaElementow[indeksYStartRow][kolumna + 3].wartosc >= oper_rownosc && tablicaElementow[indeksYStartRow][kolumna + 3].wartosc <= oper_rozny) {
                    //Znak relacji - wyrazenie z 5 elementow
                    wartoscOp2 = tablicaElementow[indeksYStartRow][kolumna + 3].wartosc;
                    if (tablicaElementow[indeksYStartRow][kolumna + 4] == null || tablicaElementow[indeksYStartRow][kolumna + 4].wartosc >= oper_plus) continue;
                    wartoscElement3 = tablicaElementow[indeksYStartRow][kolumna + 4].wartosc;
                } else {
                    // From column 2, an arithmetic sign at column 5 would need seven cells ending
                    // at column 8, past the row, so this start is skipped.
                    if (kolumna + 3 == 5 && tablicaElementow[indeksYStartRow][kolumna + 3].wartosc > 99 && tablicaElementow[indeksYStartRow][kolumna + 3].wartosc < oper_rownosc) continue;
                    if (tablicaElementow[indeksYStartRow][kolumna + 3] == null || tablicaElementow[indeksYStartRow][kolumna + 3].wartosc <= 99 || tablicaElementow[indeksYStartRow][kolumna + 3].wartosc >= oper_rownosc) continue;
                    //Drugi znak dzialania - wyrazenie z 7 elementow
                    wartoscOp2 = tablicaElementow[indeksYStartRow][kolumna + 3].wartosc;
                    // A 7-cell line fills the whole row, so it can only start at column 0; any
                    // later start ends the scan.
                    if (kolumna > 0) break;
                    if (tablicaElementow[indeksYStartRow][kolumna + 4] == null || tablicaElementow[indeksYStartRow][kolumna + 4].wartosc >= oper_plus) continue;
                    wartoscElement3 = tablicaElementow[indeksYStartRow][kolumna + 4].wartosc;
                    // Cells 5 and 6 must hold a comparison sign and an operand; if the operand is
                    // missing, the scan stops.
                    if (tablicaElementow[indeksYStartRow][kolumna + 5] != null && tablicaElementow[indeksYStartRow][kolumna + 5].wartosc >= oper_rownosc && tablicaElementow[indeksYStartRow][kolumna + 5].wartosc <= oper_rozny) {
                        wartoscOp3 = tablicaElementow[indeksYStartRow][kolumna + 5].wartosc;
                        if (tablicaElementow[indeksYStartRow][kolumna + 6] == null || tablicaElementow[indeksYStartRow][kolumna + 6].wartosc >= oper_plus) break;
                        wartoscElement4 = tablicaElementow[indeksYStartRow][kolumna + 6].wartosc;
                    } else if (tablicaElementow[indeksYStartRow][kolumna + 5] != null && tablicaElementow[indeksYStartRow][kolumna + 5].wartosc > 99 && tablicaElementow[indeksYStartRow][kolumna + 5].wartosc < oper_rownosc) {
                        // A third arithmetic sign does not form a line, so the scan stops.
                        break;
                    }
                }

                if (wartoscElement4 > -1) {
                    // Each comparison sign adds a condition on the last operand against the
                    // result. In this direction, 104 holds when the expression on the left is the
                    // larger and 105 when it is the smaller.
                    if (wartoscOp3 >= oper_rownosc && wartoscOp3 <= oper_rozny) {
                        // Multiplication binds first. With × as the second sign, the result is e1
                        // op1 (e2 × e3), otherwise (e1 op1 e2) op2 e3, so 2 + 3 × 4 gives 14 and 2
                        // × 3 + 4 gives 10.
                        int wynikWyrazeniaCala;
                        //Mnozenie liczone jako pierwsze
                        if (wartoscOp2 == oper_mnozenie) wynikWyrazeniaCala = obliczenieWyrazenia(wartoscElement1, obliczenieWyrazenia(wartoscElement2, wartoscElement3, wartoscOp2), wartoscOp1);
                        else wynikWyrazeniaCala = obliczenieWyrazenia(obliczenieWyrazenia(wartoscElement1, wartoscElement2, wartoscOp1), wartoscElement3, wartoscOp2);
                        //Sprawdz wyrazenie
                        if ((wartoscOp3 != oper_rownosc || wartoscElement4 == wynikWyrazeniaCala) &&
                            (wartoscOp3 != oper_mniejszy_niz || wartoscElement4 < wynikWyrazeniaCala) &&
                            (wartoscOp3 != oper_wiekszy_niz || wartoscElement4 > wynikWyrazeniaCala) &&
                            (wartoscOp3 != oper_rozny || wartoscElement4 != wynikWyrazeniaCala)) {
                            //Wyrazenie prawdziwe
                            for(int i = kolumna; i < kolumna+7; i++){
                                // All seven cells from the start column are marked.
                                tablicaElementow[indeksYStartRow][i].stan = 1;
                            }
                            // Points are the cell count plus every operand value. For 2 + 3 × 4 =
                            // 14 that is 7 + 23 = 30, with multiplier 2 doubled to 4, a hit of 120
                            // when nothing else matched.
                            punktyPoSukcesie += 7;
                            punktyPoSukcesie += wartoscElement1 + wartoscElement2 + wartoscElement3 + wartoscElement4;
                            licznikWyrazenWSukcesie += 2;

                            // The doubling applies to the whole multiplier gathered so far,
                            // including lines found by earlier scans. A row 1 + 1 = 2 followed by
                            // a column 2 + 2 = 4 gives points 22 and multiplier (2 + 1) × 2 = 6, a
                            // hit of 132.
                            if(wartoscOp3 == oper_rownosc) licznikWyrazenWSukcesie *= 2;
                            pozycjaStartu = kolumna;
                            // break keeps at most one line per scan.
                            break;
                        }
                    }
                } else if (wartoscElement3 > -1) {
                    if (wartoscOp2 >= oper_rownosc && wartoscOp2 <= oper_rozny) {
                        // 5-cell case: e1 op1 e2 is computed and compared with e3.
                        int wynikWyrazeniaLewa = obliczenieWyrazenia(wartoscElement1, wartoscElement2, wartoscOp1);
                        //Sprawdz wyrazenie
                        if ((wartoscOp2 != oper_rownosc || wartoscElement3 == wynikWyrazeniaLewa) &&
                            (wartoscOp2 != oper_mniejszy_niz || wartoscElement3 < wynikWyrazeniaLewa) &&
                            (wartoscOp2 != oper_wiekszy_niz || wartoscElement3 > wynikWyrazeniaLewa) &&
                            (wartoscOp2 != oper_rozny || wartoscElement3 != wynikWyrazeniaLewa)) {
                            //Wyrazenie prawdziwe
                            for (int i = kolumna; i < kolumna + 5; i++) {
                                // The five cells from the start column are marked.
                                tablicaElementow[indeksYStartRow][i].stan = 1;
                            }
                            punktyPoSukcesie += 5;
                            punktyPoSukcesie += wartoscElement1 + wartoscElement2 + wartoscElement3;
                            licznikWyrazenWSukcesie += 1;

                            // Equality doubles the multiplier here too.
                            if(wartoscOp2 == oper_rownosc) licznikWyrazenWSukcesie *= 2;
                            pozycjaStartu = kolumna;
                            break;
                        }
                    }
                }
            }
        }catch(Exception e){
            // A scan that throws is abandoned; the remaining scans still run, and what was
            // gathered so far is kept.
            e.getMessage();
        }

        //-------------------------------------------------------------
        // WYRAZENIE OSI X, OD PRAWEJ
        //-------------------------------------------------------------
        try {
            // Row read from the right. kolumna holds the rightmost operand and the scan moves
            // left, so on the board the line reads e3 sign e2 op1 e1, or e4 sign e3 op2 e2 op1 e1.
            for (int kolumna = 6; kolumna > 3; kolumna--) {
                if (tablicaElementow[indeksYStartRow][kolumna] == null || tablicaElementow[indeksYStartRow][kolumna].wartosc >= oper_plus) continue;
                //Pierwszy element wyrazenia
                wartoscElement1 = tablicaElementow[indeksYStartRow][kolumna].wartosc;
                //Sprawdz czy nastepny element to znak dzialania
                if (tablicaElementow[indeksYStartRow][kolumna - 1] == null || tablicaElementow[indeksYStartRow][kolumna - 1].wartosc <= 99 || tablicaElementow[indeksYStartRow][kolumna - 1].wartosc >= oper_rownosc) continue;
                wartoscOp1 = tablicaElementow[indeksYStartRow][kolumna - 1].wartosc;
                if (tablicaElementow[indeksYStartRow][kolumna - 2] == null || tablicaElementow[indeksYStartRow][kolumna - 2].wartosc >= oper_plus) continue;
                //Drugi element wyrazenia
                wartoscElement2 = tablicaElementow[indeksYStartRow][kolumna - 2].wartosc;
                wartoscOp3 = -1;
                wartoscElement4 = -1;

                // A comparison sign three cells to the left closes a 5-cell line.
                if (tablicaElementow[indeksYStartRow][kolumna - 3] != null && tablicaElementow[indeksYStartRow][kolumna - 3].wartosc >= oper_rownosc && tablicaElementow[indeksYStartRow][kolumna - 3].wartosc <= oper_rozny) {
                    //Znak relacji - wyrazenie z 5 elementow
                    wartoscOp2 = tablicaElementow[indeksYStartRow][kolumna - 3].wartosc;
                    if (tablicaElementow[indeksYStartRow][kolumna - 4] == null || tablicaElementow[indeksYStartRow][kolumna - 4].wartosc >= oper_plus) continue;
                    wartoscElement3 = tablicaElementow[indeksYStartRow][kolumna - 4].wartosc;
                } else if (tablicaElementow[indeksYStartRow][kolumna - 3] != null && tablicaElementow[indeksYStartRow][kolumna - 3].wartosc > 99 && tablicaElementow[indeksYStartRow][kolumna - 3].wartosc < oper_rownosc) {
                    //Drugi znak dzialania - wyrazenie z 7 elementow
                    wartoscOp2 = tablicaElementow[indeksYStartRow][kolumna - 3].wartosc;
                    // A 7-cell line read from the right must end at column 6.
                    if (kolumna < 6) break;
                    if (tablicaElementow[indeksYStartRow][kolumna - 4] == null || tablicaElementow[indeksYStartRow][kolumna - 4].wartosc >= oper_plus) continue;
                    wartoscElement3 = tablicaElementow[indeksYStartRow][kolumna - 4].wartosc;
                    // The far end, columns 1 and 0 here, must hold a comparison sign and an
                    // operand.
                    if (tablicaElementow[indeksYStartRow][kolumna - 5] != null && tablicaElementow[indeksYStartRow][kolumna - 5].wartosc >= oper_rownosc && tablicaElementow[indeksYStartRow][kolumna - 5].wartosc <= oper_rozny) {
                        wartoscOp3 = tablicaElementow[indeksYStartRow][kolumna - 5].wartosc;
                        if (tablicaElementow[indeksYStartRow][kolumna - 6] == null || tablicaElementow[indeksYStartRow][kolumna - 6].wartosc >= oper_plus) break;
                        wartoscElement4 = tablicaElementow[indeksYStartRow][kolumna - 6].wartosc;
                    } else if (tablicaElementow[indeksYStartRow][kolumna - 5] != null && tablicaElementow[indeksYStartRow][kolumna - 5].wartosc > 99 && tablicaElementow[indeksYStartRow][kolumna - 5].wartosc < oper_rownosc) {
                        break;
                    } else continue;
                } else continue;

                // The comparisons have their sides swapped, so 104 still holds when the part to
                // the left of the sign on the board is the larger, and 105 when it is the smaller.
                if (wartoscElement4 > -1) {
                    if (wartoscOp3 >= oper_rownosc && wartoscOp3 <= oper_rozny) {
                        // The result is built in board order, left to right: with × as op1 it is
                        // e3 op2 (e2 × e1), otherwise (e3 op2 e2) op1 e1.
                        int wynikWyrazeniaCala;
                        //Mnozenie liczone jako pierwsze
                        if (wartoscOp1 == oper_mnozenie) wynikWyrazeniaCala = obliczenieWyrazenia(wartoscElement3, obliczenieWyrazenia(wartoscElement2, wartoscElement1, wartoscOp1), wartoscOp2);
                        else wynikWyrazeniaCala = obliczenieWyrazenia(obliczenieWyrazenia(wartoscElement3, wartoscElement2, wartoscOp2), wartoscElement1, wartoscOp1);
                        //Sprawdz wyrazenie
                        if ((wartoscOp3 != oper_rownosc || wartoscElement4 == wynikWyrazeniaCala) &&
                            (wartoscOp3 != oper_mniejszy_niz || wartoscElement4 > wynikWyrazeniaCala) &&
                            (wartoscOp3 != oper_wiekszy_niz || wartoscElement4 < wynikWyrazeniaCala) &&
                            (wartoscOp3 != oper_rozny || wartoscElement4 != wynikWyrazeniaCala)) {
                            //Wyrazenie prawdziwe
                            for(int i = kolumna; i >= 0; i--){
                                // kolumna is 6 here, so this marks the whole row from 6 down to 0.
                                tablicaElementow[indeksYStartRow][i].stan = 1;
                            }
                            // Scoring is the same as for a 7-cell line read from the left.
                            punktyPoSukcesie += 7;
                            punktyPoSukcesie += wartoscElement1 + wartoscElement2 + wartoscElement3 + wartoscElement4;
                            licznikWyrazenWSukcesie += 2;

                            if(wartoscOp3 == oper_rownosc) licznikWyrazenWSukcesie *= 2;
                            pozycjaStartu = kolumna;
                            break;
                        }
                    }
                } else if (wartoscElement3 > -1) {
                    if (wartoscOp2 >= oper_rownosc && wartoscOp2 <= oper_rozny) {
                        // e2 op1 e1 is the right-hand side on the board; e3, at kolumna − 4,
                        // stands to the left of the sign.
                        int wynikWyrazeniaLewa = obliczenieWyrazenia(wartoscElement2, wartoscElement1, wartoscOp1);
                        //Sprawdz wyrazenie
                        if ((wartoscOp2 != oper_rownosc || wartoscElement3 == wynikWyrazeniaLewa) &&
                            (wartoscOp2 != oper_mniejszy_niz || wartoscElement3 > wynikWyrazeniaLewa) &&
                            (wartoscOp2 != oper_wiekszy_niz || wartoscElement3 < wynikWyrazeniaLewa) &&
                            (wartoscOp2 != oper_rozny || wartoscElement3 != wynikWyrazeniaLewa)) {
                            //Wyrazenie prawdziwe
                            for (int i = kolumna; i > kolumna - 5; i--) {
                                // The five cells from kolumna leftwards are marked.
                                tablicaElementow[indeksYStartRow][i].stan = 1;
                            }
                            punktyPoSukcesie += 5;
                            punktyPoSukcesie += wartoscElement1 + wartoscElement2 + wartoscElement3;
                            licznikWyrazenWSukcesie += 1;

                            if(wartoscOp2 == oper_rownosc) licznikWyrazenWSukcesie *= 2;
                            pozycjaStartu = kolumna;
                            break;
                        }
                    }
                }
            }
        }catch(Exception e){
            e.getMessage();
        }

        //-----------------------------------------
        // WYRAZENIE OSI Y, OD GORY
        //-----------------------------------------
        try {
            // Column from the top: this mirrors the left-to-right row scan, with rows in place of
            // columns and the same comparisons.
            for (int wiersz = 0; wiersz < 3; wiersz++) {
                if (tablicaElementow[wiersz][indeksXStartRow] == null || tablicaElementow[wiersz][indeksXStartRow].wartosc >= oper_plus) continue;
                //Pierwszy element wyrazenia
                wartoscElement1 = tablicaElementow[wiersz][indeksXStartRow].wartosc;
                //Sprawdz czy nastepny element to znak dzialania
                if (tablicaElementow[wiersz + 1][indeksXStartRow] == null || tablicaElementow[wiersz + 1][indeksXStartRow].wartosc <= 99 || tablicaElementow[wiersz + 1][indeksXStartRow].wartosc >= oper_rownosc) continue;
                wartoscOp1 = tablicaElementow[wiersz + 1][indeksXStartRow].wartosc;
                if (tablicaElementow[wiersz + 2][indeksXStartRow] == null || tablicaElementow[wiersz + 2][indeksXStartRow].wartosc >= oper_plus) continue;
                //Drugi element wyrazenia
                wartoscElement2 = tablicaElementow[wiersz + 2][indeksXStartRow].wartosc;
                wartoscOp3 = -1;
                wartoscElement4 = -1;

                // A comparison sign three rows down closes a 5-cell line.
                if (tablicaElementow[wiersz + 3][indeksXStartRow] != null && tablicaElementow[wiersz + 3][indeksXStartRow].wartosc >= oper_rownosc && tablicaElementow[wiersz + 3][indeksXStartRow].wartosc <= oper_rozny) {
                    //Znak relacji - wyrazenie z 5 elementow
                    wartoscOp2 = tablicaElementow[wiersz + 3][indeksXStartRow].wartosc;
                    if (tablicaElementow[wiersz + 4][indeksXStartRow] == null || tablicaElementow[wiersz + 4][indeksXStartRow].wartosc >= oper_plus) continue;
                    wartoscElement3 = tablicaElementow[wiersz + 4][indeksXStartRow].wartosc;
                } else if (tablicaElementow[wiersz + 3][indeksXStartRow] != null && tablicaElementow[wiersz + 3][indeksXStartRow].wartosc > 99 && tablicaElementow[wiersz + 3][indeksXStartRow].wartosc < oper_rownosc) {
                    //Drugi znak dzialania - wyrazenie z 7 elementow
                    wartoscOp2 = tablicaElementow[wiersz + 3][indeksXStartRow].wartosc;
                    // A 7-cell line fills the whole column, so it can only start at row 0.
                    if (wiersz > 0) break;
                    if (tablicaElementow[wiersz + 4][indeksXStartRow] == null || tablicaElementow[wiersz + 4][indeksXStartRow].wartosc >= oper_plus) continue;
                    wartoscElement3 = tablicaElementow[wiersz + 4][indeksXStartRow].wartosc;
                    if (tablicaElementow[wiersz + 5][indeksXStartRow] != null && tablicaElementow[wiersz + 5][indeksXStartRow].wartosc >= oper_rownosc && tablicaElementow[wiersz + 5][indeksXStartRow].wartosc <= oper_rozny) {
                        wartoscOp3 = tablicaElementow[wiersz + 5][indeksXStartRow].wartosc;
                        if (tablicaElementow[wiersz + 6][indeksXStartRow] == null || tablicaElementow[wiersz + 6][indeksXStartRow].wartosc >= oper_plus) break;
                        wartoscElement4 = tablicaElementow[wiersz + 6][indeksXStartRow].wartosc;
                    } else if (tablicaElementow[wiersz + 5][indeksXStartRow] != null && tablicaElementow[wiersz + 5][indeksXStartRow].wartosc > 99 && tablicaElementow[wiersz + 5][indeksXStartRow].wartosc < oper_rownosc) {
                        break;
                    } else continue;
                } else continue;

                if (wartoscElement4 > -1) {
                    if (wartoscOp3 >= oper_rownosc && wartoscOp3 <= oper_rozny) {
                        int wynikWyrazeniaCala;
                        //Mnozenie liczone jako pierwsze
                        if (wartoscOp2 == oper_mnozenie) wynikWyrazeniaCala = obliczenieWyrazenia(wartoscElement1, obliczenieWyrazenia(wartoscElement2, wartoscElement3, wartoscOp2), wartoscOp1);
                        else wynikWyrazeniaCala = obliczenieWyrazenia(obliczenieWyrazenia(wartoscElement1, wartoscElement2, wartoscOp1), wartoscElement3, wartoscOp2);
                        //Sprawdz wyrazenie
                        if ((wartoscOp3 != oper_rownosc || wartoscElement4 == wynikWyrazeniaCala) &&
                            (wartoscOp3 != oper_mniejszy_niz || wartoscElement4 < wynikWyrazeniaCala) &&
                            (wartoscOp3 != oper_wiekszy_niz || wartoscElement4 > wynikWyrazeniaCala) &&
                            (wartoscOp3 != oper_rozny || wartoscElement4 != wynikWyrazeniaCala)) {
                            //Wyrazenie prawdziwe
                            for(int i = wiersz; i < wiersz+7; i++){
                                // The seven cells from the start row downwards are marked.
                                tablicaElementow[i][indeksXStartRow].stan = 1;
                            }
                            punktyPoSukcesie += 7;
                            punktyPoSukcesie += wartoscElement1 + wartoscElement2 + wartoscElement3 + wartoscElement4;
                            licznikWyrazenWSukcesie += 2;

                            if(wartoscOp3 == oper_rownosc) licznikWyrazenWSukcesie *= 2;
                            pozycjaStartu = wiersz;
                            break;
                        }
                    }
                } else if (wartoscElement3 > -1) {
                    if (wartoscOp2 >= oper_rownosc && wartoscOp2 <= oper_rozny) {
                        // The 5-cell case compares e1 op1 e2 with e3, as in the row scan.
                        int wynikWyrazeniaLewa = obliczenieWyrazenia(wartoscElement1, wartoscElement2, wartoscOp1);
                        //Sprawdz wyrazenie
                        if ((wartoscOp2 != oper_rownosc || wartoscElement3 == wynikWyrazeniaLewa) &&
                            (wartoscOp2 != oper_mniejszy_niz || wartoscElement3 < wynikWyrazeniaLewa) &&
                            (wartoscOp2 != oper_wiekszy_niz || wartoscElement3 > wynikWyrazeniaLewa) &&
                            (wartoscOp2 != oper_rozny || wartoscElement3 != wynikWyrazeniaLewa)) {
                            //Wyrazenie prawdziwe
                            for (int i = wiersz; i < wiersz + 5; i++) {
                                tablicaElementow[i][indeksXStartRow].stan = 1;
                            }
                            punktyPoSukcesie += 5;
                            punktyPoSukcesie += wartoscElement1 + wartoscElement2 + wartoscElement3;
                            licznikWyrazenWSukcesie += 1;

                            if(wartoscOp2 == oper_rownosc) licznikWyrazenWSukcesie *= 2;
                            pozycjaStartu = wiersz;
                            break;
                        }
                    }
                }
            }
        }catch(Exception e){
            e.getMessage();
        }

        //-------------------------------------------------------------
        // WYRAZENIE OSI Y, OD DOLU
        //-------------------------------------------------------------
        try {
            // Column from the bottom: this mirrors the right-to-left row scan, with the top of the
            // board as the left of the expression.
            for (int wiersz = 6; wiersz > 3; wiersz--) {
                if (tablicaElementow[wiersz][indeksXStartRow] == null || tablicaElementow[wiersz][indeksXStartRow].wartosc >= oper_plus) continue;
                //Pierwszy element wyrazenia
                wartoscElement1 = tablicaElementow[wiersz][indeksXStartRow].wartosc;
                //Sprawdz czy nastepny element to znak dzialania
                if (tablicaElementow[wiersz - 1][indeksXStartRow] == null || tablicaElementow[wiersz - 1][indeksXStartRow].wartosc <= 99 || tablicaElementow[wiersz - 1][indeksXStartRow].wartosc >= oper_rownosc) continue;
                wartoscOp1 = tablicaElementow[wiersz - 1][indeksXStartRow].wartosc;
                if (tablicaElementow[wiersz - 2][indeksXStartRow] == null || tablicaElementow[wiersz - 2][indeksXStartRow].wartosc >= oper_plus) continue;
                //Drugi element wyrazenia
                wartoscElement2 = tablicaElementow[wiersz - 2][indeksXStartRow].wartosc;
                wartoscOp3 = -1;
                wartoscElement4 = -1;

                if (tablicaElementow[wiersz - 3][indeksXStartRow] != null && tablicaElementow[wiersz - 3][indeksXStartRow].wartosc >= oper_rownosc && tablicaElementow[wiersz - 3][indeksXStartRow].wartosc <= oper_rozny) {
                    //Znak relacji - wyrazenie z 5 elementow
                    wartoscOp2 = tablicaElementow[wiersz - 3][indeksXStartRow].wartosc;
                    if (tablicaElementow[wiersz - 4][indeksXStartRow] == null || tablicaElementow[wiersz - 4][indeksXStartRow].wartosc >= oper_plus) continue;
                    wartoscElement3 = tablicaElementow[wiersz - 4][indeksXStartRow].wartosc;
                } else if (tablicaElementow[wiersz - 3][indeksXStartRow] != null && tablicaElementow[wiersz - 3][indeksXStartRow].wartosc > 99 && tablicaElementow[wiersz - 3][indeksXStartRow].wartosc < oper_rownosc) {
                    //Drugi znak dzialania - wyrazenie z 7 elementow
                    wartoscOp2 = tablicaElementow[wiersz - 3][indeksXStartRow].wartosc;
                    // A 7-cell line read from the bottom must end at row 6.
                    if (wiersz < 6) break;
                    if (tablicaElementow[wiersz - 4][indeksXStartRow] == null || tablicaElementow[wiersz - 4][indeksXStartRow].wartosc >= oper_plus) continue;
                    wartoscElement3 = tablicaElementow[wiersz - 4][indeksXStartRow].wartosc;
                    if (tablicaElementow[wiersz - 5][indeksXStartRow] != null && tablicaElementow[wiersz - 5][indeksXStartRow].wartosc >= oper_rownosc && tablicaElementow[wiersz - 5][indeksXStartRow].wartosc <= oper_rozny) {
                        wartoscOp3 = tablicaElementow[wiersz - 5][indeksXStartRow].wartosc;
                        if (tablicaElementow[wiersz - 6][indeksXStartRow] == null || tablicaElementow[wiersz - 6][indeksXStartRow].wartosc >= oper_plus) break;
                        wartoscElement4 = tablicaElementow[wiersz - 6][indeksXStartRow].wartosc;
                    } else if (tablicaElementow[wiersz - 5][indeksXStartRow] != null && tablicaElementow[wiersz - 5][indeksXStartRow].wartosc > 99 && tablicaElementow[wiersz - 5][indeksXStartRow].wartosc < oper_rownosc) {
                        break;
                    } else continue;
                } else continue;

                if (wartoscElement4 > -1) {
                    if (wartoscOp3 >= oper_rownosc && wartoscOp3 <= oper_rozny) {
                        int wynikWyrazeniaCala;
                        //Mnozenie liczone jako pierwsze
                        if (wartoscOp1 == oper_mnozenie) wynikWyrazeniaCala = obliczenieWyrazenia(wartoscElement3, obliczenieWyrazenia(wartoscElement2, wartoscElement1, wartoscOp1), wartoscOp2);
                        else wynikWyrazeniaCala = obliczenieWyrazenia(obliczenieWyrazenia(wartoscElement3, wartoscElement2, wartoscOp2), wartoscElement1, wartoscOp1);
                        //Sprawdz wyrazenie
                        if ((wartoscOp3 != oper_rownosc || wartoscElement4 == wynikWyrazeniaCala) &&
                            (wartoscOp3 != oper_mniejszy_niz || wartoscElement4 > wynikWyrazeniaCala) &&
                            (wartoscOp3 != oper_wiekszy_niz || wartoscElement4 < wynikWyrazeniaCala) &&
                            (wartoscOp3 != oper_rozny || wartoscElement4 != wynikWyrazeniaCala)) {
                            //Wyrazenie prawdziwe
                            for(int i = wiersz; i >= 0; i--){
                                // wiersz is 6 here, so the whole column is marked.
                                tablicaElementow[i][indeksXStartRow].stan = 1;
                            }
                            punktyPoSukcesie += 7;
                            punktyPoSukcesie += wartoscElement1 + wartoscElement2 + wartoscElement3 + wartoscElement4;
                            licznikWyrazenWSukcesie += 2;

                            if(wartoscOp3 == oper_rownosc) licznikWyrazenWSukcesie *= 2;
                            pozycjaStartu = wiersz;
                            break;
                        }
                    }
                } else if (wartoscElement3 > -1) {
                    if (wartoscOp2 >= oper_rownosc && wartoscOp2 <= oper_rozny) {
                        // The top operand at wiersz − 4 stands before the sign, and e2 op1 e1
                        // after it.
                        int wynikWyrazeniaLewa = obliczenieWyrazenia(wartoscElement2, wartoscElement1, wartoscOp1);
                        //Sprawdz wyrazenie
                        if ((wartoscOp2 != oper_rownosc || wartoscElement3 == wynikWyrazeniaLewa) &&
                            (wartoscOp2 != oper_mniejszy_niz || wartoscElement3 > wynikWyrazeniaLewa) &&
                            (wartoscOp2 != oper_wiekszy_niz || wartoscElement3 < wynikWyrazeniaLewa) &&
                            (wartoscOp2 != oper_rozny || wartoscElement3 != wynikWyrazeniaLewa)) {
                            //Wyrazenie prawdziwe
                            for (int i = wiersz; i > wiersz - 5; i--) {
                                tablicaElementow[i][indeksXStartRow].stan = 1;
                            }
                            punktyPoSukcesie += 5;
                            punktyPoSukcesie += wartoscElement1 + wartoscElement2 + wartoscElement3;
                            licznikWyrazenWSukcesie += 1;

                            if(wartoscOp2 == oper_rownosc) licznikWyrazenWSukcesie *= 2;
                            pozycjaStartu = wiersz;
                            break;
                        }
                    }
                }
            }
        }catch(Exception e){
            e.getMessage();
        }

        //Elementy trafionych wyrazen zaczynaja animacje
        for (int wiersz = 0; wiersz<7; wiersz++){
            for (int kolumna = 0; kolumna<7; kolumna++) {
                if (tablicaElementow[wiersz][kolumna].stan == 1) {
                    tablicaElementow[wiersz][kolumna].wartosc = element_pocz_animacji;
                }
            }
        }

        // Only the last scan with a match sets this; update uses it only to tell a match from -1.
        return pozycjaStartu;
    }
    /**
     * Applies one arithmetic sign to two ints; any other value gives 0. Subtraction can go
     * negative: 2 − 5 gives −3, which no generated operand (0 or more) can equal, so such a line
     * never holds with the equality sign.
     */
    private int obliczenieWyrazenia(int wynikWyrazeniaOp1, int wynikWyrazeniaOp2, int znak) {
        int wynikWyrazeniaCala = 0;
                                                                                if (znak == oper_plus)
                                                                                    //Znak wyrazenia +
                                                                                    wynikWyrazeniaCala = wynikWyrazeniaOp1 + wynikWyrazeniaOp2;
                                                                                else if (znak == oper_minus)
                                                                                    //Znak wyrazenia -
                                                                                    wynikWyrazeniaCala = wynikWyrazeniaOp1 - wynikWyrazeniaOp2;
                                                                                else if (znak == oper_mnozenie)
                                                                                    //Znak wyrazenia *
                                                                                    wynikWyrazeniaCala = wynikWyrazeniaOp1 * wynikWyrazeniaOp2;

        return wynikWyrazeniaCala;
    }
    //-----------------------------------------
    // SPRAWDZANIE WYRAZEN W WIERSZU I W KOLUMNIE
    //-----------------------------------------
    private boolean sprawdzenieWierszyPoUsunieciuElementowWyrazenia(int indeksYStartRow, int indeksXStartRow){

        int wartoscOp3 = -1, wartoscElement4 = -1, wartoscOp4 = -1, wartoscElement5 = -1;
        boolean zwracacFlage;

        //RZAD - X
        for (int kolumna = 0; kolumna < 6; kolumna++) {
            if (tablicaElementow[indeksYStartRow][kolumna] == null || tablicaElementow[indeksYStartRow][kolumna].wartosc >= oper_plus) continue;
            int wartoscElement1 = tablicaElementow[indeksYStartRow][kolumna].wartosc;

            //Sprawdz czy nastepny element to znak dzialania
            if (tablicaElementow[indeksYStartRow][kolumna + 1] == null || tablicaElementow[indeksYStartRow][kolumna + 1].wartosc <= 99 || tablicaElementow[indeksYStartRow][kolumna + 1].wartosc >= oper_rownosc) continue;
            int wartoscOp1 = tablicaElementow[indeksYStartRow][kolumna + 1].wartosc;

            if (tablicaElementow[indeksYStartRow][kolumna + 2] == null || tablicaElementow[indeksYStartRow][kolumna + 2].wartosc >= oper_plus) continue;
            //Drugi element wyrazenia
            int wartoscElement2 = tablicaElementow[indeksYStartRow][kolumna + 2].wartosc;

            int wartoscOp2, wartoscElement3;
            if (tablicaElementow[indeksYStartRow][kolumna + 3] != null && tablicaElementow[indeksYStartRow][kolumna + 3].wartosc >= oper_rownosc) {
                wartoscOp2 = tablicaElementow[indeksYStartRow][kolumna + 3].wartosc;
                if (tablicaElementow[indeksYStartRow][kolumna + 4] == null || tablicaElementow[indeksYStartRow][kolumna + 4].wartosc >= oper_plus) continue;
                wartoscElement3 = tablicaElementow[indeksYStartRow][kolumna + 4].wartosc;
            } else {
                if (tablicaElementow[indeksYStartRow][kolumna + 3] == null || tablicaElementow[indeksYStartRow][kolumna + 3].wartosc <= 99) continue;
                wartoscOp2 = tablicaElementow[indeksYStartRow][kolumna + 3].wartosc;
                if (tablicaElementow[indeksYStartRow][kolumna + 4] == null || tablicaElementow[indeksYStartRow][kolumna + 4].wartosc >= oper_plus) continue;
                wartoscElement3 = tablicaElementow[indeksYStartRow][kolumna + 4].wartosc;

                if (tablicaElementow[indeksYStartRow][kolumna + 5] != null && tablicaElementow[indeksYStartRow][kolumna + 5].wartosc >= oper_rownosc) {
                    wartoscOp3 = tablicaElementow[indeksYStartRow][kolumna + 5].wartosc;
                    if (tablicaElementow[indeksYStartRow][kolumna + 6] == null || tablicaElementow[indeksYStartRow][kolumna + 6].wartosc >= oper_plus) continue;
                    wartoscElement4 = tablicaElementow[indeksYStartRow][kolumna + 6].wartosc;
                } else {
                    if (tablicaElementow[indeksYStartRow][kolumna + 5] == null || tablicaElementow[indeksYStartRow][kolumna + 5].wartosc <= 99) continue;
                    wartoscOp3 = tablicaElementow[indeksYStartRow][kolumna + 5].wartosc;
                    if (tablicaElementow[indeksYStartRow][kolumna + 6] == null || tablicaElementow[indeksYStartRow][kolumna + 6].wartosc >= oper_plus) continue;
                    wartoscElement4 = tablicaElementow[indeksYStartRow][kolumna + 6].wartosc;
                    if (tablicaElementow[indeksYStartRow][kolumna + 7] == null || tablicaElementow[indeksYStartRow][kolumna + 7].wartosc < oper_rownosc) continue;
                    wartoscOp4 = tablicaElementow[indeksYStartRow][kolumna + 7].wartosc;
                    if (tablicaElementow[indeksYStartRow][kolumna + 8] == null || tablicaElementow[indeksYStartRow][kolumna + 8].wartosc >= oper_plus) continue;
                    wartoscElement5 = tablicaElementow[indeksYStartRow][kolumna + 8].wartosc;
                }
            }

            if (wartoscElement5 > -1) {
                int wynikWyrazeniaCala = obliczenieWyrazenia(obliczenieWyrazenia(obliczenieWyrazenia(wartoscElement1, wartoscElement2, wartoscOp1), wartoscElement3, wartoscOp2), wartoscElement4, wartoscOp3);
                //Sprawdz wyrazenie
                if (wartoscOp4 == oper_rownosc && wartoscElement5 != wynikWyrazeniaCala) continue;
                if (wartoscOp4 == oper_mniejszy_niz && wartoscElement5 >= wynikWyrazeniaCala) continue;
                if (wartoscOp4 == oper_wiekszy_niz && wartoscElement5 <= wynikWyrazeniaCala) continue;
                if (wartoscOp4 == oper_rozny && wartoscElement5 == wynikWyrazeniaCala) continue;
                //Wyrazenie prawdziwe
                for(int i = kolumna; i < kolumna+9; i++){
                    tablicaElementow[indeksYStartRow][i].stan = 1;
                }
                punktyPoSukcesie += 9;
                punktyPoSukcesie += wartoscElement1 + wartoscElement2 + wartoscElement3 + wartoscElement4 + wartoscElement5;
                licznikWyrazenWSukcesie += 3;
            } else if (wartoscElement4 > -1) {
                int wynikWyrazeniaCala = obliczenieWyrazenia(obliczenieWyrazenia(wartoscElement1, wartoscElement2, wartoscOp1), wartoscElement3, wartoscOp2);
                //Sprawdz wyrazenie
                if (wartoscOp3 == oper_rownosc && wartoscElement4 != wynikWyrazeniaCala) continue;
                if (wartoscOp3 == oper_mniejszy_niz && wartoscElement4 >= wynikWyrazeniaCala) continue;
                if (wartoscOp3 == oper_wiekszy_niz && wartoscElement4 <= wynikWyrazeniaCala) continue;
                if (wartoscOp3 == oper_rozny && wartoscElement4 == wynikWyrazeniaCala) continue;
                //Wyrazenie prawdziwe
                for(int i = kolumna; i < kolumna+7; i++){
                    tablicaElementow[indeksYStartRow][i].stan = 1;
                }
                punktyPoSukcesie += 7;
                punktyPoSukcesie += wartoscElement1 + wartoscElement2 + wartoscElement3 + wartoscElement4;
                licznikWyrazenWSukcesie += 2;
            } else {
                if (wartoscElement3 > -1) {
                    int wynikWyrazeniaLewa = obliczenieWyrazenia(wartoscElement1, wartoscElement2, wartoscOp1);
                    //Sprawdz wyrazenie
                    if (wartoscOp2 == oper_rownosc && wartoscElement3 != wynikWyrazeniaLewa) continue;
                    if (wartoscOp2 == oper_mniejszy_niz && wartoscElement3 >= wynikWyrazeniaLewa) continue;
                    if (wartoscOp2 == oper_wiekszy_niz && wartoscElement3 <= wynikWyrazeniaLewa) continue;
                    if (wartoscOp2 == oper_rozny && wartoscElement3 == wynikWyrazeniaLewa) continue;
                    //Wyrazenie prawdziwe
                    for(int i = kolumna; i < kolumna+5; i++){
                        tablicaElementow[indeksYStartRow][i].stan = 1;
                    }
                    punktyPoSukcesie += 5;
                    punktyPoSukcesie += wartoscElement1 + wartoscElement2 + wartoscElement3;
                    licznikWyrazenWSukcesie += 1;
                    return true;
                }
                continue;
            }
            return true;
        }

        //KOLUMNA - Y
        if(indeksYStartRow <=5) {
            zwracacFlage = false;
            for (int wiersz = indeksYStartRow; wiersz < 6; wiersz++) {
                if (    tablicaElementow[wiersz][indeksXStartRow] != null
                        && tablicaElementow[wiersz + 1][indeksXStartRow] != null
                        && tablicaElementow[wiersz + 2][indeksXStartRow] != null
                        && tablicaElementow[wiersz + 3][indeksXStartRow] != null
                        && tablicaElementow[wiersz + 4][indeksXStartRow] != null) {

                    int wartoscElement1 = tablicaElementow[wiersz][indeksXStartRow].wartosc;
                    int wartoscOp1 = tablicaElementow[wiersz + 1][indeksXStartRow].wartosc;
                    int wartoscElement2 = tablicaElementow[wiersz + 2][indeksXStartRow].wartosc;
                    int wartoscOp2 = tablicaElementow[wiersz + 3][indeksXStartRow].wartosc;
                    int wartoscElement3 = tablicaElementow[wiersz + 4][indeksXStartRow].wartosc;

                    if (wartoscOp1 < oper_plus && wartoscOp1 >= oper_rownosc)
                        continue;
                    if (wartoscOp2 == oper_rownosc && wartoscElement1 < 10 && wartoscElement1 >= 0 && wartoscElement2 < 10 && wartoscElement2 >= 0 && wartoscElement3 < 10 && wartoscElement3 >= 0) {

                        int wynik = -1;
                        if (wartoscOp1 == oper_plus) wynik = wartoscElement1 + wartoscElement2;
                        else if (wartoscOp1 == oper_minus) wynik = wartoscElement1 - wartoscElement2;

                        if (wartoscElement3 == wynik) {

                            for (int i = wiersz; i < (wiersz + 5); i++) {
                                tablicaElementow[i][indeksXStartRow].stan = 1;
                                tablicaElementow[i][indeksXStartRow].wartosc = element_pocz_animacji;
                            }
                            punktyPoSukcesie += 5;
                            punktyPoSukcesie += wartoscElement1 + wartoscElement2 + wartoscElement3;
                            licznikWyrazenWSukcesie += 1;
                            zwracacFlage = true;
                        }
                    }
                }
            }
        } else {
            zwracacFlage = false;
        }

        return zwracacFlage;
    }

    //--------------------------------------------------------------------------------
    // OBSLUGA ROTYKNIECIA - DOTYKANIA EKRANU
    //--------------------------------------------------------------------------------
    @Override public boolean onTouchEvent(MotionEvent event) {
        // Only records the touch for update; nothing here changes the board.
        switch (event.getAction()) {
            // A new touch starts a pick-up or button tap on the next frame.
            case MotionEvent.ACTION_DOWN:
                this.isSelect = true;
                this.xPoint = event.getX();
                this.yPoint = event.getY();
                break;
            // A move updates the position without touching the flags.
            case MotionEvent.ACTION_MOVE:
                this.xPoint = event.getX();
                this.yPoint = event.getY();
                break;
            // Release sets isRelease and clears isSelect in the same event, so update sees either
            // a drag frame or a drop frame, never both.
            case MotionEvent.ACTION_UP:
                this.isRelease = true;
                this.isSelect = false;
                this.xPoint = event.getX();
                this.yPoint = event.getY();
                break;
        }
        // Returning true claims the whole gesture, so MOVE and UP events keep arriving after DOWN.
        return true;
    }
    //--------------------------------------------------------------------------------
    // RYSOWANIE ELEMENTOW NA EKRANIE
    //--------------------------------------------------------------------------------
    @Override public void draw(Canvas canvas) {
        super.draw(canvas);

        // A null canvas skips the frame.
        if (canvas != null) {
            //--------------------------------------------------------------------------------
            // TLO OGOLNE GRY
            //--------------------------------------------------------------------------------
            canvas.drawColor(Color.DKGRAY);
            // A new TextPaint and Paint are built for each frame; the header text uses a fixed 30
            // px size.
            TextPaint paint = new TextPaint();
            paint.setTextSize(30);
            paint.setTextAlign(Paint.Align.LEFT);
            paint.setColor(Color.parseColor("#e5cf3d"));
            paint.setTypeface(typeface);
            Paint paint1 = new Paint();
            //--------------------------------------------------------------------------------
            // TEKST I PUNKTACJA GRACZA
            //--------------------------------------------------------------------------------
            paint.setColor(Color.parseColor("#e5cf3d"));
            // Score and hit are drawn on the right half of the header, the bests on the left.
            canvas.drawText("SCORE:" + this.aktualnyWynik, (int)(roz_w_1_proc*50)+(2*roz_h_1_proc), (int) this.roz_h_1_proc * 3, paint);
            canvas.drawText("HIT:" + this.aktualneZbicie, (int)(roz_w_1_proc*50)+(2*roz_h_1_proc), (int) this.roz_h_1_proc * 7,  paint);

            paint.setColor(Color.parseColor("#3bbde5"));
            canvas.drawText("BEST:" + this.rekordGracza, roz_w_1_proc, (int) this.roz_h_1_proc * 3,    paint);
            canvas.drawText("BEST HIT:" + this.rekordoweZbicie, roz_w_1_proc, (int) this.roz_h_1_proc * 7, paint);
            // The hint and the later texts use 4% of the screen height as their size.
            paint.setTextSize((int) this.roz_h_1_proc * 4);
            paint.setFakeBoldText(true);

            // The hint appears only while blinking, and only on the visible half of each cycle.
            if(podpowiedzCzyMigacNapisem) {
                if (podpowiedzWidoczna) drawTextCentered("MOVE BLOCKS", (int) (roz_w_1_proc * 50), (int) (this.roz_h_1_proc * 100 - this.roz_h_1_proc * 3.5), paint, canvas);
            }

            // The on and off states come from the left and right 12% halves of the scaled sound
            // image, drawn into the 86 to 98% by 8 to 15% area.
            if (sound_stan_przycisku) canvas.drawBitmap(bmp_bt_sound, new Rect(0, 0, (int) (12 * roz_w_1_proc), (int) (7 * roz_h_1_proc)), new Rect((int) (86 * roz_w_1_proc), (int) (8 * roz_h_1_proc), (int) (98 * roz_w_1_proc), (int) (15 * roz_h_1_proc)), null);
            else canvas.drawBitmap(bmp_bt_sound, new Rect((int) (12 * roz_w_1_proc), 0, (int) (24 * roz_w_1_proc), (int) (7 * roz_h_1_proc)), new Rect((int) (86 * roz_w_1_proc), (int) (8 * roz_h_1_proc), (int) (98 * roz_w_1_proc), (int) (15 * roz_h_1_proc)), null);
            // The give-up and pause buttons are drawn over the areas update tests for them.
            canvas.drawBitmap(bmp_bt_game_over, new Rect(0, 0, (int) (17 * roz_w_1_proc), (int) (7 * roz_h_1_proc)), new Rect((int) (63 * roz_w_1_proc), (int) (8 * roz_h_1_proc), (int) (84 * roz_w_1_proc), (int) (15 * roz_h_1_proc)), null);
            canvas.drawBitmap(bmp_bt_game_pause, new Rect(0, 0, (int) (19 * roz_w_1_proc), (int) (7 * roz_h_1_proc)), new Rect((int) (35 * roz_w_1_proc), (int) (8 * roz_h_1_proc), (int) (58 * roz_w_1_proc), (int) (15 * roz_h_1_proc)), null);
            //--------------------------------------------------------------------------------
            // WSZYSTKIE ELEMENTY RYSOWANE KIEDY MOZLIWE JEST: WSKAZOWKI I ROZGRYWKA
            //--------------------------------------------------------------------------------
            if (this.ekran == Ekrany.GRA || this.ekran == Ekrany.BLAD_GRACZA || ekran == Ekrany.SUKCES_GRACZA || ekran == Ekrany.PAUZA || ekran == Ekrany.INFO) {

                if(!test_flaga) {
                    //Rysowanie kolejki
                    for (int i = 0; i < 4; i++) {
                        // value / 10 picks the sprite row and value % 10 the column: 104 gives row
                        // 10, column 4, and an empty slot (119) draws row 11, column 9.
                        int modY = elementyPoczekalnia[i].wartosc / 10;
                        int modX = elementyPoczekalnia[i].wartosc % 10;

                        canvas.drawBitmap(bmp_elementy,
                                            new Rect(modX * rozmiar_elementu_szer,          //X
                                            modY * rozmiar_elementu_wys,                    //Y
                                            rozmiar_elementu_szer * modX + rozmiar_elementu_szer,         //SZER.
                                            rozmiar_elementu_wys * modY + rozmiar_elementu_wys),        //WYS.
                                            new Rect((int) elementyPoczekalnia[i].poz_x, (int) elementyPoczekalnia[i].poz_y, (int) elementyPoczekalnia[i].poz_x + rozmiar_elementu_szer, ((int) elementyPoczekalnia[i].poz_y + rozmiar_elementu_wys)), null);
                    }
                }

                //Rysowanie tablicy
                for (int x = 0; x < 7; x++) {
                    // The board is drawn column by column at each cell's own stored pixel
                    // position, so restored cells appear where they were saved.
                    for (int y = 0; y < 7; y++) {
                        int modY = tablicaElementow[y][x].wartosc / 10;
                        int modX = tablicaElementow[y][x].wartosc % 10;

                        // A cell being cleared gets the tile at row 11, column 9 drawn beneath its
                        // animation frame.
                        if (tablicaElementow[y][x].stan == 1) {
                            canvas.drawBitmap(bmp_elementy,
                                              new Rect(9 * rozmiar_elementu_szer,          //X
                                              11 * rozmiar_elementu_wys,                    //Y
                                              rozmiar_elementu_szer * 9 + rozmiar_elementu_szer,         //SZER.
                                              rozmiar_elementu_wys * 11 + rozmiar_elementu_wys),        //WYS.
                                              new Rect(
                                                      (int) tablicaElementow[y][x].poz_x,
                                                      (int) tablicaElementow[y][x].poz_y,
                                                      (int) (tablicaElementow[y][x].poz_x + rozmiar_elementu_szer),
                                                      (int) (tablicaElementow[y][x].poz_y + rozmiar_elementu_wys)
                                                    ),
                                              null);
                        }

                        canvas.drawBitmap(bmp_elementy,
                                          new Rect(modX * rozmiar_elementu_szer,          //X
                                          modY * rozmiar_elementu_wys,                    //Y
                                          rozmiar_elementu_szer * modX + rozmiar_elementu_szer,         //SZER.
                                          rozmiar_elementu_wys * modY + rozmiar_elementu_wys),        //WYS.
                                          new Rect(
                                                  (int) tablicaElementow[y][x].poz_x,
                                                  (int) tablicaElementow[y][x].poz_y,
                                                  (int) (tablicaElementow[y][x].poz_x + rozmiar_elementu_szer),
                                                  (int) (tablicaElementow[y][x].poz_y + rozmiar_elementu_wys)
                                                 ),
                                          null);
                    }
                }

                //Rysowanie elementu
                if (elementAktywny != null && ekran != Ekrany.INFO) {
                    // The held tile is drawn last, on top of the board, and is hidden during INFO.
                    int modY = elementAktywny.wartosc / 10;
                    int modX = elementAktywny.wartosc % 10;

                    canvas.drawBitmap(bmp_elementy,
                        new Rect(modX * rozmiar_elementu_szer,          //X
                                modY * rozmiar_elementu_wys,                    //Y
                                rozmiar_elementu_szer * modX + rozmiar_elementu_szer,         //SZER.
                                rozmiar_elementu_wys * modY + rozmiar_elementu_wys),        //WYS.
                        new Rect((int) elementAktywny.poz_x, (int) elementAktywny.poz_y, (int) (elementAktywny.poz_x + rozmiar_elementu_szer), (int) (elementAktywny.poz_y + rozmiar_elementu_wys)),
                        null);
                }
            }
            //--------------------------------------------------------------------------------
            // WYDZIELONE ELEMENTY RYSOWANE TYLKO W GLOWNYM POMNIEJSZONYM OKNIE INFORMACJI
            //--------------------------------------------------------------------------------
            if (this.ekran == Ekrany.INFO) {
                String infoText;

                Rect bounds = new Rect();

                paint.setColor(Color.parseColor("#FFf4d942"));
                paint.setTextSize((int) this.roz_h_1_proc * 12);
                paint.setFakeBoldText(true);

                infoText = "+" + informacja;
                drawTextCentered(infoText, (int) (roz_w_1_proc * 50), (int) (roz_h_1_proc * 50 - roz_h_1_proc * 1f), paint, canvas);

                paint.setTextSize((int) this.roz_h_1_proc * 5);
                paint.setColor(Color.parseColor("#ffff6600"));
                drawTextCentered(informacja2, (int) (roz_w_1_proc * 50), (int) (roz_h_1_proc * 50 - roz_h_1_proc * 10f), paint, canvas);

                paint.setTextSize((int) this.roz_h_1_proc * 5);
                paint.setColor(Color.parseColor("#3bbde5"));
                drawTextCentered(informacja1, (int) (roz_w_1_proc * 50), (int) (roz_h_1_proc * 50 - roz_h_1_proc * 20f), paint, canvas);
            }

            //--------------------------------------------------------------------------------
            // EKRAN KONCA GRY
            //--------------------------------------------------------------------------------
            if (this.ekran == Ekrany.BLAD_GRACZA) {
                if (timerEfekt > 0) {
                    canvas.drawBitmap(bmp_game_over, (int) (roz_w_1_proc * 25), (int) (roz_h_1_proc * 41), null); //Game Over
                    // The save flag is cleared on every frame this image shows, so the next
                    // odczytStanuGry starts a fresh game instead of restoring this board.
                    stanGryZmianaFlagiZapisu(false);
                }
            }
            //--------------------------------------------------------------------------------
            // NAPIS BRAKU INTERNETU
            //--------------------------------------------------------------------------------
            if (this.ekran == Ekrany.BRAK_INTERNETU) {

                // The no-internet text uses the default font and three centred lines.
                paint1.setColor(Color.parseColor("#FFc4231d"));
                paint1.setTextSize(roz_h_1_proc * 8);
                paint1.setFakeBoldText(true);

                drawTextCentered("GAME",    (int) (roz_w_1_proc * 50), (int) (roz_h_1_proc * 50 - roz_h_1_proc * 15f), paint1, canvas);
                drawTextCentered("REQUIRES", (int) (roz_w_1_proc * 50), (int) (roz_h_1_proc * 50 - roz_h_1_proc * 5f), paint1, canvas);
                drawTextCentered("INTERNET",    (int) (roz_w_1_proc * 50), (int) (roz_h_1_proc * 50 + roz_h_1_proc * 5f), paint1, canvas);
            }
            //--------------------------------------------------------------------------------
            // NAPIS BRAKU ZYC
            //--------------------------------------------------------------------------------
            if (this.ekran == Ekrany.BRAK_ZYC) {

                // The no-lives text has three centred lines at 20%, 30% and 40% of the height.
                paint1.setColor(Color.parseColor("#FFc4231d"));
                paint1.setTextSize(roz_h_1_proc * 8);
                paint1.setFakeBoldText(true);

                drawTextCentered(   "YOUR",     (int) (roz_w_1_proc * 50), (int) (roz_h_1_proc * 50 - roz_h_1_proc * 30f), paint1, canvas);
                drawTextCentered(   "LIVES",    (int) (roz_w_1_proc * 50), (int) (roz_h_1_proc * 50 - roz_h_1_proc * 20f), paint1, canvas);
                drawTextCentered(   "FINISHED", (int) (roz_w_1_proc * 50), (int) (roz_h_1_proc * 50 - roz_h_1_proc * 10f), paint1, canvas);
            }
        }
    }
    //--------------------------------------------------------------------------------
    // OBSLUGA PRZYCISKOW I EKRANU
    //--------------------------------------------------------------------------------
    private void obsluga_dotkniecia() {
        //OBSLUGA MENU
        if (this.xPoint > 30 * roz_w_1_proc && this.xPoint <= 50 * roz_w_1_proc &&
                this.yPoint > 85 * roz_h_1_proc && this.yPoint < 99 * roz_h_1_proc) {

            if (this.ekran == Ekrany.PAUZA) this.ekran = Ekrany.GRA;
            else this.ekran = Ekrany.PAUZA;
        }
        if(this.xPoint > 86 * roz_w_1_proc && this.xPoint <= 98 * roz_w_1_proc &&
           this.yPoint >= 6 * roz_h_1_proc && this.yPoint <= 13 * roz_h_1_proc)   {
            sound_stan_przycisku = !sound_stan_przycisku;
        }

        if (ekran != Ekrany.PAUZA) {
            //SKROT W LEWO
            if (this.xPoint <= 30 * roz_w_1_proc &&
                    this.yPoint > 85 * roz_h_1_proc && this.yPoint < 99 * roz_h_1_proc) {
                if (elementAktywny.poleKolumna > 0 && tablicaElementow[elementAktywny.poleWiersz][elementAktywny.poleKolumna - 1] == null) {
                    elementAktywny.poz_x -= rozmiar_elementu_szer;
                    elementAktywny.poleKolumna -= 1;
                }
                this.isRelease = false;
                return;
                //SKRÓT PRZESUNIECIA DO PRAWEJ
            } else if (this.xPoint >= 70 * roz_w_1_proc &&
                       this.yPoint > 85 * roz_h_1_proc &&
                       this.yPoint < 99 * roz_h_1_proc) {
                if (elementAktywny.poleKolumna < 9 && tablicaElementow[elementAktywny.poleWiersz][elementAktywny.poleKolumna + 1] == null) {
                    elementAktywny.poz_x += rozmiar_elementu_szer;
                    elementAktywny.poleKolumna += 1;
                }
                this.isRelease = false;
                return;
            } else if (this.xPoint > 50 * roz_w_1_proc && this.xPoint <= 70 * roz_w_1_proc &&
                       this.yPoint >  85 * roz_h_1_proc && this.yPoint < 99 * roz_h_1_proc) {
                if (bomba_stan_przycisku) {
                    bomba_stan_przycisku = false;
                    bomba_aktywa = true;

                    elementAktywny.wartosc = 119;
                }
            }
        }
        this.isRelease = false;
    }

    private void test_obsluga_dotkniecia() {
        if(elementAktywny.poleKolumna > test_ruchy[test_element_licznik]){
            elementAktywny.poleKolumna -= 1;
            elementAktywny.poz_x -= rozmiar_elementu_szer;
        }else if(elementAktywny.poleKolumna < test_ruchy[test_element_licznik]){
            elementAktywny.poleKolumna += 1;
            elementAktywny.poz_x += rozmiar_elementu_szer;
        }
    }

    private void obsluga_dotkniecia_przyciski() {

        // This is the same give-up area as on the play screen, and it switches to the 30-frame
        // game-over screen.
        if (this.xPoint >= 63 * roz_w_1_proc && this.xPoint <= 83 * roz_w_1_proc &&
            this.yPoint >= 8 * roz_h_1_proc   && this.yPoint <= 15 * roz_h_1_proc) {
            this.ekran = Ekrany.BLAD_GRACZA;
            if (sound_stan_przycisku) mpGameOver.start();
            timerEfekt = 30;
        }
    }

    private void podsumowanieProbyGracza(boolean czyUkonczonyEtap)
    {
        if(!czyUkonczonyEtap){
            if(this.etapy_pkt[this.etapGry] > 0) {
                pktPodsumowanieEtapu_1 = "- " + (this.etapy_pkt[this.etapGry]-1) + " POINTS!";
                this.etapy_pkt[this.etapGry] = 1;
            }else{
                this.etapy_pkt[this.etapGry] = 0;
                pktPodsumowanieEtapu_1 = "TRY AGAIN!";
            }
            iloscPorazek++;

            Aplikacja apl = (Aplikacja) ((Activity)this.context).getApplication();
            apl.liveCounter--;

            if(apl.czyReklamaGotowa && apl.liveCounter < 2) {
                this.pokazReklameZycia = true;
                if(apl.liveCounter <= 0)ekran = Ekrany.BRAK_ZYC;
            }
            if(apl.czyReklamaGotowa && iloscPorazek >= limitPorazek && apl.nagrodaZaReklameCzasLicznik == 0) this.pokazReklameCzas = true;
        }
        policzZaliczoneZadaniaOrazPunkty();
        policzPktTotal();
        zapisRekorduGry();
    }
    //--------------------------------------------------------------------------------
    // POLICZENIE LACZNEJ PUNKTACJI PO ZAKONCZENIU POZIOMU
    //--------------------------------------------------------------------------------
    private void policzPktTotal() {
        this.punktyTotal = 0;
        for (int etapPkt : this.etapy_pkt) this.punktyTotal += etapPkt;
    }

    /**
     * Serialises the queue, the 49 board cells, the slots and the counters into the DANE_GRY
     * preferences, and sets the flag that odczytStanuGry checks before restoring.
     */
    private void zapisStanuGry(){

        String  kolejka = "", elementy = "", poczekalnia = "";

        // The queue is stored as values with a trailing comma: [3, 100, 5] becomes "3,100,5,".
        for(int i = 0; i < kolejkaElementow.size(); i++){
            kolejka += String.valueOf(kolejkaElementow.get(i)) + ",";
        }
        // Cells are written column by column, x outer and y inner; odczytStanuGry reads them back
        // in the same order.
        for(int x = 0; x < 7; x++){
            for(int y = 0; y < 7; y++){
                Element el = tablicaElementow[y][x];
                if (el == null) {
                    elementy += "NULL;";
                } else {
                    // Each cell has eight comma-separated fields in the Element constructor's
                    // order, and the record ends with ';'. Float positions come from String
                    // concatenation, which always uses '.', so Float.valueOf reads them back on
                    // any locale.
                    elementy += el.indeks + ",";
                    elementy += el.poz_x + ",";
                    elementy += el.poz_y + ",";
                    elementy += el.stan + ",";
                    elementy += el.wartosc + ",";
                    elementy += el.poleKolumna + ",";
                    elementy += el.poleWiersz + ",";
                    elementy += el.licznikWys + ";";
                }
            }
        }

        SharedPreferences settings = this.context.getSharedPreferences("DANE_GRY", 0);
        SharedPreferences.Editor editor = settings.edit();

        // Each slot is stored as value,index; positions are not saved because the slot number
        // fixes them.
        for(int i = 0; i < 4; i++){
            poczekalnia += elementyPoczekalnia[i].wartosc + "," + elementyPoczekalnia[i].indeks + ",";
        }

        editor.putBoolean("flagaZapisu", true);
        editor.putBoolean("dzwiek", this.sound_stan_przycisku);
        editor.putString("kolejka", kolejka);
        editor.putString("poczekalnia", poczekalnia);
        editor.putString("elementy", elementy);
        editor.putString("opadajacyEl", "");
        // elementIndex and maxLiczba let a restored game continue from the same queue position and
        // operand range.
        editor.putInt("elementIndex", elementIndex);
        editor.putInt("aktualnyWynik", aktualnyWynik);
        editor.putInt("aktualne_zbicie", aktualneZbicie);
        editor.putInt("maxLiczba", generowanaLiczbaMax);
        // apply writes in the background, so saving does not block the thread that is tearing the
        // surface down.
        editor.apply();
    }
    //--------------------------------------------------------------------------------
    // ZMIANA FLAGI ZAPISU GRY
    //--------------------------------------------------------------------------------
    private void stanGryZmianaFlagiZapisu(boolean czyZapisana)
    {
        SharedPreferences settings = this.context.getSharedPreferences("DANE_GRY", 0);
        SharedPreferences.Editor editor = settings.edit();
        // Only the flag changes; the saved board stays in the file but is not read while the flag
        // is false.
        editor.putBoolean("flagaZapisu", czyZapisana);
        editor.apply();
    }

    private void odczytStanuGry()
    {
        // Both branches read the two records.
        SharedPreferences settings = context.getApplicationContext().getSharedPreferences("DANE_GRY", 0);

        boolean flagaZapisuGry = settings.getBoolean("flagaZapisu", false);

        // With a save present, the queue, board, slots, sound and counters come back; without one,
        // a new game is generated.
        if(flagaZapisuGry) {
            String przetwarzacz;
            String str[], element[];

            przetwarzacz = settings.getString("kolejka", "");
            // A view that gets a new surface reads its save again, so its queue starts over.
            kolejkaElementow.clear();
            // split drops trailing empty strings, so the trailing comma leaves no empty entry; an
            // empty queue string gives one empty entry, which the length check skips.
            str = przetwarzacz.split("\\,");
            for (int i = 0; i < str.length; i++) {
                if(str[i].length() > 0) {
                    kolejkaElementow.add(Integer.valueOf(str[i]));
                }
            }
            przetwarzacz = settings.getString("elementy", "");
            // The board string must hold 49 records. Fewer make str[iterator] throw, which
            // surfaceCreated swallows with the board only partly restored.
            str = przetwarzacz.split("\\;");
            int iterator = 0;
            // Same traversal as the save, column by column, so every cell returns to its own place.
            for (int col = 0; col < 7; col++) {
                for (int row = 0; row < 7; row++) {
                    if(str[iterator].compareTo("NULL") == 0) {
                        tablicaElementow[row][col] = null;
                    } else if(str[iterator].length() > 1){
                    element = str[iterator].split("\\,");
                        if (element.length == 8) {
                            Element el = new Element(
                                    Integer.valueOf(element[0]),
                                    Float.valueOf(element[1]),
                                    Float.valueOf(element[2]),
                                    Integer.valueOf(element[3]),
                                    Integer.valueOf(element[4]),
                                    Integer.valueOf(element[5]),
                                    Integer.valueOf(element[6]),
                                    Integer.valueOf(element[7]));
                            tablicaElementow[row][col] = el;
                        }
                    }
                    iterator++;
                }
            }

            // The default, used when the key is absent, gives value 1 with indexes 0 to 3.
            przetwarzacz = settings.getString("poczekalnia", "1,0,1,1,1,2,1,3");
            str = przetwarzacz.split("\\,");

            iterator = 0;
            float y = roz_h_1_proc * 86;

            for(int i = 0; i < 4; i++)
            {
                // Slot positions are recomputed for the current display with the same layout as
                // zaladujElementy: slot i at 17×(4−i)% across and 86% down.
                float x = roz_w_1_proc * 17 * (4  - i);
                Element el = new Element(
                    Integer.parseInt(str[iterator + 1]),
                    x,
                    y,
                    0,
                    Integer.parseInt(str[iterator]),
                    4,
                    0,
                    12);

                elementyPoczekalnia[i] = el;

                iterator += 2;
            }

            // Sound defaults to on when no value was saved.
            this.sound_stan_przycisku    = settings.getBoolean("dzwiek", true);
            this.rekordGracza = settings.getInt("rekord", 0);
            this.rekordoweZbicie = settings.getInt("rekord_zbicia", 0);
            generowanaLiczbaMax = settings.getInt("maxLiczba", 2);
            elementIndex = settings.getInt("elementIndex", 0);
            aktualnyWynik = settings.getInt("aktualnyWynik", 0);
            // A restored score above 20 turns the blinking hint off.
            if(aktualnyWynik > 20){
                podpowiedzCzyMigacNapisem = false;
            }
            this.aktualneZbicie = settings.getInt("aktualne_zbicie", 0);

        } else  {
            this.rekordGracza = settings.getInt("rekord", 0);
            this.rekordoweZbicie = settings.getInt("rekord_zbicia", 0);

            // Two expressions (10 to 12 values) fill the queue before the first load takes four of
            // them.
            generatorWyrazenia();
            generatorWyrazenia();
            zaladujElementy();
        }
    }

    public void zapisRekorduGry()
    {
        SharedPreferences settings = this.context.getSharedPreferences("DANE_GRY", 0);
        SharedPreferences.Editor editor = settings.edit();
        // Writes only the best score, under the key odczytStanuGry reads in both branches.
        editor.putInt("rekord", this.rekordGracza);
        editor.apply();
    }

    public void zapisRekorduZbiciaGry()
    {
        SharedPreferences settings = this.context.getSharedPreferences("DANE_GRY", 0);
        SharedPreferences.Editor editor = settings.edit();
        // Writes only the best hit, under "rekord_zbicia".
        editor.putInt("rekord_zbicia", this.rekordoweZbicie);
        editor.apply();
    }

    private void policzZaliczoneZadaniaOrazPunkty() {
        this.zaliczoneZadania = 0;
        this.aktualnyWynik = 0;
        for (int i = this.poziomGry * 5; i < this.poziomGry * 5 + 5; i++) {
            if (this.etapy_pkt[i] > 0){
                this.zaliczoneZadania++;
                this.aktualnyWynik += this.etapy_pkt[i];
            }
        }
    }
    private void drawTextCentered(String text, int x, int y, Paint paint, Canvas canvas) {
        // The text is shifted left by half its measured width.
        int xPos = (x - ((int)paint.measureText(text) / 2));
        // ascent is negative, so (descent + ascent) / 2 is minus half the glyph height, and
        // subtracting it lowers the baseline so the text's middle sits at y. With ascent −40 and
        // descent 10, yPos is y + 15.
        int yPos = (int) ( y - ((paint.descent() + paint.ascent()) / 2)) ;
        canvas.drawText(text, xPos, yPos, paint);
    }

    private int losujLiczbe(int min, int max) {
        // Both ends are included: (0, 20) returns one of 21 values. A new Random is made on each
        // call, and a max below min makes nextInt throw IllegalArgumentException.
        return new Random().nextInt(max - min + 1) + min;
    }

    private void showRewardedVideo() {
        ((ScenaGry) this.context).setResult(2);
        ((ScenaGry) this.context).finish();
    }

    /**
     * Size changes are ignored; the layout stays as the constructor computed it from the display
     * size.
     */
    @Override public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }
}
