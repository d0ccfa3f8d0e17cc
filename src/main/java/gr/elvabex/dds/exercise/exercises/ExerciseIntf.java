/*
 * Operations callers use on a loaded exercise: its identity and version, tasks and questions,
 * related data files, and checks for handwritten work.
 */
package gr.elvabex.dds.exercise.exercises;

import java.io.File;
import java.util.List;

import org.json.JSONArray;

public interface ExerciseIntf {

	String getCourseName();
	int getNumber();
	String getDescription();
	int getTargetStudentId();
	String getRevision();
	String getDate();
	List<Task> getTasks();
	List<Question> getQuestions();
	void shuffleQuestions();
	JSONArray getRelatedDataFiles();
	List<File> getRelatedDataFolders();

	boolean setRelatedDataFiles();
	boolean summarizeData(JSONArray handwrittenData);

	boolean isHandwritten(int task);
	/**
	 * With no argument, checks task 1.
	 */
	default boolean isHandwritten() {
		return isHandwritten(1);
	}

}
