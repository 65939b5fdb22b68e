/**
 * Holds constants only: seven negative ints from -1 to -7, one mask, and nine byte values running
 * 49 to 57. Nothing in this class reads them.
 */
public class KeyCodes {
    protected static final int KEY_1 = -1;
    protected static final int KEY_2 = -2;
    protected static final int KEY_3 = -3;
    protected static final int KEY_4 = -4;
    protected static final int KEY_5 = -5;
    protected static final int KEY_6 = -6;
    protected static final int KEY_7 = -7;
    static final int KEY_MASK = -2147483645;
    protected static final byte CODE_1 = 49;
    protected static final byte CODE_2 = 50;
    protected static final byte CODE_3 = 51;
    protected static final byte CODE_4 = 52;
    protected static final byte CODE_5 = 53;
    protected static final byte CODE_6 = 54;
    protected static final byte CODE_7 = 55;
    protected static final byte CODE_8 = 56;
    protected static final byte CODE_9 = 57;
}
