/*
 * Answers questions about one editing-session digest by reading JSON through the inherited
 * readJson() and exerciseController. The simple counters go straight to optInt, so a missing key
 * reads as 0. The document lookups walk the hottestDocuments array in order and compare labels
 * exactly. getUserDataFiles picks the candidate digest files from the folder that the controller
 * derives from the working directory.
 */
package gr.elvabex.dds.exercise;

import java.io.File;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A JsonDataExtractor for the digest of an editing session, one JSON object per file:
 * <pre>
 * {"editDuration": 320, "methodAdditions": 2, "methodEdits": 9,
 *  "constructedMethods": {"getValue": 3},
 *  "hottestDocuments": [{"label": "Foo.java",
 *      "detailedEventCount": {"editEventCount": 140, "navigationEventCount": 35}}]}
 * </pre>
 * A missing value counts as zero.
 */
public class DigestDataExtractor extends JsonDataExtractor {

    public int getEditDuration() {
        return readJson().optInt("editDuration");
    }

    public int getMethodAdditions() {
        return readJson().optInt("methodAdditions");
    }

    public int getMethodEdits() {
        return readJson().optInt("methodEdits");
    }

    /**
     * The edit events of the document labelled name + extension, e.g. ("Foo", ".java").
     */
    public int getFileEditEvents(String name, String extension) {
        // A missing or non-array hottestDocuments gives null here, and the loop condition then
        // ends at once with a result of 0.
        JSONArray docs = readJson().optJSONArray("hottestDocuments");
        for (int i = 0; docs != null && i < docs.length(); i++) {
            JSONObject doc = docs.getJSONObject(i);
            if (doc.optString("label").equals(name + extension)) {
                // Only the first document with a matching label counts. If that document lacks
                // detailedEventCount, getJSONObject throws JSONException rather than returning 0.
                // With the class example, ("Foo", ".java") matches "Foo.java" and yields 140.
                return doc.getJSONObject("detailedEventCount").optInt("editEventCount");
            }
        }
        return 0;
    }

    /**
     * A method counts as constructed when the digest records at least steps steps of it.
     */
    public boolean isMethodConstructed(String methodName, int steps) {
        JSONObject methods = readJson().optJSONObject("constructedMethods");
        // An absent method reads as 0. With the example {"getValue": 3}, ("getValue", 3) is true
        // and ("getValue", 4) is false, and an unknown name passes only when steps is 0 or less.
        // Without constructedMethods the answer is always false.
        return methods != null && methods.optInt(methodName) >= steps;
    }

    /**
     * The digest files (.json) in the digest folder, the working directory by default.
     */
    @Override
    public List<File> getUserDataFiles() {
        // The folder comes from the controller, given the working directory; the filter lowercases
        // the name, so ".JSON" files count too.
        File[] files = new File(exerciseController.getUserDigestPath(System.getProperty("user.dir")))
            .listFiles((dir, name) -> name.toLowerCase().endsWith(".json"));
        // listFiles gives null when the path is no folder or cannot be read, and that becomes an
        // empty list; the list from Arrays.asList is fixed-size and keeps the order listFiles
        // returned.
        return files == null ? Collections.emptyList() : Arrays.asList(files);
    }

    /**
     * True when one of the hottest documents is labelled with one of the names.
     */
    @Override
    public boolean matchedDataFile(String... names) {
        JSONArray docs = readJson().optJSONArray("hottestDocuments");
        for (int i = 0; docs != null && i < docs.length(); i++) {
            // Labels are matched exactly and case-sensitively; with no names passed, nothing
            // matches and the result is false.
            if (Arrays.asList(names).contains(docs.getJSONObject(i).optString("label"))) {
                return true;
            }
        }
        return false;
    }
}
