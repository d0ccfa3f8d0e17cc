package gr.elvabex.dds.exercise.exercises;

/**
 * Immutable once built: fields are set only in the constructor and no setters exist.
 */
public final class Answer {
   private String id;
   private String description;	// The answer text
   private boolean correct;

   /**
    * @param aid the answer id
    * @param answer the answer text
    * @param assert_it whether the answer is correct
    */
   public Answer(String aid, String answer, boolean assert_it) {
      id = aid;
      description = answer;
      correct = assert_it;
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
