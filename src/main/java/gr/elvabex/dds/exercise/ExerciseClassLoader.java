/*
 * A class loader that starts with no URLs and grows as folders of compiled student classes are
 * added, so those classes can be loaded by name.
 */
package gr.elvabex.dds.exercise;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLClassLoader;

/**
 * Loads the student's compiled classes from the folders added with addPath. The exercise
 * classes themselves come from the program's own class loader.
 */
public class ExerciseClassLoader extends URLClassLoader {

    public ExerciseClassLoader() {
        // With the program's loader as parent, the usual parent-first lookup lets a class the
        // program already has win over a student class of the same name.
        super(new URL[0], ExerciseClassLoader.class.getClassLoader());
    }

    /**
     * Adds a folder of compiled classes; a null folder (no source path yet) adds nothing.
     */
    public void addPath(String folder) throws MalformedURLException {
        if (folder != null) {
            // File.toURI ends the URL with a slash only if the folder exists at that moment, and
            // URLClassLoader reads a URL without one as a JAR, so the folder should exist before
            // it is added.
            addURL(new File(folder).toURI().toURL());
        }
    }
}
