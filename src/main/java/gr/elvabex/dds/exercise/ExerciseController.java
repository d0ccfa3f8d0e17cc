/*
 * Holds process-wide settings for the exercise system as one lazily created instance. On
 * construction it reads the bundled version table from the classpath and the user's saved
 * preferences from a properties file in the home folder. The user-preference helpers reload that
 * file first whenever no preferences are held. Changes stay in memory until saveUserPreferences
 * writes them back. Version lookups, network update checks, command-line argument parsing and
 * exercise loading report problems either through the shared logger or as
 * ErrorException/WarningException.
 */
package gr.elvabex.dds.exercise;

import gr.elvabex.dds.exercise.exercises.Exercise;
import gr.elvabex.dds.exercise.exercises.ExerciseIntf;
import gr.elvabex.dds.exercise.loggers.ConsoleLogger;
import gr.elvabex.dds.exercise.loggers.LoggerIntf;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.net.InetAddress;
import java.util.List;
import java.util.Properties;

/**
 * ExerciseController Το σύστημα της άσκησης
 * 
 */

// Singleton 
public class ExerciseController implements PropertyKeys {

    /**
     * Created by the first getInstance call and reused by every later call.
     */
    private static ExerciseController instance = null;
    
    private Properties versionProperties = new Properties(); // Τα στοιχεία της έκδοσης
    /**
     * Field initializers run before the constructor body, so errors logged while the constructor
     * loads files always go to this console logger, even if setLogger replaces it later.
     */
    private LoggerIntf logger = ConsoleLogger.getInstance(); // Καταγραφέας μηνυμάτων
    private ClassLoader classLoader; // για δυναμικό φόρτωμα κλάσεων της άσκησης
    private Properties userProperties; // οι αποθηκευμένες προτιμήσεις του χρήστη
    
    private boolean GUIMode = false;

    /**
     * Version data is loaded before preferences. Both loaders catch and log their own exceptions,
     * so a missing or unreadable file produces a logged error rather than a failed construction.
     */
    private ExerciseController() {
        loadVersionProperties();

        loadUserPreferences();
    }

    public static ExerciseController getInstance() {
        if (instance == null) {
            instance = new ExerciseController();
        }

        return instance;
    }


    // Βοηθητικές μέθοδοι για τη διαχείριση ιδιοτήτων (properties)
    public String getVersionProperty(String property) {
        // Returns null when the key is absent, which the version getters below turn into fallback
        // text.
        return versionProperties.getProperty(property);
    }

    /**
     * Afterwards userProperties is always non-null and empty; the load and save paths rely on this
     * before touching the map.
     */
    public void resetUserProperties() {
        if (userProperties != null) {
            userProperties.clear();
        } else {
            userProperties = new Properties();
        }

    }

    public String getUserProperty(String property) {

        // Lazy reload: loadUserPreferences resets the map before reading, so it is non-null
        // afterwards even when the preferences file does not exist.
        if (userProperties == null) {
            loadUserPreferences();
        }

        return userProperties.getProperty(property);
    }

    /**
     * When the key is absent, the default is also stored in memory, so it becomes the saved value
     * on the next saveUserPreferences. For example, on an empty map getUserProperty("k", "/tmp")
     * returns "/tmp", and a later getUserProperty("k") also returns "/tmp". The default must not
     * be null, because Properties rejects null values.
     */
    public String getUserProperty(String property, String defaultValue) {

        if (userProperties == null) {
            loadUserPreferences();
        }

        String val = userProperties.getProperty(property);

        if (val == null) {
            userProperties.setProperty(property, defaultValue);
            return defaultValue;
        } else {
            return val;
        }

    }

    /**
     * Changes only the in-memory map; nothing reaches disk until saveUserPreferences runs.
     */
    public void setUserProperty(String property, String value) {

        if (userProperties == null) {
            loadUserPreferences();
        }

        userProperties.setProperty(property, value);
    }

    /**
     * Discards any in-memory preferences, including unsaved changes, and rereads them from disk; a
     * missing file leaves an empty map.
     */
    public void loadUserPreferences() {
        try {
            // lookup the home folder
            String fileName = System.getProperty("user.home");

            // A separator is added only when the home path is non-empty and lacks one: "/home/u"
            // becomes "/home/u/.jarpeb.properties", while "/home/u/" just gets the name appended.
            // With no home path the bare name is resolved against the working directory.
            if (fileName != null) {
                if (fileName.length() > 0) { // if the directory is assigned
                    if (!fileName.endsWith(File.separator)) {
                        fileName += File.separator;
                    }
                }
            } else {
                fileName = "";
            }

            fileName += ".jarpeb.properties";

            // Reset happens before the existence check, so the map is empty rather than stale when
            // the file is absent.
            resetUserProperties();
            File f = new File(fileName);

            if (f.exists()) {
                try (FileReader reader = new FileReader(f)) {
                    userProperties.load(reader);
                }
            }
        } catch (Exception e) {
            // Failures are logged and not propagated, so callers cannot tell an empty file from a
            // failed read.
            logger.Error(Messages.getMessage("errorLoadingPreferences") + ":\n" + e.getMessage());
        }
    }

    /**
     * Overwrites the file read by loadUserPreferences with the whole in-memory map, building the
     * path the same way so both methods target the same file.
     */
    public void saveUserPreferences() {
        if (userProperties == null) {
            resetUserProperties();
        }

        try {
            // αναζήτηση του home folder
            String fileName = System.getProperty("user.home");

            if (fileName != null) {
                if (fileName.length() > 0) { // αν ο κατάλογος είναι καθορισμένος
                    if (!fileName.endsWith(File.separator)) {
                        fileName += File.separator;
                    }
                }
            } else {
                fileName = "";
            }

            fileName += ".jarpeb.properties";

            try (FileWriter writer = new FileWriter(new File(fileName))) {
                // A null comment means Properties.store writes only its timestamp header before
                // the entries.
                userProperties.store(writer, null);
            }
        } catch (Exception e) {
            logger.Error(Messages.getMessage("errorSavingPreferences") + ":\n" + e.getMessage());
        }
    }

    /**
     * get the file for exercise from the source path
     * @param fileName
     * @return the file inside the user's source path
     */
    public File getFileForExercise(String fileName) {
        // Resolves fileName against the stored exercise source path. When none is stored, the
        // working directory is used and is also recorded in memory as the source path preference.
        return new File(getUserSourcePath(System.getProperty("user.dir")), fileName);
    }

    // Ιδιότητες ελέγχου άσκησης
    public boolean isGUIMode() {
        return GUIMode;
    }

    /**
     * GUI mode makes exit a no-op and getUsage return an empty string.
     */
    public void setGUIMode(boolean mode) {
        GUIMode = mode;
    }

    public LoggerIntf getLogger() {
        return logger;
    }

    public ClassLoader getClassLoader() {
        return classLoader;
    }

    public void setClassLoader(ClassLoader classLoader) {
        this.classLoader = classLoader;
    }
    
    public void setLogger(LoggerIntf logger) {
        this.logger = logger;
    }

    /**
     * Held for callers to read; the checkUpdate method below does not consult it.
     */
    private boolean checkUpdate = true;

    public boolean getCheckUpdate() {
        return checkUpdate;
    }

    public void setCheckUpdate(boolean value) {
        checkUpdate = value;
    }

    /**
     * Εκτελεί την εντολή exit μόνο αν δεν είναι σε κατάσταση GUI
     * @param exitCode
     */
    public void exit(int exitCode) {
        // In GUI mode this returns normally, so code after a call to exit still runs.
        if (!isGUIMode()) {
            System.exit(exitCode);
        }
    }

    /**
     * Looks up the key courseName_number, whose value is read as "version,date", and returns the
     * part before the first comma. For example, a value "1.2,x" for "ISDI_1" gives "1.2"; a
     * missing key gives "unknown".
     */
    public String getExerciseVersion(String courseName, int exerciseNumber) {
        String version = getVersionProperty(courseName + "_" + exerciseNumber);
        if (version == null) {
            version = "unknown";
        }

        return version.split(",")[0];
    }

    public String getExerciseDateVersion(String courseName, int exerciseNumber) {
        String version = getVersionProperty(courseName + "_" + exerciseNumber);
        if (version == null) {
            // The leading comma makes split yield ["", "unknown"], so index 1 returns "unknown"
            // for a missing key.
            version = ",unknown";
        }

        return version.split(",")[1];
    }

    public String getVersion() {
        String version = getVersionProperty("version");
        if (version == null) {
            version = Messages.getMessage("versionNotAvailable");
        }

        return version;
    }

    /**
     * Splits "version,date" into an application-version line plus, when a second field exists, a
     * date line. When the version key is missing, the not-available text itself becomes v[0].
     */
    public String getFormatedVersion() {
        String[] v = getVersion().split(",");

        String ver = "";

        if (v != null) {
            ver = Messages.getMessage("appVersion", v[0]);
            if (v.length > 1) {
                ver += "\n" + Messages.getMessage("appVersionDate", v[1]);
            }
        } else {
            ver = Messages.getMessage("versionNotAvailable");
        }

        return ver;
    }

    public String getUsage() {

        StringBuilder sb = new StringBuilder();

        // Usage text is produced only for console use; GUI callers get an empty string.
        if (!isGUIMode()) {
            sb
                .append("Χρήση του συστήματος:\n\n")
                .append("Για εκτύπωση της εκφώνησης:\n")
                .append("java -jar Exercise.jar [-n] -p <κωδικός μαθήματος> <κωδικός άσκησης> <ΑΜ φοιτητή>\n")
                .append("\nΓια έλεγχο του κώδικά σας:\n")
                .append("java -jar Exercise.jar [-n] -c <κωδικός μαθήματος> <κωδικός άσκησης> <ΑΜ φοιτητή>\n")
                .append("\nΓια τελικό έλεγχο, απάντηση στις ερωτήσεις και εμφάνιση του βαθμού:\n")
                .append("java -jar Exercise.jar [-n] -g <κωδικός μαθήματος> <κωδικός άσκησης> <ΑΜ φοιτητή>\n")
                .append("\nΓια εμφάνιση στοιχείων της έκδοσης της άσκησης:\n")
                .append("java -jar Exercise.jar [-n] -v <κωδικός μαθήματος> <κωδικός άσκησης> <ΑΜ φοιτητή>\n")
                .append("\nΓια την εμφάνιση των διαθέσιμων ασκήσεων:\n")
                .append("java -jar Exercise.jar -l <κωδικός μαθήματος>\n")
                .append("\nΤο προαιρετικό όρισμα -n αποφεύγει τον έλεγχο για νέα έκδοση της άσκησης.\n")
                .append("\nΓια εμφάνιση στοιχείων της έκδοσης του συστήματος:\n")
                .append("java -jar Exercise.jar -version\n")
                .append("\n\nΠαράδειγμα: java -jar Exercise.jar -p ISDI 1 80134")
                .append("\nΠαράδειγμα: java -jar Exercise.jar -n -g ISDI 1 80134");
        }
        return sb.toString();
    }

    /**
     * Check update 
     * @param courseName
     * @param exerciseId
     * @return whether the exercise is the current version
     */
    public boolean checkUpdate(String courseName, int exerciseId) throws ErrorException, WarningException {
        // Network presence is inferred from whether the local host resolves to a non-loopback
        // address. A loopback result raises a WarningException and no version check is attempted.
        boolean networkEnabled = false;

        try {
            networkEnabled = !InetAddress.getLocalHost().isLoopbackAddress();
        } catch (Exception x) {
            // Only the text of this exception is kept; the two later wrappers also attach the
            // cause.
            throw new ErrorException(Messages.getMessage("networkCheckError", x.toString()));
        }

        if (!networkEnabled) {
            throw new WarningException(Messages.getMessage("networkNotAvailable") + "\n"
                + Messages.getMessage("exerciseWontCheck", "" + exerciseId));
        }

        // έλεγχος για χρήση νέας έκδοσης
        ReleaseVerifier verifier;
        try {
            verifier = new ReleaseVerifier(courseName);
        } catch (Exception e) {
            throw new ErrorException(Messages.getMessage("versionLoadingError", e), e);
        }

        try {
            return verifier.isCurrentVersion(exerciseId);
        } catch (Exception e) {
            throw new ErrorException(Messages.getMessage("exerciseVersionCheckError", e), e);
        }
    }

    /**
     * parse the arguments used in the activities
     */
    public static String parseCourseName(String param) throws ErrorException {
        // Rejects null and whitespace-only names but returns the original string untrimmed.
        if (param == null || "".compareTo(param.trim()) == 0) {
            throw new ErrorException("Empty course name");
        }

        return param;
    }

    /**
     * Null, blank or padded input such as " 1" makes parseInt throw, and that error is rethrown as
     * ErrorException.
     */
    public static Integer parseExerciseId(String param) throws ErrorException {
        try {
            return Integer.parseInt(param);
        } catch (Exception x) {
            throw new ErrorException("Error parsing exercise id", x);
        }
    }

    /**
     * A blank check runs before parsing so an empty id gets its own message; "80134" yields 80134,
     * and values outside the int range fail parsing.
     */
    public static Integer parseStudentId(String param) throws ErrorException {
        if (param == null || "".compareTo(param.trim()) == 0) {
            throw new ErrorException("Empty student id");
        }
        try {
            return Integer.parseInt(param);
        } catch (Exception x) {
            throw new ErrorException("Error parsing student id", x);
        }
    }

    public static Integer parseGrade(String param) throws ErrorException {
        try {
            return Integer.parseInt(param);
        } catch (Exception x) {
            throw new ErrorException("Error parsing grade", x);
        }
    }

    public static String parseChecksum(String param) throws ErrorException {
        if (param == null || "".compareTo(param.trim()) == 0) {
            throw new ErrorException("Empty checksum");
        }

        return param;
    }

    /**
     * For example, ("ISDI", 1, 80134, 10) gives "Course: ISDI Exercise: 1 Student: 80134 Grade:
     * 10".
     */
    public static String gradeInfo(String courseName, int exerciseId, int studentId, int grade) {

        return "Course: " + courseName + " Exercise: " + exerciseId
            + " Student: " + studentId + " Grade: " + grade;
    }

    /**
     * initialize the exercise object from the course name, exercise id and
     * student id
     * 
     * @param courseName
     * @param exerciseId
     * @param studentId
     * @return the loaded exercise, or null if it is not available
     */
    protected ExerciseIntf initExercise(String courseName, int exerciseId, int studentId) {
        // Both failure paths log and return null instead of throwing, so callers must check for
        // null.
        ExerciseIntf exercise = null;

        // έλεγχος δημοσίευσης άσκησης
        if (!Exercise.isActive(exerciseId)) {
            logger.Error(Messages.getMessage("exerciseNotAvailable", "" + exerciseId));
            return null;
        }

        // Φόρτωση αντικειμένου άσκησης
        try {
            exercise = Exercise.loadExercise(courseName, exerciseId, studentId);
            return exercise;
        } catch (Exception e) {
            Exception e1 = e;

            // When the failure arrives as InvocationTargetException, its cause is logged instead,
            // showing the underlying exception rather than the wrapper.
            if (e1 instanceof InvocationTargetException) {
                e1 = (Exception) e1.getCause();
            }

            logger.Error(Messages.getMessage("exerciseNotAvailable", "" + exerciseId)
                + "\n" + e1.toString());
            return null;
        }

    }

    /**
     * Reads /versions.properties from the classpath root. If the resource is absent,
     * getResourceAsStream returns null, load throws and the error is logged. The map then stays
     * empty, so the version getters fall back to their "unknown" or not-available text.
     */
    private void loadVersionProperties() {
        try {

            if (versionProperties == null) {
                versionProperties = new Properties();
            }

            versionProperties.clear();

            InputStream is = ExerciseController.class.getResourceAsStream("/versions.properties");
            versionProperties.load(is);
            is.close();
        } catch (Exception ex) {
            logger.Error(Messages.getMessage("versionLoadingError", ex));
        }
    }

    /**
     * the source path of the user's exercise files
     * @return the stored source path
     */
    public String getUserSourcePath() {
        // No default is applied, so this returns null until a source path has been stored or
        // loaded.
        return getUserProperty(USERPREF_LAST_EXERCISE_PATH);
    }

    public String getUserSourcePath(String sourcePath) {
        return getUserProperty(USERPREF_LAST_EXERCISE_PATH, sourcePath);
    }

    public void setUserSourcePath(String sourcePath) {
        setUserProperty(USERPREF_LAST_EXERCISE_PATH, sourcePath);
    }

    /**
     * digest path will contain the digest folder
     * @return the stored digest path
     */
    public String getUserDigestPath() {
        return getUserProperty(USERPREF_LAST_DIGEST_PATH);
    }

    /**
     * Same default-storing behaviour as getUserSourcePath(String): an absent digest path is set to
     * source.
     */
    public String getUserDigestPath(String source) {
        return getUserProperty(USERPREF_LAST_DIGEST_PATH, source);
    }

    public void setUserDigestPath(String digestPath) {
        setUserProperty(USERPREF_LAST_DIGEST_PATH, digestPath);
    }

    /**
     * comma separated list of the submitted data folders
     * @return the stored folder paths
     */
    public String getSubmittedFolderPaths() {
        return getUserProperty(SUBMITTED_FOLDERS);
    }

    public String getSubmittedFolderPaths(String source) {
        return getUserProperty(SUBMITTED_FOLDERS, source);
    }

    /**
     * Appends each folder's absolute path followed by a comma to the stored list, with no check
     * for repeats. For example, a stored "/a," plus [/b] gives "/a,/b,". Only memory changes until
     * saveUserPreferences runs.
     */
    public void setFoldersSubmission(List<File> folders) {
        String submittedFolders = this.getSubmittedFolderPaths();
        StringBuilder updatedSubmittedFolders = new StringBuilder();
        updatedSubmittedFolders.append(submittedFolders != null ? submittedFolders : "");

        for (File folder : folders) {
            updatedSubmittedFolders.append(folder.getAbsolutePath() + ",");
        }

        setUserProperty(SUBMITTED_FOLDERS, updatedSubmittedFolders.toString());
    }
}
