/*
 * Builds and grades a randomized file-handling exercise in which the student writes a class whose
 * first static method creates a file of random bytes from a given byte set and returns the sum of
 * its first bytes, and whose second static method returns the file size followed by a count for
 * each byte. buildVariables draws every name and size that buildTasks, getTask1Instructions and
 * checkTask1 later read, so it has to run first. checkTask1 loads the student class by reflection,
 * calls both methods on a generated file name and recomputes every expected value from the file
 * itself. summarizeData accumulates session metrics from digests, and isHandwrittenTask1 reads
 * them.
 */
package gr.elvabex.dds.exercise.exercises;

import gr.elvabex.dds.exercise.DigestDataExtractor;
import gr.elvabex.dds.exercise.ExerciseController;
import gr.elvabex.dds.exercise.Messages;
import gr.elvabex.dds.exercise.loggers.LoggerIntf;
import gr.elvabex.dds.exercise.util.Randomizer;

import java.io.File;
import java.io.FileInputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Ασκηση 8. Χειρισμός αρχείων.
 */
public class Exercise_ISDI_8 extends Exercise implements ExerciseIntf {

    /**
     * The shared controller supplies the logger, the student source path and the file lookup that
     * checkTask1 uses.
     */
    private ExerciseController controller = ExerciseController.getInstance();
    private LoggerIntf logger = controller.getLogger();

    /**
     * Filled by buildVariables; checkTask1 loads the student class under this name and
     * matchedDataFile looks for this name plus ".java".
     */
    private String className; // Το όνομα της κλάσης
    private String firstMethodName; // Το όνομα της μεθόδου που θα υλοποιήσει τη λειτουργία 1
    private String secondMethodName; // Το όνομα της μεθόδου που θα υλοποιήσει τη λειτουργία 2
    private String arrayFieldName; // Το όνομα του πίνακα στον οποίο θα αποθηκευτεί το σύνολο επιτρεπόμενων χαρακτήρων
    private int fileSize; // Το μέγεθος του τυχαίου αρχείου που θα δημιουργήσει ο χρήστης
    private int sumLength; // Το πλήθος των πρώτων bytes που θα αθροίσει η μέθοδος 1

    /**
     * Length of the prefix of allowedCharacters that the student must declare; buildVariables
     * raises it to at least 6.
     */
    private int allowedCount; // Πόσοι χαρακτήρες επιτρέπονται;

    // Το μέγιστο σύνολο επιτρεπόμενων χαρακτήρων
    private static byte[] allowedCharacters = { 'a', 'b', 'c', 'd', 'e', 'f', 'g', 'h', 'i', '1', '-', '2', '3', '4', '5', '6' };

    // Session metrics from digest data
    private int editDuration;
    /**
     * The session counters below are summed over all digests by summarizeData and cleared by
     * resetStats.
     */
    private int fileEditEvents;
    private int methodAdds;
    private int methodEdits;
    /**
     * The two flags are sticky ORs across digests: one digest that shows the method constructed is
     * enough to set them.
     */
    private boolean isMethod1Constructed;
    private boolean isMethod2Constructed;

    /**
     * Track "ISDI", number 8, with the given student id and the Greek title.
     */
    public Exercise_ISDI_8(int studentId) {
        super("ISDI", 8, studentId, "Χειρισμός αρχείων.");
    }

   
    @Override
    protected void buildVariables(final Randomizer rand) {
        // The method names get an "m" prefix and the array name an "a" prefix, so each random word
        // becomes a distinct identifier even if the words repeat.
        this.className = rand.nextWord();
        this.firstMethodName = "m" + rand.nextWord();
        this.secondMethodName = "m" + rand.nextWord();
        this.arrayFieldName = "a" + rand.nextWord();
        // The file always has at least 500 bytes.
        this.fileSize = rand.nextInt(2000) + 500; // Κατ΄ ελάχιστο 500 bytes
        // The draw is based on fileSize and then raised to 500 if smaller. For example, with
        // fileSize 1200 and a draw of 300, sumLength becomes 500. Because fileSize is at least
        // 500, the raise never pushes sumLength past fileSize in that case.
        this.sumLength = rand.nextInt(this.fileSize);
        if (this.sumLength < 500) this.sumLength = 500; // Κατ΄ ελάχιστο 500 bytes
        // The result selects a prefix of the 16-entry table. A draw below 6 is raised to 6, so the
        // student gets at least "abcdef".
        this.allowedCount = rand.nextInt(allowedCharacters.length);
        if (this.allowedCount < 6) this.allowedCount = 6;
    }

    
    @Override
    protected void buildTasks() {
        // There is a single task worth 4 points with 0 penalty, bound to the generated class name.
        // Its check delegates to the outer checkTask1 through the qualified this.
        this.getTasks().add(new Task("1", this.getTask1Instructions(), 4f, 0f, this.className) {
            @Override
            public boolean check() { return Exercise_ISDI_8.this.checkTask1(); }
        });
    }

    @Override
    protected void buildQuestions(final Randomizer rand) {
        // Questions are built in order, so question 1 always precedes question 2 in the list.
        this.question1(rand);
        this.question2(rand);
    }

    /**
     * Build instructions for the exercise. 
     * 
     */
    private String getTask1Instructions() {
        // Assembles the Greek task text from the values chosen in buildVariables, so it must only
        // be called after them.
        StringBuffer strbuf = new StringBuffer();
        strbuf.append("Να γραφεί μια κλάση με όνομα " + this.className + " και δημόσιο προσδιοριστή.\n");
        strbuf.append("Η κλάση " + this.className + " πρέπει να περιέχει δύο δημόσιες, στατικές μεθόδους " + firstMethodName + " και " + secondMethodName + ".\n");
        strbuf.append("Η πρώτη μέθοδος " + firstMethodName + " θα πρέπει να δέχεται ως όρισμα μια συμβολοσειρά (String). Η συμβολοσειρά αυτή θα είναι το ");
        strbuf.append("όνομα του αρχείου κειμένου που πρέπει να δημιουργήσει η μέθοδος (π.χ. myFile.txt).\n");
        strbuf.append("Το αρχείο αυτό θα πρέπει να έχει τα εξής χαρακτηριστικά:\n\n");
        strbuf.append("- Μέγεθος: " + this.fileSize + " bytes\n");
        strbuf.append("- Πίνακας επιτρεπόμενων bytes:\n");
        strbuf.append("byte[] " + this.arrayFieldName + " = {");
        // Each byte is appended as its numeric value, not as a character. With allowedCount 6 the
        // listing reads "{97, 98, 99, 100, 101, 102}". No comma follows the last element.
        for (int counter = 0; counter < this.allowedCount; counter++) {
            if (counter == this.allowedCount - 1)
                strbuf.append(allowedCharacters[counter]);
            else
                strbuf.append(allowedCharacters[counter] + ", ");
        }
        strbuf.append("}.\n");
        strbuf.append("Ο πίνακας των επιτρεπόμενων bytes θα πρέπει να οριστεί ως στατικό δημόσιο χαρακτηριστικό της κλάσης " + className + " με όνομα " + arrayFieldName + ".\n");
        strbuf.append("Το αρχείο που θα δημιουργηθεί από τη μέθοδο πρέπει να περιέχει αποκλειστικά στοιχεία (bytes) του πίνακα " + this.arrayFieldName + ", ");
        strbuf.append("σε μορφή ακολουθίας (π.χ. xyzxxxzzy, όπου το xyz ανήκει στον πίνακα " + this.arrayFieldName +").\n");
        strbuf.append("Τα δεδομένα θα πρέπει να καταχωρούνται τυχαία μέσω μιας συνάρτησης που υπάρχει υλοποιημένη στην κλάση Random (Όλα τα bytes ");
        strbuf.append("να έχουν περίπου τον ίδιο αριθμό εμφάνισης).\n");

        // The student's sum covers only the first sumLength bytes, which matches the loop in
        // checkTask1.
        strbuf.append("Η μέθοδος " + firstMethodName + " θα πρέπει να επιστρέφει μια μεταβλητή τύπου long που θα περιέχει το άθροισμα των τιμών των ");
        strbuf.append(this.sumLength + " πρώτων bytes.\n\n");

        strbuf.append("Η δεύτερη μέθοδος " + secondMethodName + " θα πρέπει να δέχεται ως όρισμα μία συμβολοσειρά (String) η οποία θα περιέχει το όνομα ενός αρχείου κειμένου.\n");
        strbuf.append("Η μέθοδος θα πρέπει να διαβάζει το αρχείο στην μνήμη και να καταγράφει για αυτό τις παρακάτω μετρικές:\n\n");
        strbuf.append("- Μέγεθος\n");
        strbuf.append("- Αριθμός εμφανίσεων για κάθε byte που περιλαμβάνεται\n ");
        strbuf.append("στον πίνακα που ορίστηκε στον πίνακα " + this.arrayFieldName + ".\n\n");
        // The specified layout is: element 0 holds the file size, and element i+1 holds the count
        // of the i-th allowed byte. checkTask1 compares results against exactly this layout.
        strbuf.append("Τα δεδομένα θα πρέπει να επιστρέφονται ως πίνακας από ακεραίους (int) από την " + secondMethodName + ". ");
        strbuf.append("Ο πίνακας αυτός στην θέση 1 (a[0]) θα έχει το μεγεθος ");
        strbuf.append("του αρχείου και στις υπόλοιπες των αριθμό εμφανίσεων για κάθε byte (π.χ. στην θέση 2 τον αριθμό εμφανίσεων του πρώτου ");
        strbuf.append("byte κ.ο.κ.).\n\n");
        strbuf.append("Συμβουλή: εξετάστε τις προδιαγραφές των κλάσεων java.io.DataInputStream, java.io.FileInputStream ");
        strbuf.append("java.io.FileOutputStream και java.io.DataOutputStream\n");
        return strbuf.toString();
    }

    /**
     * Checks whether the class has the correct structure and works as expected.
     * 
     */
    private boolean checkTask1() {
        // Every failure logs a Greek message and returns false at once, so later checks run only
        // when all earlier ones have passed. The outer catch handles anything the inner blocks do
        // not catch.
        try {
            Class<?> exerciseClass = null;
            Method methodOne = null, methodTwo = null;
            Field arrayField = null;
            byte[] charArray = null;
            Object obj = null;
            // Each check run uses a fresh random lowercase name with ".txt", so files from earlier
            // runs are not reused.
            String testFilename = new Randomizer().nextLowerWord() + ".txt";
            long sumResult = -1;
            int[] countsResult = null;

            // Φόρτωση της κλάσης
            try {
                // classLoader is inherited and loads the student class; a missing or uncompilable
                // class ends the check here.
                exerciseClass = classLoader.loadClass(className);
            } catch (Exception e) {
                logger.checkError(Messages.getMessage("classnotfoundException", this.className, e.toString()));
                return false;
            }

            // Δημιουργία του αντικειμένου
            try {
                // An instance is needed because the field read and both invocations below pass
                // obj. A class without an accessible no-argument constructor fails here even
                // though the required members are static.
                obj = exerciseClass.newInstance();
            } catch (Exception e) {
                logger.checkError("Λάθος κατά την δημιουργία υπόστασης: " + e.toString());
                return false;
            }

            // Έλεγχος της μεταβλητής του πίνακα
            try {
                // getField finds only public fields, so a non-public array field throws and
                // reaches the catch below. The explicit check covers only the static part.
                arrayField = exerciseClass.getField(arrayFieldName);
                int mod = arrayField.getModifiers();
                if (!Modifier.isStatic(mod)) {
                    logger.checkError("Το χαρακτηριστικό " + arrayFieldName + " δεν έχει οριστεί όπως έχει ζητηθεί");
                    return false;
                }
                charArray = (byte[]) arrayField.get(obj);
                // Ο πίνακας πρέπει να είναι αυτός της εκφώνησης, αφού με αυτόν ελέγχεται το αρχείο
                if (!Arrays.equals(charArray, Arrays.copyOf(allowedCharacters, this.allowedCount))) {
                    logger.checkError("Ο πίνακας " + arrayFieldName + " δεν περιέχει τα bytes που δόθηκαν στην εκφώνηση");
                    return false;
                }
            } catch (Exception e) {
                logger.checkError("Λάθος: Το χαρακτηριστικό " + arrayFieldName + " δεν έχει οριστεί σωστά: " + e.toString());
                return false;
            }

            // Έλεγχος της ύπαρξης των απαιτούμενων μεθόδων
            try {
                Class<?>[] stringParamsOne = { String.class };
                // Each method must take exactly one String parameter and be declared in the class
                // itself; inherited methods are not found by getDeclaredMethod.
                methodOne = exerciseClass.getDeclaredMethod(this.firstMethodName, stringParamsOne);
                int mod = methodOne.getModifiers();
                if (!(Modifier.isStatic(mod) && Modifier.isPublic(mod))) {
                    logger.checkError("Η μέθοδος " + firstMethodName + " δεν έχει οριστεί όπως έχει ζητηθεί");
                    return false;
                }

                Class<?>[] stringParamsTwo = { String.class };
                methodTwo = exerciseClass.getDeclaredMethod(this.secondMethodName, stringParamsTwo);
                mod = methodTwo.getModifiers();
                if (!(Modifier.isStatic(mod) && Modifier.isPublic(mod))) {
                    logger.checkError("Η μέθοδος " + secondMethodName + " δεν έχει οριστεί όπως έχει ζητηθεί");
                    return false;
                }
            } catch (Exception e) {
                logger.checkError("Λάθος: Δεν έχουν οριστεί κατάλληλα οι ζητούμενες μέθοδοι: " + e.toString());
                return false;
            }

            // Καλείται η πρώτη μέθοδος
            String testFilePath = new File(controller.getUserSourcePath(), testFilename).getPath();
            try {
                // The result is cast to Long, so the method must return long or Long. An int
                // return value boxes to Integer and fails the cast here. Exceptions thrown inside
                // the student code arrive wrapped and are logged in full.
                sumResult = ((Long) methodOne.invoke(obj, (Object) testFilePath)).longValue();
            } catch (Exception e) {
                logger.checkError("Λάθος στην εκτέλεση της μεθόδου " + firstMethodName + ": " + e.toString());
                logger.e(e);
                return false;
            }

            // Διαβάζουμε το αρχείο που δημιούργησε ο χρήστης και παρακάτω θα αθροίσουμε τις τιμές των 
            // bytes μόνοι μας ώστε να συγκρίνουμε τα αποτελέσματα
            try {
                // The file is looked up again by name through the controller rather than by the
                // path that was passed in. A missing file or a size other than fileSize fails
                // before any content is read.
                File resultFile = controller.getFileForExercise(testFilename);
                if (!resultFile.exists())
                    throw new Exception("Το παραγόμενο αρχείο της μεθόδου " + firstMethodName + " δεν βρέθηκε");
                else if (resultFile.length() != this.fileSize)
                    throw new Exception("Δεν δημιουργήθηκε σωστά το αρχείο στην μέθοδο " + firstMethodName + " (λάθος μέγεθος, έπρεπε να είναι " + this.fileSize + " bytes)");
                // Διαβάζουμε τα δεδομένα του αρχείου στην μνήμη
                byte[] buf = new byte[this.fileSize];
                FileInputStream fis = new FileInputStream(resultFile);
                fis.read(buf, 0, this.fileSize);
                fis.close();
                // Υπολογίζουμε το άθροισμα των επιμέρους χαρακτήρων 
                long mySum = 0;
                // The bytes are summed as signed Java bytes. The listed characters are all ASCII,
                // so each value is positive. For example, 500 bytes of 'a' sum to 48500.
                for (int counter = 0; counter < this.sumLength; counter++) {
                    mySum += buf[counter];
                }
                // Έλεγχος εγκυρότητας του αποτελέσματος
                if (mySum != sumResult)
                    throw new Exception("Δεν έχει υπολογιστεί σωστά το άθροισμα των χαρακτήρων στην μέθοδο " + firstMethodName );
                // Έλεγχος εγκυρότητας χαρακτήρων 
                for (int counter = 0; counter < buf.length; counter++) {
                    // Every byte in the file must appear in the student's array, which was already
                    // shown to equal the expected prefix.
                    if (this.exists(buf[counter], charArray) == -1) // Δεν περιέχεται ο χαρακτήρας στον πίνακα
                        throw new Exception("Τα δεδομένα των παραγόμενων αρχείων της μεθόδου " + firstMethodName + 
                                " είναι εκτός της λίστας (" + this.arrayFieldName + ") που δόθηκε στην εκφώνηση.");
                }
            } catch (Exception e) {
                logger.checkError("Λάθος: " + e.toString());
                return false;
            }

            // Κάλεσμα της δεύτερης μεθόδου
            try {
                // The second method is called on the same file that the first method created, so
                // both results describe the same content.
                countsResult  = (int[]) methodTwo.invoke(obj, (Object) testFilePath);
            } catch (Exception e) {
                logger.checkError("Λάθος στην εκτέλεση της μεθόδου " + secondMethodName + ": " + e.toString());
                logger.e(e);
                return false;
            }

            // Έλεγχος εξόδου της 2ης μεθόδου

            // Πρώτον, έλεγχος του μεγεθους του αρχείου
            if (countsResult[0] != this.fileSize) {
                logger.checkError("Η μέθοδος " + secondMethodName + " δεν επιστρέφει σωστά το μέγεθος του αρχείου");
                return false;
            }

            // Διαβάζουμε το αρχείο για να ελέγξουμε τις επιμέρους μετρικές
            byte[] buf;
            try {
                // The file is read a second time, independently of the first read, so this stage
                // needs none of the variables scoped to the earlier try block.
                File resultFile = controller.getFileForExercise(testFilename);
                // Διαβάζουμε τα δεδομένα του αρχείου στην μνήμη
                buf = new byte[this.fileSize];
                FileInputStream fis = new FileInputStream(resultFile);
                fis.read(buf, 0, this.fileSize);
                fis.close();
            } catch (Exception e) {
                logger.checkError("Λάθος κατά την ανάγνωση του αρχείου: " + e.toString());
                return false;
            }

            // Διαβάστηκαν τα δεδομένα, οπότε μπορούμε να κάνουμε τους επιμέρους ελέγχους
            try {
                // Στατιστικά του πίνακα τα οποία θα συγκριθούν με τα αποτελέσματα
                int[] myResult = new int[charArray.length + 1];
                // Java already zero-fills new int arrays, so this loop only restates that starting
                // state.
                for (int counter = 0; counter < myResult.length; counter++) myResult[counter] = 0;
                myResult[0] = this.fileSize;
                // Σάρωση του πίνακα και καταχώρηση των αποτελεσμάτων
                for (int counter = 0; counter < buf.length; counter++) {
                    // Bytes not found in charArray are skipped. After the membership check above,
                    // none should remain.
                    int pos = this.exists(buf[counter], charArray);
                    if (pos != -1) myResult[pos + 1]++;
                }
                // Σύγκριση με τα παραχθέντα αποτελέσματα
                for (int counter = 1; counter < myResult.length; counter++) {
                    if ( myResult[counter] != countsResult[counter] ) {
                        logger.checkError("Η μέθοδος " + secondMethodName + " δεν επιστρέφει σωστά αποτελέσματα");
                        return false;
                    }
                }
            } catch (Exception e) {
                logger.checkError("Λάθος: " + e.toString());
                return false;
            }

            return true;
        } catch (Exception ex) {
            logger.checkError("Λάθος: " + ex.toString());
            return false;
        }
    }

    
    /**
     * Heuristic based on student session metrics to deduce whether a student
     * will handwrite the exercise on a text editor rather than type it in a
     * Java IDE.
     */
    @Override
    protected boolean isHandwrittenTask1() {
        // Each weak indication of short or partial work adds to p. The two early returns below
        // override p whenever edit activity is evident.
        double p = 0;

        // Editing duration less than 200
        if (this.editDuration < 200) p += 0.3;
        // Edit events less than 600
        if (this.fileEditEvents < 600) p += 0.3;
        // First method has not been constructed
        if (! this.isMethod1Constructed) p += 0.1;
        // Second method has not been constructed
        if (! this.isMethod2Constructed) p += 0.1;

        // Solid indications that the student did not handwrite
        if (this.methodEdits == 0) return false;
        // For example, with methodEdits 5 and methodAdds 7 the result is false regardless of p.
        if (this.methodAdds > this.methodEdits) return false;

        // The result is true only when few indications are present. A short duration alone gives
        // 0.3 and returns true, while a short duration plus few edit events gives 0.6 and returns
        // false.
        return p < 0.5;
    }
    

    /**
     * Checks whether the given byte belongs in the given array.
     * @param value The value.
     * @param array The array.
     * @return The position of the byte in the array or -1 if it does not exist; 
     */
    private int exists(byte value, byte[] array) {
        // A linear scan that returns the first matching index. The table has no duplicate bytes,
        // so each allowed byte maps to one count slot.
        for (int counter = 0; counter < array.length; counter++) {
            if (value == array[counter]) return counter;
        }
        return -1; // Does not exist
    }

    
    /**
     * Choose the basic steps needed to serialize an object.
     * 
     * @param rand
     */
    private void question1(final Randomizer rand) {
        // A 3-point question with zero penalty. possibleAnswers holds only correct statements, and
        // wrongAnswers holds only incorrect ones.
        String descr = "Ποια είναι τα βασικά βήματα που χρειάζεται να υλοποιήσουμε ώστε να σειριακοποιήσουμε ένα αντικείμενο;";
        Question q = new Question("1", descr, 3.0f, -0.0f);

        String[] possibleAnswers = { 
                "Υλοποίηση του Interface Serializable - Χρήση του ObjectOutputStream",
                "Υλοποίηση του Interface Serializable",
                "Εφόσον το αντικείμενο είναι Serializable, με χρήση του ObjectOutputStream"
        };
        String[] wrongAnswers = {
                "Υλοποίηση του Interface Serializable - Χρηση του ObjectInputStream", 
                "Εφόσον το αντικείμενο είναι Serializable, με χρήση του ObjectReader",
                "Υλοποίηση του Interface Serializable, καλώντας την μέθοδο Object.serialize()",
                "Υλοποίηση του Interface Serializable, με χρήση του ObjectWriter",
                "Καλώντας την Object.clone()", 
                "Ανοίγοντας ένα FileOutputStream και καλώντας την write(Object)",
        };
        // Both arrays are shuffled so that the single correct statement used, possibleAnswers[0],
        // and the distractors vary from student to student.
        rand.shuffle(wrongAnswers, 20);
        rand.shuffle(possibleAnswers, 20);

        // Choose randomly the number of the choices
        // An answer should be always correct
        final int noAnswers = rand.getRandomAnswers(3, 3);
        // Which answer is correct?
        final int correct = rand.whichCorrect(noAnswers);

        // The correct slot receives possibleAnswers[0], and every other slot takes the wrong
        // answer with the same index. As a result, the wrong answer at the correct position is
        // skipped, and choices never repeat.
        for (int counter = 0; counter < noAnswers; counter++) {
            if (counter == correct) {
                q.addAnswer(new Answer(String.valueOf(counter), possibleAnswers[0], true));
            } else {
                q.addAnswer(new Answer(String.valueOf(counter), wrongAnswers[counter], false));
            }
        }

        this.getQuestions().add(q);
    }

    
    private void question2(final Randomizer rand) {
        // The question asks for the wrong usage, so the roles are reversed: an entry from
        // wrongAnswers is marked true and entries from possibleAnswers are the distractors.
        String descr = "Ποια από τις παρακάτω χρήσεις των ροών είναι λάθος;";
        Question q = new Question("2", descr, 3.0f, -0.0f);

        String[] wrongAnswers = { 
                "(new DataInputStream(new FileInputStream(\"foo.txt\"))).readLine()",
                "BufferInputStream bis = new BufferInputStream(new InputStream());",
                "new FileReader(new FileInputStream(\"foo.txt\"))",
                "System.setOut(new FileInputStream(\"system.log\"))",
                "InputStream i = new InputStream();",
                "new FileInputStream(\"foo.txt\",false);",
                "new FileOutputStream(\"foo.txt\",File.TEXT_MODE)",
                "byte b = inputStream.read();",
        };
        
        String[] possibleAnswers = { 
                "new PrintWriter(new OutputStreamWriter(System.out, \"cp737\"), true);",
                "new FileInputStream(\"foo.txt\")",
                "BufferedReader bf = new BufferedReader(new FileReader(new File(\"foo.txt\")));",
                "InputStream is = (InputStream)(new FileInputStream(\"foo.txt\"))",
                "new FileOutputStream(\"foo.txt\",false)",
                "BufferedReader d = new BufferedReader(new InputStreamReader(in));",
                "int b = inputStream.read();",
        };    
        
        // Shuffling decides which faulty usage becomes the marked answer through wrongAnswers[0].
        rand.shuffle(wrongAnswers, 20);
        rand.shuffle(possibleAnswers, 20);

        // Choose randomly the number of the choices
        // An answer should be always correct
        final int noAnswers = rand.getRandomAnswers(4, 3);
        // Which answer is correct?
        final int correct = rand.whichCorrect(noAnswers);

        // The same slot pattern as question 1 applies. With noAnswers 4 and correct 2, slots 0, 1
        // and 3 take possibleAnswers[0], [1] and [3], and slot 2 takes wrongAnswers[0].
        for (int counter = 0; counter < noAnswers; counter++) {
            if (counter == correct) {
                q.addAnswer(new Answer(String.valueOf(counter), wrongAnswers[0], true));
            } else {
                q.addAnswer(new Answer(String.valueOf(counter), possibleAnswers[counter], false));
            }
        }

        this.getQuestions().add(q);
    }
    

    @Override
    public boolean matchedDataFile() {
        // Matches the data file by the generated class name with the ".java" extension.
        return this.dataExtractor.matchedDataFile(this.className + ".java");
    }

    
    @Override
    public boolean summarizeData(JSONArray digests) {

        // The stats are cleared first, so repeated summaries start from zero instead of adding to
        // earlier totals.
        this.resetStats();

        // Digest-style extractors are handled here; any other extractor is passed to the inherited
        // LSP summary.
        if (this.dataExtractor instanceof DigestDataExtractor) {
            DigestDataExtractor digestExtractor = (DigestDataExtractor)this.dataExtractor;

            for (Object digest: digests) {

                // Set session JSON
                if (! digestExtractor.setJson((JSONObject) digest)) {
                    // A digest that cannot be loaded stops the summary with false, and the totals
                    // keep whatever the earlier digests added.
                    return false;
                }

                // Extract data
                this.editDuration += digestExtractor.getEditDuration();
                // Only edit events for the student's own class file are counted.
                this.fileEditEvents += digestExtractor.getFileEditEvents(this.className, ".java");
                this.methodAdds += digestExtractor.getMethodAdditions();
                this.methodEdits += digestExtractor.getMethodEdits();
                // The short-circuit skips the extractor call once the flag is already true.
                this.isMethod1Constructed = this.isMethod1Constructed ||
                    digestExtractor.isMethodConstructed(this.firstMethodName, 1);
                this.isMethod2Constructed = this.isMethod2Constructed ||
                    digestExtractor.isMethodConstructed(this.secondMethodName, 1);
            }

            // Summarize
            return digests.length() > 0;

        } else {
            return this.summarizeLspData(digests);
        }
    }

    
    @Override
    public void resetStats() {
        // Restores the state that isHandwrittenTask1 treats as no activity: zero counts and both
        // methods unconstructed.
        this.editDuration = 0;
        this.fileEditEvents = 0;
        this.methodAdds = 0;
        this.methodEdits = 0;
        this.isMethod1Constructed = false;
        this.isMethod2Constructed = false;
    }
}
