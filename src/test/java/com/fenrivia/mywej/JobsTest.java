/*
 * Runs each menu job of the MIDlet through Phone against a freshly started emulator: exit, About,
 * Settings, adding exercises, opening and viewing entries, the New entry wizard and
 * re-initialising the journal. Each test checks the screen it lands on and, where the job saves,
 * what survives a restart or a reload from the record store.
 */
package com.fenrivia.mywej;

import static org.junit.Assert.*;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.TextField;

import org.junit.Before;
import org.junit.Test;
import org.microemu.MIDletBridge;

/** The jobs of the MIDlet, each used from its own screens. */
public class JobsTest {
    /**
     * Main list from the fresh start; tests use assertSame on it to prove a job returns to the
     * very same list.
     */
    private List main;

    @Before
    public void startFresh() throws Exception {
        main = Phone.start();
    }

    @Test
    public void exitEndsTheMidletAndKeepsWhatWasSaved() throws Exception {
        Phone.addExercise("Bench press", 0);
        MyWeJlite midlet = MyWeJlite.getInstance();
        // Exit goes through pressOnly, since press would wait for this MIDlet to show another
        // screen.
        Phone.pressOnly("Exit");
        // The emulator's launcher takes over; the record store keeps what the MIDlet saved
        assertNotSame(midlet, MIDletBridge.getCurrentMIDlet());
        // Emptying the in-memory store first means the name found next can only come from the
        // record store.
        ExerciseStore.getInstance().clear();
        RecordStorage.loadExercises();
        assertEquals("Bench press", ExerciseStore.getInstance().getExercise(0).getName());
    }

    @Test
    public void aboutShowsTheAlertAndReturnsToTheList() throws Exception {
        Alert about = (Alert) Phone.press("About");
        assertTrue(about.getString().contains(" version 0.6\n"));
        assertSame(main, Phone.press(Alert.DISMISS_COMMAND.getLabel()));
    }

    @Test
    public void settingsAcceptKeepsNameAndUrlInTheStoreAndCancelChangesNothing() throws Exception {
        UserSettings settings = UserSettings.getInstance();
        String name = settings.getUserName();
        Form form = (Form) Phone.press("Settings");
        assertEquals(name, ((TextField) form.get(0)).getString());
        assertEquals(settings.getServerUrl(), ((TextField) form.get(1)).getString());
        // Items 2 and 3 are StringItem lines whose text ends in a byte count and a percentage.
        assertTrue(((StringItem) form.get(2)).getText().endsWith(" bytes"));
        assertTrue(((StringItem) form.get(3)).getText().endsWith("%"));
        Phone.type(0, "alex");
        // Cancel after typing must leave the stored user name as it was.
        assertSame(main, Phone.press("Cancel"));
        assertEquals(name, settings.getUserName());

        Phone.press("Settings");
        Phone.type(0, "alex");
        Phone.type(1, "http://localhost:1/journal");
        assertSame(main, Phone.press("Accept"));
        // a start reads them back from the record store
        settings.setUserName(name);
        settings.setServerUrl("");
        MyWeJlite.getInstance().startApp();
        assertEquals("alex", settings.getUserName());
        assertEquals("http://localhost:1/journal", settings.getServerUrl());
    }

    @Test
    public void addNewExerciseAddsItInTheChosenUnits() throws Exception {
        Form form = (Form) Phone.press("Add new exercise");
        // Item 2 is the choice of measures, in the order UnitSystem offers them.
        ChoiceGroup units = (ChoiceGroup) form.get(2);
        assertEquals("kg Reps", units.getString(0));
        assertEquals("km hours", units.getString(1));
        assertSame(main, Phone.press("Cancel"));
        assertEquals(0, main.size());

        List list = Phone.addExercise("Running", 1);
        assertArrayEquals(new String[] {"Running"}, Phone.rows(list));
        // Choice 1 is stored as the measure named km hours.
        assertEquals("km hours", ExerciseStore.getInstance().getExercise(0).getMeasure().toString());
    }

    @Test
    public void addNewExerciseWithAnEmptyNameAddsNothing() throws Exception {
        Phone.addExercise("Squat", 0);
        // An empty name leaves the list as it was, and the restart shows nothing extra was saved.
        assertArrayEquals(new String[] {"Squat"}, Phone.rows(Phone.addExercise("", 0)));
        assertArrayEquals(new String[] {"Squat"}, Phone.rows(Phone.restart()));
    }

    @Test
    public void openAnExerciseListsItsEntriesAndBackSavesIt() throws Exception {
        Phone.addExercise("Squat", 0);
        Phone.addEntry(0, Phone.day(2010, 3, 5), new String[][] {{"50", "10"}});
        List exercise = (List) Phone.pick(0);
        assertEquals("Squat", exercise.getTitle());
        // An exercise list starts with the New and Description rows, then one row per entry
        // showing its formatted date.
        assertArrayEquals(new String[] {"New", "Description", "5 Mar 2010"}, Phone.rows(exercise));
        assertArrayEquals(new String[] {"Squat"}, Phone.rows((List) Phone.press("Back")));
    }

    @Test
    public void descriptionShowsItsAlert() throws Exception {
        Phone.addExercise("Squat", 0);
        List exercise = (List) Phone.pick(0);
        // Row 1 is Description; dismissing its alert hands back the same exercise list.
        Alert alert = (Alert) Phone.pick(1);
        assertEquals("Description not available", alert.getString());
        assertSame(exercise, Phone.press(Alert.DISMISS_COMMAND.getLabel()));
    }

    @Test
    public void newJournalEntryIsAddedAndKeptAfterARestart() throws Exception {
        Phone.addExercise("Bench press", 0);
        Phone.pick(0);
        // Row 0 of the exercise list opens the first wizard form, whose item 0 shows the exercise
        // name and item 2 takes the series count.
        Form first = (Form) Phone.pick(0);
        assertEquals("Bench press", ((StringItem) first.get(0)).getText());
        Phone.type(2, "2");
        Form serie = (Form) Phone.press("Next");
        assertEquals("Serie 1", serie.getTitle());
        assertEquals("kg:", ((TextField) serie.get(0)).getLabel());
        assertEquals("Reps:", ((TextField) serie.get(1)).getLabel());
        Phone.type(0, "50");
        Phone.type(1, "10");
        Phone.press("Next");
        Phone.type(0, "60");
        Phone.type(1, "8");
        List exercise = (List) Phone.press("Accept");
        assertEquals(3, exercise.size());
        // A typed entry starts as new, not yet sent.
        assertEquals(ExerciseSummary.STATUS_NEW, ExerciseStore.getInstance().getExercise(0).getRecord(0).getStatus());
        // Cancel adds nothing
        Phone.pick(0);
        assertEquals(3, ((List) Phone.press("Cancel")).size());

        Phone.press("Back");
        Phone.restart();
        Phone.pick(0);
        // Row 2 is the first entry; its view lists the date, an empty comment, then each value
        // with its unit, serie by serie.
        List entry = (List) Phone.pick(2);
        // The date field was left alone, so the entry is expected to carry today's date.
        assertArrayEquals(new String[] {DateUtil.formatDate(new java.util.Date()), "", "50 kg", "10 Reps", "60 kg", "8 Reps"},
                Phone.rows(entry));
    }

    @Test
    public void viewAnEntryListsDateCommentAndValues() throws Exception {
        Phone.addExercise("Squat", 0);
        Phone.addEntry(0, Phone.day(2010, 3, 5), new String[][] {{"50", "10"}});
        List exercise = (List) Phone.pick(0);
        List entry = (List) Phone.pick(2);
        assertEquals("Squat", entry.getTitle());
        assertArrayEquals(new String[] {"5 Mar 2010", "", "50 kg", "10 Reps"}, Phone.rows(entry));
        assertSame(exercise, Phone.press("Back"));
    }

    @Test
    public void reinitialiseEmptiesTheJournalOnProceedOnly() throws Exception {
        Phone.addExercise("Squat", 0);
        Phone.addExercise("Running", 1);
        Form warning = (Form) Phone.press("Re-Initialise journal");
        assertEquals("Memory management", warning.getTitle());
        // Cancel on the warning keeps both exercises.
        assertEquals(2, ((List) Phone.press("Cancel")).size());
        Phone.press("Re-Initialise journal");
        assertEquals(0, ((List) Phone.press("Proceed")).size());
        // The restart shows Proceed emptied the record store as well as the list.
        assertEquals(0, Phone.restart().size());
    }
}
