public class Sprite {
    int x;
    int y;
    int width;
    int height;
    boolean shieldActive = false;
    boolean movingUp = false;
    boolean movingDown = false;
    boolean movingLeft = false;
    boolean movingRight = false;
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
    int lives;
    int maxLives;
    int magic;
    int fixedY;
    int speed;
    int extra;
    int temp;
    int spell = 0;

    public Sprite() {
        this.state = 0;
    }

    /**
     * Leaves shieldActive, timer, counter, extra and temp untouched, so a running shield
     * countdown survives a reset.
     */
    void reset() {
        this.movingUp = false;
        this.movingDown = false;
        this.movingLeft = false;
        this.movingRight = false;
        this.state = 0;
        this.x = 50;
        this.y = 100;
        this.width = 25;
        this.height = 30;
        this.frame = 0;
        this.stepCount = 0;
        this.speed = 10;
        this.maxLives = 8;
        this.lives = 8;
        this.magic = 8;
        this.fixedY = 8;
        this.spell = 0;
    }

    /**
     * States 1, 4 to 6 and 10 only wait here. stepCount is never advanced in this class, and timer
     * only advances while the shield is up.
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
                if (this.movingUp) {
                    if (!Level2.offsetApplied) {
                        this.y -= this.speed;
                        if (this.y < 5) {
                            this.y = 5;
                        }
                        // Near the top edge, with y under 60 and the offset not applied, this
                        // starts sliding Level2.offset toward 24.
                        if (this.y < 0 + 60) {
                            Level2.offsetDirection = 1;
                        }
                    } else {
                        this.y -= this.speed;
                        if (this.y < 5) {
                            this.y = 5;
                        }
                    }
                } else if (this.movingDown) {
                    if (Level2.offsetApplied) {
                        this.y += this.speed;
                        // Clamps the bottom edge y + 31 to 178, so y tops out at 147.
                        if (this.y + 31 > 208 - 30) {
                            this.y = (208 - 30) - 31;
                        }
                        // With the offset applied, passing y 99 starts sliding the offset
                        // back to 0.
                        if (this.y + 31 > 178 - 48) {
                            Level2.offsetDirection = 2;
                        }
                    } else {
                        this.y += this.speed;
                        if (this.y + 31 > 208 - 30) {
                            this.y = (208 - 30) - 31;
                        }
                    }
                } else if (this.movingLeft) {
                    this.x -= this.speed;
                    if (this.x < 5) {
                        this.x = 5;
                    }
                } else if (this.movingRight) {
                    this.x += this.speed;
                    // Snaps to 150, which is 176 - 26, so the right edge sits exactly at 176.
                    if (this.x + 26 > 176) {
                        this.x = 150;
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
                this.y += 5;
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
                // Leaving state 6 also restores lives to maxLives.
                if (this.timer >= 15) {
                    this.timer = 0;
                    this.state = 0;
                    this.lives = this.maxLives;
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
        // timer is both the shield countdown and the wait counter for states 4 to 6. The shield
        // drops once timer passes 100.
        if (this.shieldActive) {
            if (this.timer > 100) {
                this.shieldActive = false;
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
