package com.fenrivia.mywej;

import java.lang.reflect.Method;
import java.util.Calendar;
import java.util.Date;
import java.util.Vector;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.DateField;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.TextField;

import org.microemu.app.Headless;

/** Drives the real MIDlet in MicroEmulator's headless emulator, as a user would through its screens. */
final class Phone {
    private Phone() {
    }

    /** Starts a fresh MIDlet, with empty in-memory record stores, and returns its main list. */
    static List start() throws Exception {
        // Null when no MIDlet is running yet, so any screen shown counts as a change.
        Displayable before = MyWeJlite.getInstance() == null ? null : current();
        // Statics outlive a MIDlet here, unlike on a phone: the last MIDlet's exit would write its
        // exercise count into the new, empty record store.
        ExerciseStore.getInstance().clear();
        Headless.main(new String[] {"--usesystemclassloader", MyWeJlite.class.getName()});
        return (List) waitFor(before);
    }

    /** Exits and starts the running MIDlet again; its record stores stay. */
    static List restart() throws Exception {
        Displayable before = current();
        // Stops and starts the same MIDlet instance, so startApp reloads from the stores kept
        // since start().
        MyWeJlite.getInstance().destroyApp(true);
        MyWeJlite.getInstance().startApp();
        return (List) waitFor(before);
    }

    static Displayable current() {
        return MyWeJlite.getInstance().getDisplay().getCurrent();
    }

    /** Waits until the emulator shows another screen than the one given. */
    static Displayable waitFor(Displayable before) throws InterruptedException {
        // At most 500 checks 10 ms apart, about 5 s.
        for (int i = 0; i < 500; i++) {
            Displayable now = MyWeJlite.getInstance() == null ? null : current();
            // Compared by identity: a command that leaves the same screen showing ends in the
            // AssertionError below.
            if (now != null && now != before) {
                return now;
            }
            Thread.sleep(10);
        }
        throw new AssertionError("the screen did not change from " + before);
    }

    /** Presses the current screen's own command with that label and returns the next screen. */
    static Displayable press(String label) throws Exception {
        return waitFor(pressOnly(label));
    }

    /** Presses the current screen's own command with that label and returns that screen. */
    static Displayable pressOnly(String label) throws Exception {
        return pressOn(current(), label);
    }

    /** Presses that screen's own command with that label and returns the screen. */
    static Displayable pressOn(Displayable screen, String label) throws Exception {
        // getCommands and getCommandListener are not public, hence the reflection in call().
        for (Object c : (Vector<?>) call(screen, "getCommands")) {
            if (((Command) c).getLabel().equals(label)) {
                // The listener runs on the test thread, not on the emulator's event thread.
                listener(screen).commandAction((Command) c, screen);
                return screen;
            }
        }
        throw new AssertionError("no command " + label + " on " + screen.getTitle());
    }

    /** Picks a row of the current list, as the list's implicit select does. */
    static Displayable pick(int row) throws Exception {
        List list = (List) current();
        // Selects the row, then sends SELECT_COMMAND as an implicit List does.
        list.setSelectedIndex(row, true);
        listener(list).commandAction(List.SELECT_COMMAND, list);
        return waitFor(list);
    }

    /** Types into the text field at that index of the current form. */
    static void type(int item, String text) {
        ((TextField) ((Form) current()).get(item)).setString(text);
    }

    static String[] rows(List list) {
        String[] rows = new String[list.size()];
        for (int i = 0; i < rows.length; i++) {
            rows[i] = list.getString(i);
        }
        return rows;
    }

    /** Adds an exercise through "Add new exercise", choosing the units at that index. */
    static List addExercise(String name, int units) throws Exception {
        Form form = (Form) press("Add new exercise");
        // Field 0 is the name; item 2 is the measure choice, index 0 being "kg Reps".
        type(0, name);
        ((ChoiceGroup) form.get(2)).setSelectedIndex(units, true);
        return (List) press("Accept");
    }

    /** Adds an entry to the exercise of that main list row; each serie gives its values in order. */
    static List addEntry(int exerciseRow, Date date, String[][] series) throws Exception {
        pick(exerciseRow);
        // Row 0 of the exercise list is "New".
        pick(0);
        ((DateField) ((Form) current()).get(1)).setDate(date);
        // Field 2 takes the serie count; each serie form then takes its values from field 0 in
        // unit order.
        type(2, Integer.toString(series.length));
        for (String[] values : series) {
            press("Next");
            for (int j = 0; j < values.length; j++) {
                type(j, values[j]);
            }
        }
        press("Accept");
        // Accept shows the exercise list; Back returns to the main list.
        return (List) press("Back");
    }

    /** Types the user name and server URL into Settings and accepts them. */
    static void settings(String user, String url) throws Exception {
        press("Settings");
        type(0, user);
        type(1, url);
        press("Accept");
    }

    /**
     * Runs "Synchronise with server" with that option (0 download, 1 upload) and returns the transfer
     * form once its last step is done, or the error alert.
     */
    static Displayable synchronise(int option) throws Exception {
        Form sync = (Form) press("Synchronise with server");
        ((ChoiceGroup) sync.get(1)).setSelectedIndex(option, true);
        Displayable shown = press("Select");
        // Polls up to 1000 times 10 ms apart, about 10 s, and stops at the first screen that is
        // not a Form, such as the error alert.
        for (int i = 0; i < 1000 && shown instanceof Form; i++) {
            Form transfer = (Form) shown;
            // The last item of the transfer form reads "done" once the last step ends.
            if ("done".equals(((StringItem) transfer.get(transfer.size() - 1)).getText())) {
                return transfer;
            }
            Thread.sleep(10);
            shown = current();
        }
        return shown;
    }

    /** Noon of that day; month from 1. */
    static Date day(int year, int month, int date) {
        Calendar cal = Calendar.getInstance();
        cal.clear();
        // Calendar months count from 0, hence month - 1; clear() zeroes seconds and milliseconds,
        // so one day always gives equal Dates.
        cal.set(year, month - 1, date, 12, 0);
        return cal.getTime();
    }

    private static CommandListener listener(Displayable screen) throws Exception {
        return (CommandListener) call(screen, "getCommandListener");
    }

    private static Object call(Displayable screen, String name) throws Exception {
        // getDeclaredMethod finds only methods declared on Displayable itself.
        Method m = Displayable.class.getDeclaredMethod(name);
        m.setAccessible(true);
        return m.invoke(screen);
    }
}
