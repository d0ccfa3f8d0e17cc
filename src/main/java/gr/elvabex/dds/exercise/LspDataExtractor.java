package gr.elvabex.dds.exercise;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FilenameFilter;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.apache.commons.io.FilenameUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A special JsonDataextractor implementation that handles Language Server Protocol data.
 */
public class LspDataExtractor extends JsonDataExtractor {

    /** Accepts only ndjson data files. */
    private static final FilenameFilter NDJSON_FILE_FILTER = (dir, name) -> FilenameUtils.getExtension(name).toLowerCase().equals("ndjson");

    /** Contains the LSP event types that are retained after cleaning the data. */
    private static final List<String> RETAINED_TYPES = Arrays.asList("didChange", "didChangeTextEditorSelection", "executeCommand", "didChangeWindowState");


    /**
     * Extracts the LSP events from the ndjson files of the input directory and passes them on,
     * wrapped in a JSONObject under "events", to the superclass.
     */
    @Override
    public boolean setJson(File dir) {
        // The superclass is not called for a non-directory.
        if (!dir.isDirectory()) {
            return false;
        }
        // Events from all ndjson files go into one array in listFiles order, which is not sorted.
        // A file that fails to read adds no events.
        JSONArray events = Arrays.stream(dir.listFiles(NDJSON_FILE_FILTER))
                .flatMap(this::toJsonObjectStream)
                .collect(JSONArray::new, JSONArray::put, JSONArray::put);

        // "events" is the key that matchedDataFile and cleanData read back through readJson().
        return super.setJson(new JSONObject().put("events", events));
    }


    /**
     * Finds user data directories, removes directories that have been already submitted and
     * directories that don't contain any data files.
     * {@inheritDoc}
     */
    @Override
    public List<File> getUserDataFiles() {
        // Files.walk visits every depth and includes the root itself, so the digest root
        // counts too if it directly holds ndjson files. The root defaults to the working
        // directory.
        try (Stream<Path> paths = Files.walk(Paths.get(exerciseController.getUserDigestPath(System.getProperty("user.dir"))))) {
            return paths
                .filter(Files::isDirectory)
                .map(Path::toFile)
                .filter(this::folderIsNotSubmitted)
                .filter(this::containsDataFiles)
                .collect(Collectors.toList());
        } catch (IOException e) {
            // Traversal failures are logged and reported as no data rather than rethrown.
            exerciseController.getLogger().Error(e.getMessage());
            return Collections.emptyList();
        }
    }


    /**
     * Checks if the given folder is already submitted.
     *
     * @param folder Folder to be checked.
     *
     * @return <code>true</code> if the folder has not already been submitted <code>false</code>
     * otherwise.
     */
    private boolean folderIsNotSubmitted(File folder) {
        String submittedFoldersPaths = exerciseController.getSubmittedFolderPaths("");
        if (!submittedFoldersPaths.isEmpty()) {
            // The setting is one comma-separated string, and each entry must equal the folder's
            // absolute path exactly. An empty setting means nothing is excluded.
            for (String folderPath : submittedFoldersPaths.split(",")) {
                if (folder.getAbsolutePath().equals(folderPath)) {
                    return false;
                }
            }
        }
        return true;
    }


    /**
     * Checks if the input data directory contains data files.
     *
     * @param directory an LSP data directory.
     *
     * @return <code>true</code> if the directory contains LSP data files (.ndjson), <code>false</code>
     * otherwise.
     */
    private boolean containsDataFiles(File directory) {
        if (!directory.isDirectory()) {
            exerciseController.getLogger().
                    Error(String.format("Internal Error: '%s' is Not a directory.", directory.getAbsolutePath()));
        }
        // The filter looks only at the name and ignores case, so "data.NDJSON" counts.
        return directory.list(NDJSON_FILE_FILTER).length > 0;
    }


    /**
     * Maps the content of the input data file from plain text to a JSONObject representation.
     *
     * @param ndjsonFile a file with one JSON object per line.
     *
     * @return a Stream of JSONObjects.
     */
    private Stream<JSONObject> toJsonObjectStream(File ndjsonFile) {
        // Every line is parsed into a list before the reader closes. Returning reader.lines()
        // directly would read lazily from a closed reader. One unparsable line, a blank one
        // included, drops every event in this file.
        try(BufferedReader reader = new BufferedReader(new FileReader(ndjsonFile, StandardCharsets.UTF_8))) {
            List<JSONObject> jsonObjects = reader.lines()
                    .map(JSONObject::new)
                    .collect(Collectors.toList());
            return jsonObjects.stream();
        } catch (IOException | JSONException e) {
            exerciseController.getLogger().Error(e.getMessage());
            return Stream.empty();
        }
    }


    @Override
    public boolean matchedDataFile(String... fileNames) {
        // didSave events are not in RETAINED_TYPES, so cleanData removes them. Call this before
        // cleanData or it never finds a match. The check is a suffix test, so "A.java" also
        // matches ".../MyA.java". With no fileNames it always returns false.
        JSONArray events = readJson().getJSONArray("events");
        try {
            for (Object event : events) {
                JSONObject jsonEvent = (JSONObject) event;

                if (!jsonEvent.getString("type").equals("didSave")) {
                    continue;
                }

                String savedFilePath = jsonEvent.getJSONObject("document")
                        .getString("fileName");

                for (String fileName : fileNames) { // search for multiple files
                    if (savedFilePath.endsWith(fileName)) {
                        return true;
                    }
                }
            }
            return false;
        } catch (JSONException e) {
            exerciseController.getLogger().Error(e.getMessage());
            return false;
        }
    }


    /**
     * Discards the events whose type is not retained and removes the properties that are not
     * necessary to the data analysis procedure from the remaining ones.
     *
     * @return <code>true</code> if any event was discarded, <code>false</code> otherwise.
     * @see JsonDataExtractor#cleanData()
     **/
    @Override
    public boolean cleanData() {
        // Every event must carry a string "type", or JSONException leaves this method. Retained
        // events are stripped in place.
        JSONArray currentEvents = readJson().getJSONArray("events");
        JSONArray retainedEvents = new JSONArray();
        for (Object event : currentEvents) {
            JSONObject jsonEvent = (JSONObject) event;
            // discard not necessary event types
            if (RETAINED_TYPES.contains(jsonEvent.getString("type"))) {
                cleanLspEvent(jsonEvent);
                retainedEvents.put(jsonEvent);
            }
        }
        readJson().put("events", retainedEvents);
        // The result compares counts only, e.g. 10 events in and 7 retained gives true.
        return (currentEvents.length() != retainedEvents.length());
    }


    /**
     * Strips a single LspEvent (passed as parameter) of unneeded properties.
     *
     * @param lspEvent The JSONObject to be cleaned.
     */
    private void cleanLspEvent(JSONObject lspEvent) {
        // The first missing property raises JSONException and ends stripping for this event, so
        // later removals in the same case are skipped. Types without a case pass through
        // unchanged.
        String eventType = lspEvent.getString("type");
        try {
            switch (eventType) {
                case "didChange":
                    lspEvent.getJSONObject("eventEmitterInfo").remove("version");
                    lspEvent.remove("document");
                    break;
                case "didChangeTextEditorSelection":
                    lspEvent.getJSONObject("eventEmitterInfo").remove("version");
                    lspEvent.getJSONObject("textEditor").remove("document");
                    lspEvent.getJSONObject("textEditor").remove("options");
                    lspEvent.remove("documentText");
                    break;
                case "executeCommand":
                    lspEvent.getJSONObject("eventEmitterInfo").remove("version");
                    // keep the remaining
                    break;
                case "onDidChangeDiagnostics":
                    lspEvent.getJSONObject("eventEmitterInfo").remove("version");
                    for (Object diagnostic : lspEvent.getJSONArray("changedDiagnostics")) {
                        ((JSONObject) diagnostic).remove("uri");
                    }
                    // keep the remaining
                    break;
                case "provideCodeActions":
                    lspEvent.getJSONObject("eventEmitterInfo").remove("version");
                    lspEvent.remove("document");
                    // keep the remaining
                    break;
                case "resolveCompletionItem":
                    lspEvent.getJSONObject("eventEmitterInfo").remove("version");
                    lspEvent.getJSONObject("insertText").remove("e");
                    // keep the remaining
                    break;
                case "didChangeWindowState":
                    lspEvent.getJSONObject("eventEmitterInfo").remove("version");
                    // keep the remaining
                    break;
            }
        } catch(JSONException e) {
            // ignore because the property was not found (to be removed)
        }
    }

}
