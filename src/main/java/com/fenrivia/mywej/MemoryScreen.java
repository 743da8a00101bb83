/*
 * Shows a confirmation form for wiping the persistent store. Proceed deletes the record store,
 * writes a fresh header with no exercises, empties the in-memory exercise list and replaces the
 * exercise list screen, then pops. Cancel only pops.
 */
package com.fenrivia.mywej;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;

/**
 *
 * The object is responsible for displaying the GUI front-end for
 * memory options.
 *
 */
public final class MemoryScreen implements CommandListener {

    private Command proceedCommand = new Command("Proceed", Command.OK, 6);
    private Command cancelCommand = new Command("Cancel", Command.EXIT, 1);

    public MemoryScreen() {
        MyWeJlite.getInstance().pushScreen();
        Displayable frm = buildForm();
        MyWeJlite.getInstance().getDisplay().setCurrent(frm);
    }

    private Form buildForm() {
        Form frm = new Form("Memory management");
        StringBuffer desc = new StringBuffer();
        desc.append("Re-initialise storage file:");
        desc.append("\nThe memory storage will be reinitialised.");
        desc.append("\nThis action is recommanded after installing a new version or the memory has been deleted.");
        desc.append("\nThis action can not be reversed. Do you want to:");
        frm.append(desc.toString());
        frm.addCommand(cancelCommand);
        frm.addCommand(proceedCommand);
        frm.setCommandListener(this);
        return frm;
    }

    public void commandAction(Command c, Displayable s) {
        // Commands this form did not add are ignored, and the form stays on screen.
        if (c != cancelCommand && c != proceedCommand) {
            return;
        }
        if (c == proceedCommand) {
            // Delete memory and reinitialise
            RecordStorage.deleteStorage();
            RecordStorage.initStorage();
            ExerciseStore.getInstance().clear();
            // The list is rebuilt only after the clear, so it is built from an empty
            // ExerciseStore.
            MyWeJlite.getInstance().replaceScreen(MyWeJlite.getInstance().getExerciseList());
        }
        // Return to the previous screen
        MyWeJlite.getInstance().popScreen();
    }

}
