/*
 * Base class for readers of user data files that hold a JSON object. Subclasses supply the
 * data-file list and name matching, while this class keeps the single parsed JSONObject returned
 * by readJson. File input is parsed with Jackson and its text re-parsed into an org.json object;
 * string input goes straight to org.json. Each setter logs failures through the shared
 * controller's logger and returns false, leaving any previously set JSON in place.
 */
package gr.elvabex.dds.exercise;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.List;

import org.json.JSONObject;

/**
 * abstract class
 * JsonDataExtractor 
 * 
 */
public abstract class JsonDataExtractor {

    private JSONObject json;
    private final ObjectMapper mapper = new ObjectMapper();
    protected ExerciseController exerciseController = ExerciseController.getInstance();

    /**
     * set the JSON by reading a file the json object
     * @param file
     * @return true if the json was set
     */
    public boolean setJson(File file) {
        try (BufferedReader reader = new BufferedReader(new FileReader(file))){
            // Only the first line is parsed, so the file must hold its whole JSON object on one
            // line. An empty file makes get() throw, which is logged and returns false.
            return setJson(reader.lines().map(this::parse).map(x -> x.toString()).findFirst().get());
        } catch (Exception e) {
            exerciseController.getLogger().Error(e.getMessage());
            return false;
        }
    }

    public boolean setJson(JSONObject jsonInstance){
        if(jsonInstance == null) return false;
        json = jsonInstance;
        return true;
    }

    /**
     * set the JSON as a string object
     * @param jsonSource
     * @return true if the json was set
     */
    public boolean setJson(String jsonSource){
        try {
            json = new JSONObject(jsonSource);
            return true;
        } catch (Exception e) {
            exerciseController.getLogger().Error(e.getMessage());
            return false;
        }
    }
    
    public JSONObject readJson() {
        return json;
    }

    /**
     * Returns null after logging when the text is not valid JSON.
     */
    private JsonNode parse(String s) {
        JsonNode jsonObject;
        try {
            jsonObject = mapper.readTree(s);
        } catch (Exception e) {
            exerciseController.getLogger().Error(e.getMessage());
            return null;
        }
        return jsonObject;

    }
    /**
     * Default implementation reports that nothing was cleaned; subclasses may override it.
     */
    public boolean cleanData() {
        return false;
    }

    public abstract List<File> getUserDataFiles();

    public abstract boolean matchedDataFile(String... names);

}
