package gr.elvabex.dds.exercise;

import com.puppycrawl.tools.checkstyle.Checker;
import com.puppycrawl.tools.checkstyle.ConfigurationLoader;
import com.puppycrawl.tools.checkstyle.DefaultLogger;
import com.puppycrawl.tools.checkstyle.PropertiesExpander;
import com.puppycrawl.tools.checkstyle.api.AuditListener;
import com.puppycrawl.tools.checkstyle.api.CheckstyleException;
import com.puppycrawl.tools.checkstyle.api.Configuration;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.tools.DiagnosticCollector;
import javax.tools.JavaCompiler;
import javax.tools.JavaFileObject;
import javax.tools.StandardJavaFileManager;
import javax.tools.ToolProvider;

/**
 *
 * This class provides useful methods for manipulating the source code of java files.
 *
 */

public final class SourceCodeManager {

    private List<File> files;
    private List<File> requiredFiles;

    // Provide compilation services from within a running program.
    private JavaCompiler compiler;


    public SourceCodeManager(List<File> files, List<File> requiredFiles) {
        this.files = files;
        this.requiredFiles = requiredFiles;
        // This is null when the runtime has no compiler, so check hasCompiler before compile.
        compiler = ToolProvider.getSystemJavaCompiler();
    }

    public SourceCodeManager(List<String> classNames,
            List<String> requiredClassNames, String sourcePath) {
        this(makeFiles(classNames, sourcePath), makeFiles(requiredClassNames, sourcePath));
    }

    /**
     * Converts the list of the given class names into a list of java source code {@link File}s.
     *
     * @param classNames The list of class names to be converted.
     * @param sourcePath The root path of the project file structure.
     *
     * @return A list containing the corresponding source code {@link File}s of the given class names.
     */
    public static List<File> makeFiles(List<String> classNames, String sourcePath) {

        List<File> sourceFiles = new ArrayList<File>();

        for (String name : classNames) {
            // For example, "a.b.C" under "src" becomes "src/a/b/C.java".
            sourceFiles.add(new File(sourcePath + "/"
                    + name.replace('.', '/') + ".java"));
        }

        return sourceFiles;
    }

    /**
     * Compiles the class files of the named java file classes into the specified output directory
     * and returns the errors/warnings.
     *
     * @param outDirPath The output directory for the compiled class files.
     *
     * @return the errors/warnings.
     */
    public DiagnosticCollector<JavaFileObject> compile(String outDirPath) throws IOException {

        DiagnosticCollector<JavaFileObject> errorReport = new DiagnosticCollector<JavaFileObject>();

        StandardJavaFileManager fileManager = compiler.getStandardFileManager(
        		null, null, null);

        // convert list to Vector as getJavaFileObjectsFromFiles only accepts
        // Iterable data structures
        Vector<File> sourceFiles = new Vector<File>();
        sourceFiles.addAll(files);
        // Required files are compiled alongside so references resolve, and their diagnostics also
        // land in the report.
        sourceFiles.addAll(requiredFiles);

        Iterable<? extends JavaFileObject> compilationUnits = fileManager
                .getJavaFileObjectsFromFiles(sourceFiles);

        List<String> options = new ArrayList<String>();
        options.add("-d");
        options.add(outDirPath);
        // A fixed encoding keeps non-ASCII sources compiling the same under any platform default.
        options.add("-encoding");
        options.add("UTF-8");
        JavaCompiler.CompilationTask task = compiler.getTask(null, fileManager, errorReport, options, null,
                compilationUnits);
        // The boolean result is ignored. Callers judge success from the returned diagnostics.
        task.call();
        fileManager.close();
        return errorReport;
    }

    /**
     * This method is responsible for - checking the exercise's files formatting based on the
     * Sun checks (XML config file)
     * - compute a formatting quality value
     * - fill the report with the formatting errors if there were any.
     * - close the stream
     *
     * @return the summary of the coding style quality
     */
    public QualitySummary checkCodeFormattingQuality(File reportFile)
            throws IOException, CheckstyleException {

        File outFile = File.createTempFile("CodeFormattingReport", ".txt");
        FileOutputStream fileWriter = new FileOutputStream(outFile);

        // Only files are checked, not requiredFiles. The true flag lets the logger close
        // fileWriter when the audit finishes, so outFile can be read below.
        int numErrs = checkCodeFormatting(files, fileWriter, true);

        String line;
        int numLines = 0;
        try (BufferedReader reader = new BufferedReader(new FileReader(outFile));
                PrintStream out = new PrintStream(new FileOutputStream(reportFile))) {
            final Pattern pattern = Pattern.compile(":\\d+:");
            // Starts as "::", which ":\d+:" can never match, so the first error never counts as a
            // repeat.
            String lastLine = "::";  // Hopefully, a 'virgine' regexp group
            // Parse line by line, adding (heuristically) a blank line after each error message
            while ((line = reader.readLine()) != null) {
                final Matcher matcher = pattern.matcher(line);
                if (matcher.find()) {
                    String group = matcher.group();
                    // Consecutive errors with the same line number add one to numLines each.
                    if(group.equals(lastLine)) {  // Increase line number if more than one error messages exist
                    	++numLines;
                    }
                    lastLine = group;
                    int end = matcher.end();
                    // In "Foo.java:12:5: msg" the match is ":12:" and is followed by a digit, so the
                    // header extends past the column to "Foo.java:12:5:". The message starts one
                    // character later, skipping the space.
                    if (Character.isDigit(line.charAt(end))) {
                    	end = line.indexOf(':', end) + 1;
                    }
                    out.println(line.substring(0, end));
                    out.println(line.substring(end+1));
                    out.println();
                }
            }
        } finally {
            // The temporary report is copied to reportFile, so it is no longer needed
            outFile.delete();
        }

        for (File file : files) {
            try (BufferedReader reader = new BufferedReader(new FileReader(file))) {
                while ((line = reader.readLine()) != null) {
                	++numLines;
                }
            }
        }

        // With 100 source lines, 5 errors and one repeated line, the result is (101-5)/101 ≈ 0.95.
        // No files and no errors give 0/0, which is NaN.
        return new QualitySummary(files.size(), numErrs, (double) (numLines - numErrs) / numLines,
                reportFile);
    }

    public int checkCodeFormatting(List<File> files, OutputStream writer, boolean closeStream)
            throws CheckstyleException {
        // Get the checks configuration file
        Configuration configuration = ConfigurationLoader.loadConfiguration(
                "/resources/sun_checks.xml",
                new PropertiesExpander(System.getProperties()));

        // create a Checker object
        final Checker checker = new Checker();
        checker.setModuleClassLoader(Checker.class.getClassLoader());
        checker.configure(configuration);

        AuditListener listener = new DefaultLogger(writer, closeStream);
        checker.addListener(listener);

        // Run Checkstyle
        final int numErr = checker.process(files);
        checker.destroy();

        return numErr;
    }

    // ----------------------------------------------------------------------------------
    // Getters.
    // ----------------------------------------------------------------------------------

    public List<File> getFiles() {
        return files;
    }

    /**
     * Checks if the underlying architecture can provide compilation services.
     *
     * @return <code>true</code> if a compiler is available <code>false</code> otherwise.
     */
    public boolean hasCompiler() {
        return compiler != null;
    }

}
