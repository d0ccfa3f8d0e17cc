/*
 * Tests three exercise helper classes in isolation. The first is a bridge that calls a student
 * product method in each of its parameter forms. The second is a server thread that runs a method
 * and records whether it ran, and the third is a result panel drawn onto an off-screen image. The
 * nested Student class plays the student's compiled code.
 */
package gr.elvabex.dds.exercise.exercises;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;
import java.util.Vector;
import java.util.stream.Collectors;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The helper classes of the exercises that run the student's code or show its results.
 */
class ExerciseClassesTest {

    private static final ByteArrayOutputStream console = new ByteArrayOutputStream();

    @BeforeAll
    static void console() {
        // Headless mode lets the panel draw into a BufferedImage without a display.
        System.setProperty("java.awt.headless", "true");
        System.setOut(new PrintStream(console, true));
    }

    /** The student's code: the cartesian product of the rows, in the forms of the bridge. */
    public static class Student {
        /**
         * Fills tuple position i with each value of row i in turn and recurses. At depth
         * rows.size() it stores a copy, because the same tuple is reused; rows [[1, 2], [3]] give
         * (1, 3) then (2, 3). tuple must already hold rows.size() slots.
         */
        public static Vector<Object> product(Vector<?> rows, Vector<Object> tuple, Vector<Object> out, int i) {
            if (i == rows.size()) {
                out.add(new Vector<>(tuple));
            } else {
                for (Object x : row(rows.get(i))) {
                    tuple.set(i, x);
                    product(rows, tuple, out, i + 1);
                }
            }
            return out;
        }

        /**
         * The same product with an Integer array as the tuple: each value is cast to Integer, and
         * clone keeps each stored result apart from later writes.
         */
        public static Vector<Object> product(Vector<?> rows, Integer[] tuple, Vector<Object> out, int i) {
            if (i == rows.size()) {
                out.add(tuple.clone());
            } else {
                for (Object x : row(rows.get(i))) {
                    tuple[i] = (Integer) x;
                    product(rows, tuple, out, i + 1);
                }
            }
            return out;
        }

        private static List<?> row(Object row) {
            // A row may come as a Vector or as an object array, depending on the form the bridge
            // uses.
            return row instanceof Vector ? (Vector<?>) row : Arrays.asList((Object[]) row);
        }

        public static void serve() {
        }

        public static void fail() {
            throw new IllegalStateException("no port");
        }
    }

    @Test
    void cartesianProductBridgeInEachForm() throws Exception {
        Vector<Byte[]> rows = new Vector<>(List.of(new Byte[] { 1, 2 }, new Byte[] { 3 }));
        // All four combinations of the two flags must give the same answer.
        for (boolean vectorForVector : new boolean[] { true, false }) {
            for (boolean vectorForTuple : new boolean[] { true, false }) {
                CartesianProductBridge bridge = new CartesianProductBridge(Student.class, "product",
                    vectorForVector, vectorForTuple, Integer.class);
                List<List<Object>> result = bridge.invoke(rows).stream().map(Arrays::asList).collect(Collectors.toList());
                // The rows hold Bytes but the expected tuples hold Integers, so the bridge must
                // hand back Integer values as asked by Integer.class.
                assertEquals(List.of(List.of(1, 3), List.of(2, 3)), result, vectorForVector + " " + vectorForTuple);
            }
        }
    }

    @Test
    void serverThreadReportsAFailingMethod() throws Exception {
        ExerciseClass_ISDI_11_ServerThread fine = new ExerciseClass_ISDI_11_ServerThread(Student.class.getMethod("serve"));
        fine.start();
        fine.join();
        // A method that returns normally leaves statusOK true.
        assertTrue(fine.statusOK);

        // Reset here so the check below sees only the failing thread's output.
        console.reset();
        ExerciseClass_ISDI_11_ServerThread failing = new ExerciseClass_ISDI_11_ServerThread(Student.class.getMethod("fail"));
        failing.start();
        failing.join();
        assertFalse(failing.statusOK);
        // The thrown exception leaves statusOK false and prints the message that the method cannot
        // be run.
        assertTrue(console.toString(StandardCharsets.UTF_8).contains("Δεν είναι δυνατή η εκτέλεση της μεθόδου"));
    }

    @Test
    void resultPanelDrawsImageAndCaption() {
        BufferedImage image = new BufferedImage(40, 40, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(Color.RED);
        g.fillRect(0, 0, 40, 40);
        BufferedImage canvas = new BufferedImage(100, 60, BufferedImage.TYPE_INT_RGB);
        // Paints a 40x40 red image with the caption "Image1" onto a 100x60 canvas.
        new ExerciseClass_ISDI_9_ResultPanel(image, "Image1", new Dimension(100, 60))
            .paintComponent(canvas.createGraphics());

        // The image covers point (20, 35), while near the bottom, at (20, 58), the background
        // stays black.
        assertEquals(Color.RED.getRGB(), canvas.getRGB(20, 35));
        assertEquals(Color.BLACK.getRGB(), canvas.getRGB(20, 58));
        // In the top 15 rows, white, the caption colour, may appear only from x 25 onward, so the
        // caption does not start at the left edge.
        boolean whiteBefore = false, whiteCaption = false;
        for (int x = 0; x < 100; x++) {
            for (int y = 0; y < 15; y++) {
                if (canvas.getRGB(x, y) == Color.WHITE.getRGB()) {
                    whiteBefore |= x < 25;
                    whiteCaption |= x >= 25;
                }
            }
        }
        assertTrue(whiteCaption && !whiteBefore);
    }
}
