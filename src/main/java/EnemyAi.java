/*
 * Moves one enemy for each call to updateAi, using the target rectangle passed in. Each call runs
 * in a fixed order: the type's movement branch, the hit-flash countdown, the defeat check, then
 * the stateTimer increment. The constructor sets width, height and health for types 0 to 5 and 10
 * to 12, and stores range and delay only for the types whose branches read them. Any other type
 * keeps health 0, so its defeat countdown starts on the first update. Types 2 and 4 add the static
 * Level2.offset to their own y before comparing it with targetY.
 */
import java.util.Random;

/**
 * Each type reads its own phase values in updateAi. stateTimer counts calls, and subTimer is
 * shared by the hit flash, the defeat check and type 4.
 */
public class EnemyAi {
    /**
     * Picks both the constructor's size and health and the movement branch in updateAi. Only 0 to
     * 5 and 10 to 12 have cases.
     */
    int type;
    /**
     * Every type branch moves only in phase 0. Types 0 and 5 never set another phase themselves.
     * Phases 3 and 4 come only from the defeat check.
     */
    int phase;
    static final int STATE_MOVE = 0;
    /**
     * Branches reset this to 0 when they change phase. The increment at the end of updateAi then
     * makes it read 1 on the next call.
     */
    int stateTimer = 0;
    int subTimer = 0;
    static final int STATE_ATTACK = 1;
    /**
     * While true, subTimer counts calls, and the flag clears on the third.
     */
    boolean hitFlag = false;
    static final int STATE_EXPLODE = 3;
    static final int STATE_DESTROYED = 4;
    static final int STATE_VANISH = 5;
    static final int STATE_HOLD = 6;
    static final int STATE_REAPPEAR = 7;
    int startX;
    /**
     * Types 3, 4 and 11 bob y within startY - 5 to startY + 5.
     */
    int startY;
    int x;
    int y;
    int width;
    int height;
    /**
     * 0 moves y up and 1 moves it down. The constructor draws it as 0 or 1 for types 1, 3, 4, 10,
     * 11 and 12.
     */
    int direction;
    /**
     * Written only by type 10 when it starts an attack, as 0 or 1.
     */
    int attackType;
    Random random;
    /**
     * Far edge of the horizontal band, measured from the target's right edge. Type 3 also uses
     * range / 2 as the length of its move phase.
     */
    int range;
    /**
     * Type 4 uses this as the number of calls it spends in its move phase.
     */
    int delay;
    int health;
    int maxHealth;

    /**
     * For types 0 and 5, range and delay stay 0. For types 0, 2 and 5, direction stays 0.
     */
    public EnemyAi(int type, int x, int y, int range, int delay) {
        this.phase = 0;
        this.random = new Random();
        this.type = type;
        this.x = x;
        this.y = y;
        this.startX = x;
        this.startY = y;
        this.stateTimer = 0;
        this.subTimer = 0;
        switch (this.type) {
            case 0:
                this.width = 14;
                this.height = 19;
                this.health = 4;
                this.maxHealth = 4;
                break;
            case 1:
                this.width = 45;
                this.height = 45;
                this.range = range;
                this.delay = delay;
                // randomInRange(0, 2) yields 0 or 1.
                this.direction = randomInRange(0, 2);
                this.health = 32;
                this.maxHealth = 32;
                break;
            case 2:
                this.width = 40;
                this.height = 47;
                this.range = range;
                this.delay = delay;
                this.health = 50;
                this.maxHealth = 50;
                break;
            case 3:
                this.width = 23;
                this.height = 40;
                this.direction = randomInRange(0, 2);
                this.range = range;
                this.delay = delay;
                this.health = 20;
                this.maxHealth = 20;
                break;
            case 4:
                this.width = 44;
                this.height = 40;
                this.direction = randomInRange(0, 2);
                this.range = range;
                this.delay = delay;
                this.health = 50;
                this.maxHealth = 50;
                break;
            case 5:
                this.width = 17;
                this.height = 14;
                this.health = 10;
                this.maxHealth = 10;
                break;
            case 10:
                this.width = 79;
                this.height = 61;
                this.range = range;
                this.delay = delay;
                this.direction = randomInRange(0, 2);
                this.health = 100;
                this.maxHealth = 100;
                break;
            case 11:
                this.direction = randomInRange(0, 2);
                this.width = 55;
                this.height = 42;
                this.range = range;
                this.delay = delay;
                this.health = 150;
                this.maxHealth = 150;
                break;
            case 12:
                this.direction = randomInRange(0, 2);
                this.width = 46;
                this.height = 53;
                this.range = range;
                this.delay = delay;
                this.health = 300;
                this.maxHealth = 300;
                break;
            default:
                break;
        }
    }

    /**
     * Clears the sign bit so the value is never negative, takes it modulo (max - min), then adds
     * min. For example, (0, 120) gives 0 to 119. max must exceed min, because equal bounds divide
     * by zero and throw ArithmeticException.
     */
    int randomInRange(int min, int max) {
        return (this.random.nextInt() & Integer.MAX_VALUE) % (max - min) + min;
    }

    /**
     * targetX, targetY, targetWidth and targetHeight describe the rectangle the enemy tracks.
     */
    void updateAi(int targetX, int targetY, int targetWidth, int targetHeight) {
        switch (this.type) {
            case 0:
                if (this.phase == 0) {
                    this.x -= 5;
                    // Alternates 14 down on even stateTimer and 14 up on odd while x drops 5 per
                    // call. From y 100 it goes 114, 100, 114 and so on.
                    if (this.stateTimer % 2 == 1) {
                        this.y -= 14;
						break;
                    }
                    this.y += 14;
				}
				break;
            case 1:
                // Phase 1 lasts exactly one call, on every multiple of 20, including the first
                // call at 0. That call skips movement. Because phase is rewritten every call, type
                // 1 also overwrites phases 3 and 4 from the defeat check.
                if (this.stateTimer % 20 == 0) {
                    this.phase = 1;
				} else {
                    this.phase = 0;
				}
                if (this.phase == 0) {
                    // Pulls x back into the band from the target's right edge to that plus range, 5
                    // per call. Types 2, 3, 4, 11 and 12 repeat this band logic.
                    if (this.x > targetX + targetWidth + this.range) {
                        this.x -= 5;
					}
                    if (this.x < targetX + targetWidth) {
                        this.x += 5;
					}
                    // The up block can set direction 1 and the down block then runs in the same
                    // call. So y = -25 goes to -30 and back to -25 at once, while at the bottom
                    // the turn shows on the next call.
                    if (this.direction == 0) {
                        this.y -= 5;
                        if (this.y <= -30) {
                            this.direction = 1;
						}
					}
                    if (this.direction == 1) {
                        this.y += 5;
                        if (this.y + this.height > 170) {
                            this.direction = 0;
						}
					}
				}
				break;
            case 2:
                if (this.phase == 0) {
                    if (this.x > targetX + targetWidth + this.range) {
                        this.x -= 5;
					}
                    if (this.x < targetX + targetWidth) {
                        this.x += 5;
					}
                    // Inside the dead zone from targetY - 10 to targetY, measured as y +
                    // Level2.offset, the enemy stops moving vertically. On a multiple of 10 it
                    // enters phase 1.
                    if (this.y + Level2.offset > targetY) {
                        this.y -= 2;
                    } else if (this.y + Level2.offset < targetY - 10) {
                        this.y += 2;
                    } else if (this.stateTimer % 10 == 0) {
                        this.phase = 1;
                        this.stateTimer = 0;
                    }
				}
                // stateTimer rises here and again at the end of the call, so it gains 2 per call.
                // Phase 1 ends on the 16th call, counting the one that entered it.
                if (this.phase == 1) {
                    this.stateTimer++;
                    if (this.stateTimer > 30) {
                        this.phase = 0;
                        this.stateTimer = 0;
					}
				}
				break;
            case 3:
                if (this.phase == 0) {
                    if (this.x > targetX + targetWidth + this.range) {
                        this.x -= 5;
					}
                    if (this.x < targetX + targetWidth) {
                        this.x += 5;
					}
                    // Steps of 2 with the same in-call turn at the top as type 1.
                    if (this.direction == 0) {
                        this.y -= 2;
                        if (this.y <= this.startY - 5) {
                            this.direction = 1;
						}
					}
                    if (this.direction == 1) {
                        this.y += 2;
                        if (this.y > this.startY + 5) {
                            this.direction = 0;
						}
					}
                    // With range 40, phase 1 starts once stateTimer passes 20 and then holds still
                    // until it passes 20 again.
                    if (this.stateTimer > this.range / 2) {
                        this.phase = 1;
                        this.stateTimer = 0;
					}
				}
                if (this.phase == 1 && this.stateTimer > 20) {
                    this.phase = 0;
                    this.stateTimer = 0;
				}
				break;
            case 4:
                if (this.phase == 0) {
                    if (this.x > targetX + targetWidth + this.range) {
                        this.x -= 5;
					}
                    if (this.x < targetX + targetWidth) {
                        this.x += 5;
					}
                    if (this.direction == 0) {
                        this.y -= 2;
                        if (this.y <= this.startY - 5) {
                            this.direction = 1;
						}
					}
                    if (this.direction == 1) {
                        this.y += 2;
                        if (this.y > this.startY + 5) {
                            this.direction = 0;
						}
					}
                    if (this.stateTimer > this.delay) {
                        this.phase = 1;
                        this.stateTimer = 0;
                        // subTimer is also the hit-flash counter, so this reset, like the one in
                        // the exit step, restarts a running flash's three-call count.
                        this.subTimer = 0;
					}
				}
                if (this.phase == 1) {
                    // subTimer cycles 0 to 10 only while the enemy is within 50 right of the
                    // target's right edge and within 20 of the target's vertical span.
                    if (this.x < targetX + targetWidth + 50 && this.x > targetX + targetWidth && this.y + Level2.offset > targetY - 20 && this.y + Level2.offset < targetY + targetHeight + 20) {
                        this.subTimer++;
                        if (this.subTimer > 10) {
                            this.subTimer = 0;
						}
					}
                    // This window uses targetX alone, without targetWidth.
                    if (this.x > targetX + 50) {
                        this.x -= 5;
					}
                    if (this.x < targetX + 25) {
                        this.x += 5;
					}
                    // y moves 5 per call toward targetY, so it keeps crossing targetY unless the
                    // gap is a multiple of 5. For example, y + offset = 103 goes to 98, then back
                    // to 103.
                    if (this.y + Level2.offset > targetY) {
                        this.y -= 5;
					}
                    if (this.y + Level2.offset < targetY) {
                        this.y += 5;
					}
                    // Phase 1 lasts until stateTimer passes 40, whatever the window test found.
                    if (this.stateTimer > 40) {
                        this.phase = 0;
                        this.stateTimer = 0;
                        this.subTimer = 0;
					}
				}
				break;
            case 5:
                if (this.phase == 0) {
                    // Drifts 3 left per call, with no other movement or phase change.
                    this.x -= 3;
				}
				break;
            case 10:
                if (this.phase == 0) {
                    this.y = 75;
                    // Slides left to x = 97 and clamps there. From 100 it becomes 95, which is
                    // clamped to 97.
                    if (this.x > 97) {
                        this.x -= 5;
                        if (this.x < 97) {
                            this.x = 97;
						}
					}
                    // Attacks only after more than 25 calls and once parked at 97. attackType is 0
                    // or 1.
                    if (this.stateTimer > 25 && this.x == 97) {
                        this.attackType = randomInRange(0, 2);
                        this.phase = 1;
                        this.stateTimer = 0;
					}
				}
                // The entering call already runs this block with stateTimer 0. So the enemy sits
                // at (146, 40) while stateTimer is 0 to 10, then at (97, 75). When stateTimer
                // passes 20 it returns to phase 0 at (97, 75).
                if (this.phase == 1) {
                    if (this.stateTimer <= 10) {
                        this.y = 40;
                        this.x = 146;
                    } else {
                        this.y = 75;
                        this.x = 97;
					}
                    if (this.stateTimer > 20) {
                        this.phase = 0;
                        this.stateTimer = 0;
                        this.y = 75;
                        this.x = 97;
					}
				}
				break;
            case 11:
                if (this.phase == 0) {
                    if (this.x > targetX + targetWidth + this.range) {
                        this.x -= 5;
					}
                    if (this.x < targetX + targetWidth) {
                        this.x += 5;
					}
                    if (this.direction == 0) {
                        this.y -= 2;
                        if (this.y <= this.startY - 5) {
                            this.direction = 1;
						}
					}
                    if (this.direction == 1) {
                        this.y += 2;
                        if (this.y > this.startY + 5) {
                            this.direction = 0;
						}
					}
                    // On every fifth call, checks whether the target's right edge lies up to 60
                    // left of x and the target's vertical span overlaps y to y + 10.
                    if (this.stateTimer % 5 == 0 && targetX + targetWidth < this.x && targetX + targetWidth > this.x - 60 && targetY < this.y + 10 && targetY + targetHeight > this.y) {
                        // -1 becomes 0 after the end-of-call increment. Phase 1 then stays set
                        // while stateTimer reads -1, 0 and 1, and it ends on the next call.
                        this.stateTimer = -1;
                        this.phase = 1;
					}
                    // Thirty calls without a strike lead to phase 5. After more than 15 calls
                    // there, the enemy jumps to a random x from 0 to 119 and y from 0 to 149. It
                    // then stays in phase 7 for more than 7 calls.
                    if (this.stateTimer > 30) {
                        this.stateTimer = 0;
                        this.phase = 5;
					}
				}
                if (this.phase == 1 && this.stateTimer > 1) {
                    this.stateTimer = 0;
                    this.phase = 0;
				}
                if (this.phase == 5 && this.stateTimer > 15) {
                    this.stateTimer = 0;
                    this.phase = 7;
                    this.x = randomInRange(0, 120);
                    this.y = randomInRange(0, 150);
				}
                if (this.phase == 7 && this.stateTimer > 7) {
                    this.stateTimer = 0;
                    this.phase = 0;
				}
				break;
            case 12:
                if (this.phase == 0) {
                    // Also fires on the first call, when stateTimer is 0. The rest of phase 0's
                    // movement still runs that call, and phase 1 then holds for more than 20
                    // calls.
                    if (this.stateTimer % 30 == 0) {
                        this.stateTimer = 0;
                        this.phase = 1;
					}
                    if (this.x > targetX + targetWidth + this.range) {
                        this.x -= 5;
					}
                    if (this.x < targetX + targetWidth) {
                        this.x += 5;
					}
                    if (this.direction == 0) {
                        this.y -= 5;
                        if (this.y <= -30) {
                            this.direction = 1;
						}
					}
                    if (this.direction == 1) {
                        this.y += 5;
                        if (this.y + this.height > 170) {
                            this.direction = 0;
						}
					}
				}
                if (this.phase == 1 && this.stateTimer > 20) {
                    this.stateTimer = 0;
                    this.phase = 0;
				}
				break;
            default:
                break;
        }
        // Starting from subTimer 0, the flag clears on the third call, when subTimer reaches 3.
        if (this.hitFlag) {
            this.subTimer++;
            if (this.subTimer >= 3) {
                this.subTimer = 0;
                this.hitFlag = false;
			}
		}
        // health is not changed here, so once it is 0 or below this runs every call. phase
        // is 3 on two calls and 4 on every third. Phases 3 and 4 match no type branch, so movement
        // stops except for type 1.
        if (this.health <= 0) {
            this.subTimer++;
            this.phase = 3;
            if (this.subTimer >= 3) {
                this.subTimer = 0;
                this.phase = 4;
			}
		}
        this.stateTimer++;
    }
}
