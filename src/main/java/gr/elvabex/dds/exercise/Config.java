/*
 * Holds fixed settings that the rest of the program reads: the published exercise ids that Main
 * lists, the hex key that Main.checksum turns into bytes, and a number exposed only through
 * getYearlyModifier.
 */
package gr.elvabex.dds.exercise;

/**
 * Settings of the exercise system for the current academic year.
 */
public final class Config {

    /**
     * The published exercises.
     */
    public static final int[] activeExercises = { 7, 8, 15 };

    /**
     * Mixed into each student's seed, so that the exercises change every year.
     */
    private static final int YEARLY_MODIFIER = 2026;

    /**
     * Hex key of the grade checksum, made once with CheckSequence.generateKey().
     */
    public static final String CHECKSUM_KEY = "170b264c77b50ab9afabc4e94da17e2988ce1041e74d557160330a90916e0194";

    private Config() {
    }

    public static int getYearlyModifier() {
        return YEARLY_MODIFIER;
    }
}
