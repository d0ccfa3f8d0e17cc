/*
 * Tests how an exercise gathers the student's editor session folders, which are folders holding an
 * events.ndjson file. Each test builds session folders under a temporary root and has an exercise
 * load the ones whose didSave event names its answer file. The tests check the stripped events,
 * how folders marked as submitted are left out of later lookups, and that those submissions are
 * stored in the properties file under the temporary home. Both tests share the singleton
 * controller, so its paths and submitted folders carry from one call to the next.
 */
package gr.elvabex.dds.exercise.exercises;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import gr.elvabex.dds.exercise.ExerciseController;

import java.io.FileReader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Properties;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The student's editor data (LSP .ndjson folders) that -g collects, and what the exercises make
 * of it.
 */
class RelatedDataTest {

    /**
     * One shared instance, so its source path and submitted folders persist across both tests and
     * across loop passes.
     */
    private static final ExerciseController controller = ExerciseController.getInstance();

    @TempDir
    static Path home;

    @BeforeAll
    static void preferences() {
        // Must run before any saveUserPreferences call, so the saved properties land in the
        // temporary home rather than the real one.
        System.setProperty("user.home", home.toString());
    }

    /** A session folder whose events save the file and change it once. */
    private static Path session(Path root, String name, String savedFile) throws Exception {
        Path folder = Files.createDirectories(root.resolve(name));
        // The didSave line names the file that decides whether the folder matches; the didChange
        // line carries document and version fields that the exercise is expected to strip.
        Files.writeString(folder.resolve("events.ndjson"),
            "{\"type\":\"didSave\",\"document\":{\"fileName\":\"/home/s/" + savedFile + "\"}}\n"
            + "{\"type\":\"didChange\",\"eventEmitterInfo\":{\"version\":\"1.2\"},\"document\":{\"fileName\":\"x\"},\"time\":5}\n");
        return folder;
    }

    @Test
    void takesTheMatchingUnsubmittedFoldersOnce(@TempDir Path root) throws Exception {
        // Clears submissions the other test may have stored, since JUnit does not promise an order
        // between tests.
        controller.resetUserProperties(); // first use: nothing stored yet
        // the data root defaults to the working directory
        System.setProperty("user.dir", root.toString());
        controller.setUserSourcePath(root.toString());
        ExerciseIntf exercise = Exercise.loadExercise("ISDI", 8, 80134);
        // s1 saves Butter.java, which exercise 8 is expected to match, while s2 saves another file
        // and must be ignored.
        Path matching = session(root, "s1", "Butter.java");
        session(root, "s2", "Other.java");

        assertTrue(exercise.setRelatedDataFiles());
        assertEquals(List.of(matching.toFile()), exercise.getRelatedDataFolders());
        JSONArray events = exercise.getRelatedDataFiles().getJSONArray(0);
        assertEquals(1, events.length()); // didSave is dropped, didChange is stripped
        JSONObject change = events.getJSONObject(0);
        assertEquals("didChange", change.getString("type"));
        assertFalse(change.has("document") || change.getJSONObject("eventEmitterInfo").has("version"));

        // Marking s1 as submitted and saving it means the next lookup must skip s1 and return only
        // the new s3.
        controller.setFoldersSubmission(exercise.getRelatedDataFolders());
        controller.saveUserPreferences();
        Path later = session(root, "s3", "Butter.java");
        assertTrue(exercise.setRelatedDataFiles());
        assertEquals(List.of(later.toFile()), exercise.getRelatedDataFolders());
        controller.setFoldersSubmission(exercise.getRelatedDataFolders());
        controller.saveUserPreferences();

        Properties saved = new Properties();
        saved.load(new FileReader(home.resolve(".jarpeb.properties").toFile()));
        // Folders are stored in submission order, each followed by a comma, so the value ends with
        // a trailing comma.
        assertEquals(matching + "," + later + ",", saved.getProperty("submitted.data.folders"));
        // Every matching folder is now submitted, so the lookup reports false and leaves the list
        // empty.
        assertFalse(exercise.setRelatedDataFiles());
        assertTrue(exercise.getRelatedDataFolders().isEmpty());
    }

    @Test
    void summarizeAndHandwrittenWithLspData(@TempDir Path root) throws Exception {
        controller.setUserDigestPath(root.toString());
        controller.setUserSourcePath(root.toString());
        for (int number : new int[] { 7, 8, 15 }) {
            ExerciseIntf exercise = Exercise.loadExercise("ISDI", number, 80134);
            // Names the saved file after the first answer class of the first task, so each
            // exercise has exactly one folder that matches it.
            session(root, "e" + number, exercise.getTasks().get(0).getAnswerClasses().get(0) + ".java");
            assertTrue(exercise.setRelatedDataFiles(), "exercise " + number);

            assertTrue(exercise.summarizeData(exercise.getRelatedDataFiles()));
            // An empty event array gives nothing to summarize, so the call returns false.
            assertFalse(exercise.summarizeData(new JSONArray()));
            // LSP data gives no session metrics, so nothing counts as handwritten
            assertFalse(exercise.isHandwritten());
            assertFalse(exercise.isHandwritten(2));
            // Submitting this pass's folder keeps it out of the lookups made by later exercises.
            controller.setFoldersSubmission(exercise.getRelatedDataFolders());
        }
    }
}
