/*
 * Generates a randomized code-formatting exercise and grades it by running the student's class.
 * buildVariables draws random identifiers and integers, then builds four code blocks that all
 * update one result variable. It shuffles the blocks, joins them into one method and flattens the
 * text to a single token per line for the student to reformat. checkTask1 loads the student's
 * compiled class by reflection, calls the method with fixed inputs, and compares the return value
 * and five fields against TestClass. TestClass replays the same blocks in the same shuffled order.
 * summarizeData adds up edit and navigation counts from activity digests, and isHandwrittenTask1
 * checks those totals.
 */
package gr.elvabex.dds.exercise.exercises;

import gr.elvabex.dds.exercise.DigestDataExtractor;
import gr.elvabex.dds.exercise.ExerciseController;
import gr.elvabex.dds.exercise.loggers.LoggerIntf;
import gr.elvabex.dds.exercise.util.Randomizer;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Exercise_ISDI_15 extends Exercise implements ExerciseIntf {

    private final int RANGE_OF_INTS = 100; //upper bound (exclusive) for the random integers
    private ExerciseController controller = ExerciseController.getInstance();

    private LoggerIntf logger = controller.getLogger();
    /* names used in the exercise */
    private String className, 
            fieldOne, fieldTwo, fieldThree, fieldFour, fieldFive, methodName, 
            intParam, doubleParam;
            
    private String ifComment, forComment, forLoopVar, 
            resultVar, switchLoopVar, doWhileCount, trueFlag, falseFlag;
                 
    /* values used in the exercise */           
    private int initialValue, ifFactor, addendA, altValue, forStart, forLimit, 
            evenAdd, otherAdd, compareValue, caseOneAdd, caseTwoValue, caseTwoAdd, 
            caseThreeValue, 
            subFirst, subSecond, termA, termB, termC, termD, 
            termE, loopStart, loopLimit, loopAdd, doWhileStart, doWhileAdd, doWhileLimit;
                
    private double doubleThreshold;
        
    /* the code of the exercise */
    private String tokenizedInstructionsCode, ifBlock, forBlock, doWhileBlock, 
            switchBlock;
    
    /**
     * Maps each position 0..3 to the text of the block placed there after shuffling.
     * TestClass.testMethod reads it to run its mirrored blocks in the same order the student sees.
     */
    private Map<Integer, String> orderOfCodeBlocks;
    /* the input of the task */
    private int inputInteger;
    private double inputDouble;
    
    /* user's data */
    private int editDuration;
    private int fileEditEvents;
    private int fileNavEvents;
    
    public Exercise_ISDI_15(int studentId) {
        super("ISDI", 15, studentId, 
                "Μορφοποίηση κώδικα");
    }
    
    /**
     * Every name and number must be drawn before buildInstructionsCode runs, because the code text
     * is formatted from these fields.
     */
    @Override
    protected void buildVariables(Randomizer rand) {
        className = rand.nextWord();
        fieldOne = rand.nextLowerWord();
        fieldTwo = rand.nextLowerWord();
        fieldThree = rand.nextLowerWord();
        fieldFour = rand.nextLowerWord();
        fieldFive = rand.nextLowerWord();
        
        methodName = rand.nextLowerWord();
        
        intParam = rand.nextLowerWord();
        doubleParam = rand.nextLowerWord();
        resultVar = rand.nextLowerWord();
        ifComment = rand.nextWord();
        forComment = rand.nextWord();
        forLoopVar = rand.nextLowerWord();
        switchLoopVar = rand.nextLowerWord();
        doWhileCount = rand.nextLowerWord();
        trueFlag = rand.nextLowerWord();
        falseFlag = rand.nextLowerWord();
        
        initialValue = rand.nextInt(RANGE_OF_INTS);
        
        ifFactor = rand.nextInt(RANGE_OF_INTS);
        addendA = rand.nextInt(RANGE_OF_INTS);
        altValue = rand.nextInt(RANGE_OF_INTS);
        forStart = rand.nextInt(RANGE_OF_INTS);
        forLimit = rand.nextInt(RANGE_OF_INTS);
        evenAdd = rand.nextInt(RANGE_OF_INTS);
        otherAdd = rand.nextInt(RANGE_OF_INTS);
        caseOneAdd = rand.nextInt(RANGE_OF_INTS);
        caseTwoAdd = rand.nextInt(RANGE_OF_INTS);
        subFirst = rand.nextInt(RANGE_OF_INTS);
        
        subSecond = rand.nextInt(RANGE_OF_INTS);
        termA = rand.nextInt(RANGE_OF_INTS);
        termB = rand.nextInt(RANGE_OF_INTS);
        termC = rand.nextInt(RANGE_OF_INTS);
        termD = rand.nextInt(RANGE_OF_INTS);
        termE = rand.nextInt(RANGE_OF_INTS);
        loopStart = rand.nextInt(RANGE_OF_INTS);
        loopLimit = rand.nextInt(RANGE_OF_INTS);
        loopAdd = rand.nextInt(RANGE_OF_INTS);
        doWhileStart = rand.nextInt(RANGE_OF_INTS);
        doWhileAdd = rand.nextInt(RANGE_OF_INTS);
        doWhileLimit = rand.nextInt(RANGE_OF_INTS);
        
        compareValue = rand.nextInt(RANGE_OF_INTS);
        
        // The three switch case labels must differ, since Java rejects duplicate case labels. Each
        // label is redrawn until it is distinct. For example, if compareValue is 42 and the first
        // caseTwoValue drawn is 42, it is drawn again.
        do {
            caseTwoValue = rand.nextInt(RANGE_OF_INTS);
        } while (caseTwoValue == compareValue);
        
        do {
            caseThreeValue = rand.nextInt(RANGE_OF_INTS);
        } while (caseThreeValue == compareValue || caseThreeValue == caseTwoValue);
                
        // Used in the generated if condition and again in TestClass, so both sides compare the
        // same double parameter against it.
        doubleThreshold = (double) rand.nextValue(double.class);
        
        inputInteger = rand.nextInt(RANGE_OF_INTS);
        inputDouble = (double) rand.nextValue(double.class);

        // Also fills ifBlock, forBlock, switchBlock, doWhileBlock and orderOfCodeBlocks as a side
        // effect. TestClass depends on these fields later.
        tokenizedInstructionsCode = buildInstructionsCode(rand);
        
    }

    @Override
    protected void buildTasks() {
        // One task, worth 10 points if correct and 0 if wrong, whose expected answer class is the
        // randomly named className.
        getTasks().add(new Task("1", getTask1Instructions(), 10f, 0, className) {
              @Override
              public boolean check() {
                  return checkTask1();
              }
        });
    }

    private String getTask1Instructions() {
        return String.format("Δίνεται ο παρακάτω κώδικας. "
                + "Να τον μορφοποιήσετε σύμφωνα με τα καθιερωμένα πρότυπα.\n\n"
                + "%s", tokenizedInstructionsCode);
    }

    /**
     * Builds the method source from a fixed header, the four blocks in shuffled order and a return
     * statement. It then destroys the layout so the student has to restore it. In each template
     * "%%" produces a literal "%" modulo operator.
     */
    private String buildInstructionsCode(Randomizer randomizer) {
        String codeStart = String.format("class %s {\n" +
        "        public int %s, %s, %s, %s, %s;\n\n" +
        "        int %s(int %s, double %s) {\n\n" +
        "            int %s = %d;\n\n",
        className, fieldOne, fieldTwo, fieldThree, fieldFour, fieldFive,
        methodName, intParam, doubleParam, resultVar, initialValue);
        
        // Locale.US makes %f print a dot as the decimal separator, so the double literal stays
        // valid Java under locales that use a comma.
        ifBlock = String.format(Locale.US, "/* Perform %s */\n" +
        "        if (%s > %f) {\n" +
        "            %s += %s * %d;\n" +
        "            %s = %s + %d;\n" +
        "            if (%s > %d)\n" +
        "                %s ++;\n" +
        "        } else\n" +
        "            %s = %d;\n" +
        "        %s = %s;\n\n",
        ifComment, doubleParam, doubleThreshold, resultVar, intParam, ifFactor,
        fieldOne, resultVar, addendA, doubleParam, compareValue, 
        fieldOne, fieldOne, altValue, fieldTwo, resultVar);
        
        forBlock = String.format("        /* Now do %s checking conditions */\n" +
        "        for (int %s = %d; %s < %d; %s ++)\n" +
        "            if (%s %% 5 == 0)\n" +
        "                %s += %d;\n" +
        "            else if (%s %% 3 == 0)\n" +
        "                %s += %d;\n" +
        "            else if (%s %% 2 == 0)\n" +
        "                %s += %d;\n" +
        "            else\n" +
        "                %s += %d;\n" +
        "        %s = %s;\n",
        forComment, forLoopVar, forStart, forLoopVar, forLimit, forLoopVar,
        resultVar, resultVar, addendA, resultVar, resultVar, altValue,
        resultVar, resultVar, evenAdd, resultVar, otherAdd, fieldThree, 
        resultVar);

        // The default branch holds a brace-less for loop whose body is only the "+=" statement.
        // The following if/else runs once after the loop, and TestClass.switchBlock reproduces
        // that reading.
        switchBlock = String.format("        /* A selection based on %s */\n" +
        "        switch (%s) {\n" +
        "            case %d:\n" +
        "                %s += %d;\n" +
        "                break;\n" +
        "            case %d:\n" +
        "                %s += %d;\n" +
        "                break;\n" +
        "            case %d:\n" +
        "                %s += (%s %% 2 == 0) ? 1 : 2;\n" +
        "                break;\n" +
        "            default:\n" +
        "                if (%s %% 3 == 0)\n" +
        "                    %s += %d;\n" +
        "                else {\n" +
        "                    %s -= (%d - %d) * (((%d + %d - %d) * %d + %d)\n" +
        "%% 10);\n" +
        "                    for (int %s = %d; %s > %d; %s --)\n" +
        "                        %s += %d;\n" +
        "                        if (%s %% 3 == 0)\n" +
        "                            %s ++;\n" +
        "                        else\n" +
        "                            %s --;\n" +
        "                }\n" +
        "        }\n" +
        "        %s = %s;\n",
        intParam, intParam, compareValue, resultVar, caseOneAdd, caseTwoValue,
        resultVar, caseTwoAdd, caseThreeValue, resultVar, resultVar,
        resultVar, resultVar, caseThreeValue, resultVar, subFirst, subSecond, 
        termA, termB, termC, termD, termE, switchLoopVar, loopStart, 
        switchLoopVar, loopLimit, switchLoopVar, resultVar, loopAdd,
        resultVar, resultVar, resultVar, fieldFour, resultVar);

        doWhileBlock = String.format("int %s = %d;\n" +
        "        boolean %s = true;\n" +
        "        boolean %s = false;\n" +
        "        do {\n" +
        "            %s += %d;\n" +
        "            if (%s %% 2 == 0)\n" +
        "                %s += 2;\n" +
        "            %s ++;\n" +
        "        } while (%s <= %d && (%s || %s));\n" +
        "        %s = %s;\n",
        doWhileCount, doWhileStart, trueFlag, falseFlag, resultVar, doWhileAdd, 
        resultVar, doWhileCount, doWhileCount, doWhileCount, doWhileLimit, 
        trueFlag, falseFlag, fieldFive, resultVar);

        String codeEnd = String.format("        return %s;\n" +
        "    }\n}", resultVar);
        
        // Shuffling changes which block runs first, and because every block modifies the same
        // result, it changes the expected values.
        String[] codeBlocks = new String[] {ifBlock, forBlock, switchBlock, 
            doWhileBlock};

        randomizer.shuffle(codeBlocks, 10);
        // Keyed by the shuffled position, so TestClass runs its blocks in exactly the order the
        // code text shows them.
        orderOfCodeBlocks = new HashMap<>();
        for (int i = 0; i < codeBlocks.length; i++) {
            orderOfCodeBlocks.put(i, codeBlocks[i]);
        }
        String code = codeStart + codeBlocks[0] + codeBlocks[1]
            + codeBlocks[2] + codeBlocks[3] + codeEnd;

        StringBuilder codeBuilder = new StringBuilder();

        // Each of : ( ) ; , gets a space on both sides, whitespace runs collapse to one space, and
        // the text splits on spaces. For example, "int f(int a, double b) {" becomes the tokens
        // int, f, (, int, a, ",", double, b, ), {, and each one is emitted on its own line.
        String[] codeSplit = code.replaceAll("([:();,])", " $1 ")
            .replaceAll("\\s+", " ").split(" ");

        for (String s : codeSplit) {
            codeBuilder.append(s).append("\n");
        }
        
        return codeBuilder.toString();
    }

    /**
     * Passes the correct result only when the user's map holds exactly the same six name/value
     * pairs. A missing entry from a failed reflection step makes equals return false.
     */
    private boolean checkTask1() {
        Map<String, Integer> resultsOfUser = getResultsOfUser();
        TestClass test = new TestClass(initialValue, doubleThreshold, ifFactor, 
                addendA, compareValue, altValue, forStart, forLimit, 
                evenAdd, otherAdd, caseOneAdd, caseTwoValue, caseTwoAdd, 
                caseThreeValue, termA, termB, termC, termD, termE, 
                subFirst, subSecond, loopStart, loopLimit, loopAdd, 
                doWhileStart, doWhileAdd, doWhileLimit);
                Map<String, Integer> resultsOfSystem = new HashMap<>();
        resultsOfSystem.put(resultVar, test.testMethod(inputInteger, inputDouble));
        resultsOfSystem.put(fieldOne, test.fieldOne);
        resultsOfSystem.put(fieldTwo, test.fieldTwo);
        resultsOfSystem.put(fieldThree, test.fieldThree);
        resultsOfSystem.put(fieldFour, test.fieldFour);
        resultsOfSystem.put(fieldFive, test.fieldFive);
        
        return resultsOfUser.equals(resultsOfSystem);
    }

    @Override
    protected boolean isHandwrittenTask1() {
        // All three totals must reach their thresholds of 600, 700 and 400, which are compared as
        // doubles.
        return fileEditEvents >= 1000 * 0.6 && fileNavEvents >= 1000 * 0.7 && editDuration >= 1000 * 0.4;
    }

    @Override
    protected void buildQuestions(Randomizer rand) {
    }

    /**
     * A Java reimplementation of the four generated blocks that produces the expected values. The
     * shared field result carries the value from block to block, and each block ends by copying
     * result into its own field, just as the generated code assigns a class field.
     */
    private class TestClass {
        
        public int fieldOne, fieldTwo, fieldThree, fieldFour, fieldFive, result, 
            intParam;
            
        private int initialValue, ifFactor, addendA, altValue, forStart, forLimit, evenAdd, 
            otherAdd, compareValue, caseOneAdd, caseTwoValue, caseTwoAdd, caseThreeValue, 
            termA, termB, termC, termD, termE, subFirst, subSecond, loopStart, loopLimit,
            loopAdd, doWhileStart, doWhileAdd, doWhileLimit;
        
        private double doubleThreshold, doubleParam;

        public TestClass(int initialValue, double doubleThreshold, int ifFactor, 
                int addendA, int compareValue, int altValue, int forStart, int forLimit,
                int evenAdd, int otherAdd, int caseOneAdd, int caseTwoValue, int caseTwoAdd,
                int caseThreeValue,  int termA, int termB, int termC, int termD, int termE, 
                int subFirst, int subSecond, int loopStart, int loopLimit, int loopAdd, 
                int doWhileStart, int doWhileAdd, int doWhileLimit) {
            this.initialValue = initialValue;
            this.ifFactor = ifFactor;
            this.forStart = forStart;
            this.addendA = addendA;
            this.altValue = altValue;
            this.forLimit = forLimit;
            this.compareValue = compareValue;
            this.evenAdd = evenAdd;
            this.otherAdd = otherAdd;
            this.caseOneAdd = caseOneAdd;
            this.caseTwoValue = caseTwoValue;
            this.caseTwoAdd = caseTwoAdd;
            this.caseThreeValue = caseThreeValue;

            this.termA = termA;
            this.termB = termB;
            this.termC = termC;
            this.termD = termD;
            this.termE = termE;
            this.subFirst = subFirst;

            this.subSecond = subSecond;
            this.loopStart = loopStart;
            this.loopLimit = loopLimit;
            this.loopAdd = loopAdd;
            this.doWhileStart = doWhileStart;
            this.doWhileAdd = doWhileAdd;
            this.doWhileLimit = doWhileLimit;
            this.doubleThreshold = doubleThreshold;
        }

        private void ifBlock() {
            if (doubleParam > doubleThreshold) {
                result += intParam * ifFactor;
                fieldOne = result + addendA;
                if (doubleParam > compareValue) {
                    fieldOne ++;
                }
            } else
                fieldOne = altValue;
            fieldTwo = result;
        }

        private void switchBlock() {
            // The if/else chain follows the switch's case order. The case labels are distinct, so
            // at most one equality test matches, and anything else falls to the default logic.
            if (intParam == compareValue)
                result += caseOneAdd;
            else if (intParam == caseTwoValue)
                result += caseTwoAdd;
            else if (intParam == caseThreeValue)
                result += result % 2 == 0 ? 1 : 2;
            else if (result % 3 == 0)
                result += caseThreeValue;
            else {
                // Java's % keeps the sign of the dividend, so this factor ranges from -9 to 9.
                // Example: subFirst=7, subSecond=2, termA=4, termB=5, termC=3, termD=2, termE=1
                // gives ((4+5-3)*2+1)%10 = 13%10 = 3, so result drops by 5*3 = 15.
                result -= (subFirst - subSecond) * (((termA + termB - termC) * 
                        termD + termE) % 10);
                // Adds loopAdd loopStart-loopLimit times when loopStart is greater, otherwise not
                // at all. Example: 10 down to 7 adds it 3 times.
                for (int switchLoopVar = loopStart; switchLoopVar > loopLimit; switchLoopVar --)
                    result += loopAdd;
                if (result % 3 == 0)
                    result ++;
                else
                    result --;
            }
            fieldFour = result;
        }

        private void forBlock() {
            // Runs forLimit-forStart times, or zero times when forLimit is not greater. Each pass
            // tests result, not the loop variable, and checks divisibility by 5 first. So 15 takes
            // the addendA branch even though it is also divisible by 3.
            for (int forLoopVar = forStart; forLoopVar < forLimit; forLoopVar ++)
                if (result % 5 == 0)
                    result += addendA;
                else if (result % 3 == 0)
                    result += altValue;
                else if (result % 2 == 0)
                    result += evenAdd;
                else
                    result += otherAdd;
            fieldThree = result;
        }

        private void doWhileBlock() {
            int doWhileCount = doWhileStart;
            boolean trueFlag = true, falseFlag = false;
            // trueFlag || falseFlag is always true, so only the counter ends the loop, and the
            // body always runs at least once. Example: start 3, limit 5, add 4, result 10 gives
            // result 14, which is even, so the counter becomes 3+2+1=6 and the loop stops after
            // one pass.
            do {
                result += doWhileAdd;
                if (result % 2 == 0)
                    doWhileCount += 2;
                doWhileCount ++;
            } while (doWhileCount <= doWhileLimit && (trueFlag || falseFlag));
            fieldFive = result;
        }
        
        /**
         * Resets result to initialValue on each call, then runs the blocks in shuffled order. Each
         * of the four runs assigns its field, so every field is written each call.
         */
        private int testMethod(int intParam, double doubleParam) {
            result = initialValue;
            this.intParam = intParam;
            this.doubleParam = doubleParam;
            
            for (int i = 0; i < 4; i++) {
                // Identifies a block by comparing the stored text with each block string. This
                // works because the four templates differ in content.
                if (orderOfCodeBlocks.get(i).equals(ifBlock))
                    ifBlock();
                else if (orderOfCodeBlocks.get(i).equals(doWhileBlock))
                    doWhileBlock();
                else if (orderOfCodeBlocks.get(i).equals(switchBlock))
                    switchBlock();
                else if (orderOfCodeBlocks.get(i).equals(forBlock))
                    forBlock();
            }
            
            return result;
        }
    }

    public int getFileNavigationEvents() {
        try {
            // Finds the "hottestDocuments" entry labelled with the exercise's file name and
            // returns its navigationEventCount. It returns 0 if no entry matches and
            // Integer.MIN_VALUE if the JSON is malformed.
            JSONArray docs = dataExtractor.readJson().getJSONArray("hottestDocuments");
            for (int i = 0; i < docs.length(); i ++) {
                JSONObject items = docs.getJSONObject(i);
                if (items.get("label").toString().equals(className + ".java"))
                    return (Integer) items.getJSONObject("detailedEventCount").get("navigationEventCount");
            }
            return 0;
        } catch (JSONException e) {
            ExerciseController.getInstance().getLogger().Error(e.getMessage());
            return Integer.MIN_VALUE;
        }
    }

    @Override
    public boolean matchedDataFile() {
        return dataExtractor.matchedDataFile(className + ".java");
    }

    @Override
    public boolean summarizeData(JSONArray digests) {
        // Counters are cleared first, so the totals cover only this batch of digests.
        resetStats();
        
        if (dataExtractor instanceof DigestDataExtractor) {
            DigestDataExtractor digestExtractor = (DigestDataExtractor) dataExtractor;
            
            for (Object digest : digests) {
                // A rejected digest ends the summary with false, and the counters keep whatever
                // sums were added before it.
                if (!digestExtractor.setJson((JSONObject) digest))
                    return false;
                
                editDuration += digestExtractor.getEditDuration();
                fileEditEvents += digestExtractor.getFileEditEvents(className, ".java");
                fileNavEvents += getFileNavigationEvents();
            }
            
            // Returns true only if the batch held at least one digest.
            return digests.length() > 0;
        }
        else { // LSPDataExtractor
            return summarizeLspData(digests);
        }
        
    }
    
    @Override
    public void resetStats() {
        editDuration = 0;
        fileEditEvents = 0;
        fileNavEvents = 0;
    }

    /**
     * Builds the student-side map for checkTask1. Each reflection step's failure is logged and
     * caught. A later step can still fail on the null class or instance, which leaves the map
     * partial and makes the comparison fail.
     */
    private Map<String, Integer> getResultsOfUser() {
        Map<String, Integer> resultsOfUser = new HashMap<>();

        Class<?> cf = null;

        try {
            cf = classLoader.loadClass(className);
        } catch (Exception e) {
            logger.checkError("Δεν είναι δυνατό να βρεθεί η κλάση " + className + ".");
        }

        Object testObject = null;
        try {
            // Calls the first declared constructor with no arguments. If that constructor takes
            // parameters, newInstance throws and testObject stays null.
            Constructor<?> constructor = cf.getDeclaredConstructors()[0];
            constructor.setAccessible(true);
            testObject = constructor.newInstance();
        } catch (Exception e) {
            logger.Error("Δεν είναι δυνατό να προσπελαστεί η κλάση " + className + ". " + e);
        }

        try {
            // The method is invoked before the fields are read, so the fields hold the values that
            // this call assigned.
            Method m = cf.getDeclaredMethod(methodName, int.class, double.class);
            m.setAccessible(true);
            resultsOfUser.put(resultVar, (int) m.invoke(testObject, inputInteger, inputDouble));

            Field fieldOneField = cf.getDeclaredField(fieldOne);
            fieldOneField.setAccessible(true);
            resultsOfUser.put(fieldOne, fieldOneField.getInt(testObject));
            
            Field fieldTwoField = cf.getDeclaredField(fieldTwo);
            fieldTwoField.setAccessible(true);
            resultsOfUser.put(fieldTwo, fieldTwoField.getInt(testObject));
            
            Field fieldThreeField = cf.getDeclaredField(fieldThree);
            fieldThreeField.setAccessible(true);
            resultsOfUser.put(fieldThree, fieldThreeField.getInt(testObject));
            
            Field fieldFourField = cf.getDeclaredField(fieldFour);
            fieldFourField.setAccessible(true);
            resultsOfUser.put(fieldFour, fieldFourField.getInt(testObject));
            
            Field fieldFiveField = cf.getDeclaredField(fieldFive);
            fieldFiveField.setAccessible(true);
            resultsOfUser.put(fieldFive, fieldFiveField.getInt(testObject));

        } catch (Exception e) {
            logger.Error("Δεν είναι δυνατό να προσπελαστεί το πεδίο ή η μέθοδος. " + e);
        }

        return resultsOfUser;
    }
}
