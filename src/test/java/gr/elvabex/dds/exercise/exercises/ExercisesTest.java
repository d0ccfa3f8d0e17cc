/*
 * Loads exercises 7, 8 and 15 for one student id and writes answers from Solutions into temporary
 * folders. It compiles them with SourceCodeManager and runs each task's check, expecting both
 * passes and specific Greek failure messages. Questions are answered by a replaced System.in that
 * reads the console to find the number printed beside the correct answer. Output from all tests
 * goes to one shared buffer, which is reset right before each check.
 */
package gr.elvabex.dds.exercise.exercises;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import gr.elvabex.dds.exercise.Config;
import gr.elvabex.dds.exercise.ExerciseController;
import gr.elvabex.dds.exercise.Solutions;
import gr.elvabex.dds.exercise.SourceCodeManager;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Exercises 7, 8 and 15 for student 80134: built, compiled and checked as the program does.
 */
class ExercisesTest {

    private static final ByteArrayOutputStream console = new ByteArrayOutputStream();
    /**
     * A test sets it before showing a question, and the input stream looks for it in the printed
     * lines.
     */
    private static String correctAnswer;

    @BeforeAll
    static void console() {
        // before the console logger is made, since it keeps the streams
        System.setOut(new PrintStream(console, true));
        // answers the number of the line that shows the correct answer
        System.setIn(new InputStream() {
            @Override
            public int read() {
                // Only the array form is supported; a single-byte read fails.
                throw new UnsupportedOperationException();
            }

            @Override
            public int read(byte[] b, int off, int len) {
                // Picks the first printed line that ends in ". " plus the correct answer and takes
                // what precedes its first dot. For example, "3. 42" with correctAnswer "42" gives
                // "3\n"; with no match it answers "0".
                byte[] line = (Arrays.stream(console.toString(StandardCharsets.UTF_8).split("\n"))
                    .filter(l -> l.endsWith(". " + correctAnswer)).map(l -> l.substring(0, l.indexOf('.')))
                    .findFirst().orElse("0") + "\n").getBytes();
                System.arraycopy(line, 0, b, off, line.length);
                return line.length;
            }
        });
    }

    private static ExerciseIntf load(int number, Path folder, String... sources) throws Exception {
        for (String source : sources) {
            Solutions.write(folder, source);
        }
        ExerciseController.getInstance().setUserSourcePath(folder.toString());
        return Exercise.loadExercise("ISDI", number, 80134);
    }

    private static boolean check(ExerciseIntf exercise, int task, Path folder) throws Exception {
        Task t = exercise.getTasks().get(task);
        SourceCodeManager manager = new SourceCodeManager(t.getAnswerClasses(), t.getGivenClasses(), folder.toString());
        // Any diagnostic, even a warning, fails the test here, so each answer must compile with
        // none.
        assertEquals(List.of(), manager.compile(folder.toString()).getDiagnostics());
        // Reset after compiling, so the console holds only what the check prints.
        console.reset();
        return t.check();
    }

    @Test
    void eachPublishedExerciseIsBuilt() throws Exception {
        for (int number : Config.activeExercises) {
            ExerciseIntf exercise = Exercise.loadExercise("ISDI", number, 80134);
            assertFalse(exercise.getTasks().isEmpty());
            for (Task task : exercise.getTasks()) {
                // A description must contain neither "null" nor a leftover format specifier such
                // as %s, either of which marks an unfilled value.
                assertFalse(task.getDescription().matches("(?s).*(null|%[a-zA-Z]).*"), task.getDescription());
                assertFalse(task.getAnswerClasses().contains(null));
            }
        }
    }

    @Test
    void exercise7(@TempDir Path right, @TempDir Path wrong) throws Exception {
        ExerciseIntf exercise = load(7, right, Solutions.TEAPOT, Solutions.FOUNTAIN);
        // same student, same variables
        assertEquals(exercise.getTasks().get(0).getDescription(),
            Exercise.loadExercise("ISDI", 7, 80134).getTasks().get(0).getDescription());
        assertTrue(check(exercise, 0, right));
        assertTrue(check(exercise, 1, right));

        // Turning != -1 into == -1 inverts the containment test, so getFinch returns the wrong
        // value and the check prints that error.
        exercise = load(7, wrong, Solutions.TEAPOT.replace("!= -1", "== -1"));
        assertFalse(check(exercise, 0, wrong));
        assertTrue(console.toString(StandardCharsets.UTF_8).contains("Το αποτέλεσμα που επιστρέφει η μέθοδος getFinch είναι λάθος"));
    }

    @Test
    void exercise7QuestionEarnsItsWeight() throws Exception {
        Question question;
        List<String> answers;
        // The answerer picks the first line with the right text, so repeated texts could make it
        // pick a wrong option; loads repeat until all answer texts differ.
        do { // five equal numbers give five equal answers: take a question where they differ
            question = Exercise.loadExercise("ISDI", 7, 80134).getQuestions().get(0);
            answers = question.getAnswers().stream().map(Answer::getDescription).collect(Collectors.toList());
        } while (answers.stream().distinct().count() < answers.size());
        correctAnswer = question.getAnswers().stream().filter(Answer::isCorrect).findFirst().get().getDescription();
        console.reset();

        // The single question is answered through stdin, and a correct answer scores the
        // question's full correct weight.
        float grade = ExerciseController.getInstance().getLogger().showQuestions(List.of(question));
        assertEquals(question.getCorrectWeight(), grade);
        assertTrue(console.toString(StandardCharsets.UTF_8).contains("Απαντήσατε σωστά!"));
    }

    @Test
    void exercise7QuestionShowsTheRightAnswerOnce() throws Exception {
        // Makes 1000 fresh loads; whenever the answers are not all the same, no wrong answer may
        // share the correct answer's text.
        for (int i = 0; i < 1000; i++) {
            List<String> answers = Exercise.loadExercise("ISDI", 7, 80134).getQuestions().get(0).getAnswers().stream()
                .map(a -> (a.isCorrect() ? "+" : "-") + a.getDescription()).collect(Collectors.toList());
            String right = answers.stream().filter(a -> a.startsWith("+")).findFirst().get().substring(1);
            // five numbers that are all the same give five answers that are all the same
            if (answers.stream().map(a -> a.substring(1)).distinct().count() > 1) {
                assertFalse(answers.contains("-" + right), answers.toString());
            }
        }
    }

    @Test
    void exercise8(@TempDir Path right, @TempDir Path wrong, @TempDir Path otherBytes) throws Exception {
        assertTrue(check(load(8, right, Solutions.BUTTER), 0, right));

        // Writing 2150 bytes instead of 2149 makes the size check fail, and the message states the
        // expected size.
        assertFalse(check(load(8, wrong, Solutions.BUTTER.replace("2149", "2150")), 0, wrong));
        assertTrue(console.toString(StandardCharsets.UTF_8).contains("λάθος μέγεθος, έπρεπε να είναι 2149 bytes"));
        // a file of other bytes than those of the instructions, from an array of the same bytes
        assertFalse(check(load(8, otherBytes, Solutions.BUTTER.replace("101, 102", "101, 103")), 0, otherBytes));
        assertTrue(console.toString(StandardCharsets.UTF_8).contains("δεν περιέχει τα bytes που δόθηκαν στην εκφώνηση"));
    }

    @Test
    void exercise15(@TempDir Path right, @TempDir Path wrong) throws Exception {
        ExerciseIntf exercise = load(15, right);
        Task task = exercise.getTasks().get(0);
        // The code to format is the description after its first blank line; joining its lines with
        // spaces gives code that still passes the check.
        String tokens = task.getDescription().substring(task.getDescription().indexOf("\n\n") + 2);
        String code = tokens.replace('\n', ' ');
        String file = task.getAnswerClasses().get(0) + ".java";
        Files.writeString(right.resolve(file), code);
        assertTrue(check(exercise, 0, right));

        exercise = load(15, wrong);
        // Puts a 1 before the first number assigned in "= n ;", so "= 5 ;" becomes "= 15 ;"; the
        // value changes and the check fails.
        Files.writeString(wrong.resolve(file), code.replaceFirst("= (\\d+) ;", "= 1$1 ;"));
        assertFalse(check(exercise, 0, wrong));
    }
}
