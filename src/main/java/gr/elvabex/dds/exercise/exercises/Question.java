/*
 * Holds one question's text, its two grading weights and its answers keyed by answer id. Adding an
 * answer with an existing id replaces the earlier one. getAnswers returns a new Vector in HashMap
 * iteration order, not insertion order.
 */
package gr.elvabex.dds.exercise.exercises;

import java.util.HashMap;
import java.util.Vector;

public final class Question {
	private String id;
	private String description;
	private float correctWeight;
	private float wrongWeight;
	private HashMap<String,Answer> answers;
	
	public Question(String id, String description, float correctWeight, float wrongWeight) {
	    answers = new HashMap<>();
		this.id = id;
		this.description = description;
		this.correctWeight = correctWeight;
		this.wrongWeight = wrongWeight;
	}
	
	public void addAnswer(Answer ans) {
		this.answers.put(ans.getId(), ans);
	}
	
	public String getId() {
		return this.id;
	}
	
	public String getDescription() {
		return this.description;
	}
	
	public float getCorrectWeight() {
		return this.correctWeight;
	}
	
	public float getWrongWeight() {
	    return this.wrongWeight;
	}
	
	public void clearAnswers() {
	    this.answers.clear();
	}
	
	public Vector<Answer> getAnswers() {
		return new Vector<>(this.answers.values());
	}
}
