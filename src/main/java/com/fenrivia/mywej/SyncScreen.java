/*
 * Asks the user to confirm a server synchronisation and to pick one of
 * ServerTransfer.transferOptions from an exclusive list. The constructor saves the current screen
 * and shows the form. Cancel pops back, while Select starts a ServerTransfer with the chosen
 * index. A RuntimeException from reading the choice or starting the transfer pops the screen and
 * shows its message in an error alert.
 */
package com.fenrivia.mywej;

import javax.microedition.lcdui.Choice;
import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;

public final class SyncScreen implements CommandListener {
    private Command cancelCommand = new Command("Cancel", Command.CANCEL, 1);
    private Command selectCommand = new Command("Select", Command.OK, 1);
    private ServerTransfer syncTask = null;

    public SyncScreen() {
        MyWeJlite.getInstance().pushScreen();
        MyWeJlite.getInstance().getDisplay().setCurrent(this.buildForm());
    }

    private Form buildForm() {
        String description = new StringBuffer().append(
                "You have selected to synchronise with the server.\n")
                .append(
                        "During this process, data will be exchanged, removed and updated.")
                .toString();
        Form form = new Form("Synchronise");
        form.append(description);
        String[] options = ServerTransfer.transferOptions;
        // An exclusive choice, so exactly one option is selected.
        ChoiceGroup choice = new ChoiceGroup("Do you want to:", Choice.EXCLUSIVE, options, null);
        form.append(choice);
        form.addCommand(this.cancelCommand);
        form.addCommand(this.selectCommand);
        form.setCommandListener(this);
        return form;
    }

    public final void commandAction(Command command, Displayable display) {
        if (command == this.cancelCommand) {
            MyWeJlite.getInstance().popScreen();
        } else if (command == this.selectCommand) {
            int syncType;
            try {
                // The form is read back from the display rather than kept in a field, so Select
                // must arrive while this form is current; item 1 is the choice group because the
                // description text is item 0.
                Form form = (Form) MyWeJlite.getInstance().getDisplay().getCurrent();
                ChoiceGroup choice = (ChoiceGroup) form.get(1);
                syncType = choice.getSelectedIndex();
                this.syncTask = new ServerTransfer(syncType);
                this.syncTask.startTransfer();
            } catch (RuntimeException ex) {
                MyWeJlite.getInstance().popScreen();
                String msg = new StringBuffer().append(
                        "Synchronisation failed with message:\n").append(
                        ex.getMessage()).toString();
                Alerts.showError(msg);
            }
        }
    }

}
