package com.fenrivia.mywej;

/**
 *
 * A visitor interface that can be used to process content independently from
 * the actual storage manager of the exercises.
 */
public interface ExerciseVisitor {
    /**
     * Called to start a visit of the whole store.
     */
    void visitStore(ExerciseStore store);
    /**
     * Called once per exercise by ExerciseStore.forEachExercise.
     */
    void visitExercise(Exercise exercise);
    void visitSummary(ExerciseSummary summary);
    void visitRecord(SerieItem record);
}
