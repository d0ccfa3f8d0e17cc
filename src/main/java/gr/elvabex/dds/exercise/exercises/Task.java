/*
 * Describes one gradable task with an id, an instruction text and two weights. Subclasses supply
 * check, and getGrade turns its boolean into the correct or wrong weight. prepare succeeds by
 * default. The class names the student must produce come from the varargs, and the given-classes
 * list starts empty.
 */
package gr.elvabex.dds.exercise.exercises;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public abstract class Task {

    private final String id;
    private final String description;
    private final float correctWeight;
    private final float wrongWeight;
    private final List<String> givenClasses;
    private final List<String> answerClasses;

    public Task(String id, String description, float correctWeight, float wrongWeight, String ...answerClasses) {    
        this.id = id;
        this.description = description;
        this.correctWeight = correctWeight;
        this.wrongWeight = wrongWeight;
        this.givenClasses = new ArrayList<>();
        // Arrays.asList gives a fixed-size list backed by the varargs array, so adding to or
        // removing from getAnswerClasses throws UnsupportedOperationException.
        this.answerClasses = Arrays.asList(answerClasses);
    }
    
    public String getId() {
        return this.id;
    }

    public String getDescription() {
        return this.description;
    }

    public boolean prepare() { return true; }
    
    public abstract boolean check();

    public float getCorrectWeight() {
        return this.correctWeight;
    }

    public float getWrongWeight() {
        return this.wrongWeight;
    }

    public float getGrade(boolean isCorrect) {
        if (isCorrect)
            return this.correctWeight;
        else
            return this.wrongWeight;
    }
    
    public List<String> getGivenClasses() {
        // Returns the internal list itself, so callers that add to it change this task's state.
        return this.givenClasses;
    }
    
    public List<String> getAnswerClasses() {
        return this.answerClasses;    
    }
}
