/**
 * Movement per kind is fixed in step. width and height are only set here, and a kind outside 0 to 8
 * keeps both at 0.
 */
public class Mover {
    /**
     * Picks the size set in the constructor and the movement applied by step.
     */
    int kind;
    int startX;
    int startY;
    int posX;
    int posY;
    int width;
    int height;
    int ticks;
    /**
     * targetX and targetY are read only by kind 5, which steers toward them.
     */
    int targetX;
    int targetY;
    int unusedByte;

    public Mover(int kind, int startX, int startY, int targetX, int targetY) {
        this.kind = kind;
        this.startX = startX;
        this.startY = startY;
        this.posX = startX;
        this.posY = startY;
        this.targetX = targetX;
        this.targetY = targetY;

        switch (this.kind) {
            case 0:
                this.width = 17;
                this.height = 5;
                break;
            case 1:
                this.width = 15;
                this.height = 7;
                break;
            case 2:
            case 3:
            case 4:
            case 5:
                this.width = 30;
                this.height = 30;
                break;
            case 6:
                this.width = 10;
                this.height = 10;
                break;
            case 7:
                this.width = 20;
                this.height = 10;
                break;
            case 8:
                this.width = 50;
                this.height = 14;
                break;
            default:
                break;
        }
    }

    /**
     * limit is read only by kind 6. Each call moves the position by one fixed step.
     */
    void step(int limit) {
        switch (kind) {
            case 0:
                posX -= 5;
                break;
            case 1:
                posX += 15;
                break;
            case 2:
                posX -= 5;
                posY -= 5;
				break;
            case 3:
                posX -= 5;
				break;
            case 4:
                posX -= 5;
                posY += 5;
				break;
            case 5:
                // Integer division drops the remainder. startX 100 and targetX 40 give 4 per step
                // and reach 40 after 15 steps, but a 50 gap gives 3 per step, so x reaches 55.
                posX -= (startX - targetX) / 15;
                posY -= (startY - targetY) / 15;
				break;
            case 6:
                posX -= 6;
                // Moves y 6 toward limit, so at limit itself it alternates between +6 and -6.
                if (posY > limit) {
                    posY -= 6;
				} else {
                    posY += 6;
				}
				break;
            case 7:
                posX -= 5;
                // Only kind 7 counts its steps.
                ticks++;
				break;
            case 8:
                posX -= 15;
				break;
            default:
                break;
        }
    }
}
