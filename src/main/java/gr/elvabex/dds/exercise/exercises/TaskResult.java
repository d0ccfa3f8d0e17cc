/*
 * Bundles a task's pass/fail outcome, its numeric grade and an optional quality summary in public
 * mutable fields.
 */
package gr.elvabex.dds.exercise.exercises;

import gr.elvabex.dds.exercise.QualitySummary;

public final class TaskResult {

    public boolean check;
    public double grade;
    public QualitySummary qualitySummary;
    
    public TaskResult(boolean check, double grade, QualitySummary qualitySummary) {
        this.check = check;
        this.grade = grade;
        this.qualitySummary = qualitySummary;
    }
    
}
