/*
 * Checks XmlExporter's output for one saved Squat entry: the fixed head with each exercise's name
 * and units, then each exercise under ListOfLogs with its entries. Two exports in a row show that
 * the first one changes what the second writes.
 */
package com.fenrivia.mywej;

import static org.junit.Assert.assertEquals;

import java.util.Vector;

import org.junit.Test;

public class XmlExporterTest {
    /**
     * Text both exports share: the declaration, the file version, Squat's description with its
     * units, up to the opening ListOfLogs tag.
     */
    private static final String HEAD = "<?xml version=\"1.0\" encoding=\"UTF-8\" standalone=\"no\" ?>\n"
            + "<myWorkOut><File version=\"0.4\"/><ExerciseDescription><Exercise name=\"Squat\"><description/>"
            + "<Units>kg Reps</Units></Exercise></ExerciseDescription><ProgramDescription/><ListOfLogs>";

    @Test
    public void exportsTheLayoutWithTheNewEntriesOnly() throws Exception {
        Phone.start();
        Exercise squat = new Exercise("Squat");
        ExerciseStore.getInstance().addExercise(squat);
        ExerciseSummary entry = new ExerciseSummary(Phone.day(2010, 3, 5));
        Vector values = new Vector();
        values.addElement(new Value("50"));
        values.addElement(new Value("10"));
        entry.addSerie(values, squat.getMeasure());
        squat.addRecord(entry);
        // Saves the entry to record storage, then clears the in-memory records so the stored copy
        // is the only one left.
        RecordStorage.saveExercise(squat);
        squat.clearRecords();

        assertEquals(HEAD + "<Exercise name=\"Squat\"><Entry date=\"5 Mar 2010\"><Serie><Item v=\"50\" u=\"kg\">"
                + "<Item v=\"10\" u=\"Reps\"/></Item></Serie></Entry></Exercise></ListOfLogs></myWorkOut>",
                new XmlExporter().toString());
        // written once, the entry is exported and left out of the next export
        assertEquals(HEAD + "<Exercise name=\"Squat\"/></ListOfLogs></myWorkOut>", new XmlExporter().toString());
    }
}
