package gr.elvabex.dds.exercise;

/**
 * Properties used by the Exercise framework to store persistent per user data such as
 * last project, selected exercise, etc.
 */
public interface PropertyKeys {

    /**
     * The property that returns the path of the last submitted exercise.
     */
    final static String USERPREF_LAST_EXERCISE_PATH = "last.exercise.path";

    /**
     * The property that returns true if the version check data is to
     * be applied or false if the programm shall ask the user for
     * her preference.
     */
    final static String USERPREF_VERSION_CHECK = "version.check";

    /**
     * Stores the user's last known student number. This is only a helper value to be used as
     * default value so the user does not need to manually enter it. It can (and must) be overridden
     * by the user.
     */
    final static String USERPREF_STUDENT_NUMBER = "student.number";

    /**
     * Stores the user's selected language
     */
    final static String USERPREF_LANGUAGE = "language";

    /**
     * These values serve as stored keys, so renaming one stops old stored values from being found.
     */
    final static String USERPREF_LAST_EXERCISE = "last.exercise";
    /**
     * Looked up through getUserDigestPath to give the root directory searched for LSP data
     * folders.
     */
    final static String USERPREF_LAST_DIGEST_PATH = "last.digest.path";
    final static String SUBMITTED_FOLDERS = "submitted.data.folders";

}
