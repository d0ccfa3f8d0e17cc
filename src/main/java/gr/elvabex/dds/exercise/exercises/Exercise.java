/*
 * Base for exercises. loadExercise loads a concrete subclass by name through a new class loader
 * and constructs it for one student. The constructor then calls three subclass hooks in a fixed
 * order to build variables, tasks and questions. Variables come from a generator seeded with the
 * exercise number, the student id and a yearly value, so the same inputs give the same random
 * sequence. setRelatedDataFiles scans the user's data files and keeps the event data of those the
 * subclass accepts.
 */
package gr.elvabex.dds.exercise.exercises;

import gr.elvabex.dds.exercise.Config;
import gr.elvabex.dds.exercise.ExerciseClassLoader;
import gr.elvabex.dds.exercise.ExerciseController;
import gr.elvabex.dds.exercise.JsonDataExtractor;
import gr.elvabex.dds.exercise.LspDataExtractor;
import gr.elvabex.dds.exercise.PropertyKeys;
import gr.elvabex.dds.exercise.util.Randomizer;

import java.io.File;
import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

import org.json.JSONArray;

public abstract class Exercise implements PropertyKeys {

   protected JsonDataExtractor dataExtractor = new LspDataExtractor();
   private final ArrayList<Question> questions = new ArrayList<Question>();
   private final ArrayList<Task> tasks = new ArrayList<Task>();

   JSONArray relatedDataFiles = new JSONArray();
   private List<File> relatedDataFolders = new ArrayList<File>();

   private final String courseName;
   private final int exerciseNumber;
   private final int targetStudentId;
   private final String exerciseDescription;
   protected final ClassLoader classLoader;

   /**
    * The loader must be registered with the controller before the instance is built, because the
    * Exercise constructor reads it back from the controller. A missing class or a missing public
    * int constructor surfaces as an exception.
    */
   public static ExerciseIntf loadExercise(String course, int exerciseNumber, int studentRegNo)  throws Exception
   {
      ExerciseController controller = ExerciseController.getInstance();
   	  ExerciseClassLoader exerciseClassLoader = new ExerciseClassLoader();

      exerciseClassLoader.addPath(controller.getUserSourcePath());
      controller.setClassLoader(exerciseClassLoader);
   	  // For course "ISDI" and number 9, the name is
   	  // gr.elvabex.dds.exercise.exercises.Exercise_ISDI_9.
   	  Class<?> c = exerciseClassLoader.loadClass("gr.elvabex.dds.exercise.exercises.Exercise_" + course + "_" + exerciseNumber);

   	  Constructor<?> ctor = c.getConstructor(int.class);
   	  return (ExerciseIntf)ctor.newInstance(studentRegNo);
   }

   /**
    * Is an Exercise in array of active Exercises
    * 
    * @param id - the Exercise number
    * @return boolean flag
    */
   public static boolean isActive(Integer id) {
      // Linear scan; returns false when the list of active exercises is empty.
      boolean ret = false;
      for (int i = 0; i < Config.activeExercises.length; i++) {
         if (Config.activeExercises[i] == id) {
            ret = true;
            break;
         }
      }
      return ret;
   }

   public Exercise(String course, int number, int stdId, String description) {
      courseName = course;
      exerciseNumber = number;
      exerciseDescription = description;
      targetStudentId = stdId;
      classLoader = ExerciseController.getInstance().getClassLoader();

      // Seed example: for number 3 and stdId 1000, 3<<7 is 384 and 384^1000 is 616, which is then
      // XORed with the yearly modifier.
      Random rand = new Random( (number << 7) ^ stdId ^ Config.getYearlyModifier());

      // These hooks run inside this constructor, before any subclass field initializers, so they
      // must not rely on subclass fields being set. Variables are built before tasks and
      // questions, and questions get a Randomizer made without this seed.
      buildVariables(new Randomizer(rand));
      buildTasks();
      buildQuestions(new Randomizer());
   }

   protected abstract void buildVariables(Randomizer rand);
   protected abstract void buildTasks();
   protected abstract void buildQuestions(Randomizer rand);

   public List<Question> getQuestions() 		{ return questions; }
   public List<Task>     getTasks() 			{ return tasks;     }
   public String         getCourseName()   		{ return courseName; }
   public int            getNumber()       		{ return exerciseNumber; }
   public String         getDescription()  		{ return exerciseDescription; }
   public int            getTargetStudentId()     { return targetStudentId; }
   public JSONArray      getRelatedDataFiles()    { return relatedDataFiles; }
   public List<File>     getRelatedDataFolders()  { return relatedDataFolders; }
   public String         getRevision()            {
	   return ExerciseController.getInstance().getExerciseVersion(getCourseName(), getNumber());
   }
   public String         getDate()            {
	   return ExerciseController.getInstance().getExerciseDateVersion(getCourseName(), getNumber());
   }

   /**
    * Clears both lists first, so each call replaces earlier results; the lists grow together, one
    * events array and one file per match. It returns false at once if a file cannot be loaded,
    * keeping the matches found so far. Otherwise it returns true only when at least one file
    * matched.
    */
   public boolean setRelatedDataFiles()
   {
	  getRelatedDataFiles().clear();
	  getRelatedDataFolders().clear();

	  List<File> fullDigests = dataExtractor.getUserDataFiles();

      for (File file : fullDigests)
      {
    	 if (!dataExtractor.setJson(file)) return false;
		 // matchedDataFile inspects the JSON just loaded into dataExtractor, so it must follow
		 // setJson; cleanData runs before the events are read.
		 if (matchedDataFile()) {
			dataExtractor.cleanData();
			getRelatedDataFiles().put(dataExtractor.readJson().get("events"));
			getRelatedDataFolders().add(file);
		 }
      }
      return !getRelatedDataFiles().isEmpty();
   }

   /**
    * Only task 1 is supported; any other number is logged as an error and reported as not
    * handwritten.
    */
   public boolean isHandwritten(int taskNum) {
	   if (taskNum != 1) {
		   ExerciseController.getInstance().getLogger().Error("Not Valid Task: " + taskNum);
		   return false;
	   }
	   return isHandwrittenTask1();
   }

   /**
    * True when the array holds at least one entry.
    */
   protected boolean summarizeLspData(JSONArray handwrittenData) {
	   return (handwrittenData.length() > 0);
   }

   protected abstract boolean isHandwrittenTask1();
   public abstract boolean matchedDataFile();
   public abstract void resetStats();
   /**
    * Reorders the shared list in place, so a list already obtained from getQuestions sees the new
    * order.
    */
   public void shuffleQuestions() {
   	Collections.shuffle(questions);
   }
}
