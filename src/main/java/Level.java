/**
 * Stores scoreX, lives and score through setValues, which also zeroes the static currentLevel
 * shared by every instance. The other fields and modes are only declared.
 */
public class Level {
    int scoreX;
    static int currentLevel;
    static final int MODE_0 = 0;
    static final int MODE_1 = 1;
    static final int MODE_2 = 2;
    static final int MODE_3 = 3;
    static final int MODE_4 = 4;
    int lives;
    int score;
    int mode;
    int speed;
    int bonus;
    int timer;

    void setValues(int scoreX, int lives, int score) {
        currentLevel = 0;
        this.scoreX = scoreX;
        this.lives = lives;
        this.score = score;
    }
}
