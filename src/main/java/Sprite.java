public class Sprite {
    int bubbleY;
    int bubbleX;
    int velocityY;
    int height;
    boolean active = false;
    boolean falling = false;
    boolean rising = false;
    boolean stunned = false;
    boolean shielded = false;
    int state;
    static final int STATE_NONE = 0;
    int frame = 0;
    static final int STATE_MOVE = 1;
    int stepCount = 0;
    static final int STATE_JUMP = 2;
    static final int STATE_SHOOT = 3;
    static final int STATE_HIT = 4;
    static final int STATE_FALL = 5;
    static final int STATE_CLIMB = 6;
    static final int STATE_DIE = 7;
    static final int STATE_WIN = 8;
    static final int STATE_IDLE = 9;
    static final int STATE_RESET = 10;
    int timer = 0;
    int counter = 0;
    int nextState;
    int startState;
    int fixedX;
    int fixedY;
    int speed;
    int extra;
    int temp;
    int flags = 0;

    public Sprite() {
        this.state = 0;
    }

    /**
     * Leaves active, timer, counter, extra and temp untouched, so a running active countdown
     * survives a reset.
     */
    void reset() {
        this.falling = false;
        this.rising = false;
        this.stunned = false;
        this.shielded = false;
        this.state = 0;
        this.bubbleY = 50;
        this.bubbleX = 100;
        this.velocityY = 25;
        this.height = 30;
        this.frame = 0;
        this.stepCount = 0;
        this.speed = 10;
        this.startState = 8;
        this.nextState = 8;
        this.fixedX = 8;
        this.fixedY = 8;
        this.flags = 0;
    }

    /**
     * States 1, 4 to 6 and 10 only wait here. stepCount is never advanced in this class, and timer
     * only advances while active.
     */
    void update() {
        switch (this.state) {
            case 0:
            case 2:
                this.frame++;
                // frame cycles 0 to 8.
                if (this.frame >= 9) {
                    this.frame = 0;
                }
                if (this.falling) {
                    if (!Level2.offsetApplied) {
                        this.bubbleX -= this.speed;
                        if (this.bubbleX < 5) {
                            this.bubbleX = 5;
                        }
                        // Near the left edge, with bubbleX under 60 and the offset not applied,
                        // this starts sliding Level2.offset toward 24.
                        if (this.bubbleX < 0 + 60) {
                            Level2.offsetDirection = 1;
                        }
                    } else {
                        this.bubbleX -= this.speed;
                        if (this.bubbleX < 5) {
                            this.bubbleX = 5;
                        }
                    }
                } else if (this.rising) {
                    if (Level2.offsetApplied) {
                        this.bubbleX += this.speed;
                        // Clamps the right edge bubbleX + 31 to 178, so bubbleX tops out at 147.
                        if (this.bubbleX + 31 > 208 - 30) {
                            this.bubbleX = (208 - 30) - 31;
                        }
                        // With the offset applied, passing bubbleX 99 starts sliding the offset
                        // back to 0.
                        if (this.bubbleX + 31 > 178 - 48) {
                            Level2.offsetDirection = 2;
                        }
                    } else {
                        this.bubbleX += this.speed;
                        if (this.bubbleX + 31 > 208 - 30) {
                            this.bubbleX = (208 - 30) - 31;
                        }
                    }
                } else if (this.stunned) {
                    this.bubbleY -= this.speed;
                    if (this.bubbleY < 5) {
                        this.bubbleY = 5;
                    }
                } else if (this.shielded) {
                    this.bubbleY += this.speed;
                    // Snaps to 150, which is 176 - 26, so the bottom edge sits exactly at 176.
                    if (this.bubbleY + 26 > 176) {
                        this.bubbleY = 150;
                    }
                }
                // Slide the shared offset one step per update until it reaches 24 or 0
                if (Level2.offsetDirection == 1) {
                    Level2.offset++;
                    // The stop tests use ==, so offset must stay within 0 to 24 for the slide to
                    // end.
                    if (Level2.offset == 24) {
                        Level2.offsetDirection = 0;
                        Level2.offset = 24;
                        Level2.offsetApplied = true;
                    }
                    break;
                } else if (Level2.offsetDirection == 2) {
                    Level2.offset--;
                    if (Level2.offset == 0) {
                        Level2.offsetDirection = 0;
                        Level2.offset = 0;
                        Level2.offsetApplied = false;
                    }
                }
                break;
            case 1:
                if (this.stepCount >= 4) {
                    this.stepCount = 0;
                    this.state = 0;
                    break;
                }
                break;
            case 3:
                this.bubbleX += 5;
                break;
            case 4:
                if (this.timer >= 12) {
                    this.timer = 0;
                    this.state = 0;
                    break;
                }
                break;
            case 5:
                if (this.timer >= 9) {
                    this.timer = 0;
                    this.state = 0;
                    break;
                }
                break;
            case 6:
                // Leaving state 6 also restores nextState from startState.
                if (this.timer >= 15) {
                    this.timer = 0;
                    this.state = 0;
                    this.nextState = this.startState;
                    break;
                }
                break;
            case 10:
                this.frame++;
                if (this.stepCount >= 2) {
                    this.stepCount = 0;
                    this.state = 0;
                    break;
                }
                break;
        }
        // timer is both the active countdown and the wait counter for states 4 to 6. active clears
        // once timer passes 100.
        if (this.active) {
            if (this.timer > 100) {
                this.active = false;
            }
            this.timer++;
        }
    }

    /**
     * True when box a overlaps box b. a touching b's left or top edge counts as overlap, while
     * touching b's right or bottom edge does not.
     */
    boolean intersects(int bx, int by, int bw, int bh, int ax, int ay, int aw, int ah) {
        if (ax + aw < bx || ax >= bx + bw || ay + ah < by || ay >= by + bh) {
            return false;
        }
        return true;
    }
}
