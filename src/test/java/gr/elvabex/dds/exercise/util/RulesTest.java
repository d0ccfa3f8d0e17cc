/*
 * Checks the utilities that exercises rely on. It covers seeded Randomizer reproducibility and
 * word exhaustion, numeric type narrowing and operations, hex and text helpers, CheckSequence's
 * keyed 16-byte digest, and Messages lookup with a fallback for missing keys.
 */
package gr.elvabex.dds.exercise.util;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import gr.elvabex.dds.exercise.Messages;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Random;
import java.util.Set;
import java.util.function.UnaryOperator;

import org.junit.jupiter.api.Test;

/**
 * The rules that the exercises rest on.
 */
class RulesTest {

    @Test
    void randomizerRepeatsForASeedAndNeverRepeatsAWord() {
        // Two randomizers with equal seeds must give equal results for the same sequence of
        // interleaved calls.
        Randomizer a = new Randomizer(new Random(5));
        Randomizer b = new Randomizer(new Random(5));
        for (int i = 0; i < 10; i++) {
            assertEquals(a.nextWord(), b.nextWord());
            assertEquals(a.nextValue(double.class), b.nextValue(double.class));
        }

        Set<String> seen = new HashSet<>();
        // Draws until null; a has already used 10 words, so the rest of Words.words must come out
        // with no repeats.
        for (String word = a.nextWord(); word != null; word = a.nextWord()) {
            assertTrue(seen.add(word), word);
        }
        assertEquals(Words.words.length - 10, seen.size());
        // Once the word pool is used up, nextLowerWord returns null as well.
        assertNull(a.nextLowerWord());

        Set<Integer> counts = new HashSet<>();
        for (int i = 0; i < 200; i++) {
            // Across 200 draws, both 3 and 4 must occur, and no other value may appear.
            counts.add(b.getRandomAnswers(4, 3));
        }
        assertEquals(Set.of(3, 4), counts);
    }

    @Test
    void numericalTypesAndOperations() {
        // 40000 does not fit in a short and wraps around: 40000 - 65536 = -25536.
        assertEquals(-25536, NumericalType.SHORT.asInt(40000));
        assertEquals(Double.valueOf(3), NumericalType.DOUBLE.asNumber(3));
        assertEquals(UnaryOperator.class, NumericalType.LONG.unaryOperatorType);
        // The result is the integer 3, so the fraction is dropped.
        assertEquals(3, NumericalOperation.DIVISION.op.apply(7.9, 2));
        // Operands are taken in order: 2 - 7 = -5.
        assertEquals(-5, NumericalOperation.SUBTRACTION.op.apply(2, 7));
    }

    @Test
    void utilHexTextAndNames() {
        byte[] bytes = { 0, 10, -1, 127, -128 };
        // Each byte becomes two lowercase hex digits, for example -1 → ff and -128 → 80; the next
        // line checks that getByte reverses this.
        assertEquals("000aff7f80", Util.dumpByte(bytes));
        assertArrayEquals(bytes, Util.getByte(Util.dumpByte(bytes)));
        assertEquals("aaa bbb\nccc", Util.fmtPrint(5, "aaa bbb ccc"));
        // Every part after the first gets a capital initial.
        assertEquals("getMaxValue", Util.camelConcatenate("get", "max", "value"));
    }

    @Test
    void checkSequenceDependsOnKeyAndInput() throws Exception {
        byte[] key = CheckSequence.generateKey();
        byte[] input = "Course: ISDI Exercise: 7".getBytes(StandardCharsets.UTF_8);
        CheckSequence sequence = new CheckSequence(key);
        byte[] first = sequence.doFinal(input);
        assertEquals(16, first.length);
        // Repeating doFinal on the same instance gives the same digest, so no state carries over
        // from one call to the next.
        assertArrayEquals(first, sequence.doFinal(input));
        assertArrayEquals(first, new CheckSequence(key).doFinal(input));
        // A fresh key must change the digest for the same input.
        assertFalse(Arrays.equals(first, new CheckSequence(CheckSequence.generateKey()).doFinal(input)));
    }

    @Test
    void messagesFillPlaceholders() {
        // The "15" argument fills the message's placeholder.
        assertEquals("Η άσκηση 15 δεν είναι διαθέσιμη", Messages.getMessage("exerciseNotAvailable", "15"));
        assertEquals("%noSuchKey", Messages.getMessage("noSuchKey"));
        // An unknown key comes back as "%" plus the key, and any arguments are ignored.
        assertEquals("%noSuchKey", Messages.getMessage("noSuchKey", "x"));
    }
}
