/*
 * Drives Main.run inside the test JVM with stdout, stderr and stdin swapped for in-memory streams,
 * then checks the Greek console text. user.home points at a temporary folder, and each run sets
 * user.dir to the folder that serves as the student's source folder. One case starts a separate
 * JVM, so that main's exit code can be checked.
 */
package gr.elvabex.dds.exercise;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The commands of getUsage() through the start class, as a student runs them.
 */
class MainTest {

    /**
     * One buffer collects both output streams; it is reset before each run, so each run sees only
     * its own text.
     */
    private static final ByteArrayOutputStream console = new ByteArrayOutputStream();

    @TempDir
    static Path home;

    @BeforeAll
    static void console() {
        // before the console logger is made, since it keeps the streams
        System.setProperty("user.home", home.toString());
        System.setOut(new PrintStream(console, true));
        System.setErr(new PrintStream(console, true));
        // Three lines of "1" answer the questions that -g asks. The same stream serves every test
        // in the class, so answers used by one -g run are gone for later ones.
        System.setIn(new ByteArrayInputStream("1\n1\n1\n".getBytes()));
    }

    private static String run(boolean completes, Path folder, String... args) throws Exception {
        // Main takes the student folder from user.dir, so this points each run at the given
        // folder.
        System.setProperty("user.dir", folder.toString());
        console.reset();
        // completes is the expected return value: true when the command ran to its end, false when
        // it ended with an exception.
        assertEquals(completes, new Main().run(args));
        return console.toString(StandardCharsets.UTF_8);
    }

    @Test
    void versionAndList() throws Exception {
        assertTrue(run(true, home, "-version").contains("Έκδοση συστήματος: 1.0\nΗμερομηνία έκδοσης: 2026-08-01"));
        String list = run(true, home, "-l", "ISDI");
        assertTrue(list.contains("7 (1.0): Εξοικείωση") && list.contains("8 (1.0): Χειρισμός αρχείων.")
            && list.contains("15 (1.0): Μορφοποίηση κώδικα"), list);
    }

    @Test
    void printAndVersionOfExercise() throws Exception {
        String print = run(true, home, "-n", "-p", "ISDI", "7", "80134");
        assertTrue(print.contains("ΑΜ φοιτητή: 80134") && print.contains("Εργασία 2")
            && print.contains("κλάση με όνομα Teapot"), print);
        assertTrue(run(true, home, "-n", "-v", "ISDI", "15", "1").contains("Έκδοση άσκησης: 1.0, ημερομηνία: 2026-08-01"));
    }

    @Test
    void checkPassesARightAnswer(@TempDir Path folder) throws Exception {
        // Butter.java is the first answer for exercise 8, so the task passes and its formatting
        // report names that file.
        Solutions.write(folder, Solutions.BUTTER);
        String out = run(true, folder, "-n", "-c", "ISDI", "8", "80134");
        assertTrue(out.contains("Η εργασία 1 πέρασε τον έλεγχο. Βαθμός: 4"), out);
        Path report = folder.resolve("CodeFormattingReport_1.txt");
        assertTrue(out.contains("Αναφορά: " + report) && Files.readString(report).contains("Butter.java"), out);
    }

    @Test
    void gradeWithChecksum(@TempDir Path folder) throws Exception {
        // The folder is empty, so task 1 cannot compile, and only failing task grades plus the
        // question score remain.
        String out = run(true, folder, "-n", "-g", "ISDI", "7", "80134");
        assertTrue(out.contains("Η μεταγλώττιση της εργασίας 1 απέτυχε."), out);
        Matcher m = Pattern.compile("Βαθμός: (\\d+)\nΚωδικός ελέγχου: (\\w+)").matcher(out);
        assertTrue(m.find(), out);
        // Recomputes the checksum from the printed grade, which shows that the printed code
        // belongs to the printed grade.
        assertEquals(Main.checksum("ISDI", 7, 80134, Integer.parseInt(m.group(1))), m.group(2));
        // Pins the checksum for grade 8, so any change to gradeInfo, the key or CheckSequence
        // shows up here.
        assertEquals("a3d769b0d39d78d1b5ec488c9a6a45f0", Main.checksum("ISDI", 7, 80134, 8));
    }

    @Test
    void gradeEndsWhenTheAnswersRunOut(@TempDir Path folder) throws Exception {
        // The command runs through main in its own JVM, with the same classpath and an empty file
        // as stdin, so its exit code and combined output can be read.
        Process java = new ProcessBuilder(Path.of(System.getProperty("java.home"), "bin", "java").toString(),
            "-Duser.home=" + home, "-cp", System.getProperty("java.class.path"), Main.class.getName(),
            "-n", "-g", "ISDI", "7", "80134").directory(folder.toFile()).redirectErrorStream(true)
            .redirectInput(Files.createFile(folder.resolve("answers.txt")).toFile()).start();
        // Waits up to 60 seconds; a run that is still going is killed and the test fails.
        boolean ended = java.waitFor(60, TimeUnit.SECONDS);
        if (!ended) {
            java.destroyForcibly(); // asks again and again
        }
        assertTrue(ended);
        // Running out of answers ends the command with an exception, so main exits with 1.
        assertEquals(1, java.exitValue());
        assertTrue(new String(java.getInputStream().readAllBytes(), StandardCharsets.UTF_8).contains("Error reading answer: end of input"));
    }

    @Test
    void badArgumentsAndUnpublishedExercise() throws Exception {
        // Four cases: a bad student id shows its error and the usage; a blank course name fails
        // parsing; an unknown command is rejected; and exercise 3, which is not in
        // Config.activeExercises, is reported as unavailable.
        String out = run(false, home, "-n", "-p", "ISDI", "7", "x");
        assertTrue(out.contains("Error parsing student id") && out.contains("Χρήση του συστήματος:"), out);
        assertTrue(run(false, home, "-p", " ", "7", "1").contains("Empty course name"));
        assertTrue(run(false, home, "-q").contains("Άγνωστη εντολή: -q"));
        assertTrue(run(false, home, "-n", "-p", "ISDI", "3", "1").contains("Η άσκηση 3 δεν είναι διαθέσιμη"));
    }
}
