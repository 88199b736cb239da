/*
 * Exercises LignesDeNiveaux, a grid of contour lines where each cell is empty, a line with no
 * altitude, a temporary mark or an altitude. Grids are written and read back as strings through
 * grille and dessin, so most tests compare pictures. assertFineEtDUnSeulTenant checks the thinning
 * rule directly: no fully filled 2 × 2 block and a single 8-connected piece. The tests cover brush
 * drawing, flood filling altitudes along lines, numbering crossed lines, removing small groups,
 * four thinning variants, interpolation between lines and finding line ends.
 */
package valvaVia;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayDeque;

import org.junit.Test;

public class LignesDeNiveauxTest {

    static final float VIDE = LignesDeNiveaux.EMPTY, SANS = LignesDeNiveaux.LINE_WITH_NO_ALTITUDE;

    /** grille écrite ligne par ligne : '.' vide, '#' ligne sans altitude, 'T' temporaire, un chiffre c l'altitude 100 c */
    static LignesDeNiveaux grille(String... lignes) {
        LignesDeNiveaux l = new LignesDeNiveaux(lignes[0].length(), lignes.length);
        for (int y = 0; y < lignes.length; y++)
            for (int x = 0; x < lignes[y].length(); x++) {
                char c = lignes[y].charAt(x);
                // A digit d becomes altitude 100 × d, so '3' is 300.
                l.setValueData(x, y, c == '.' ? VIDE : c == '#' ? SANS : c == 'T' ? LignesDeNiveaux.TEMP : 100 * (c - '0'));
            }
        return l;
    }

    /** l'inverse de grille, '?' pour une autre valeur */
    static String dessin(LignesDeNiveaux l) {
        StringBuilder s = new StringBuilder();
        for (int y = 0; y < l.getYMax(); y++) {
            for (int x = 0; x < l.getXMax(); x++) {
                float v = l.getValueData(x, y);
                // Any altitude that is not a multiple of 100 in [0, 1000) draws as '?', so an
                // unexpected value still shows in the failure picture.
                s.append(v == VIDE ? '.' : v == SANS ? '#' : v == LignesDeNiveaux.TEMP ? 'T'
                        : v % 100 == 0 && v >= 0 && v < 1000 ? (char) ('0' + v / 100) : '?');
            }
            s.append('\n');
        }
        return s.toString();
    }

    static String lignes(String... l) {
        // Ends with a newline to match dessin, which closes every row with one.
        return String.join("\n", l) + "\n";
    }

    /** la règle des amincissements : il reste une ligne, d'un seul tenant, sans bloc 2x2 */
    static void assertFineEtDUnSeulTenant(LignesDeNiveaux l) {
        int w = l.getXMax(), h = l.getYMax(), points = 0;
        ArrayDeque<int[]> file = new ArrayDeque<int[]>();
        for (int x = 0; x < w; x++)
            for (int y = 0; y < h; y++)
                if (l.getValueData(x, y) != VIDE) {
                    points++;
                    // The first filled cell found, scanning column by column, seeds the
                    // connectivity walk.
                    if (file.isEmpty())
                        file.add(new int[]{x, y});
                    // Each filled cell needs an empty cell among its right, lower and lower-right
                    // neighbours; cells in the last column or row pass, since their block runs off
                    // the grid.
                    assertTrue(dessin(l), x + 1 == w || y + 1 == h || l.getValueData(x + 1, y) == VIDE
                            || l.getValueData(x, y + 1) == VIDE || l.getValueData(x + 1, y + 1) == VIDE);
                }
        assertTrue(points > 0);
        // parcours 8-connexe depuis le premier point
        boolean[] vu = new boolean[w * h];
        int atteints = 0;
        while (!file.isEmpty()) {
            int[] p = file.poll();
            // Out-of-range, already counted and empty cells are skipped, so each filled cell is
            // counted once even though its own position is queued again with its eight neighbours.
            if (p[0] < 0 || p[1] < 0 || p[0] >= w || p[1] >= h || vu[p[0] + w * p[1]] || l.getValueData(p[0], p[1]) == VIDE)
                continue;
            vu[p[0] + w * p[1]] = true;
            atteints++;
            for (int i = -1; i <= 1; i++)
                for (int j = -1; j <= 1; j++)
                    file.add(new int[]{p[0] + i, p[1] + j});
        }
        // If every filled cell was reached from the seed, the line is in one piece.
        assertEquals(dessin(l), points, atteints);
    }

    @Test
    public void drawLineTraceUnTraitDeLEpaisseurDuPinceau() {
        LignesDeNiveaux l = grille("............", "............", "............", "............", "............", "............");
        l.setCurrentAltitude(100);
        l.setEpaisseur(3);
        // With thickness 3, the stroke from x 3 to 8 on row 3 covers rows 2 to 4 and columns 2 to
        // 9: one cell past each end as well as on each side.
        l.drawLine(3, 3, 8, 3);
        assertEquals(lignes("............", "............", "..11111111..", "..11111111..", "..11111111..", "............"), dessin(l));
    }

    @Test
    public void setAltitudeRemplitLaLigneJusquAuVideEtAUneAutreValeur() {
        LignesDeNiveaux l = grille("##1##.#", "#.....#");
        // From (0, 0) the fill spreads over the connected no-altitude cells (0,0), (1,0) and
        // (0,1), then stops at the existing 100 at (2,0), so the cells beyond it stay unset.
        l.setAltitude(0, 0, 300, true);
        // Started on an empty cell, it changes nothing.
        l.setAltitude(5, 0, 300, true);
        assertEquals(lignes("331##.#", "3.....#"), dessin(l));
    }

    @Test
    public void setAltitude2TraverseLesLignesQuiSeTouchentMaisPasLeVide() {
        LignesDeNiveaux l = grille("##1##.#", "#.....#");
        // Filling with the empty value changes nothing.
        l.setAltitude2(0, 0, VIDE, true);
        assertEquals(lignes("##1##.#", "#.....#"), dessin(l));
        // Unlike setAltitude, this fill crosses the touching 100 and overwrites it, but it stops
        // at the empty column 5, so column 6 stays a line with no altitude.
        l.setAltitude2(0, 0, 300, true);
        assertEquals(lignes("33333.#", "3.....#"), dessin(l));
    }

    @Test
    public void setAltitudeOnLineNumeroteLesLignesTraverseesDuPas() {
        LignesDeNiveaux l = grille("..#...##...5..", "..#...##...5..", "..#...##...5..");
        // Walking row 1 from x 0 to 13 meets three lines, numbered 100, 200 and 300 from the start
        // value and step. The two-wide line counts once, the existing 500 is overwritten, and each
        // number fills the whole connected line.
        l.setAltitudeOnLine(0, 1, 13, 1, 100, 100);
        assertEquals(lignes("..1...22...3..", "..1...22...3..", "..1...22...3.."), dessin(l));
    }

    @Test
    public void clearPointsIsolesEfface() {
        LignesDeNiveaux l = grille("#.......", ".##...#.", "........", "....#...", "........");
        // Without an argument, cells with no filled neighbour go: (6,1) and (4,3) vanish, while
        // the three-cell group at the top left stays.
        l.clearPointsIsoles();
        assertEquals(lignes("#.......", ".##.....", "........", "........", "........"), dessin(l));
        l = grille("##....#", "......#", "......#", "#.#....");
        // With 3, groups of fewer than 3 cells go (the pair at the top and both single cells), and
        // the three-cell column stays.
        l.clearPointsIsoles(3);
        assertEquals(lignes("......#", "......#", "......#", "......."), dessin(l));
        // une ligne de 100000 pixels d'un seul tenant reste entière
        l = new LignesDeNiveaux(100000, 1);
        for (int x = 0; x < 100000; x++)
            l.setValueData(x, 0, SANS);
        // The whole connected run of 100000 cells counts as one group far above 3, so its far end
        // must remain.
        l.clearPointsIsoles(3);
        assertEquals(SANS, l.getValueData(99999, 0), 0);
    }

    @Test
    public void lesAmincissementsLaissentUneLigneFineDUnSeulTenant() {
        LignesDeNiveaux epais = new LignesDeNiveaux(20, 12);
        epais.setCurrentAltitude(SANS);
        epais.setEpaisseur(3);
        epais.drawLine(3, 3, 16, 8);
        // Each variant is checked against the same rule rather than against an exact picture.
        epais.thinning();
        assertFineEtDUnSeulTenant(epais);

        LignesDeNiveaux anneau = new LignesDeNiveaux(20, 12);
        anneau.setCurrentAltitude(100);
        anneau.setEpaisseur(2);
        // The ring is drawn at altitude 100 with thickness 2 as four strokes that meet at the
        // corners.
        anneau.drawLine(3, 3, 16, 3);
        anneau.drawLine(16, 3, 16, 9);
        anneau.drawLine(16, 9, 3, 9);
        anneau.drawLine(3, 9, 3, 3);
        anneau.thinning0();
        assertFineEtDUnSeulTenant(anneau);

        LignesDeNiveaux bande = grille("..........", ".11111111.", ".11111111.", ".11111111.", "..........");
        bande.thinning2();
        assertFineEtDUnSeulTenant(bande);

        // un escalier perd ses coins intérieurs
        LignesDeNiveaux escalier = grille(".......", ".1.....", ".11....", "..11...", "...11..", "....1..", ".......");
        // In each two-cell step the right-hand cell, (2,2), (3,3) and (4,4), goes, leaving a
        // diagonal one cell wide.
        escalier.thinningAffinage();
        assertEquals(lignes(".......", ".1.....", ".1.....", "..1....", "...1...", "....1..", "......."), dessin(escalier));
    }

    @Test
    public void interpolePointPondereLesLignesLesPlusProchesParLaDistance() {
        LignesDeNiveaux l = grille(".1.......2..", ".1.......2..", ".1.......2..");
        assertEquals(125, l.interpolePoint(3, 1), 0.001);
        // On a line cell, the result is that line's altitude.
        assertEquals(100, l.interpolePoint(1, 1), 0);
        // Lines without altitude give nothing to weight, so the result is the empty value.
        assertEquals(VIDE, grille("....", ".##.").interpolePoint(0, 0), 0);
    }

    @Test
    public void lesExtremitesDUneLigneEtLeurDirection() {
        LignesDeNiveaux l = grille("..........", "..11111...", ".......1..", "........1.");
        // The line runs from (2,1) to (6,1), then on to (7,2) and (8,3). From (4,1) the end (2,1)
        // is 2 cells away against 4 for (8,3); from (6,1) it is the reverse.
        assertArrayEquals(new int[]{2, 1}, l.extremiteLaPlusProcheDeLaLigne(4, 1));
        assertArrayEquals(new int[]{8, 3}, l.extremiteLaPlusProcheDeLaLigne(6, 1));
        // Each direction points from its end toward the other end with an x part of ±1; the y part
        // 1/3 equals the slope 2/6 between the two ends.
        assertArrayEquals(new float[]{1, 1 / 3f}, l.directionALExtremite(2, 1), 0.0001f);
        assertArrayEquals(new float[]{-1, -1 / 3f}, l.directionALExtremite(8, 3), 0.0001f);
        // A cell in the middle of the line is not an end, so an empty array comes back.
        assertEquals(0, l.directionALExtremite(4, 1).length);
    }

    @Test
    public void combleTrouMarqueLaLigneEnTemporaire() {
        LignesDeNiveaux l = grille("..####..", "........", "...#....");
        // On an empty cell, nothing is marked.
        l.combleTrou(0, 0, 0);
        // The whole top line turns temporary; the single line cell on row 2 is not connected to it
        // and stays.
        l.combleTrou(3, 0, 0);
        assertEquals(lignes("..TTTT..", "........", "...#...."), dessin(l));
    }
}
