/*
 * Runs the exercise program's console interaction: plain and prefixed log lines, the exercise
 * header, a numbered multiple-choice quiz read from standard input, and the final grade. The
 * lazily created singleton wraps the three standard streams once, using the code page from
 * LocaleMap. Every output method checks its stream for null first, so a failed setup makes output
 * silent. The reading helpers report input errors through e and then call ExerciseController's
 * exit(1). showQuestions runs checkQuestion for each question and sums the weights into the grade.
 */
package gr.elvabex.dds.exercise.loggers;

import gr.elvabex.dds.exercise.ExerciseController;
import gr.elvabex.dds.exercise.LocaleMap;
import gr.elvabex.dds.exercise.exercises.Answer;
import gr.elvabex.dds.exercise.exercises.ExerciseIntf;
import gr.elvabex.dds.exercise.exercises.Question;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;

public class ConsoleLogger implements LoggerIntf {
	private BufferedReader in;
	private PrintWriter out;
	private PrintWriter err;
	private static LoggerIntf instance = null;

	/**
	 * If the code page is rejected, the exception is thrown before the fields are assigned, so
	 * they stay null and later methods skip their output.
	 */
	private ConsoleLogger() {
		final String cp = LocaleMap.getDefaultCodePage();

		try {
			this.in = new BufferedReader(new InputStreamReader(System.in, cp));
			// Autoflush flushes on println only, so the print methods flush by hand; otherwise a
			// prompt might not appear before readString blocks.
			this.out = new PrintWriter(new OutputStreamWriter(System.out, cp),
					true);
			this.err = new PrintWriter(new OutputStreamWriter(System.err, cp),
					true);
		} catch (Exception ex) {
			System.err.println("Could not initialize logger");
			ex.printStackTrace(System.err);
			System.err.flush();
		}
	}

	public static LoggerIntf getInstance() {
		if (instance == null) {
			instance = new ConsoleLogger();
		}
		return instance;
	}

	/**
	 * Returns null at end of input. On a read error it reports the error and calls exit(1), and
	 * returns null only if exit returns.
	 */
	private String readString() {
		String s = null;
		try {
			s = in.readLine();
		} catch (Exception e) {
			e("Error reading line: " + e.toString());
			ExerciseController.getInstance().exit(1);
		}
		return s;
	}

	/**
	 * A non-numeric line, or null at end of input, fails the parse and leads to exit(1); 0 is
	 * returned only if exit returns.
	 */
	private int readInt() {
		int i = 0;
		try {
			i = Integer.parseInt(readString());
		} catch (Exception e) {
			e("Error reading Integer");
			ExerciseController.getInstance().exit(1);
		}
		return i;
	}

	/**
	 * Recurses into the cause first, so the innermost cause is written first, one line per level
	 * with its top stack frame; a level with an empty stack trace adds nothing.
	 */
	public static String dumpException(Throwable ex) {
		StringBuilder sb = new StringBuilder();
		if (ex != null) {
			sb.append(dumpException(ex.getCause()));
			if (ex.getStackTrace().length > 0) {
				StackTraceElement elem = ex.getStackTrace()[0];
				sb.append(" - Σφάλμα ").append(ex.toString()).append(" @ ");
				sb.append(elem.getClassName()).append(" [");
				sb.append(elem.getFileName()).append(":");
				sb.append(elem.getLineNumber()).append("]\n");
			}
		}
		return sb.toString();
	}

	public void print(String message) {
		if (out != null) {
			out.print(message);
			out.flush();
		}
	}

	public void println(String message) {
		if (out != null) {
			out.println(message);
		}
	}

	public void println() {
		println("");
	}

	public void print(Integer i) {
		if (out != null) {
			out.print(i);
			out.flush();
		}
	}

	public void println(Integer i) {
		if (out != null) {
			out.println(i);
		}
	}

	public void d(String message) {
		if (out != null) {
			out.println("D: " + message);
		}
	}

	public void e(String message) {
		if (err != null) {
			err.println("E: " + message);
		}
	}

	/**
	 * Prints at most eleven frames: the counter reaches 11 after the eleventh frame, which prints
	 * the ellipsis and stops even if no frames remain. Causes follow recursively under their own
	 * header.
	 */
	public void e(Throwable ex) {
		if (ex != null && err != null) {
			err.println("X: " + ex.getMessage());
			int i = 0;
			for (StackTraceElement s : ex.getStackTrace()) {
				err.println("   " + s.toString());
				if (++i > 10) {
					err.println("   .....");
					break;
				}
			}
			if (ex.getCause() != null) {
				err.println("Exception cause:");
				e(ex.getCause());
			}
		}
	}

	public void e(String message, Throwable ex) {
		e(message);
		e(ex);
	}

	public void w(String message) {
		if (out != null) {
			out.println("W: " + message);
		}
	}

	public void checkError(String message) {
		if (out != null) {
			out.println("!!!: " + message);
		}
	}

	/**
	 * The four capitalized methods map onto w, e and println; Info and Success print the same way,
	 * with no prefix.
	 */
	@Override
	public void Warn(String message) {
		w(message);
	}

	@Override
	public void Error(String message) {
		e(message);
	}

	@Override
	public void Info(String message) {
		println(message);
	}

	@Override
	public void Success(String message) {
		println(message);
	}

	@Override
	public void printExerciseInfo(ExerciseIntf exercise) {
		println("Κωδικός μαθήματος: " + exercise.getCourseName());
		println("Κωδικός άσκησης (έκδοση): " + exercise.getNumber() + " ("
				+ exercise.getRevision() + ")");
		println("Τίτλος άσκησης: " + exercise.getDescription());
		println("ΑΜ φοιτητή: " + exercise.getTargetStudentId());
		println();
	}

	/**
	 * Returns null for a null question. Otherwise it keeps asking until the input is a number
	 * from 1 to the answer count. At the end of input it calls exit(1), and returns null if that
	 * returns.
	 */
	private Answer checkQuestion(Question question) {
		if (question == null) {
			return null;
		}
		int ansNo = 0;

		println(question.getDescription());

		List<Answer> ansList = question.getAnswers();
		// Shuffles the list that getAnswers returns, and the numbers printed below index into that
		// shuffled order, so the ansNo - 1 lookup at the end matches what the user saw.
		Collections.shuffle(ansList);
		for (int i = 1; i <= ansList.size(); i++) {
			println(i + ". " + ansList.get(i - 1).getDescription());
		}
		boolean error;
		do {
			error = false;
			print("Η σωστή απάντηση είναι: ");

			try {
				String answer = readString();
				if (answer == null) {
					e("Error reading answer: end of input");
					ExerciseController.getInstance().exit(1);
					return null;
				}
				ansNo = Integer.parseInt(answer);
				// Out-of-range values are thrown so they share the catch with unparsable input;
				// with four answers, 0 or 5 reprompts just as "abc" does.
				if ((ansNo > ansList.size()) || (ansNo < 1)) {
					throw new IndexOutOfBoundsException();
				}
			} catch (Exception e) {
				println("Λάθος αριθμός απάντησης!\n");
				error = true;
			}
		} while (error);

		return ansList.get(ansNo - 1);
	}

	@Override
	public float showQuestions(List<Question> questions) {
		float grade = 0;
		int n = 1;

		for (Question q : questions) {
			println("===========================================================");
			println("Ερώτηση " + n++);
			println("===========================================================");
			Answer ans = checkQuestion(q);
			println();

			if (ans.isCorrect()) {
				println("Απαντήσατε σωστά!\n");
				grade += q.getCorrectWeight();
			} else {
				println("Απαντήσατε λάθος!\n");
				grade += q.getWrongWeight();
			}
			try {
				// Pauses one second between questions; an interruption is ignored.
				Thread.sleep(1000);
			} catch (Exception e) {
			}
		}
		return grade;
	}

	@Override
	public void showGrade(String courseName, int exerciseId, int studentId,
			int grade, String checksum, JSONArray digests, List<File> datafile) {
		println("Βαθμός: " + Math.round(grade));
		println("Κωδικός ελέγχου: " + checksum);
	}

}
