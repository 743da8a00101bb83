/*
 * Exports the exercise store to XML and updates the state of logs after an export. toString writes
 * every exercise through an XmlWriterVisitor in summary mode. writeSummary and writeFull walk
 * every exercise's records and call updateAfterSummary or updateAfterFull on each summary.
 * XmlWriterVisitor reads the mode numbers through the package-level getters.
 */
package com.fenrivia.mywej;

public final class XmlExporter {
    /**
     * 1 and 2 tell XmlWriterVisitor whether to write summary or full output.
     */
    private static int summaryMode = 1;
    private static int fullMode = 2;

    public final String toString() {
        XmlWriterVisitor writer = new XmlWriterVisitor(this, summaryMode);
        writer.visitStore(ExerciseStore.getInstance());
        return writer.toString();
    }

    public final void writeSummary() {
        ExerciseVisitor exVisitor = new ExerciseVisitor() {
            @Override
            public void visitStore(ExerciseStore store) {
                store.forEachExercise(this);
            }

            @Override
            public void visitExercise(Exercise exercise) {
                exercise.visitRecords(this);
            }

            @Override
            public void visitSummary(ExerciseSummary log) {
                log.updateAfterSummary();
            }

            @Override
            public void visitRecord(SerieItem item) {
            }

        };
        exVisitor.visitStore(ExerciseStore.getInstance());
    }

    public final void writeFull() {
        ExerciseVisitor exVisitor = new ExerciseVisitor() {
            @Override
            public void visitStore(ExerciseStore store) {
                store.forEachExercise(this);
            }

            @Override
            public void visitExercise(Exercise exercise) {
                exercise.visitRecords(this);
            }

            @Override
            public void visitSummary(ExerciseSummary log) {
                log.updateAfterFull();
            }

            @Override
            public void visitRecord(SerieItem item) {
            }

        };
        exVisitor.visitStore(ExerciseStore.getInstance());
    }

    static int getSummaryMode() {
        return summaryMode;
    }

    static int getFullMode() {
        return fullMode;
    }
}
