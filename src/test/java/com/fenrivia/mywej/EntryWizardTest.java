/*
 * Walks the New entry wizard of an exercise that already has one entry of two series. It checks
 * that the forms start from that entry's values and that Previous returns the same form objects
 * with typed text intact. It also checks that changing the series count keeps what was typed and
 * fills the added series with zeros.
 */
package com.fenrivia.mywej;

import static org.junit.Assert.*;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.TextField;

import org.junit.Test;

/** The New entry wizard: prefilled from the last entry, typed values kept across Next and Previous. */
public class EntryWizardTest {
    private static String field(Form form, int item) {
        return ((TextField) form.get(item)).getString();
    }

    @Test
    public void prefillsFromTheLastEntryAndKeepsTypedValues() throws Exception {
        Phone.start();
        Phone.addExercise("Squat", 0);
        Phone.addEntry(0, Phone.day(2010, 3, 5), new String[][] {{"50", "10"}, {"60", "8"}});
        Phone.pick(0);
        Form first = (Form) Phone.pick(0);
        // Field 2 of the first form holds the series count, copied from the last entry's two
        // series.
        assertEquals("2", field(first, 2));
        Form serie1 = (Form) Phone.press("Next");
        assertEquals("50", field(serie1, 0));
        assertEquals("10", field(serie1, 1));
        Phone.type(0, "55");
        Form serie2 = (Form) Phone.press("Next");
        assertEquals("60", field(serie2, 0));
        // assertSame shows Previous returns the very form typed into, not a rebuilt one.
        assertSame(serie1, Phone.press("Previous"));
        assertEquals("55", field(serie1, 0));
        assertSame(first, Phone.press("Previous"));

        // a blank count or 0 warns and keeps the first form
        for (String count : new String[] {"", "0"}) {
            Phone.type(2, count);
            assertEquals("Nb series must be 1 or more.", ((Alert) Phone.press("Next")).getString());
            assertSame(first, Phone.press(Alert.DISMISS_COMMAND.getLabel()));
        }

        // a new count rebuilds the serie forms from what was typed
        Phone.type(2, "3");
        assertEquals("55", field((Form) Phone.press("Next"), 0));
        Phone.press("Next");
        Form serie3 = (Form) Phone.press("Next");
        assertEquals("Serie 3", serie3.getTitle());
        assertEquals("0", field(serie3, 0));
        List exercise = (List) Phone.press("Accept");
        // New, Description and the two dated entries make four rows.
        assertEquals(4, exercise.size());

        Exercise squat = ExerciseStore.getInstance().getExercise(0);
        assertEquals("50 kg", squat.getRecord(0).getRecord(0));
        ExerciseSummary added = squat.getRecord(1);
        assertEquals(3, added.getSerieCount());
        assertEquals("55 kg", added.getRecord(0));
        // Index 3 passes the two items of serie 1 and lands on item 1 of serie 2, whose 8 came
        // from the old entry's second serie.
        assertEquals("8 Reps", added.getRecord(3));
    }
}
