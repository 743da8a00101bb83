/*
 * Checks what the MIDlet keeps in the record store named mywej: a header record with two version
 * numbers, the exercise count and the user settings, one record per exercise after it, and the
 * write and read of an exercise's entries. A header with a different version must make startApp
 * begin again with an empty journal.
 */
package com.fenrivia.mywej;

import static org.junit.Assert.*;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Vector;

import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;
import javax.microedition.rms.RecordStore;

import org.junit.Before;
import org.junit.Test;

/** The record store layout: header in record 1, one exercise a record from record 2. */
public class RecordStorageTest {
    @Before
    public void startFresh() throws Exception {
        Phone.start();
    }

    /**
     * Opens the existing store without creating it and closes it before returning; getRecord hands
     * back a copy of the bytes, so the stream stays readable after the close.
     */
    private static DataInputStream record(int id) throws Exception {
        RecordStore store = RecordStore.openRecordStore("mywej", false);
        try {
            return new DataInputStream(new ByteArrayInputStream(store.getRecord(id)));
        } finally {
            store.closeRecordStore();
        }
    }

    @Test
    public void headerHoldsVersionsCountAndSettingsAndExercisesFollowIt() throws Exception {
        Phone.addExercise("Squat", 0);
        Phone.addExercise("Running", 1);
        DataInputStream header = record(1);
        // The two version numbers come first, then the exercise count, here 2, then user name and
        // server URL.
        assertEquals(0, header.readInt());
        assertEquals(6, header.readInt());
        assertEquals(2, header.readInt());
        assertEquals(UserSettings.getInstance().getUserName(), header.readUTF());
        assertEquals(UserSettings.getInstance().getServerUrl(), header.readUTF());
        // Record 1 is the header and Squat took record 2, so Running is record 3: name, measure
        // name, then zero entries.
        DataInputStream running = record(3);
        assertEquals("Running", running.readUTF());
        assertEquals("km hours", running.readUTF());
        assertEquals(0, running.readInt());
    }

    @Test
    public void aVersionMismatchReinitialisesTheStore() throws Exception {
        Phone.addExercise("Squat", 0);
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        out.writeInt(0);
        // Only the second version number differs from the 6 the MIDlet writes.
        out.writeInt(5);
        out.writeInt(1);
        out.writeUTF("old");
        out.writeUTF("http://old/");
        RecordStore store = RecordStore.openRecordStore("mywej", false);
        store.setRecord(1, bytes.toByteArray(), 0, bytes.size());
        store.closeRecordStore();

        Displayable before = Phone.current();
        MyWeJlite.getInstance().startApp();
        // After the mismatch the main list is empty and the rewritten header counts zero
        // exercises.
        assertEquals(0, ((List) Phone.waitFor(before)).size());
        DataInputStream header = record(1);
        assertEquals(0, header.readInt());
        assertEquals(6, header.readInt());
        assertEquals(0, header.readInt());
    }

    private static Vector values(String... typed) {
        Vector values = new Vector();
        for (String v : typed) {
            values.addElement(new Value(v));
        }
        return values;
    }

    @Test
    public void entriesAreWrittenAndReadBackWithTheirValuesAndStatus() throws Exception {
        Exercise exercise = new Exercise("Squat", "kg Reps");
        ExerciseStore.getInstance().addExercise(exercise);
        ExerciseSummary sent = new ExerciseSummary(Phone.day(2010, 3, 5));
        sent.addSerie(values("50", "10"), exercise.getMeasure());
        sent.addSerie(values("62.5", "8"), exercise.getMeasure());
        sent.setStatus(ExerciseSummary.STATUS_EXPORTED);
        exercise.addRecord(sent);
        // The second entry is one serie of zero values in the same measure, still new.
        exercise.addRecord(new ExerciseSummary(exercise.getMeasure()));
        RecordStorage.saveExercise(exercise);

        // Loading into an exercise made with another measure but the same record index shows the
        // measure comes from the record.
        Exercise back = new Exercise("Squat", "kg", exercise.getRecordIndex());
        RecordStorage.loadExercise(back);
        assertEquals("kg Reps", back.getMeasure().toString());
        assertEquals(2, back.getRecordCount());
        ExerciseSummary entry = back.getRecord(0);
        assertEquals(sent.getDate(), entry.getDate());
        assertEquals(ExerciseSummary.STATUS_EXPORTED, entry.getStatus());
        assertEquals(2, entry.getSerieCount());
        // Units are not stored with entries; Reps comes from unit 1 of the loaded measure.
        assertEquals("Reps", entry.getSerie(1).getUnit(1).name);
        String[] rows = new String[entry.getRecordCount()];
        for (int i = 0; i < rows.length; i++) {
            rows[i] = entry.getRecord(i);
        }
        // getRecord counts across both series: indices 0 and 1 are the first serie, 2 and 3 the
        // second.
        assertArrayEquals(new String[] {"50 kg", "10 Reps", "62.5 kg", "8 Reps"}, rows);
        assertTrue(back.getRecord(1).isNew());
    }
}
