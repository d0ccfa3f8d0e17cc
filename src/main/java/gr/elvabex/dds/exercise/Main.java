/*
 * Runs one command-line command on a thread from StandardExceptionsAction and turns its outcome
 * into the exit code. execute strips an optional leading -n, takes the working directory as the
 * student's folder and handles -version and -l early. It then parses course, exercise and student
 * for -p, -c, -g and -v, and builds the exercise through the ExerciseController singleton. -c and
 * -g compile and check every task. -g then adds the questions' score and prints the grade with a
 * checksum over the same rounded number.
 */
package gr.elvabex.dds.exercise;

import gr.elvabex.dds.exercise.exercises.ExerciseIntf;
import gr.elvabex.dds.exercise.exercises.Task;
import gr.elvabex.dds.exercise.exercises.TaskResult;
import gr.elvabex.dds.exercise.loggers.LoggerIntf;
import gr.elvabex.dds.exercise.util.CheckSequence;
import gr.elvabex.dds.exercise.util.Util;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.tools.Diagnostic;
import javax.tools.JavaFileObject;

/**
 * Main Η εκκίνηση του συστήματος από τη γραμμή εντολών, με τις εντολές του getUsage().
 */
public final class Main {

    /**
     * Both fields come from the shared controller singleton, so every Main in one JVM, as in
     * MainTest, shares its state.
     */
    private final ExerciseController controller = ExerciseController.getInstance();
    private final LoggerIntf logger = controller.getLogger();

    public static void main(String[] args) throws InterruptedException {
        // A run that ended normally exits with 0, and anything else exits with 1.
        ExerciseController.getInstance().exit(new Main().run(args) ? 0 : 1);
    }

    /**
     * Runs the command through StandardExceptionsAction, which reports what it throws.
     * @return true if the command ran to its end
     */
    boolean run(final String[] args) throws InterruptedException {
        // A one-element array lets the anonymous class set the flag. It stays false when execute
        // throws, so a reported exception becomes a false result.
        final boolean[] done = { false };
        StandardExceptionsAction action = new StandardExceptionsAction() {
            @Override
            public void main() throws Exception {
                execute(args);
                done[0] = true;
            }
        };
        // start followed by join makes run block until the command has finished.
        action.start();
        action.join();
        return done[0];
    }

    private void execute(String[] args) throws Exception {
        List<String> params = new ArrayList<>(Arrays.asList(args));
        // Το προαιρετικό -n αποφεύγει τον έλεγχο για νέα έκδοση
        if (!params.isEmpty() && params.get(0).equals("-n")) {
            controller.setCheckUpdate(false);
            params.remove(0);
        }
        String command = params.isEmpty() ? "" : params.get(0);
        // Ο φάκελος των αρχείων του φοιτητή είναι ο τρέχων κατάλογος
        controller.setUserSourcePath(System.getProperty("user.dir"));

        String courseName;
        int exerciseId, studentId;
        try {
            // -version and -l return before the three positional arguments are parsed, so they
            // need none of them; -l reads only the course name.
            switch (command) {
            case "-version":
                logger.Info(controller.getFormatedVersion());
                return;
            case "-l":
                listExercises(ExerciseController.parseCourseName(param(params, 1)));
                return;
            case "-p":
            case "-c":
            case "-g":
            case "-v":
                break;
            default:
                throw new ErrorException(Messages.getMessage("unknownCommand", command));
            }
            // param returns null for a missing position, so "-p ISDI" alone reaches the parsers
            // with null for the exercise and student ids.
            courseName = ExerciseController.parseCourseName(param(params, 1));
            exerciseId = ExerciseController.parseExerciseId(param(params, 2));
            studentId = ExerciseController.parseStudentId(param(params, 3));
        } catch (ErrorException e) {
            // Any parse error becomes a MessageException that carries the error and the usage
            // text. For example, "-n -p ISDI 7 x" prints the student-id error followed by the
            // usage.
            throw new MessageException(e.getMessage() + "\n\n" + controller.getUsage());
        }

        if (controller.getCheckUpdate()) {
            // This runs after parsing, so the check knows which exercise to ask about; it only
            // warns and never stops the command.
            checkUpdate(courseName, exerciseId);
        }

        ExerciseIntf exercise = controller.initExercise(courseName, exerciseId, studentId);
        if (exercise == null) {
            throw new LazyException(); // το μήνυμα έχει ήδη εμφανιστεί
        }
        logger.printExerciseInfo(exercise);

        switch (command) {
        case "-p":
            for (Task task : exercise.getTasks()) {
                logger.Info(Messages.getMessage("taskTitle", task.getId()));
                logger.Info(Util.fmtPrint(100, task.getDescription()));
                logger.println();
            }
            break;
        case "-v":
            logger.Info(Messages.getMessage("exerciseVersionDate", exercise.getRevision(), exercise.getDate()));
            break;
        case "-c":
            checkTasks(exercise);
            break;
        default: // -g
            float grade = checkTasks(exercise);
            // Questions are shuffled before they are shown, so their order can differ between
            // runs.
            exercise.shuffleQuestions();
            grade += logger.showQuestions(exercise.getQuestions());
            // Math.round on a float rounds halves up, so a sum of 7.5 becomes 8. This rounded
            // value is both shown and checksummed, so the two always agree.
            int finalGrade = Math.round(grade);
            // This must come before getRelatedDataFiles, so the file list is filled before it is
            // shown.
            exercise.setRelatedDataFiles();
            logger.showGrade(courseName, exerciseId, studentId, finalGrade,
                checksum(courseName, exerciseId, studentId, finalGrade),
                exercise.getRelatedDataFiles(), exercise.getRelatedDataFolders());
            // The folders shown with the grade are stored on the controller and then written out
            // with the user preferences.
            controller.setFoldersSubmission(exercise.getRelatedDataFolders());
            controller.saveUserPreferences();
        }
    }

    private static String param(List<String> params, int index) {
        // Returns null rather than throwing when the position is past the end of the list.
        return index < params.size() ? params.get(index) : null;
    }

    private void listExercises(String courseName) {
        logger.Info(Messages.getMessage("availableExercises", courseName));
        for (int id : Config.activeExercises) {
            // Student id 0 is used only to build each exercise for its revision and description;
            // an id whose exercise cannot be built is left out of the list.
            ExerciseIntf exercise = controller.initExercise(courseName, id, 0);
            if (exercise != null) {
                logger.Info(Messages.getMessage("exerciseListItem", "" + id, exercise.getRevision(),
                    exercise.getDescription()));
            }
        }
    }

    /**
     * Reports a newer version, a warning or an error, and lets the command go on.
     */
    private void checkUpdate(String courseName, int exerciseId) {
        try {
            // A false result means the published version differs from this one, as UpdateCheckTest
            // shows when the listed version becomes 1.1.
            if (!controller.checkUpdate(courseName, exerciseId)) {
                logger.Warn(Messages.getMessage("newVersionAvailable", "" + exerciseId));
            }
        } catch (WarningException e) {
            logger.Warn(e.getMessage());
        } catch (ErrorException e) {
            logger.Error(e.getMessage());
        }
    }

    /**
     * Compiles and checks the answer classes of each task in the student's folder.
     * @return the sum of the tasks' grades
     */
    private float checkTasks(ExerciseIntf exercise) throws Exception {
        String sourcePath = controller.getUserSourcePath();
        float grade = 0;

        for (Task task : exercise.getTasks()) {
            logger.Info(Messages.getMessage("taskTitle", task.getId()));
            // A new manager per task, built from that task's answer and given classes, compiles
            // and audits against the same student folder.
            SourceCodeManager manager = new SourceCodeManager(task.getAnswerClasses(),
                task.getGivenClasses(), sourcePath);
            if (!manager.hasCompiler()) {
                throw new MessageException(Messages.getMessage("compilerNotAvailable"));
            }

            boolean compiled = true;
            // Every error diagnostic is reported, not just the first, and warnings are ignored.
            for (Diagnostic<? extends JavaFileObject> d : manager.compile(sourcePath).getDiagnostics()) {
                if (d.getKind() == Diagnostic.Kind.ERROR) {
                    logger.checkError(d.toString());
                    compiled = false;
                }
            }

            // The result starts as failed and worth getGrade(false), so a task that does not
            // compile still adds that grade and gets no quality summary.
            TaskResult result = new TaskResult(false, task.getGrade(false), null);
            if (compiled) {
                result.check = task.check();
                result.grade = task.getGrade(result.check);
                // The report goes to CodeFormattingReport_<task id>.txt in the student folder, for
                // example CodeFormattingReport_1.txt for task 1.
                result.qualitySummary = manager.checkCodeFormattingQuality(
                    new File(sourcePath, "CodeFormattingReport_" + task.getId() + ".txt"));
            } else {
                logger.checkError(Messages.getMessage("compilationFailed", task.getId()));
            }

            if (result.check) {
                logger.Success(Messages.getMessage("taskPassed", task.getId(), result.grade));
            } else {
                logger.checkError(Messages.getMessage("taskFailed", task.getId(), result.grade));
            }
            if (result.qualitySummary != null) {
                QualitySummary q = result.qualitySummary;
                logger.Info(Messages.getMessage("codeQuality", q.quality, q.errors, q.filesAudited,
                    q.reportFile.getPath()));
            }
            logger.println();
            // Failed tasks are summed too, with whatever grade getGrade(false) gives them.
            grade += result.grade;
        }
        return grade;
    }

    /**
     * The MD5 digest of the grade info, through CheckSequence with the key of Config, in hex.
     */
    static String checksum(String courseName, int exerciseId, int studentId, int grade) throws Exception {
        // The gradeInfo text is hashed as UTF-8 bytes, passed through CheckSequence keyed with the
        // decoded Config.CHECKSUM_KEY, and printed as hex. The method is package-private, which
        // lets MainTest recompute it.
        byte[] digest = MessageDigest.getInstance("MD5").digest(
            ExerciseController.gradeInfo(courseName, exerciseId, studentId, grade).getBytes(StandardCharsets.UTF_8));
        return Util.dumpByte(new CheckSequence(Util.getByte(Config.CHECKSUM_KEY)).doFinal(digest));
    }
}
