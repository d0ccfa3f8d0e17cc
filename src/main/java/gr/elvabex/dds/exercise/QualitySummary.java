/*
 * An immutable result that Main reads field by field to print a task's formatting audit: the files
 * checked, the error count, a quality fraction and the report's path.
 */
package gr.elvabex.dds.exercise;

import java.io.File;

/**
 * Result of the formatting audit of an exercise's files.
 */
public final class QualitySummary {

    public final int filesAudited;
    public final int errors;
    public final double quality; // from 0 to 1
    public final File reportFile;

    public QualitySummary(int filesAudited, int errors, double quality, File reportFile) {
        this.filesAudited = filesAudited;
        this.errors = errors;
        this.quality = quality;
        this.reportFile = reportFile;
    }
}
