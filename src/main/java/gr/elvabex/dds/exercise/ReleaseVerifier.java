package gr.elvabex.dds.exercise;

import gr.elvabex.dds.exercise.exercises.Exercise;
import gr.elvabex.dds.exercise.exercises.ExerciseIntf;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

/**
 * This class is supposed to check the current release against the
 * current version of the website in order to check if a new release
 * is available
 */
public class ReleaseVerifier {
	private Map<Integer, String> localVersions;
	private Map<Integer, String> webVersions;
	private String courseName;

	public ReleaseVerifier(String courseName) throws Exception {
		this.courseName = courseName;

		// Load web versions
		webVersions = new HashMap<Integer, String>();
		URL url = new URL("https://downloads.example/exercise/versions.txt");
		try (BufferedReader br = new BufferedReader(new InputStreamReader(url.openStream()))) {
			String line;
			while ((line = br.readLine()) != null) {
				line = line.trim();
				// Only lines of exactly "number version" separated by spaces are used, and others
				// are skipped. A non-numeric first field aborts the constructor.
				String[] versions = line.split("[ ]+");
				if (versions.length == 2) {
					webVersions.put(Integer.valueOf(versions[0].trim()), versions[1].trim());
				}
			}
		} catch (Exception e) {
			throw new Exception(Messages.getMessage("internalError",
					Messages.getMessage("webError", e)), e);
		}

		// Load local versions
		localVersions = new HashMap<Integer, String>();
		// The local version of each exercise that the web list names is loaded. Any exercise that
		// fails to load fails the constructor.
		for (int i : webVersions.keySet()) {
			try {
				ExerciseIntf ex = Exercise.loadExercise(courseName, i, 0);
				localVersions.put(i, ex.getRevision());
			} catch (Exception e) {
				throw new Exception(Messages.getMessage("internalError",
						Messages.getMessage("exerciseLoadingError", "" + i)), e);
			}
		}
	}

	public boolean isCurrentVersion(int exerciseNo) throws Exception {
		String wv = webVersions.get(exerciseNo);
		if (wv == null) {
			throw new Exception(Messages.getMessage("internalError",
					Messages.getMessage("exerciseWebVersionNotAvailable", "" + exerciseNo)));
		}
		String cv = localVersions.get(exerciseNo);
		if (cv == null) {
			throw new Exception(Messages.getMessage("internalError",
					Messages.getMessage("exerciseIntVersionNotAvailable", "" + exerciseNo)));
		}
		
		// Versions match only when the strings are identical. There is no ordering, so any
		// difference counts as not current.
		return wv.compareTo(cv) == 0;
	}
}
