package gr.elvabex.dds.exercise.exercises;

/**
 * Immutable once built: fields are set only in the constructor and no setters exist.
 */
public final class Answer {
   private String id;
   private String description;	// The answer text
   private boolean correct;

   /**
    * @param id the answer id
    * @param description the answer text
    * @param correct whether the answer is correct
    */
   public Answer(String id, String description, boolean correct) {
      this.id = id;
      this.description = description;
      this.correct = correct;
   }

   public String getId() {
      return id;
   }

   /**
    * Returns the answer text
    * @return String
    */
   public String getDescription() {
      return description;
   }

   /**
    * @return boolean if the answer is correct
    */
   public boolean isCorrect() {
      return correct;
   }
}
