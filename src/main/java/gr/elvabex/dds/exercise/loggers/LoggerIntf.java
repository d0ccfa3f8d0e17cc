/*
 * Defines all program output: raw print and println, the short level methods d, e and w plus
 * checkError, and the capitalized status methods. It also covers the exercise steps: showing the
 * exercise details, asking its questions for a float grade, and showing the final grade with a
 * checksum.
 */
package gr.elvabex.dds.exercise.loggers;

import gr.elvabex.dds.exercise.exercises.ExerciseIntf;
import gr.elvabex.dds.exercise.exercises.Question;

import java.io.File;
import java.util.List;

import org.json.JSONArray;

public interface LoggerIntf {
	public void println();

	public void print(String message);

	public void println(String message);

	public void print(Integer i);

	public void println(Integer i);

	public void d(String message);

	public void e(String message);

	public void w(String message);

	public void checkError(String message);

	public void e(Throwable ex);

	public void e(String message, Throwable ex);

	public void Warn(String message);

	public void Error(String message);

	public void Info(String message);

	public void Success(String message);

	public void printExerciseInfo(ExerciseIntf exercise);

	public float showQuestions(List<Question> questions);

	public void showGrade(String courseName, int exerciseId, int studentId,
			int grade, String checksum, JSONArray digestArray, List<File> dataFiles);
}
