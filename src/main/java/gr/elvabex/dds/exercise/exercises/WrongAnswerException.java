/*
 * Signals a wrong answer. The no-argument form uses the "wrongimplementation" message text, and
 * toString returns only that stored message.
 */
package gr.elvabex.dds.exercise.exercises;

import gr.elvabex.dds.exercise.Messages;

public final class WrongAnswerException extends Exception {

    /**
     * Kept separately from Throwable's detail message, which these constructors never set, so
     * getMessage returns null.
     */
    private String message;

    public WrongAnswerException() {
        this.message = Messages.getMessage("wrongimplementation");
    }

    public WrongAnswerException(String message) {
        this.message = message;
    }

    @Override
    public String toString() {
        return this.message;
    }
}
