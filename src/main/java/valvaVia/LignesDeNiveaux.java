/*
 * Stores contour lines as a grid with one float per pixel and turns them into a terrain grid. Each
 * cell holds an altitude or one of four marker values: empty background, a line with no altitude
 * yet, a temporary mark, or an end point. Pixels are added by drawing brush strokes. Altitudes are
 * given to whole lines by 8-connected flood fills, either one at a time or in steps along a traced
 * segment. The lines can be thinned to single-pixel width, and stray pixels can be cleared.
 * interpolation fills the gaps between lines by coarse-to-fine relaxation and resamples the result
 * onto an MNT through the projection. All reads and writes go through the inherited data, xmax and
 * ymax, each change is reported with notifyRegionChanged, and a volatile flag lets another thread
 * stop a running interpolation.
 */
package valvaVia;

import java.awt.Point;
import java.awt.geom.Point2D;
import java.util.Vector;

import valvaVia.karto.math.Proj;


/**
 * Cell (x, y) lives at data[x + y * xmax], the indexing used by resize, point and the thinning
 * routines, so xmax must always match the row length of data.
 */
public class LignesDeNiveaux extends FloatData {
    /**
     * The four markers are compared with exact equality everywhere, so a cell only counts as a
     * marker while it holds the constant unchanged; isAltitude treats every other float as a real
     * altitude.
     */
    public static final float EMPTY = -1E12f;
    public static final float LINE_WITH_NO_ALTITUDE = -1E11f;
    public static final float TEMP = -1E10f;
    public static final float EXTREMITE = -1E13f;
    /**
     * Supplies the current altitude and the pixel offsets that point, point2 and drawLine stamp;
     * getBrush hands out this same object and setBrush swaps it, so later strokes use whichever
     * brush is held here.
     */
    protected Brush brush = new Brush();
    
    private ProgressionDialog progressionDialog;
    /**
     * Volatile so that a stopInterpolation call from another thread is seen by the loops of
     * interpolation and interpolationPas1, which then return null; interpolation clears it on
     * entry.
     */
    private volatile boolean interpolationStopped;
    
    /**
     * Every cell starts as EMPTY, the brush draws altitude 0 and its thickness is set to 1 before
     * anything is drawn.
     */
    public LignesDeNiveaux(int nxmax, int nymax) {
        super(nxmax, nymax);
        brush.altitude = 0;
        setEpaisseur(1);
        for (int i = 0; i < data.length; i++)
            data[i] = EMPTY;
    }
    
    /**
     * Builds a 0 x 0 grid with the same brush defaults; resize can give it cells later, and those
     * cells start as EMPTY.
     */
    public LignesDeNiveaux() {
        super(0, 0);
        brush.altitude = 0;
        setEpaisseur(1);
        for (int i = 0; i < data.length; i++)
            data[i] = EMPTY;
    }
    
    /**
     * True only for a value that is none of the four markers, so a cell holding TEMP or EXTREMITE
     * is never used as an altitude by getMin, getMax or the interpolation search.
     */
    boolean isAltitude(float f) {
        return f != EMPTY && f != LINE_WITH_NO_ALTITUDE && f != TEMP && f != EXTREMITE;
    }
    
    
    /**
     * Seeds min with the first real altitude rather than with a large constant, so a grid whose
     * altitudes are all above zero still gets its true minimum; a grid with no altitude at all
     * returns 0.
     */
    float getMin() {
        float min = 0;
        int k;
        // Skips leading marker cells; k stops at the first altitude, or at data.length when there
        // is none, which leaves both later steps with nothing to do.
        for (k = 0; k < data.length && !isAltitude(data[k]); k++) {
            ;
        }
        if (k < data.length)
            min = data[k];
        for (; k < data.length; k++)
            if (isAltitude(data[k]))
                min = Math.min(min, data[k]);
        return min;
    }
    
    /**
     * Works like getMin, except that a grid with no altitude returns -1.
     */
    float getMax() {
        float max = -1;
        int k;
        for (k = 0; k < data.length && !isAltitude(data[k]); k++) {
            ;
        }
        if (k < data.length)
            max = data[k];
        for (; k < data.length; k++)
            if (isAltitude(data[k]))
                max = Math.max(max, data[k]);
        return max;
    }
    
    


    /**
     * Keeps the overlapping top-left block of pixels and fills the rest with EMPTY; asking for the
     * current size returns at once and sends no notification.
     */
    public void resize(int nxmax, int nymax) {
        if (nxmax == xmax && nymax == ymax)
            return;
        // Example: resizing 4 x 3 to 2 x 5 copies columns 0 and 1 of rows 0 to 2, and rows 3 and 4
        // stay EMPTY.
        float n[] = new float[nxmax * nymax];
        for (int i = 0; i < nxmax * nymax; i++)
            n[i] = EMPTY;
        for (int i = 0; i < Math.min(nxmax, xmax); i++)
            for (int j = 0; j < Math.min(nymax, ymax); j++) {
                // The old and new arrays use different row lengths, so each cell is read with xmax
                // and written with nxmax.
                n[i + j * nxmax] = data[i + j * xmax];
            }
        xmax = nxmax;
        ymax = nymax;
        data = n;
        // Listeners are told only after xmax, ymax and data all describe the new grid.
        notifyResized();
    }
    
    
    private int sqr(int x) {
        return x * x;
    }
    
    
    /**
     * The altitude that later strokes write into every pixel they cover.
     */
    public void setCurrentAltitude(float altitude) {
        brush.altitude = altitude;
    }
    
    public float getCurrentAltitude() {
        return brush.altitude;
    }
    
    
    public void setEpaisseur(int epaisseur) {
        brush.setEpaisseur(epaisseur);
    }
    
    public int getEpaisseur() {
        return brush.getEpaisseur();
    }
    
    
    /**
     * Stamps the brush outline offsets around (x, y); offsets that fall outside the grid are
     * dropped, so strokes may run over the edges.
     */
    protected void point2(int x, int y) {
        for (int k = 0; k < brush.pinceauContourX.length; k++) {
            int px = x + brush.pinceauContourX[k];
            int py = y + brush.pinceauContourY[k];
            if (px >= 0 && px < xmax && py >= 0 && py < ymax)
                data[px + py * xmax] = brush.altitude;
        }
    }
    
    /**
     * Same as point2, but stamps the full brush offsets; drawLine uses it only at the two end
     * points of a segment.
     */
    protected void point(int x, int y) {
        for (int k = 0; k < brush.pinceauX.length; k++) {
            int px = x + brush.pinceauX[k];
            int py = y + brush.pinceauY[k];
            if (px >= 0 && px < xmax && py >= 0 && py < ymax)
                data[px + py * xmax] = brush.altitude;
        }
    }
    
    
    /**
     * Draws a segment with the integer midpoint method, stamping the outline brush at each step
     * and the full brush at both ends, then reports the bounding box grown by the brush extent
     * plus one pixel.
     */
    public void drawLine(int x1, int y1, int x2, int y2) {
        int dx, dy, dx2, dy2;
        int x;
        int y;
        dx = x2 - x1;
        dy = y2 - y1;
        // Horizontal and vertical segments are handled apart; this also keeps the increment
        // divisions below from dividing by a zero dx or dy, and a segment from a point to itself
        // plots just that point.
        if (dy == 0) {
            if (dx >= 0) {
                for (x = x1; x <= x2; x++)
                    point2(x, y1);
            } else {
                for (x = x2; x <= x1; x++)
                    point2(x, y1);
            }
        } else if (dx == 0) {
            if (dy > 0) {
                for (y = y1; y <= y2; y++)
                    point2(x1, y);
            } else {
                for (y = y2; y <= y1; y++)
                    point2(x1, y);
            }
        } else {
            // Twice the absolute lengths, so the half-pixel start value d = |dx| stays an integer.
            dx2 = Math.abs(dx) << 1;
            dy2 = Math.abs(dy) << 1;
            // The longer axis steps by one pixel each time; the shorter one advances when the
            // error d reaches the threshold.
            if (dy2 <= dx2) {
                int x0, xf, yf;
                int increment;
                int d;
                // The ends are swapped and the deltas negated so that y only ever increases, which
                // lets the loop use y++ whatever the direction of the segment.
                if (dy < 0) {
                    x0 = x2;
                    y = y2;
                    xf = x1;
                    yf = y1;
                    dx = -dx;
                    dy = -dy;
                } else {
                    x0 = x1;
                    y = y1;
                    xf = x2;
                    yf = y2;
                }
                // Equals |dx| / dx, so it is +1 or -1 and sets the direction of x.
                increment = (dx2 >> 1) / dx;
                // Moving the stop value one step past the end makes the loop plot the last pixel
                // too.
                xf = xf + increment;
                d = dx2 >> 1;
                // Example (0,0) to (4,2): dx2 = 8, dy2 = 4 and d starts at 4; the loop plots
                // (0,0), (1,1), (2,1), (3,2), (4,2), and y steps whenever d reaches 8.
                for (x = x0; x != xf; x += increment) {
                    point2(x, y);
                    d += dy2;
                    if (d >= dx2) {
                        y++;
                        d -= dx2;
                    }
                }
            } else {
                int y0, yf, xf;
                int increment;
                int d;
                // Mirror of the x-major branch: the ends are swapped so that x only ever
                // increases, and y steps by the sign held in increment.
                if (dx < 0) {
                    x = x2;
                    y0 = y2;
                    yf = y1;
                    xf = x1;
                    dx = -dx;
                    dy = -dy;
                } else {
                    x = x1;
                    y0 = y1;
                    yf = y2;
                    xf = x2;
                }
                increment = (dy2 >> 1) / dy;
                yf = yf + increment;
                d = dy2 >> 1;
                for (y = y0; y != yf; y += increment) {
                    point2(x, y);
                    d += dx2;
                    if (d >= dy2) {
                        x++;
                        d -= dy2;
                    }
                }
            }
        }
        // The ends get the full brush after the loop, so a segment's end points are covered by the
        // whole brush rather than its outline.
        point(x1, y1);
        point(x2, y2);
        // getXmin to getYmax are the brush's offset bounds, so the box covers every pixel either
        // brush may have touched.
        notifyRegionChanged(Math.min(x1, x2) + brush.getXmin() - 1,
                Math.min(y1, y2) + brush.getYmin() - 1,
                Math.max(x1, x2) + brush.getXmax() + 1,
                Math.max(y1, y2) + brush.getYmax() + 1);
    }
    
    
    
    
    /**
     * Gives a new altitude to the 8-connected group of pixels that share the value at (x, y).
     * Clicking an EMPTY cell does nothing, and an equal value returns early, since the fill would
     * never end if the written value still matched the value being replaced.
     */
    public void setAltitude(int x, int y, float altitude, boolean notify) {
        float oldAltitude = getValueData(x, y);
        if (oldAltitude == EMPTY || oldAltitude == altitude) {
            return;
        }
        // The caller has already ensured altitude differs from oldAltitude; setAltitudeDesVoisins
        // relies on this to finish.
        setAltitudeDesVoisins(x, y, altitude, oldAltitude);
        if (notify) {
            // The fill may reach anywhere on the grid, so the whole grid is reported.
            notifyRegionChanged(0, 0, xmax, ymax);
        }
    }
    
    
    public float getAltitude(int x, int y) {
        return getValueData(x, y);
    }
    
 
    /**
     * Breadth-first 8-connected fill: each pixel still equal to oldAltitude is rewritten and its
     * eight neighbours are queued. A pixel may be queued many times, but once rewritten it no
     * longer matches, so it is changed only once.
     */
    private void setAltitudeDesVoisins(int x, int y, float altitude,
                                       float oldAltitude) {
        Vector f = new Vector(200, 100);
        f.add(new Point(x, y));
        while (!f.isEmpty()) {
            // Taking from the front makes the queue first-in first-out; out-of-grid points are
            // queued freely and filtered on removal.
            Point p = (Point) f.remove(0);
            if (p.x >= 0 && p.x < xmax && p.y >= 0 && p.y < ymax
                    && getValueData(p.x, p.y) == oldAltitude) {
                setValueData(p.x, p.y, altitude);
                for (int i = -1; i <= 1; i++) {
                    for (int j = -1; j <= 1; j++) {
                        f.add(new Point(p.x + i, p.y + j));
                    }
                }
            }
        }
    }
    
    
    
    /**
     * Unlike setAltitude, overwrites every non-EMPTY pixel connected to (x, y), whatever its
     * value.
     */
    public void setAltitude2(int x, int y, float altitude, boolean notify) {
        // With EMPTY as the new value the fill would erase the whole connected group of line
        // pixels, so that value is refused.
        if (altitude == EMPTY)
            return;
        setAltitudeDesVoisins2(x, y, altitude);
        if (notify)
            notifyRegionChanged(0, 0, xmax, ymax);
    }
    
 
    /**
     * Spreads through any non-EMPTY pixel. A pixel already at altitude is neither rewritten nor
     * expanded, so the fill ends, and it stops at EMPTY background.
     */
    protected void setAltitudeDesVoisins2(int x, int y, float altitude) {
        Vector f = new Vector(200, 100);
        f.add(new Point(x, y));
        while (!f.isEmpty()) {
            Point p = (Point) f.remove(0);
            if (p.x >= 0 && p.x < xmax && p.y >= 0 && p.y < ymax) {
                if (getValueData(p.x, p.y) != EMPTY && getValueData(p.x, p.y) != altitude) {
                    setValueData(p.x, p.y, altitude);
                    for (int i = -1; i <= 1; i++) {
                        for (int j = -1; j <= 1; j++) {
                            f.add(new Point(p.x + i, p.y + j));
                        }
                    }
                }
            }
        }
    }
    
    
    /**
     * Cells outside the grid read as LINE_WITH_NO_ALTITUDE, so the border-aware neighbour tests
     * see the outside as occupied and never as EMPTY.
     */
    public float getValuebord(FloatData c, int x, int y) {
        if (x >= 0 && x < xmax && y >= 0 && y < ymax)
            return c.getValueData(x, y);
        else
            return LINE_WITH_NO_ALTITUDE;
    }
    
    
    
    /**
     * Single pass over the grid that keeps a line pixel only when it is a lone diagonal link. It
     * turns a pixel whose vertical or horizontal neighbour pair is empty into
     * LINE_WITH_NO_ALTITUDE when its ring holds more than one run of occupied neighbours. Every
     * other line pixel becomes EMPTY.
     */
    public void thinning0() {
        // v[0..7]: occupancy of the 8 neighbours, counter-clockwise from the right; v[8] repeats v[0]
        int[] v = new int[9];
        for (int x = 0; x < xmax; x++) {
            for (int y = 0; y < ymax; y++) {
                float altitude;
                // Out-of-grid neighbours count as empty here, through the explicit edge tests
                // below.
                if (getValueData(x, y) != EMPTY) {
                    // Start from removal; only the tests below can keep the pixel.
                    altitude = EMPTY;
                    if (x + 1 != xmax && getValueData(x + 1, y) != EMPTY)
                        v[0] = 1;
                    else
                        v[0] = 0;
                    v[8] = v[0];
                    if (x + 1 != xmax && y != 0 && getValueData(x + 1, y - 1) != EMPTY)
                        v[1] = 1;
                    else
                        v[1] = 0;
                    if (y != 0 && getValueData(x, y - 1) != EMPTY)
                        v[2] = 1;
                    else
                        v[2] = 0;
                    if (x != 0 && y != 0 && getValueData(x - 1, y - 1) != EMPTY)
                        v[3] = 1;
                    else
                        v[3] = 0;
                    if (x != 0 && getValueData(x - 1, y) != EMPTY)
                        v[4] = 1;
                    else
                        v[4] = 0;
                    if (x != 0 && y + 1 != ymax && getValueData(x - 1, y + 1) != EMPTY)
                        v[5] = 1;
                    else
                        v[5] = 0;
                    if (y + 1 != ymax && getValueData(x, y + 1) != EMPTY)
                        v[6] = 1;
                    else
                        v[6] = 0;
                    if (x + 1 != xmax && y + 1 != ymax && getValueData(x + 1, y + 1) != EMPTY)
                        v[7] = 1;
                    else
                        v[7] = 0;
                    // Equals 1 only when the diagonal neighbour is set and both edge neighbours
                    // beside it are clear, so (x, y) is the sole link of a diagonal step; the same
                    // test is repeated for each of the four diagonals.
                    if (v[1] + 2 * (v[0] + v[2]) == 1)
                        altitude = getValueData(x, y);
                    if (v[3] + 2 * (v[2] + v[4]) == 1)
                        altitude = getValueData(x, y);
                    if (v[5] + 2 * (v[6] + v[4]) == 1)
                        altitude = getValueData(x, y);
                    if (v[7] + 2 * (v[6] + v[8]) == 1)
                        altitude = getValueData(x, y);
                    // Zero when the two vertical neighbours or the two horizontal neighbours are
                    // both empty.
                    int produit = (v[2] + v[6]) * (v[4] + v[8]);
                    int transitions = 0;
                    for (int k = 1; k < 9; k++)
                        transitions += Math.abs(v[k] - v[k - 1]);
                    // transitions counts changes between set and clear around the closed ring
                    // v[0..8]; more than 2 means at least two separate runs of occupied
                    // neighbours.
                    if (produit == 0 && transitions > 2)
                        altitude = LINE_WITH_NO_ALTITUDE;
                } else
                    altitude = EMPTY;
                // Written in place while scanning x-major, so the neighbours at x - 1 and at y - 1
                // are already read with their new values.
                setValueData(x, y, altitude);
            }
        }
        notifyRegionChanged(0, 0, xmax, ymax);
    }
    
    
    
    
    
 
    /**
     * Counts the empty-to-occupied changes met in one turn around the 8 neighbours, starting above
     * the pixel; 1 means the occupied neighbours form a single run. It reads cells without bounds
     * checks, so callers keep x and y at least one cell inside the grid.
     */
    private int Z0(FloatData c, int x, int y) {
        int z0 = 0;
        
        if (c.getValueData(x, y - 1) == EMPTY
                && c.getValueData(x - 1, y - 1) != EMPTY)
            z0++;
        if (c.getValueData(x - 1, y - 1) == EMPTY
                && c.getValueData(x - 1, y) != EMPTY)
            z0++;
        if (c.getValueData(x - 1, y) == EMPTY
                && c.getValueData(x - 1, y + 1) != EMPTY)
            z0++;
        if (c.getValueData(x - 1, y + 1) == EMPTY
                && c.getValueData(x, y + 1) != EMPTY)
            z0++;
        if (c.getValueData(x, y + 1) == EMPTY
                && c.getValueData(x + 1, y + 1) != EMPTY)
            z0++;
        if (c.getValueData(x + 1, y + 1) == EMPTY
                && c.getValueData(x + 1, y) != EMPTY)
            z0++;
        if (c.getValueData(x + 1, y) == EMPTY
                && c.getValueData(x + 1, y - 1) != EMPTY)
            z0++;
        if (c.getValueData(x + 1, y - 1) == EMPTY
                && c.getValueData(x, y - 1) != EMPTY)
            z0++;
        return z0;
    }
    
    /**
     * Number of non-EMPTY neighbours among the eight, with no bounds checks.
     */
    private int NZ(FloatData c, int x, int y) {
        int nz = 0;
        
        if (c.getValueData(x, y + 1) != EMPTY)
            nz++;
        if (c.getValueData(x - 1, y + 1) != EMPTY)
            nz++;
        if (c.getValueData(x - 1, y) != EMPTY)
            nz++;
        if (c.getValueData(x - 1, y - 1) != EMPTY)
            nz++;
        if (c.getValueData(x, y - 1) != EMPTY)
            nz++;
        if (c.getValueData(x + 1, y - 1) != EMPTY)
            nz++;
        if (c.getValueData(x + 1, y) != EMPTY)
            nz++;
        if (c.getValueData(x + 1, y + 1) != EMPTY)
            nz++;
        return nz;
    }
    
    
 
    /**
     * Same count as Z0, but read through getValuebord, so neighbours outside the grid count as
     * occupied.
     */
    private int Z0bord(FloatData c, int x, int y) {
        int z0 = 0;
        
        if (getValuebord(c, x, y - 1) == EMPTY
                && getValuebord(c, x - 1, y - 1) != EMPTY)
            z0++;
        if (getValuebord(c, x - 1, y - 1) == EMPTY
                && getValuebord(c, x - 1, y) != EMPTY)
            z0++;
        if (getValuebord(c, x - 1, y) == EMPTY
                && getValuebord(c, x - 1, y + 1) != EMPTY)
            z0++;
        if (getValuebord(c, x - 1, y + 1) == EMPTY
                && getValuebord(c, x, y + 1) != EMPTY)
            z0++;
        if (getValuebord(c, x, y + 1) == EMPTY
                && getValuebord(c, x + 1, y + 1) != EMPTY)
            z0++;
        if (getValuebord(c, x + 1, y + 1) == EMPTY
                && getValuebord(c, x + 1, y) != EMPTY)
            z0++;
        if (getValuebord(c, x + 1, y) == EMPTY
                && getValuebord(c, x + 1, y - 1) != EMPTY)
            z0++;
        if (getValuebord(c, x + 1, y - 1) == EMPTY
                && getValuebord(c, x, y - 1) != EMPTY)
            z0++;
        return z0;
    }
    
    /**
     * Same as NZ with out-of-grid neighbours counted as occupied.
     */
    private int NZbord(FloatData c, int x, int y) {
        int nz = 0;
        
        if (getValuebord(c, x, y + 1) != EMPTY)
            nz++;
        if (getValuebord(c, x - 1, y + 1) != EMPTY)
            nz++;
        if (getValuebord(c, x - 1, y) != EMPTY)
            nz++;
        if (getValuebord(c, x - 1, y - 1) != EMPTY)
            nz++;
        if (getValuebord(c, x, y - 1) != EMPTY)
            nz++;
        if (getValuebord(c, x + 1, y - 1) != EMPTY)
            nz++;
        if (getValuebord(c, x + 1, y) != EMPTY)
            nz++;
        if (getValuebord(c, x + 1, y + 1) != EMPTY)
            nz++;
        return nz;
    }
    
    
    /**
     * One thinning pass that reads source and writes removals into target, returning whether any
     * line pixel was removed. A pixel is removed when it has 2 to 6 occupied neighbours and a
     * single run of them, and when neither its upper nor its left neighbour would be left as the
     * only link.
     */
    private boolean thin(FloatData target, FloatData source) {
        boolean modif = false;
        // Columns 0 and 1 use the bounds-tolerant helpers, since the tests below also read the
        // neighbours of (x - 1, y) and (x, y - 1).
        for (int x = 0; x < 2; x++) {
            for (int y = 0; y < ymax; y++) {
                int nz = NZbord(source, x, y);
                // Fewer than 2 neighbours marks a line end and more than 6 an inner point of a
                // thick area; both are kept.
                if (2 <= nz && nz <= 6) {
                    if (Z0bord(source, x, y) == 1) {
                        // The first group keeps the pixel if removing it would break the run
                        // around (x, y - 1); the second does the same for (x - 1, y).
                        if ((getValuebord(source, x, y - 1) == EMPTY
                                || getValuebord(source, x - 1, y) == EMPTY
                                || getValuebord(source, x + 1, y) == EMPTY
                                || Z0bord(source, x, y - 1) != 1)
                                && (getValuebord(source, x, y + 1) == EMPTY
                                || getValuebord(source, x - 1, y) == EMPTY
                                || getValuebord(source, x, y - 1) == EMPTY
                                || Z0bord(source, x - 1, y) != 1)) {
                            target.setValueData(x, y, EMPTY);
                            // The border pass does not skip EMPTY cells, so a change is counted
                            // only when the source pixel was really a line pixel.
                            if (source.getValueData(x, y) != EMPTY)
                                modif = true;
                        }
                    }
                }
            }
        }
        
        for (int x = xmax - 1; x < xmax; x++) {
            for (int y = 0; y < ymax; y++) {
                int nz = NZbord(source, x, y);
                if (2 <= nz && nz <= 6) {
                    if (Z0bord(source, x, y) == 1) {
                        if ((getValuebord(source, x, y - 1) == EMPTY
                                || getValuebord(source, x - 1, y) == EMPTY
                                || getValuebord(source, x + 1, y) == EMPTY
                                || Z0bord(source, x, y - 1) != 1)
                                && (getValuebord(source, x, y + 1) == EMPTY
                                || getValuebord(source, x - 1, y) == EMPTY
                                || getValuebord(source, x, y - 1) == EMPTY
                                || Z0bord(source, x - 1, y) != 1)) {
                            target.setValueData(x, y, EMPTY);
                            if (source.getValueData(x, y) != EMPTY)
                                modif = true;
                        }
                    }
                }
            }
        }
        
        
        for (int x = 0; x < xmax; x++) {
            for (int y = 0; y < 2; y++) {
                int nz = NZbord(source, x, y);
                if (2 <= nz && nz <= 6) {
                    if (Z0bord(source, x, y) == 1) {
                        if ((getValuebord(source, x, y - 1) == EMPTY
                                || getValuebord(source, x - 1, y) == EMPTY
                                || getValuebord(source, x + 1, y) == EMPTY
                                || Z0bord(source, x, y - 1) != 1)
                                && (getValuebord(source, x, y + 1) == EMPTY
                                || getValuebord(source, x - 1, y) == EMPTY
                                || getValuebord(source, x, y - 1) == EMPTY
                                || Z0bord(source, x - 1, y) != 1)) {
                            target.setValueData(x, y, EMPTY);
                            if (source.getValueData(x, y) != EMPTY)
                                modif = true;
                        }
                    }
                }
            }
        }
        
        for (int x = 0; x < xmax; x++) {
            for (int y = ymax - 1; y < ymax; y++) {
                int nz = NZbord(source, x, y);
                if (2 <= nz && nz <= 6) {
                    if (Z0bord(source, x, y) == 1) {
                        if ((getValuebord(source, x, y - 1) == EMPTY
                                || getValuebord(source, x - 1, y) == EMPTY
                                || getValuebord(source, x + 1, y) == EMPTY
                                || Z0bord(source, x, y - 1) != 1)
                                && (getValuebord(source, x, y + 1) == EMPTY
                                || getValuebord(source, x - 1, y) == EMPTY
                                || getValuebord(source, x, y - 1) == EMPTY
                                || Z0bord(source, x - 1, y) != 1)) {
                            target.setValueData(x, y, EMPTY);
                            if (source.getValueData(x, y) != EMPTY)
                                modif = true;
                        }
                    }
                }
            }
        }
        
        
        // From 2 to xmax - 2, so every neighbour read by Z0 at (x, y - 1) or (x - 1, y) stays
        // inside the grid; the strips above cover the other cells.
        for (int x = 2; x < xmax - 1; x++) {
            for (int y = 2; y < ymax - 1; y++) {
                if (source.getValueData(x, y) == EMPTY)
                    continue;
                
                int nz = NZ(source, x, y);
                if (2 <= nz && nz <= 6) {
                    if (Z0(source, x, y) == 1) {
                        if ((source.getValueData(x, y - 1) == EMPTY
                                || source.getValueData(x - 1, y) == EMPTY
                                || source.getValueData(x + 1, y) == EMPTY
                                || Z0(source, x, y - 1) != 1)
                                && (source.getValueData(x, y + 1) == EMPTY
                                || source.getValueData(x - 1, y) == EMPTY
                                || source.getValueData(x, y - 1) == EMPTY
                                || Z0(source, x - 1, y) != 1)) {
                            target.setValueData(x, y, EMPTY);
                            modif = true;
                        }
                    }
                    
                }
            }
        }
        // thinning repeats passes while this is true.
        return modif;
    }
    
    
    
    
    /**
     * Matches the 3 x 3 neighbourhood of (x, y) against m, stored row by row with m[i + 3 * j] for
     * offset (i - 1, j - 1): 0 must be clear, 1 must be set, and any other value is ignored. No
     * bounds checks, so (x, y) must be an inner cell.
     */
    boolean maskHit(boolean[] flags, int x, int y, int[] m) {
        boolean ok = true;
        for (int j = 0; j < 3; j++) {
            for (int i = 0; i < 3; i++) {
                if (m[i + 3 * j] == 0)
                    ok = ok && !flags[x + i - 1
                            + (y + j - 1) * xmax];
                if (m[i + 3 * j] == 1)
                    ok = ok && flags[x + i - 1
                            + (y + j - 1) * xmax];
            }
        }
        return ok;
    }
    
 
    /**
     * Copies source to target, clearing each inner pixel the mask matches; border cells of target
     * are never written and keep what they held.
     */
    private boolean thin2(boolean[] target, boolean[] source, int[] mask) {
        boolean modif = false;
        for (int x = 1; x < xmax - 1; x++) {
            for (int y = 1; y < ymax - 1; y++) {
                if (maskHit(source, x, y, mask)) {
                    target[x + y * xmax] = false;
                    if (source[x + y * xmax])
                        modif = true;
                } else
                    target[x + y * xmax] = source[x + y * xmax];
            }
        }
        return modif;
    }
    
    
    /**
     * Peels the lines with four direction masks until none of them removes anything; only the
     * cells found removed are set to EMPTY in data, and every other cell keeps its value.
     */
    public void thinning2() {
        // MASK0 hits pixels with an empty row above and a full row below; MASK1, MASK2 and MASK3
        // are the same pattern turned to face right, down and left.
        final int[] MASK0 = new int[]{
            0, 0, 0,
            -1, 1, -1,
            1, 1, 1
        };
        final int[] MASK1 = new int[]{
            1, -1, 0,
            1, 1, 0,
            1, -1, 0
        };
        final int[] MASK2 = new int[]{
            1, 1, 1,
            -1, 1, -1,
            0, 0, 0
        };
        final int[] MASK3 = new int[]{
            0, -1, 1,
            0, 1, 1,
            0, -1, 1
        };
        
        // Two occupancy buffers are swapped at each pass, so each pass reads a stable snapshot;
        // flagsb starts from data and ends holding the final result.
        boolean[] flagsa = new boolean[xmax * ymax];
        boolean[] flagsb = new boolean[xmax * ymax];
        
        int x;
        for (x = 0; x < xmax * ymax; x++)
            flagsb[x] = data[x] != EMPTY;
        
        
        boolean modif = true;
        while (modif) {
            modif = false;
            // The thin2 call comes before || so every pass runs even after an earlier one has
            // changed something.
            modif = thin2(flagsa, flagsb, MASK0) || modif;
            modif = thin2(flagsb, flagsa, MASK1) || modif;
            modif = thin2(flagsa, flagsb, MASK2) || modif;
            modif = thin2(flagsb, flagsa, MASK3) || modif;
        }
        
        // Only pixels removed by the masks are cleared; every other cell keeps its altitude or
        // marker.
        for (x = 0; x < xmax * ymax; x++)
            if (!flagsb[x])
                data[x] = EMPTY;
        
        notifyRegionChanged(0, 0, xmax, ymax);
    }
    
    
 
    /**
     * Repeats thin with this as target and copie as source until a pass removes nothing,
     * refreshing copie after each changed pass, then trims corners with thinningAffinage.
     */
    public void thinning() {
        // The snapshot that thin reads while it writes into this.
        FloatData copie = (FloatData) clone();
        while (thin(this, copie)) {
            copyDataTo(copie);
        }
        thinningAffinage();
        notifyRegionChanged(0, 0, xmax, ymax);
    }
    
    
    /**
     * Removes a line pixel whose right and lower neighbours are both occupied, clearing the corner
     * of an L-shaped step. Out-of-grid cells read as occupied, so on the right column a pixel with
     * a lower neighbour is also removed.
     */
    boolean thinA(FloatData target, FloatData source) {
        boolean modif = false;
        for (int y = 0; y < ymax; y++) {
            for (int x = 0; x < xmax; x++) {
                if (source.getValueData(x, y) != EMPTY &&
                        getValuebord(source, x + 1, y) != EMPTY && getValuebord(source, x, y + 1) != EMPTY) {
                    target.setValueData(x, y, EMPTY);
                    modif = true;
                }
            }
        }
        return (modif);
    }
    
    /**
     * As thinA with the left and lower neighbours.
     */
    boolean thinB(FloatData target, FloatData source) {
        boolean modif = false;
        for (int y = 0; y < ymax; y++) {
            for (int x = 0; x < xmax; x++) {
                if (source.getValueData(x, y) != EMPTY &&
                        getValuebord(source, x - 1, y) != EMPTY && getValuebord(source, x, y + 1) != EMPTY) {
                    target.setValueData(x, y, EMPTY);
                    modif = true;
                }
            }
        }
        return (modif);
    }
    
    /**
     * As thinA with the right and upper neighbours.
     */
    boolean thinC(FloatData target, FloatData source) {
        boolean modif = false;
        for (int y = 0; y < ymax; y++) {
            for (int x = 0; x < xmax; x++) {
                if (source.getValueData(x, y) != EMPTY &&
                        getValuebord(source, x + 1, y) != EMPTY && getValuebord(source, x, y - 1) != EMPTY) {
                    target.setValueData(x, y, EMPTY);
                    modif = true;
                }
            }
        }
        return (modif);
    }
    
    /**
     * As thinA with the left and upper neighbours.
     */
    boolean thinD(FloatData target, FloatData source) {
        boolean modif = false;
        for (int y = 0; y < ymax; y++) {
            for (int x = 0; x < xmax; x++) {
                if (source.getValueData(x, y) != EMPTY &&
                        getValuebord(source, x - 1, y) != EMPTY && getValuebord(source, x, y - 1) != EMPTY) {
                    target.setValueData(x, y, EMPTY);
                    modif = true;
                }
            }
        }
        return (modif);
    }
    
    
    
    
    /**
     * Applies the four corner removals until none of them finds anything. copyDataTo runs after
     * each of them, so the next one works on the updated grid.
     */
    public void thinningAffinage() {
        FloatData copie = (FloatData) clone();
        boolean modif = true;
        while (modif) {
            modif = false;
            // a pass only runs when none of the previous ones changed anything
            modif = modif || thinA(this, copie);
            this.copyDataTo(copie);
            modif = modif || thinB(this, copie);
            this.copyDataTo(copie);
            modif = modif || thinC(this, copie);
            this.copyDataTo(copie);
            modif = modif || thinD(this, copie);
            this.copyDataTo(copie);
            
        }
        notifyRegionChanged(0, 0, xmax, ymax);
    }
    
 
    /**
     * Labels the contours crossed by a straight segment with altitude, altitude + ecart, altitude
     * + 2 * ecart and so on, in the order the segment meets them. A first walk turns each crossed
     * line into LINE_WITH_NO_ALTITUDE through setAltitude's fill; a second walk floods each one
     * with the next value. Example: altitude 100 and ecart 10 across three lines give 100, 110,
     * 120.
     */
    public void setAltitudeOnLine(int x0, int y0, int x1, int y1, float altitude, float ecart) {
        int dx = x1 - x0;
        int dy = y1 - y0;
        if (Math.abs(dx) > Math.abs(dy)) {
            int add;
            if (dx > 0)
                add = 1;
            else
                add = -1;
            // dx / (2 * dx) truncates to 0 in integer division, so y starts at y0.
            int y = dx / (2 * dx) + y0;
            for (int x = x0; x != x1 + add; x += add) {
                // Rounds y to the nearest row. Example (0,0) to (4,2): x = 1..4 gives (2+2)/8...
                // that is, numerators 8, 12, 16, 20 over 8, so y is 1, 1, 2, 2.
                int y2 = ((x - x0) * 2 * dy + dx) / (2 * dx) + y0;
                // When the row changes, the pixel at the old row is also processed, making the
                // walk 4-connected so that it cannot slip between the pixels of a diagonal line.
                if (y2 != y) {
                    setAltitude(x, y, LINE_WITH_NO_ALTITUDE, false);
                    y = y2;
                }
                setAltitude(x, y, LINE_WITH_NO_ALTITUDE, false);
            }
            // Second walk: ecart is subtracted first, so the first line met gets altitude itself.
            y = dx / (2 * dx) + y0;
            altitude -= ecart;
            for (int x = x0; x != x1 + add; x += add) {
                int y2 = ((x - x0) * 2 * dy + dx) / (2 * dx) + y0;
                if (y2 != y) {
                    // A line still unlabelled moves to the next value. EMPTY cells, or a line
                    // already holding the current value, are passed over, since setAltitude leaves
                    // both unchanged. Any other value ends the method at once, with no
                    // notification.
                    if (getValueData(x, y) == LINE_WITH_NO_ALTITUDE)
                        altitude += ecart;
                    else if (getValueData(x, y) == EMPTY || getValueData(x, y) == altitude)
                        ;
                    else
                        return;
                    setAltitude(x, y, altitude, false);
                    y = y2;
                }
                if (getValueData(x, y) == LINE_WITH_NO_ALTITUDE)
                    altitude += ecart;
                else if (getValueData(x, y) == EMPTY || getValueData(x, y) == altitude)
                    ;
                else
                    return;
                setAltitude(x, y, altitude, false);
            }
        }
        
        // Same two walks with y as the major axis; the two conditions exclude each other, so only
        // one branch runs.
        if (Math.abs(dx) <= Math.abs(dy)) {
            int add;
            if (dy > 0)
                add = 1;
            else
                add = -1;
            int x = dy / (2 * dy) + x0;
            for (int y = y0; y != y1 + add; y += add) {
                int x2 = ((y - y0) * 2 * dx + dy) / (2 * dy) + x0;
                if (x2 != x) {
                    setAltitude(x, y, LINE_WITH_NO_ALTITUDE, false);
                    x = x2;
                }
                setAltitude(x, y, LINE_WITH_NO_ALTITUDE, false);
            }
            x = dy / (2 * dy) + x0;
            altitude -= ecart;
            for (int y = y0; y != y1 + add; y += add) {
                int x2 = ((y - y0) * 2 * dx + dy) / (2 * dy) + x0;
                if (x2 != x) {
                    if (getValueData(x, y) == LINE_WITH_NO_ALTITUDE)
                        altitude += ecart;
                    else if (getValueData(x, y) == EMPTY || getValueData(x, y) == altitude)
                        ;
                    else
                        return;
                    setAltitude(x, y, altitude, false);
                    x = x2;
                }
                if (getValueData(x, y) == LINE_WITH_NO_ALTITUDE)
                    altitude += ecart;
                else if (getValueData(x, y) == EMPTY || getValueData(x, y) == altitude)
                    ;
                else
                    return;
                setAltitude(x, y, altitude, false);
            }
        }
        notifyRegionChanged(0, 0, xmax, ymax);
    }
    
    
    
    /**
     * Clears each LINE_WITH_NO_ALTITUDE pixel that has no LINE_WITH_NO_ALTITUDE among its eight
     * neighbours. The outer ring of cells is not examined, which keeps every neighbour read inside
     * the grid.
     */
    public void clearPointsIsoles() {
        for (int j = 1; j < xmax - 1; j++)
            for (int l = 1; l < ymax - 1; l++) {
                if (getValueData(j, l) == LINE_WITH_NO_ALTITUDE) {
                    boolean accroche = false;
                    for (int x = -1; x <= 1; x++)
                        for (int y = -1; y <= 1; y++)
                            if (!(x == 0 && y == 0) && getValueData(j + x, l + y) == LINE_WITH_NO_ALTITUDE) {
                                accroche = true;
                            }
                    // Clearing in place is safe for this test, since a cleared pixel had no
                    // unlabelled neighbour whose result could have depended on it.
                    if (!accroche)
                        setValueData(j, l, EMPTY);
                }
            }
        notifyRegionChanged(0, 0, xmax, ymax);
    }
    
    
    boolean inside(int x, int y) {
        return x < xmax && x >= 0 && y < ymax && y >= 0;
    }
    
    
    /**
     * A search result: v is the altitude found and distv its Euclidean distance in pixels, with -1
     * meaning nothing was found before leaving the grid.
     */
    private class AltitudeTrouvee {
        public float v;
        public float distv;
    }
    
 
    /**
     * Walks from (x, y) along direction (dx, dy) until it meets a cell holding a real altitude.
     * The major axis moves one pixel at a time and the minor coordinate is rounded from the slope,
     * so only the ratio of dx to dy matters. The start cell is returned at distance 0 if it
     * already holds an altitude.
     */
    public AltitudeTrouvee interpoleDirection(int x, int y, int dx, int dy) {
        AltitudeTrouvee s = new AltitudeTrouvee();
        s.distv = -1;
        float altitude = getValueData(x, y);
        if (isAltitude(altitude)) {
            s.distv = 0;
            s.v = altitude;
            return s;
        }
        
        int px, step, py, mineurPrecedent;
        // The larger component picks the major axis; when both have the same size, y is the major
        // axis.
        if (Math.abs(dx) > Math.abs(dy)) {
            if (dx > 0) {
                step = 1;
            } else {
                step = -1;
            }
            py = y;
            mineurPrecedent = y;
            // Stops as soon as the next point leaves the grid, leaving distv at -1.
            for (px = x; inside(px, py); px = px + step, py = ((px - x) * 2 * dy + dx) / (2 * dx) + y) {
                // When the minor coordinate changes, the cell at the old one is tested first, so a
                // one-pixel diagonal line cannot be crossed unseen.
                if (py != mineurPrecedent) {
                    float altitude2 = getValueData(px, mineurPrecedent);
                    if (isAltitude(altitude2)) {
                        s.v = altitude2;
                        // The distance is computed in int and widened, so it is exact for any grid
                        // that fits in memory.
                        s.distv = (float) Math.sqrt(
                                (px - x) * (px - x) + (mineurPrecedent - y) * (mineurPrecedent - y));
                        return s;
                    }
                }
                mineurPrecedent = py;
                float altitude2 = getValueData(px, mineurPrecedent);
                if (isAltitude(altitude2)) {
                    s.v = altitude2;
                    s.distv = (float) Math.sqrt(
                            (px - x) * (px - x) + (mineurPrecedent - y) * (mineurPrecedent - y));
                    return s;
                }
            }
        } else {
            if (dy > 0) {
                step = 1;
            } else {
                step = -1;
            }
            px = x;
            mineurPrecedent = x;
            for (py = y; inside(px, py); py = py + step, px = ((py - y) * 2 * dx + dy) / (2 * dy) + x) {
                if (px != mineurPrecedent) {
                    float altitude2 = getValueData(mineurPrecedent, py);
                    if (isAltitude(altitude2)) {
                        s.v = altitude2;
                        s.distv = (float) Math.sqrt(
                                (mineurPrecedent - x) * (mineurPrecedent - x) + (py - y) * (py - y));
                        return s;
                    }
                }
                mineurPrecedent = px;
                float altitude2 = getValueData(mineurPrecedent, py);
                if (isAltitude(altitude2)) {
                    s.v = altitude2;
                    s.distv = (float) Math.sqrt(
                            (mineurPrecedent - x) * (mineurPrecedent - x) + (py - y) * (py - y));
                    return s;
                }
            }
        }
        return s;
    }
    
    
    
    
    
    /**
     * Estimates the altitude at a cell with no altitude by looking both ways along the horizontal
     * and the vertical. It returns the estimate from the direction with the smallest span and
     * EMPTY when neither finds a line. A real altitude at the cell is returned as it is.
     */
    public float interpolePoint(int x, int y) {
        float altitude = getValueData(x, y);
        if (isAltitude(altitude)) {
            return altitude;
        } else {
            // With two directions h * PI / 2 gives 0 and 90 degrees; the cosine at 90 degrees
            // times 100000 truncates to 0, so the searches run along pure rows and columns.
            final int N_DIR = 2;
            float resultat = EMPTY;
            int valeurs0 = -1;
            float effectif0 = 1E31f;
            float effectif = 1E31f;
            float altitude2;
            int dx;
            int dy;
            for (int h = 0; h < N_DIR; h++) {
                int valeurt;
                dx = (int) (Math.cos(h * Math.PI / N_DIR) * 100000);
                dy = (int) (Math.sin(h * Math.PI / N_DIR) * 100000);
                
                AltitudeTrouvee M2 = interpoleDirection(x, y, dx, dy);
                AltitudeTrouvee M3 = interpoleDirection(x, y, -dx, -dy);
                
                if (M2.distv >= 0) {
                    if (M3.distv >= 0) {
                        // Weighted so that the nearer line counts more. Example: 100 at distance 1
                        // and 110 at distance 3 give poids = 0.25 and 0.75 * 100 + 0.25 * 110 =
                        // 102.5.
                        float poids = M2.distv / (M3.distv + M2.distv);
                        altitude2 = (1 - poids) * M2.v + poids * M3.v;
                        effectif = M3.distv + M2.distv;
                        valeurt = 2;
                    } else {
                        altitude2 = M2.v;
                        valeurt = 1;
                        effectif = M2.distv;
                    }
                } else {
                    if (M3.distv >= 0) {
                        altitude2 = M3.v;
                        valeurt = 1;
                        effectif = M3.distv;
                    } else {
                        altitude2 = -1;
                        valeurt = 0;
                    }
                }
                
                // valeurt is never below 0 and valeurs0 stays -1, so only effectif decides. The
                // smaller span wins, a tie keeps the horizontal result, and a direction that found
                // nothing keeps its previous effectif and cannot win.
                if (valeurt > valeurs0 && effectif < effectif0) {
                    effectif0 = effectif;
                    resultat = altitude2;
                }
            }
            return resultat;
        }
    }
    
    
    
    /**
     * Only sets the flag; the running interpolation notices it at its next row or iteration check
     * and returns null.
     */
    public void stopInterpolation() {
        interpolationStopped = true;
    }
    
    public void setProgressionDialog(ProgressionDialog progressionDialog) {
        this.progressionDialog = progressionDialog;
    }
    
    /**
     * Without a dialog the progress text goes to standard output.
     */
    public void progressionPrintln(String s) {
        if (progressionDialog == null)
            System.out.println(s);
        else
            progressionDialog.setText(s);
    }
    
    /**
     * Builds the terrain grid from the contour lines. interpolationPas1 first fills every pixel of
     * the line grid. Then the pixel result is either resampled onto the MNT grid by
     * interpolationMNT, or averaged into MNT cells when each cell spans several pixels. Both ways
     * end with lissage, and null is returned whenever stopInterpolation was called.
     */
    public MNT interpolation(int imagemax,
                             float residu,
                             Proj projection,
                             double plambert,
                             double qlambert,
                             double dlambert,
                             int xmaxmnt,
                             double echprox,
                             int ymaxmnt) {
        
        interpolationStopped = false;
        
        
        // Builds a 2 x 2 matrix from entries 0, 1, 3 and 4 of the projection array, with the
        // columns scaled by dlambert and echprox.
        double[] c = new double[4];
        double[] pro = projection.getProj();
        c[0] = pro[0] * dlambert;
        c[1] = pro[1] * echprox;
        c[2] = pro[3] * dlambert;
        c[3] = pro[4] * echprox;
        
        // matl is that matrix times its own transpose, a symmetric matrix whose eigenvalues are
        // the squared singular values of c.
        double[] matl = new double[4];
        
        matl[0] = c[0] * c[0] + c[1] * c[1];
        matl[1] = c[0] * c[2] + c[1] * c[3];
        matl[2] = c[2] * c[0] + c[3] * c[1];
        matl[3] = c[2] * c[2] + c[3] * c[3];
        
        // a is minus the trace and b is the discriminant trace^2 - 4 * det, so a2 = (trace -
        // sqrt(b)) / 2 is the smaller eigenvalue and v the smaller singular value.
        double a = -matl[0] - matl[3];
        double b = a * a - 4 * (matl[0] * matl[3] - matl[1] * matl[2]);
        double v;
        double a2;
        // Rounding can push b a little below zero; falling back to the trace half keeps Math.sqrt
        // from returning NaN.
        if (b >= 0)
            a2 = -0.5 * (a + Math.sqrt(b));
        else
            a2 = -0.5 * a;
        if (a2 >= 0)
            v = Math.sqrt(a2);
        else
            v = 0;
        // The smallest stretch of the matrix divided by the square root of 2, reduced by a 0.1%
        // margin.
        double dxmax = v / Math.sqrt(2) * 0.999;
        
        // Below 1 the first branch runs, resampling the pixel result through the projection;
        // otherwise the second branch averages every pixel that falls inside each MNT cell.
        if ((int) Math.floor(dxmax) < 1) {
            MNT pas1 = interpolationPas1(imagemax, residu, this);
            
            // pas1 is null only after stopInterpolation.
            if (pas1 == null)
                return null;
            
            float min = pas1.getAltitudeMin();
            MNT m = new MNT(xmaxmnt, ymaxmnt, (float) plambert, (float) qlambert, (float) dlambert, (float)echprox);
            // min is the lowest altitude of the pixel result, passed on to the resampling.
            m.interpolationMNT(pas1, min, projection);
            m.lissage();
            return m;
        } else {
            
            // If the flag is set, pas1 is null, but the flag test at the start of the loop below
            // returns before pas1 is read.
            MNT pas1 = interpolationPas1(imagemax, residu, this);
            
            
            MNT m = new MNT(xmaxmnt, ymaxmnt, (float) plambert, (float) qlambert, (float) dlambert, (float) echprox);
            MNT ponderation = new MNT(xmaxmnt, ymaxmnt, (float) plambert, (float) qlambert, (float) dlambert, (float) echprox);
            // m collects the sum of the pixel altitudes falling into each cell and ponderation
            // their count; both start from clearData.
            m.clearData();
            ponderation.clearData();
            
            for (int j = 0; j < getYMax(); j++) {
                if (interpolationStopped)
                    return null;
                for (int i = 0; i < getXMax(); i++) {
                    Point2D.Double p = projection.pixels2Lambert(i, j);
                    float x = (float) p.x;
                    float y = (float) p.y;
                    // Pixels projecting outside the MNT area are skipped.
                    if (m.isInMNT(x, y)) {
                        m.incValue(x, y, pas1.getValueMNT(i, j));
                        ponderation.incValue(x, y, 1);
                    }
                }
            }
            
            for (int y = 0; y < m.getYMax(); y++) {
                if (interpolationStopped)
                    return null;
                for (int x = 0; x < m.getXMax(); x++) {
                    float poids = ponderation.getValueData(x, y);
                    // Cells that no pixel reached keep the value left by clearData rather than
                    // being divided by zero.
                    if (poids != 0) {
                        m.setValueData(x, y, m.getValueData(x, y) / poids);
                    }
                }
            }
            
            m.lissage();
            return m;
        }
    }
    
 
    
    /**
     * Fills every pixel between the contour lines of niveaux by relaxation on a series of ever
     * finer lattices. Pixels holding an altitude stay fixed, while free pixels settle towards the
     * average of their four lattice neighbours. Each level's result, spread by linear averaging,
     * is the starting guess for the next finer level. Returns null if the stop flag is raised.
     */
    private MNT interpolationPas1(int imagemax,
                                  float residu,
                                  LignesDeNiveaux niveaux) {
        
        // These locals hide the fields of the same names and are read from niveaux; interpolation
        // passes this.
        int xmax = niveaux.xmax;
        int ymax = niveaux.ymax;
        float[] data = niveaux.data;
        
        MNT out = new MNT(xmax, ymax);
        
        float[] outData = out.getData();
        // Per lattice point of the current level: EMPTY marks a free point the relaxation may
        // change, any other value a point fixed by the lines.
        float[] negData = new float[xmax * ymax];
        
        // Progress is printed at most once every 2000 ms.
        long curtime = System.currentTimeMillis();
        long nextprintingtime = curtime+2000;
        // Relaxation weights: BGS = 1 - 4 * 0.2125 = 0.15, so a point keeps 15% of its value and
        // takes 21.25% from each of its four neighbours, and the weights sum to 1.
        final float AGS = 0.2125f;
        final float BGS = 1 - 4 * AGS;
        
        
        // Unlabelled line pixels and empty cells start at 0; only real altitudes are copied.
        for (int i = 0; i < xmax * ymax; i++)
            if (data[i] != EMPTY && data[i] != LINE_WITH_NO_ALTITUDE)
                outData[i] = data[i];
            else
                outData[i] = 0;
        
        
        // coarse-to-fine relaxation: the step is halved after each level
        int pas = 1 << (int) (Math.ceil(Math.log(Math.min(xmax, ymax))
                / Math.log(2)) / 2);
        
        // Example: min(xmax, ymax) = 1000 gives log2 ≈ 9.97, ceil 10, halved 5, so the first step
        // is 2^5 = 32 and the levels are pas = 32, 16, 8, 4, 2, 1.
        while (pas >= 1) {
            // num ends as the index of the last lattice point visited.
            int num = 0;
            for (int j = 0; j < ymax; j += pas) {
                if (interpolationStopped)
                    return null;
                for (int i = 0; i < xmax; i += pas) {
                    // lattice point (i, j) of the whole grid, as the relaxation below reads it
                    num = i + j * xmax;
                    int nb = 0;
                    float somme = 0;
                    // Averages the values in the pas x pas block starting at the lattice point,
                    // skipping EMPTY and LINE_WITH_NO_ALTITUDE and clipping at the grid edge; at
                    // pas = 1 the block is the pixel itself.
                    for (int y = 0; y < pas; y++)
                        for (int x = 0; x < pas; x++) {
                            if (i + x < xmax
                                    && j + y < ymax
                                    && data[i + x + (j + y) * xmax] != EMPTY
                                    && data[i + x + (j + y) * xmax] != LINE_WITH_NO_ALTITUDE) {
                                somme += data[i + x + (j + y) * xmax];
                                nb++;
                            }
                        }
                    // Blocks that hold no altitude leave the point free and keep its value from
                    // the coarser level as the starting guess.
                    if (nb == 0) {
                        negData[num] = EMPTY;
                    } else {
                        negData[num] = somme / nb;
                        outData[num] = somme / nb;
                    }
                }
            }
            
            // Starts huge so the loop keeps going until the first residual check; the relaxation
            // stops after imagemax iterations or once a check finds the residual at most residu.
            float rold = 1E8f;
            
            for (int n = 0; n < imagemax && rold > residu; n++) {
                for (int y = pas; y < ymax - pas; y += pas) {
                    if (interpolationStopped)
                        return null;
                    int k = pas + y * xmax;
                    // k walks the lattice points of the inner part of row y.
                    for (int x = pas; x < xmax - pas; x += pas) {
                        if (negData[k] == EMPTY) {
                            // Updated in place, so the neighbours at k - pas and k - pas * xmax
                            // already carry this iteration's values.
                            outData[k] = BGS * outData[k] + AGS * (outData[k + pas] + outData[k - pas]
                                    + outData[k + pas * xmax]
                                    + outData[k - pas * xmax]);
                        }
                        k += pas;
                    }
                }
                
                // Free points in the left column copy their right-hand lattice neighbour, giving a
                // zero slope across the edge.
                int k = pas * xmax;
                for (int y = pas; y < ymax - pas; y += pas) {
                    if (negData[k] == EMPTY)
                        outData[k] = outData[k + pas];
                    k += pas * xmax;
                }
                // Right column: xmax - 1 - (xmax - 1) % pas is the last lattice column. Example:
                // xmax = 100 and pas = 32 give 99 - 3 = 96; free points there copy column 96 -
                // pas.
                k = pas * xmax + xmax - 1 - (xmax - 1) % pas;
                for (int y = pas; y < ymax - pas; y += pas) {
                    if (negData[k] == EMPTY)
                        outData[k] = outData[k - pas];
                    k += pas * xmax;
                }
                // Top row copies the row below and bottom row the row above, using the same
                // last-lattice formula for ymax.
                k = pas;
                for (int x = pas; x < xmax - pas; x += pas) {
                    if (negData[k] == EMPTY)
                        outData[k] = outData[k + pas * xmax];
                    k += pas;
                }
                k = (ymax - 1 - (ymax - 1) % pas) * xmax + pas;
                for (int x = pas; x < xmax - pas; x += pas) {
                    if (negData[k] == EMPTY)
                        outData[k] = outData[k - pas * xmax];
                    k += pas;
                }
                // Each corner becomes the mean of its two lattice neighbours along the edges,
                // whether fixed or not.
                outData[0] = (outData[pas] + outData[pas * xmax]) / 2;
                outData[xmax - 1 - (xmax - 1) % pas] = (outData[xmax - 1 - (xmax - 1) % pas - pas]
                        + outData[xmax - 1 - (xmax - 1) % pas + pas * xmax]) / 2;
                outData[(ymax - 1 - (ymax - 1) % pas) * xmax] = (outData[(ymax - 1 - (ymax - 1) % pas) * xmax + pas]
                        + outData[(ymax - 1 - (ymax - 1) % pas) * xmax - pas * xmax]) / 2;
                outData[(ymax - 1 - (ymax - 1) % pas) * xmax + xmax - 1 - (xmax - 1) % pas] =
                        (outData[(ymax - 1 - (ymax - 1) % pas) * xmax + xmax - 1 - (xmax - 1) % pas - pas]
                                + outData[(ymax - 1 - (ymax - 1) % pas) * xmax + xmax - 1 - (xmax - 1) % pas - pas * xmax]) / 2;
                // The residual costs a full sweep, so it is computed only on every tenth iteration
                // and only once the 2000 ms printing interval has passed, which is also the only
                // time rold changes.
                if (n % 10 == 0) {
                    curtime=System.currentTimeMillis();
                    if (nextprintingtime<curtime) {
                        nextprintingtime=curtime+2000;
                        rold = 0;
                        // Largest absolute discrete Laplacian over free inner lattice points;
                        // fixed points are ignored.
                        for (int y = pas; y < ymax - pas; y += pas) {
                            int kr = pas + y * xmax;
                            for (int x = pas; x < xmax - pas; x += pas) {
                                if (negData[kr] == EMPTY)
                                    rold = Math.max(rold, Math.abs(outData[kr + pas] + outData[kr - pas] + outData[kr + pas * xmax]
                                            + outData[kr - pas * xmax] - 4 * outData[kr]));
                                kr += pas;
                            }
                        }
                        progressionPrintln(ResourceManager.get("resolution")+"="+pas+"   "+ResourceManager.get("iter")+"="+n+" "+ResourceManager.get("residu")+"="+rold);
                    }
                }
            }
            
            // Spreads the level onto the lattice of step demi: midpoints along rows and columns
            // take the mean of their two ends and cell centres the mean of four corners. Near the
            // far edges, where the second point lies outside the grid, the value is copied.
            int demi = pas >> 1;
            if (pas != 1)
                for (int j = 0; j < ymax; j += pas) {
                    if (interpolationStopped)
                        return null;
                    for (int i = 0; i < xmax; i += pas) {
                        if (i + pas < xmax) {
                            outData[i + demi + j * xmax] = (outData[i + j * xmax]
                                    + outData[i + pas + j * xmax]) / 2;
                        } else if (i + demi < xmax) {
                            outData[i + demi + j * xmax] = outData[i + j * xmax];
                        }
                        if (j + pas < ymax) {
                            outData[i + (j + demi) * xmax] = (outData[i + j * xmax]
                                    + outData[i + (j + pas) * xmax]) / 2;
                        } else if (j + demi < ymax) {
                            outData[i + (j + demi) * xmax] = outData[i + j * xmax];
                        }
                        if (i + pas < xmax && j + pas < ymax) {
                            outData[i + demi + (j + demi) * xmax] = (outData[i + j * xmax]
                                    + outData[i + (j + pas) * xmax]
                                    + outData[i + pas + j * xmax]
                                    + outData[i + pas + (j + pas) * xmax]) / 4;
                        } else if (i + demi < xmax && j + demi < ymax) {
                            outData[i + demi + (j + demi) * xmax] = outData[i + j * xmax];
                        }
                    }
                }
            // Halving ends after pas = 1, since 1 >> 1 is 0.
            pas = demi;
        }
        // outData holds the pixel rows top-down, an MNT stores its rows bottom-up: pixel row j
        // becomes MNT row j, so that projections in pixels read the right row.
        MNT mnt = new MNT(xmax, ymax);
        // Each pixel row j is copied whole into row ymax - 1 - j of the new grid.
        for (int j = 0; j < ymax; j++)
            System.arraycopy(outData, j * xmax, mnt.getData(), (ymax - 1 - j) * xmax, xmax);
        return mnt;
    }
    
    
    /**
     * Shrinks the grid by ech in each direction with ceiling division, each new cell taking the
     * mean of the values in its ech x ech block other than EMPTY and LINE_WITH_NO_ALTITUDE.
     * Example: xmax = 10 and ech = 4 give 3 columns, the last averaging columns 8 and 9. Blocks
     * with nothing to average become EMPTY.
     */
    private LignesDeNiveaux reduit(int ech) {
        
        int nxmax = (xmax + ech - 1) / ech;
        int nymax = (ymax + ech - 1) / ech;
        
        LignesDeNiveaux m = new LignesDeNiveaux(nxmax, nymax);
        float altitude;
        float nb;
        float somme;
        
        for (int i = 0; i < nxmax; i++) {
            for (int j = 0; j < nymax; j++) {
                nb = 0;
                somme = 0;
                for (int x = 0; x < ech; x++)
                    for (int y = 0; y < ech; y++)
                        if (ech * i + x < xmax && ech * j + y < ymax) {
                            altitude = getValueData(ech * i + x, ech * j + y);
                            if (altitude != EMPTY && altitude != LINE_WITH_NO_ALTITUDE) {
                                somme += altitude;
                                nb++;
                            }
                        }
                if (nb != 0) {
                    m.setValueData(i, j, somme / nb);
                } else
                    m.setValueData(i, j, EMPTY);
            }
        }
        return m;
    }
    
    
    /**
     * Marks the whole same-valued group at (x, y) with TEMP through setAltitude's fill; newValue
     * is not read, and an EMPTY cell is left alone.
     */
    protected void combleTrou(int x, int y, float newValue) {
        if (getValueData(x, y) == EMPTY)
            return;
        setAltitude(x, y, TEMP, false);
    }
    
    
    /**
     * For a line end at (x, y), follows the line for up to 5 more steps and returns the average
     * step {xl / leng, yl / leng}, which points from the end into the line. Example: a straight
     * line going right gives xl = 6 and leng = 6, so {1, 0}. An empty array comes back for an
     * EMPTY cell or a cell that is not an end.
     */
    protected float[] directionALExtremite(int x, int y) {
        int dx = 0, dy = 0;
        int dxn = 0, dyn = 0;
        int leng = 0;
        float[] direction;
        float altitude = getValueData(x, y);

        if (altitude == EMPTY)
            return new float[0];

        int r = 0;
        // Counts same-valued neighbours and remembers the last one found; exactly one makes (x, y)
        // an end.
        for (int i = -1; i <= 1; i++)
            for (int j = -1; j <= 1; j++)
                if ((i != 0 || j != 0) && getValueData(x + i, y + j) == altitude) {
                    r++;
                    dx = i;
                    dy = j;
                }
        if (r != 1)
            return new float[0];

        leng = 1;
        int xl = dx;
        int yl = dy;
        // Each step needs exactly one same-valued neighbour of the current point, other than the
        // one it came from; a fork or a dead end stops the walk with the length reached so far.
        for (int u = 0; u < 5; u++) {
            int n = 0;
            for (int i = -1; i <= 1; i++)
                for (int j = -1; j <= 1; j++)
                    if ((i != 0 || j != 0) && (i != -dx || j != -dy)
                            && getValueData(x + i + xl, y + j + yl) == altitude) {
                        n++;
                        dxn = i;
                        dyn = j;
                    }
            if (n != 1)
                break;
            dx = dxn;
            dy = dyn;
            xl += dxn;
            yl += dyn;
            leng++;
        }
        
        direction = new float[2];
        direction[0] = (float) xl / leng;
        direction[1] =   (float) yl / leng;
        return direction;
    }
    
    /**
     * Removes every 8-connected group of unlabelled line pixels smaller than minPixels. Each group
     * is first marked TEMP and counted, so it is not visited again. Small groups are then flooded
     * to EMPTY, and the second loop turns the surviving TEMP groups back into
     * LINE_WITH_NO_ALTITUDE.
     */
    public void clearPointsIsoles(int minPixels) {
        int nbOf1to2pixels = 0;
        int nbOfPointsSupprimes = 0;
        for (int i = 0; i < xmax; i++) {
            for (int j = 0; j < ymax; j++) {
                if (getValueData(i, j) == LINE_WITH_NO_ALTITUDE) {
                    int nbDePixels = marqueEtCompte(i, j, TEMP, LINE_WITH_NO_ALTITUDE);
                    if (nbDePixels < minPixels) {
                        // The start pixel now holds TEMP, so setAltitude floods the same group
                        // from TEMP to EMPTY.
                        setAltitude(i, j, EMPTY, false);
                        nbOf1to2pixels++;
                        nbOfPointsSupprimes += nbDePixels;
                    }
                }
            }
        }
        for (int i = 0; i < xmax; i++) {
            for (int j = 0; j < ymax; j++) {
                if (getValueData(i, j) == TEMP) {
                    // A TEMP cell left here belongs to a group that was kept; the fill converts
                    // the whole group, so later cells of it no longer match.
                    setAltitude(i, j, LINE_WITH_NO_ALTITUDE, false);
                }
            }
        }
        notifyRegionChanged();
    }
    
    /**
     * 8-connected fill that returns the number of pixels changed. nouv must differ from anc or the
     * fill never ends. The pixels still to visit wait in a list, so a long line does not deepen the
     * call stack.
     */
    protected int marqueEtCompte(int i, int j, float nouv, float anc) {
        int nb = 0;
        Vector f = new Vector(200);
        f.add(new Point(i, j));
        while (!f.isEmpty()) {
            // Taking from the end makes this a stack, so the fill runs depth-first.
            Point p = (Point) f.remove(f.size() - 1);
            // Points outside the grid and pixels already changed are dropped here, so duplicates
            // in the list are not counted twice.
            if (p.x >= 0 && p.x < xmax && p.y >= 0 && p.y < ymax
                    && getValueData(p.x, p.y) == anc) {
                setValueData(p.x, p.y, nouv);
                nb++;
                for (int x = -1; x <= 1; x++)
                    for (int y = -1; y <= 1; y++)
                        f.add(new Point(p.x + x, p.y + y));
            }
        }
        return nb;
    }

    /**
     * Returns the brush itself, so changes made through it apply to later strokes.
     */
    public Brush getBrush() {
        return brush;
    }

    public void setBrush(Brush brush) {
        this.brush = brush;
    }
    
    /**
     * Finds a line end near (x, y) on the line with the same value: (x, y) itself when it has at
     * most one same-valued neighbour, or otherwise the first end found on square rings of radius 1
     * to 19. Returns null when no end is found or when an ArrayIndexOutOfBoundsException is raised
     * during the search.
     */
    public int[] extremiteLaPlusProcheDeLaLigne(int x, int y) {
        try {
            float altitude = getValueData(x, y);
            int r = 0;

            // Read through getValuebord, so when the value is LINE_WITH_NO_ALTITUDE, cells outside
            // the grid also count as neighbours.
            for (int i = -1; i <= 1; i++)
                for (int j = -1; j <= 1; j++)
                    if (!(i == 0 && j == 0) && getValuebord(this, x + i, y + j) == altitude) {
                        r++;
                    }
            if (r <= 1)
                return new int[]{x, y};

            // Smaller rings are searched first, so the end returned is the one on the closest
            // ring; any pixel with the same value counts, whether or not it is joined to the line
            // at (x, y).
            for (int d = 1; d < 20; d++) {
                int[] extremite = chercheExtremite(x, y, altitude, d);
                if (extremite != null)
                    return extremite;
            }
            return null;
        } catch (ArrayIndexOutOfBoundsException e) {
            return null;
        }
    }
    
    /**
     * Scans the ring at distance d around (x, y) for a pixel of the given value with exactly one
     * same-valued neighbour, visiting each ring cell once and returning the first match. For d = 1
     * the order is (-1,-1), (0,-1), (1,-1), (1,0), (1,1), (0,1), (-1,1), (-1,0).
     */
    private int[] chercheExtremite(int x, int y, float altitude, int d) {
        int i, j;
        int r;

        // Top side, i from -d to d; the loop leaves i at d + 1.
        for (i = -d, j = -d; i <= d; i++) {
            if (getValuebord(this, x + i, y + j) == altitude) {
                r = 0;
                for (int u = -1; u <= 1; u++)
                    for (int v = -1; v <= 1; v++)
                        if (!(u == 0 && v == 0) && getValuebord(this, x + i + u, y + j + v) == altitude) {
                            r++;
                        }
                if (r == 1)
                    return new int[]{x + i, y + j};
            }
        }
        // Back to column d; the right side starts one row down, so the corner is not visited
        // twice.
        i--;
        for (j++; j <= d; j++) {
            if (getValuebord(this, x + i, y + j) == altitude) {
                r = 0;
                for (int u = -1; u <= 1; u++)
                    for (int v = -1; v <= 1; v++)
                        if (!(u == 0 && v == 0) && getValuebord(this, x + i + u, y + j + v) == altitude) {
                            r++;
                        }
                if (r == 1)
                    return new int[]{x + i, y + j};
            }
        }
        // Bottom side runs from d - 1 down to -d, after j is brought back to d.
        j--;
        for (i--; i >= -d; i--) {
            if (getValuebord(this, x + i, y + j) == altitude) {
                r = 0;
                for (int u = -1; u <= 1; u++)
                    for (int v = -1; v <= 1; v++)
                        if (!(u == 0 && v == 0) && getValuebord(this, x + i + u, y + j + v) == altitude) {
                            r++;
                        }
                if (r == 1)
                    return new int[]{x + i, y + j};
            }
        }
        // Left side runs from d - 1 up to -d + 1, stopping short of the top-left corner already
        // visited.
        i++;
        for (j--; j > -d; j--) {
            if (getValuebord(this, x + i, y + j) == altitude) {
                r = 0;
                for (int u = -1; u <= 1; u++)
                    for (int v = -1; v <= 1; v++)
                        if (!(u == 0 && v == 0) && getValuebord(this, x + i + u, y + j + v) == altitude) {
                            r++;
                        }
                if (r == 1)
                    return new int[]{x + i, y + j};
            }
        }
        // No end point on this ring; the caller moves on to the next radius.
        return null;
    }

}
