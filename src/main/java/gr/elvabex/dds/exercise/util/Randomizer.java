/*
 * Wraps one Random for the exercise generator's choices: bounded ints, shuffles, a primitive class
 * with a matching random value, an enum constant, and words. Words come from Words.words through
 * an iterator over a shuffled index list built in the constructor. Each instance hands out each
 * word at most once, then returns null. generateDistinctRandomNumbers is the only method that
 * ignores the instance and makes its own Random.
 */
package gr.elvabex.dds.exercise.util;

import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Random;
import java.util.Set;

public final class Randomizer {
    private Iterator<Integer> wordIndexIterator;
    private Random rand;

    public Randomizer(Random rand) {
        this.rand = rand;
        // Built in the constructor so the word order is drawn from the given Random; the same seed
        // repeats the same order.
        wordIndexIterator = shuffleIntegers(0, Words.words.length).iterator();
    }

    public Randomizer() {
        this(new Random());
    }

    public int nextInt(int i) {
        return rand.nextInt(i);
    }

    public boolean nextBoolean() {
        // True for 49,999 of the 100,000 possible values, 50001 to 99999.
        return rand.nextInt(100000) > 50000;
    }

    public void shuffle(List<?> list) {
        Collections.shuffle(list, rand);
    }

    /**
     * Returns a random order of firstInteger up to firstInteger + length - 1; (3, 4) yields some
     * order of 3, 4, 5, 6, and a length of 0 gives an empty list.
     */
    public LinkedList<Integer> shuffleIntegers(int firstInteger, int length) {
        // a negative length yields null
        if (length < 0)
            return null;

        LinkedList<Integer> ret = new LinkedList<Integer>();
        for (int i = 0; i < length; i++)
            ret.add(firstInteger + i);

        shuffle(ret);

        return ret;
    }

    public String nextWord() {
        if (wordIndexIterator.hasNext()) {
            return Words.words[wordIndexIterator.next()];
        } else {
            return null;
        }
    }

    public String nextLowerWord() {
        String word = nextWord();
        return word == null ? null : word.toLowerCase();
    }

    public String nextUpperWord() {
        String word = nextWord();
        return word == null ? null : word.toUpperCase();
    }

    public Class<?> nextClass() {
        // The five cases cover every result of nextInt(5), and each class has a matching branch in
        // nextValue and Util.greekName.
        switch (nextInt(5)) {
        case 0:
            return int.class;
        case 1:
            return char.class;
        case 2:
            return boolean.class;
        case 3:
            return float.class;
        case 4:
            return double.class;
        }
        return null;
    }

    public NumericalType nextNumericalType() {
        NumericalType[] types = NumericalType.values();
        return types[nextInt(types.length)];
    }

    public NumericalOperation nextNumericalOperation() {
        NumericalOperation[] ops = NumericalOperation.values();
        return ops[nextInt(ops.length)];
    }

    public Object nextValue(Class<?> c) {

        /*
         * Lowercase Latin letters (without 'l')
         */
        final char alphabet[] = {'a', 'b', 'c', 'd', 'e', 'f', 'g', 'h', 'i', 'j', 'k', 'm', 'n', 'o', 'p', 'q', 'r', 's', 't', 'u', 'v', 'w', 'x',
                'y', 'z'};

        // Ranges: int is 0 to 999; char is a one-letter String, not a Character; float is 0 to
        // 99.99 in hundredths, e.g. 42 + 7/100f = 42.07; double is 0 to 999.9 in tenths.
        if (c == int.class) {
            return nextInt(1000);
        } else if (c == char.class) {
            return new String(alphabet, nextInt(alphabet.length), 1);
        } else if (c == float.class) {
            return nextInt(100) + nextInt(100) / 100f;
        } else if (c == double.class) {
            return nextInt(1000) + nextInt(10) / 10.0d;
        } else if (c == boolean.class) {
            return nextBoolean();
        } else {
            return null;
        }
    }

    /**
     * Swaps times random pairs. A pair may pick the same slot twice, which makes that swap a
     * no-op. An empty array with times above 0 throws from nextInt(0).
     */
    public void shuffle(final int[] array, final int times) {
        int int_one, int_two;
        int tmp;

        for (int counter = 0; counter < times; counter++) {
            /*
             * First random number to choose the position to be swapped
             */
            int_one = rand.nextInt(array.length);

            /*
             * Second random number to choose the position to be swapped
             */
            int_two = rand.nextInt(array.length);

            tmp = array[int_one];
            array[int_one] = array[int_two];
            array[int_two] = tmp;
        }
    }

    public void shuffle(final String[] array, final int times) {
        int int_one, int_two;
        String tmp;

        for (int counter = 0; counter < times; counter++) {
            /*
             * First random number to choose the position to be swapped
             */
            int_one = rand.nextInt(array.length);

            /*
             * Second random number to choose the position to be swapped
             */
            int_two = rand.nextInt(array.length);

            tmp = array[int_one];
            array[int_one] = array[int_two];
            array[int_two] = tmp;
        }
    }

    /**
     * Arguments come max first: (5, 2) returns 2 + nextInt(4), so 2 to 5 inclusive. A max below
     * min makes the bound non-positive, and nextInt throws.
     */
    public int getRandomAnswers(int max, int min) {
        int answersSize = max - min + 1;
        return min + nextInt(answersSize);
    }

    /*
     * Returns a value between [0, answers - 1]
     */
    public int whichCorrect(int answers) {
        return rand.nextInt(answers);
    }

    /**
     * Draws from 0 to i - 1 until count distinct values are held, so i == count returns every
     * value in that range. Once the check passes, a count of 0 or less returns an empty set at
     * once.
     */
    public static Set<Integer> generateDistinctRandomNumbers(int i, int count) {
        final Random rand = new Random();
        Set<Integer> distinctNumbers = new HashSet<>();

        if (i < count) {
            throw new IllegalArgumentException("i must be greater than or equal to count");
        }

        while (distinctNumbers.size() < count) {
            int randomNumber = rand.nextInt(i);
            distinctNumbers.add(randomNumber);
        }

        return distinctNumbers;
    }
}
