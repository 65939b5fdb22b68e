/**
 * The level's shared map state. scrollLeft and scrollRight are the x positions of the two copies of
 * the tile map, screenY the vertical view shift added to every world y, and offset the view slide
 * (0 to 24) that Sprite.update drives. tileMap holds one map per chapter, each value a 1-based index
 * into that chapter's sheet of 24 px tiles. Each map is at least levelWidth + 4 px and more than the
 * 176 px screen wide, so that the second copy follows the first, and reaches the HUD at y 178.
 */
public class Level2 {
    static int scrollLeft;
    static int scrollRight;
    static int screenY;
    static int tick;
    static boolean finished;
    static int offset;
    static int offsetDirection;
    static boolean offsetApplied;

    static int[][][] tileMap = {
        // Chapter 1: five rows from y 24, 28 columns, sheet tile1 (5 tiles).
        {
            { 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1 },
            { 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2 },
            { 3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3 },
            { 4, 4, 4, 4, 4, 4, 4, 4, 4, 4, 4, 4, 4, 4, 4, 4, 4, 4, 4, 4, 4, 4, 4, 4, 4, 4, 4, 4 },
            { 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5 },
        },
        // Chapter 2: nine rows from y -24, 8 columns, sheet tile2 (7 tiles).
        {
            { 1, 1, 1, 1, 1, 1, 1, 1 },
            { 2, 2, 2, 2, 2, 2, 2, 2 },
            { 3, 3, 3, 3, 3, 3, 3, 3 },
            { 4, 4, 4, 4, 4, 4, 4, 4 },
            { 5, 5, 5, 5, 5, 5, 5, 5 },
            { 6, 6, 6, 6, 6, 6, 6, 6 },
            { 7, 7, 7, 7, 7, 7, 7, 7 },
            { 1, 1, 1, 1, 1, 1, 1, 1 },
            { 2, 2, 2, 2, 2, 2, 2, 2 },
        },
        // Chapter 3: nine rows from y -24, 8 columns, sheet tile3 (7 tiles). 7 columns would
        // reach levelWidth + 4, but levelWidth 164 is under the screen width and would leave
        // the right edge bare before the second copy wraps round.
        {
            { 1, 1, 1, 1, 1, 1, 1, 1 },
            { 2, 2, 2, 2, 2, 2, 2, 2 },
            { 3, 3, 3, 3, 3, 3, 3, 3 },
            { 4, 4, 4, 4, 4, 4, 4, 4 },
            { 5, 5, 5, 5, 5, 5, 5, 5 },
            { 6, 6, 6, 6, 6, 6, 6, 6 },
            { 7, 7, 7, 7, 7, 7, 7, 7 },
            { 1, 1, 1, 1, 1, 1, 1, 1 },
            { 2, 2, 2, 2, 2, 2, 2, 2 },
        },
        // Chapter 4: nine rows from y -24, 8 columns, sheet tile4 (8 tiles).
        {
            { 1, 1, 1, 1, 1, 1, 1, 1 },
            { 2, 2, 2, 2, 2, 2, 2, 2 },
            { 3, 3, 3, 3, 3, 3, 3, 3 },
            { 4, 4, 4, 4, 4, 4, 4, 4 },
            { 5, 5, 5, 5, 5, 5, 5, 5 },
            { 6, 6, 6, 6, 6, 6, 6, 6 },
            { 7, 7, 7, 7, 7, 7, 7, 7 },
            { 8, 8, 8, 8, 8, 8, 8, 8 },
            { 1, 1, 1, 1, 1, 1, 1, 1 },
        },
    };
}
