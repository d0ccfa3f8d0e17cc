/*
 * Checks ExerciseController.checkUpdate against a local server started by a bash script that is
 * given a versions file in a temporary folder. Rewriting that file between calls changes the
 * result.
 */
package gr.elvabex.dds.exercise;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.net.Socket;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The check for a newer exercise version against the stand-in of the web site
 * (stubs/versions-server.sh; the JVM options that reach it are set in the pom).
 */
class UpdateCheckTest {

    @TempDir
    static Path folder;
    private static Path versions;
    private static Process server;

    @BeforeAll
    static void startServer() throws Exception {
        // Each line pairs an exercise id with its published version; 7 at 1.0 matches the current
        // exercise.
        versions = Files.writeString(folder.resolve("versions.txt"), "7 1.0\n8 1.0\n");
        server = new ProcessBuilder("bash", "stubs/versions-server.sh", versions.toString())
            .redirectOutput(new File("target/versions-server.log")).redirectErrorStream(true).start();
        for (int i = 0; i < 100; i++) {
            try (Socket s = new Socket("127.0.0.1", 443)) {
                return;
            } catch (Exception notYet) {
                Thread.sleep(100);
            }
        }
    }

    @AfterAll
    static void stopServer() {
        // destroy ends the bash process started in startServer.
        server.destroy();
    }

    @Test
    void currentAndNotCurrentVersion() throws Exception {
        assertTrue(ExerciseController.getInstance().checkUpdate("ISDI", 7));
        Files.writeString(versions, "7 1.1\n8 1.0\n");
        // Once the file lists 1.1 for exercise 7, the same call returns false.
        assertFalse(ExerciseController.getInstance().checkUpdate("ISDI", 7));
    }
}
