/*
 * Bounces a point diagonally, 3 per axis per call, inside about 0 to 160 on both axes. The
 * constructor picks one of four diagonal modes at random. move shifts x and y by the current mode
 * and switches modes when an edge is crossed. ticks counts calls to move.
 */
import java.util.Random;

public class Wanderer {
    Random random = new Random();
    int mode;
    int kind;
    int x;
    int y;
    int width;
    int height;
    int ticks;

    public Wanderer(int kind, int x, int y) {
        this.kind = kind;
        this.x = x;
        this.y = y;
        this.mode = randomInt(0, 4);
        this.ticks = 0;
    }

    /**
     * Returns min to max - 1, so (0, 4) picks one of the four modes. Equal bounds throw.
     */
    int randomInt(int min, int max) {
        return (this.random.nextInt() & Integer.MAX_VALUE) % (max - min) + min;
    }

    void move() {
        switch (this.mode) {
            case 0:
                this.x += 3;
                this.y -= 3;
                // Both edge checks run. In a corner the second check wins, so mode 0 crossing both
                // edges ends in mode 1.
                if (this.x > 160) {
                    this.mode = 2;
                }
                if (this.y < 0) {
                    this.mode = 1;
                }
                break;
            case 1:
                this.x += 3;
                this.y += 3;
                if (this.x > 160) {
                    this.mode = 3;
                }
                if (this.y > 160) {
                    this.mode = 0;
                }
                break;
            case 2:
                this.x -= 3;
                this.y -= 3;
                if (this.x < 0) {
                    this.mode = 0;
                }
                if (this.y < 0) {
                    this.mode = 3;
                }
                break;
            case 3:
                this.x -= 3;
                this.y += 3;
                if (this.x < 0) {
                    this.mode = 1;
                }
                if (this.y > 160) {
                    this.mode = 2;
                }
                break;
            default:
                break;
        }
        this.ticks++;
    }
}
