package gr.elvabex.dds.exercise.exercises;

import gr.elvabex.dds.exercise.DigestDataExtractor;
import gr.elvabex.dds.exercise.ExerciseController;
import gr.elvabex.dds.exercise.Messages;
import gr.elvabex.dds.exercise.loggers.LoggerIntf;
import gr.elvabex.dds.exercise.util.Randomizer;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Date;
import java.util.LinkedList;
import java.util.Random;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Exercise_ISDI_7 extends Exercise implements ExerciseIntf {

	private ExerciseController controller = ExerciseController.getInstance();
	private LoggerIntf logger = controller.getLogger();
	
	private int returnedNumber;
	private String task1Class;
	private String methodName;
	private String subString1;
	private String subString2;
	private String subString3;
	private String subString4;
	private String equality;
	private String praxis1;
	private String praxis2;
	private String expectedString;
	private String expectedString2;
	private int code1;
	private int code2;
	private int code3;
	private int numOfChar;
	//the next are the declared variables for the second task
	private String task2Class;// Class For task2
	private String task2methodOne;// method one name for task2
	private String[] collections;// Array containing the 3 collections
	private int task2Collection;// Integer containing the random collection to be used
	private int task2ResultCollection;//integer containing the collection to be returned from the method
	private String[] dataTypes;// Array containing possible data types to add in collection
	private int task2DataType;// Integer containing the random data type to be used in collection
	private boolean task2arrayOne;// expected value in the first array
	private boolean task2arrayTwo;// expected value in the second array
	// file stats
	private int editDuration;
	private int file1EditEvents;
	private int file2EditEvents;
	private int methodAdds;
	private int methodEdits;
	private boolean isMethod1Constructed;
	private boolean isMethod2Constructed;

	public Exercise_ISDI_7(int studentId) {
		super("ISDI", 7, studentId, "Εξοικείωση με τον προγραμματισμό με συμβολοσειρές και σύλλογες.");
	}

	@Override
	protected void buildVariables(Randomizer rand) {
		collections = new String[] { "Vector", "LinkedList", "ArrayList" };//array containing collection types
		dataTypes = new String[] { "Integer", "Double", "Date", "Long", "Short", "String" };//array containing data types
		/* Data for the first task */
		returnedNumber = rand.nextInt(1000);
		task1Class = rand.nextWord();
		// Both words are redrawn together until each has at least 5 characters, which keeps the
		// prefix and suffix bounds in calculateResult positive.
		do {
			subString1 = rand.nextWord().toLowerCase();
			subString2 = rand.nextWord().toLowerCase();
		} while (subString1.length() < 5 || subString2.length() < 5);
		subString3 = rand.nextWord().toLowerCase();
		subString4 = rand.nextWord().toLowerCase();
		subString3 = "johantyupo";
		subString4 = "johantyupo";
		methodName = "get" + rand.nextWord();
		code1 = rand.nextInt(3);
		code2 = rand.nextInt(5);
		code3 = rand.nextInt(3);

		// Both calls use the same three codes, so equality, praxis1 and praxis2, which
		// calculateResult overwrites, end up with the same text after the second call.
		expectedString = calculateResult(subString1, subString2, code1, code2, code3, rand);
		expectedString2 = calculateResult(subString3, subString4, code1, code2, code3, rand);
		/* Data for the second task */
		task2Class = rand.nextWord();
		task2methodOne = rand.nextLowerWord();
		task2Collection = rand.nextInt(3);
		task2DataType = rand.nextInt(6);
		task2ResultCollection = rand.nextInt(3);
		task2arrayOne = rand.nextBoolean();
		task2arrayTwo = rand.nextBoolean();

	}

	/**
	 * This computes the answer the student's method must return, and it also sets the instruction
	 * fragments equality, praxis1 and praxis2 as side effects. getTask1Instructions reads those
	 * fields, so this must run before buildTasks. Codes outside 0..2, 0..4 or 0..2 end the program
	 * through controller.exit.
	 */
	public String calculateResult(String param1, String param2, int code1, int code2, int code3, Randomizer rand) {
		boolean validity = false;
		String outcomeString = null;
		// code1 reveals which boolean expression will be used in the method getXXXXX
		switch (code1) {
		case 0:
			equality = " ίση με την ";
			validity = (param1.equals(param2));
			break;
		case 1:
			equality = " διάφορη από την ";
			validity = (!param1.equals(param2));
			break;
		case 2:
			equality = " τμήμα της ";
			// Case 2 holds when param1 occurs anywhere inside param2, including when the two are
			// equal.
			validity = (param2.indexOf(param1) != -1);
			break;
		default:
			logger.e("Unidentified Code");
			logger.e("Error code1 is " + code1);
			controller.exit(-1);
			break;
		}
		// code2 reveals what will be done in the boolean expression return statement of
		// method getXXXXX is true
		switch (code2) {
		case 0:
			praxis1 = " το άθροισμα των συμβολοσειρών " + subString1 + " και " + subString2;
			break;
		case 1:
			// repeat random number generator until the random number is greater than 0 due
			// to boundary limitations
			while (numOfChar <= 0) {
				// numOfChar is a field and is drawn only while it is still zero, so the count
				// picked in the first call is kept for the second call and for the instruction
				// text. Because buildVariables makes both words at least 5 characters long, the
				// bound is at least 4 and a nonzero draw always exists. For example, with length
				// 7, nextInt(6) gives 0..5, and rejecting 0 leaves 1..5.
				numOfChar = rand.nextInt(param1.length() - 1);
			}
			praxis1 = " τους πρώτους " + numOfChar + " χαρακτήρες της συμβολοσειράς " + subString1;
			break;
		case 2:
			// repeat random number generator until the random number is greater than 0 due
			// to boundary limitations
			while (numOfChar <= 0) {
				numOfChar = rand.nextInt(param2.length() - 1);
			}
			praxis1 = " τους πρώτους " + numOfChar + " χαρακτήρες της συμβολοσειράς " + subString2;
			break;
		case 3:
			// repeat random number generator until the random number is greater than 0 due
			// to boundary limitations
			while (numOfChar <= 0) {
				numOfChar = rand.nextInt(param1.length() - 1);
			}
			praxis1 = " τους τελευταίους " + numOfChar + " χαρακτήρες της συμβολοσειράς " + subString1;
			break;
		case 4:
			// repeat random number generator until the random number is greater than 0 due
			// to boundary limitations
			while (numOfChar <= 0) {
				numOfChar = rand.nextInt(param2.length() - 1);
			}
			praxis1 = " τους τελευταίους " + numOfChar + " χαρακτήρες της συμβολοσειράς " + subString2;
			break;
		default:
			logger.e("Unidentified Code");
			logger.e("Error code2 is " + code2);
			controller.exit(-1);
			break;
		}
		// code3 reveals what will done in the boolean expression return statement if
		// the expression returns false
		switch (code3) {
		case 0:
			praxis2 = " της συμβολοσειράς " + subString1;
			break;
		case 1:
			praxis2 = " της συμβολοσειράς " + subString2;
			break;
		case 2:
			praxis2 = " του αθροίσματος των συμβολοσειρών " + subString1 + " και " + subString2;
			break;
		default:
			logger.e("Unidentified Code");
			logger.e("Error code3 is " + code3);
			controller.exit(-1);
			break;
		}
		// then the algorithmic solution based on the previous codes
		if (validity) {
			switch (code2) {
			case 0:
				outcomeString = param1 + param2;
				break;
			case 1:
				outcomeString = param1.substring(0, numOfChar);
				break;
			case 2:
				outcomeString = param2.substring(0, numOfChar);
				break;
			case 3:
				outcomeString = param1.substring(param1.length() - numOfChar);
				break;
			case 4:
				outcomeString = param2.substring(param2.length() - numOfChar);
				break;
			default:
				logger.e("Unidentified Code");
				logger.e("Error code2 is " + code2);
				controller.exit(-1);
				break;
			}
		} else if (!validity) {
			switch (code3) {
			case 0:
				outcomeString = String.valueOf(param1.length());
				break;
			case 1:
				outcomeString = String.valueOf(param2.length());
				break;
			case 2:
				outcomeString = String.valueOf(param1.length() + param2.length());
				break;
			default:
				logger.e("Unidentified Code");
				logger.e("Error Code3 is " + code3);
				controller.exit(-1);
				break;
			}
		}
		return outcomeString;
	}

	@Override
	protected void buildTasks() {
		// first task building
		this.getTasks().add(new Task("1", getTask1Instructions(), 4f, 0f, task1Class) {
			@Override
			public boolean check() {
				return checkTask1();
			}
		});
		
		// second task building
		this.getTasks().add(new Task("2", getTask2Instructions(), 4f, 0f, task2Class) {
			@Override
			public boolean check() {
				return checkTask2();
			}
		});
	}

	@Override
	protected void buildQuestions(Randomizer rand) {
		// first question added
		question1(rand);
	}

	private String getTask1Instructions() {
		// equality, praxis1 and praxis2 must already be set by calculateResult when this runs.
		return "Να γραφεί μια κλάση με όνομα " + task1Class
				+ " και προσδιοριστή public η οποία να περιέχει δημόσια ορατή στατική μέθοδο με όνομα " + methodName + " και με ορίσματα τα  "
				+ subString1 + " , " + subString2
				+ " τύπου συμβολοσειράς και η οποία επιστρέφει συμβολοσειρά. Η μέθοδος " + methodName
				+ " ελέγχει αν η συμβολοσειρά " + subString1 + " είναι " + equality + subString2
				+ " και σε περίπτωση που η παραπάνω πρόταση επαληθεύεται επιστρέφει " + praxis1
				+ ". Εάν η παραπάνω σχέση δεν επαληθεύεται τότε επιστρέφει ως συμβολοσειρά το μήκος " + praxis2 + ".";

	}

	private boolean checkTask1() {
		Class<?> cf = null;
		Method m;
		try {
			cf = classLoader.loadClass(task1Class);
		} catch (Exception e) {
			logger.checkError(Messages.getMessage("classnotfoundException", task1Class, e.toString()));
			return false;
		}
		try {
			m = cf.getDeclaredMethod(methodName, String.class, String.class);
			int mod = m.getModifiers();
			if (!Modifier.isPublic(mod)) {
				logger.checkError("Η μέθοδος δεν είναι δηλωμένη με δημόσια ορατότητα");
				return false;
			}
			if (!Modifier.isStatic(mod)) {
				logger.checkError("Η μέθοδος δεν είναι δηλωμένη ως στατική");
				return false;
			}
		} catch (Exception e) {
			logger.checkError(Messages.getMessage("methodnotfoundException", methodName, e.toString()));
			return false;
		}
		try {
			// invoke with a null receiver works only because the method was checked as static
			// above. Any exception from the student's code falls into the catch below.
			if (!((String) m.invoke(null, subString1, subString2)).equals(expectedString)) {
				logger.checkError("Το αποτέλεσμα που επιστρέφει η μέθοδος " + methodName
						+ " είναι λάθος. (hint: δεν επιστρέφετε το σωστό άθροισμα)");
				return false;
			}
			// check again with the second pair of strings
			if (!((String) m.invoke(null, subString3, subString4)).equals(expectedString2)) {
				logger.checkError("Το αποτέλεσμα που επιστρέφει η μέθοδος " + methodName
						+ " είναι λάθος. (hint: δεν επιστρέφετε το σωστό αλφαριθμητικό)");
				return false;
			}
			return true;
		} catch (Exception e) {
			logger.checkError("Δεν είναι δυνατή η εκτέλεση της μεθόδου: " + methodName);
			return false;
		}
	}

	@Override
	protected boolean isHandwrittenTask1() {
		// p reaches 0.5 only when both conditions hold, and only then is the task reported as not
		// handwritten.
		double p = 0;
		if (file1EditEvents < 100)
			p += 0.3;
		if (!isMethod1Constructed)
			p += 0.2;
		if (p < 0.5)
			return true;
		else
			return false;
	}

	@Override
	public boolean isHandwritten() {
		// This needs both conditions, 0.3 + 0.3 = 0.6, to reach the threshold. More method
		// additions than edits returns false before p is even considered.
		double p = 0;
		if (editDuration < 120)
			p += 0.3;
		if (methodEdits == 0)
			p += 0.3;
		if (methodAdds > methodEdits)
			return false;
		if (p < 0.5)
			return true;
		else
			return false;
	}

	private String getTask2Instructions() {
		StringBuilder sb = new StringBuilder();

		sb.append(
				"Να γραφεί μια κλάση %s με δημόσιο προσδιοριστή.\u00a0Η κλάση %s πρέπει να περιέχει μια δημόσια στατική μέθοδο %s")
				.append(" που λαμβάνει ως όρισμα μια συλλογή τύπου %s από %s και δύο πίνακες στοιχείων τύπου boolean.")
				.append(" Οι δύο πίνακες και η συλλογή έχουν τον ίδιο αριθμό στοιχείων.\u00a0\n")
				.append("Η μέθοδος επιστρέφει ως αποτέλεσμα μια συλλογή τύπου %s από %s που αποτελείται από τα στοιχεία της συλλογής")
				.append(" του πρώτου ορίσματος για τα οποία το αντίστοιχο στοιχείο του πρώτου πίνακα έχει την τιμή %s και το αντίστοιχο ")
				.append(" στοιχείο του δεύτερου πίνακα έχει την τιμή %s.\n");
		// The format has nine placeholders. The class name fills the first two, and the element
		// type appears for both the argument and the result collection.
		return String.format(sb.toString(), task2Class, task2Class, task2methodOne, collections[task2Collection],
				dataTypes[task2DataType], collections[task2ResultCollection], dataTypes[task2DataType],
				task2arrayOne, task2arrayTwo);
	}

	private boolean checkTask2() {
		// declare class and method
		Class<?> mainClass = null;
		Method methodOne;
		try {
			// load the main class file from the classloader
			mainClass = classLoader.loadClass(task2Class);
			methodOne = null;
			// catch the exception
		} catch (Exception e) {
			logger.checkError(Messages.getMessage("classnotfoundException", task2Class, e.toString()));
			return false;
		}
		Class<?> returnType;
		try {
			// check if the first method exists
			switch (task2Collection) {
			case 0:
				methodOne = mainClass.getDeclaredMethod(task2methodOne, Vector.class, boolean[].class, boolean[].class);
				break;
			case 1:
				methodOne = mainClass.getDeclaredMethod(task2methodOne, LinkedList.class, boolean[].class,
						boolean[].class);
				break;
			case 2:
				methodOne = mainClass.getDeclaredMethod(task2methodOne, ArrayList.class, boolean[].class,
						boolean[].class);
				break;
			default:
				break;
			}
			// get its modifiers and check if public
			int modifier = methodOne.getModifiers();
			if (!Modifier.isPublic(modifier)) {
				logger.checkError("Η μέθοδος " + task2methodOne + " δεν είναι δηλωμένη με δημόσια ορατότητα");
				return false;
			}
			// check if static
			if (!Modifier.isStatic(modifier)) {
				logger.checkError("Η μέθοδος " + task2methodOne + " δεν είναι δηλωμένη ως στατική");
				return false;
			}
			// check if returns correct type of collection
			returnType = methodOne.getReturnType();	
			// This is a substring match on the fully qualified name. For example,
			// "java.util.ArrayList" contains "ArrayList".
			if (!returnType.getName().contains(collections[task2ResultCollection])) {
				logger.checkError(
						"Η μέθοδος " + task2methodOne + " δεν επιστρέφει " + collections[task2ResultCollection]);
				return false;
			}
		} catch (Exception e) {
			logger.checkError(Messages.getMessage("methodnotfoundException", task2methodOne, e.toString()));
			return false;
		}
		try {
			
			// The seed is the current time, so each check runs on new data. The length is between
			// 300 and 1299.
			Random random = new Random(System.currentTimeMillis());
			int length = random.nextInt(1000) + 300;
			boolean[] array_one = new boolean[length];
			boolean[] array_two = new boolean[length];
			for (int i = 0; i < length; i++) {
				array_one[i] = random.nextBoolean();
				array_two[i] = random.nextBoolean();
			}
			Collection<Object> collection_1 = null;
			Vector vector = new Vector<>();
			LinkedList linkedList = new LinkedList<>();
			ArrayList arrayList = new ArrayList<>();
			// create the object Collection and fill it with random data
			// appoint the collections
			switch (task2Collection) {
			case 0:
				collection_1 = vector;
				break;
			case 1:
				collection_1 = linkedList;
				break;
			case 2:
				collection_1 = arrayList;
				break;
			default:
				break;
			}
			// fill the selected collection with random data
			for (int i = 0; i < length; i++) {
				// A single random long feeds every element type, so values are truncated for
				// Integer and Short and taken as epoch milliseconds for Date.
				Long value = random.nextLong();
				switch (task2DataType) {
				case 0:
					collection_1.add(value.intValue());
					break;
				case 1:
					collection_1.add(value.doubleValue());
					break;
				case 2:
					collection_1.add(new Date(value));
					break;
				case 3:
					collection_1.add(value.longValue());
					break;
				case 4:
					collection_1.add(value.shortValue());
					break;
				case 5:
					collection_1.add(String.valueOf(value.longValue()));
					break;
				default:
					break;
				}
			}
			Collection<Object> result_1=null;
			// Call the method with the two random arrays
			// and compute the result
			switch (task2Collection) {
			case 0:
				result_1 = (Collection<Object>) methodOne.invoke(null, vector, array_one, array_two);
				break;
			case 1:
				result_1 = (Collection<Object>) methodOne.invoke(null, linkedList, array_one, array_two);
				break;
			case 2:
				result_1 = (Collection<Object>) methodOne.invoke(null, arrayList, array_one, array_two);
				break;
			default:
				break;
			}
			// create a collection with the result of applying the specification on the two random arrays
			Collection<Object> result_check = new ArrayList<>();
			int counter = 0;
			for (Object object : collection_1) {
				// counter walks the collection in iteration order, so the expected subset assumes
				// element i of the collection lines up with index i of both arrays.
				if (array_one[counter] == task2arrayOne && array_two[counter] == task2arrayTwo) {
					result_check.add(object); 
				}
				counter++;
			}
			// check with the length of the two result collections
			if (result_check.size() != result_1.size()) {
				throw new Exception("Ο αριθμός των στοιχείων της συλλογής δεν είναι σωστός ("
						+ result_1.size() + " στοιχεία βρέθηκαν, αναμενόμενα " + result_check.size() + ")");
			}
			// If matches the check the elements with the two collections
			for (Object object : result_check) {
				boolean exit = true;
				for (Object object2 : result_1) {
					// Elements are compared by reference, so the student's method must return the
					// same element objects it was given, not equal copies. Order is not checked,
					// only size and membership.
					if (object == object2) {
						exit = false;
					}
				}
				if (exit) {
					throw new Exception(
							"Τα στοιχεία της συλλογής που έχουν επιλεχθεί δεν ικανοποιούν τα κριτήρια της εκφώνησης");
				}
			}
			return true;
		} catch (Exception e) {
			logger.checkError("Η μέθοδος " + task2methodOne + " δεν έχει υλοποιηθεί σύμφωνα με την εκφώνηση");
			logger.checkError("Μύνημα λάθους: " + e.getMessage());
			return false;

		}
	}

	private boolean isHandwrittenTask2() {
		double p = 0;
		// The threshold here is 200 edit events, against 100 for the first file.
		if (file2EditEvents < 200)
			p += 0.3;
		if (!isMethod2Constructed)
			p += 0.2;
		if (p < 0.5)
			return true;
		else
			return false;
	}

	private void question1(Randomizer rand) {
		int j[] = new int[5];// The position computed for each number
		int n[] = new int[5];// The numbers to be given to the students for the association
		int an[] = new int[5];// The array that has the proper values for each position
		int wa[] = new int[5];// The array that stores the falsified data
		int cp[] = new int[5];
		int success = 0;// Counter for recording the misplaced numbers
		// pick the numbers and empty the an array
		for (int i = 0; i < 5; i++) {
			n[i] = rand.nextInt(20);
			an[i] = -1;
		}
		// Construct the correct hash array for the random numbers
		for (int i = 0; i < 5; i++) {
			j[i] = n[i] % 5;
			// This is linear probing with wraparound: 7, 12, 3 go to h[2], h[3] (2 is taken) and
			// h[4] (3 is taken). Five numbers never overfill five slots, so the probe always ends.
			while (an[j[i]] != -1) {
				j[i]++;
				if (j[i] > 4) {
					j[i] = 0;
				}
			}
			an[j[i]] = n[i];
		}

		// The text including all necessary instructions of the first question
		StringBuilder sb = new StringBuilder();
		sb.append(
				"Υλοποιήστε έναν πίνακα hash h 5 θέσεων στον οποίο θα αποθηκεύεται το")
				.append(" στοιχείο n στην θέση h[i] με βάση τον αλγόριθμο h[i]= n, όπου i = n modulo 5.")
				.append("\n")
				.append("Εάν η συγκεκριμένη θέση i του πίνακα h είναι κατειλημμένη τότε το στοιχείο n")
				.append(" αποθηκεύεται στην αμέσως επόμενη διαθέσιμη modulo 5 θέση.")
				.append("\n");
		sb.append("Σας δίνονται διαδοχικά οι εξής αριθμοί: ");
		for (int i = 0; i < 5; i++) {
			if (i > 0) {
				sb.append(", ");
			}
			sb.append(n[i]);
		}
		// creation of the first question
		Question q = new Question("1", sb.toString(), 2f, -0f);

		// clear the wa array
		for (int i = 0; i < 5; i++) {
			wa[i] = -1;
		}

		// pick the position of the correct answer randomly
		int correct = rand.nextInt(5) + 1;
		// produce random and presumably wrong answers create the message of answers
		for (int i = 1; i < 6; i++) {
			// sb is reused for each answer, so it must be cleared before building the next one.
			sb.setLength(0);
			if (i == correct) {
				// creation of the correct for the answer
				for (int z = 0; z < 5; z++) {
					sb.append("\t").append(an[z]);
				}
			} else {
				switch (rand.nextInt(4)) {
				case 0:
					int o = 0;
					int k = 0;
					success = 0;
					for (int f = 0; f < 5; f++) {
						cp[f] = an[f];
						wa[f] = -1;
					}
					// The loop ends only after all five slots hold a value taken without
					// repetition from cp, so wa is always a reordering of an. success counts slot
					// advances, and the wrap from 4 back to 0 adds nothing.
					while (success < 5) {
						if (wa[o] == -1) {
							k = rand.nextInt(5);
							if (cp[k] != -1) {
								wa[o] = cp[k];
								cp[k] = -1;
							}
							continue;
						}
						if (o < 4) {
							o++;
						} else {
							o = 0;
							continue;
						}
						success++;
					}

					for (int z = 0; z < 5; z++) {
						sb.append("\t").append(wa[z]);
					}
					break;
				case 1:
					o = 0;
					k = 0;
					success = 0;
					for (int f = 0; f < 5; f++) {
						cp[f] = an[f];
						wa[f] = -1;
					}
					// These discarded draws shift the random sequence, so this case shuffles
					// differently from case 0 for the same state.
					for (int u = 0; u < 6; u++) {
						rand.nextInt(5);
					}
					while (success < 5) {
						if (wa[o] == -1) {
							k = rand.nextInt(5);
							if (cp[k] != -1) {
								wa[o] = cp[k];
								cp[k] = -1;
							}
							continue;
						}
						if (o < 4) {
							o++;
						} else {
							o = 0;
							continue;
						}
						success++;
					}

					for (int z = 0; z < 5; z++) {
						sb.append("\t").append(wa[z]);
					}
					break;
				case 2:
					o = 0;
					k = 0;
					success = 0;
					for (int f = 0; f < 5; f++) {
						cp[f] = an[f];
						wa[f] = -1;
					}
					for (int u = 0; u < 8; u++) {
						rand.nextInt(5);
					}
					while (success < 5) {
						if (wa[o] == -1) {
							k = rand.nextInt(5);
							if (cp[k] != -1) {
								wa[o] = cp[k];
								cp[k] = -1;
							}
							continue;
						}
						if (o < 4) {
							o++;
						} else {
							o = 0;
							continue;
						}
						success++;
					}

					for (int z = 0; z < 5; z++) {
						sb.append("\t").append(wa[z]);
					}
					break;
				case 3:
					o = 0;
					k = 0;
					success = 0;
					for (int f = 0; f < 5; f++) {
						cp[f] = an[f];
						wa[f] = -1;
					}
					for (int u = 0; u < 10; u++) {
						rand.nextInt(5);
					}
					// Here success counts placements rather than advances. All five slots are
					// still filled exactly once.
					while (success < 5) {
						if (wa[o] == -1) {
							k = rand.nextInt(5);
							if (cp[k] != -1) {
								wa[o] = cp[k];
								cp[k] = -1;
								success++;

							}
							continue;
						}
						if (o < 4) {
							o++;
						} else {
							o = 0;
							continue;
						}
					}

					for (int z = 0; z < 5; z++) {
						sb.append("\t").append(wa[z]);
					}
					break;
				}
				// A reordering that gives the correct answer again is drawn anew, unless all the
				// numbers are the same and every reordering gives it.
				if (Arrays.equals(wa, an) && Arrays.stream(an).distinct().count() > 1) {
					i--;
					continue;
				}
			}
			q.addAnswer(new Answer(String.valueOf(i), sb.toString(), (i == correct)));

		}

		this.getQuestions().add(q);
	}

	/**
	 * The result is 3 when both class files appear in hottestDocuments, 1 when only the first
	 * appears, and 2 otherwise, including when neither appears. It is -1 when the JSON cannot be
	 * read.
	 */
	public int getCurrentClassAsNumber() {
		boolean isFirstFile = false;
		boolean isSecondFile = false;

		JSONArray digest;
		try {
			digest = dataExtractor.readJson().getJSONArray("hottestDocuments");

			for (Object item : digest) {
				String classLabel = ((JSONObject) item).get("label").toString();
				isFirstFile = isFirstFile || classLabel.equals(task1Class + ".java");
				isSecondFile = isSecondFile || classLabel.equals(task2Class + ".java");
			}
		} catch (JSONException e) {
			ExerciseController.getInstance().getLogger().Error(e.getMessage());
			return -1;
		}
		if (isFirstFile && isSecondFile)
			return 3;
		else if (isFirstFile)
			return 1;
		else
			return 2;
	}

	@Override
	public boolean matchedDataFile() {
		return dataExtractor.matchedDataFile(task1Class + ".java", task2Class + ".java");
	}

	@Override
	public boolean summarizeData(JSONArray digests) {
		// The counters accumulate across all digests, so they must start from zero on each call.
		resetStats();
		// When the extractor is not a DigestDataExtractor, the whole summary is delegated to
		// summarizeLspData.
		if (!(dataExtractor instanceof DigestDataExtractor))
			return summarizeLspData(digests);
		DigestDataExtractor digestExtractor = (DigestDataExtractor) dataExtractor;
		for (Object digest : digests) {
			if (!digestExtractor.setJson((JSONObject) digest))
				return false;

			editDuration += digestExtractor.getEditDuration();
			int clsNum = getCurrentClassAsNumber();
			// Results 3 and -1 fall to the default branch, which counts edits to both files.
			switch (clsNum) {
			case 1:
				file1EditEvents += digestExtractor.getFileEditEvents(task1Class, ".java");
				break;
			case 2:
				file2EditEvents += digestExtractor.getFileEditEvents(task2Class, ".java");
				break;
			default:
				file1EditEvents += digestExtractor.getFileEditEvents(task1Class, ".java");
				file2EditEvents += digestExtractor.getFileEditEvents(task2Class, ".java");
				break;
			}
			methodAdds += digestExtractor.getMethodAdditions();
			methodEdits += digestExtractor.getMethodEdits();
			isMethod1Constructed = isMethod1Constructed || digestExtractor.isMethodConstructed(methodName, 2);
			isMethod2Constructed = isMethod2Constructed || digestExtractor.isMethodConstructed(task2methodOne, 2);
		}
		// An empty digest array returns false even though the stats were reset.
		return (digests.length() > 0);
	}

	@Override
	public void resetStats() {
		editDuration = 0;
		file1EditEvents = 0;
		file2EditEvents = 0;
		methodAdds = 0;
		methodEdits = 0;
		isMethod1Constructed = false;
		isMethod2Constructed = false;
	}

	@Override
	public boolean isHandwritten(int task) {
		if (task == 1)
			return isHandwrittenTask1();
		else if (task == 2)
			return isHandwrittenTask2();
		else {
			logger.Error("Not Valid Task: " + task);
			return false;
		}
	}
}
