package com.fenrivia.mywej;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.TextField;

/**
* Class to manage user settings.
*/
public final class UserSettings implements CommandListener
{
/**
* User setting singleton instance.
*/
    private static UserSettings instance = null;

/**
* Server URL.
*/
    private String serverUrl = "http://journal.example/mywejserver/";

/**
* User name.
*/
    private String userName = "guest";
    
/**
* Cancel edit changes command.
*/
    private Command cancelCommand = new Command("Cancel", Command.CANCEL, 1);
    		
/**
* Accept edit changes command.
*/
    private Command acceptCommand = new Command("Accept", Command.OK, 1);
    
/**
* Returns singleton instance of UserSettings.
/// @return instance of UserSettings
*/    
	public static UserSettings getInstance()
	{
	    // Created on the first call. Later calls return the same instance.
	    if(instance==null)
	        instance = new UserSettings();
	    return instance;
	}

/**
* Constructor [made private due to singleton pattern].
*/
	private UserSettings()
    {
    }
	
/**
* Return server URL.
/// @return server URL
*/
	public final String getServerUrl()
	{
		return serverUrl;
	}
	
/**
* Set server URL.
/// @param url URL of the server
*/
	public final void setServerUrl( String url )
	{
		serverUrl = url;
	}

/**
* Return user name.
/// @return user name
*/
	public final String getUserName()
	{
		return userName;
	}
	
/**
* Set user name.
/// @param name user name
*/
	public final void setUserName( String name )
	{
		userName = name;
	}
	
/**
* Build settings form.
/// @return settings form
*/   
    public final Form buildForm()
    {
        // push current display to history
        MyWeJlite.getInstance().pushScreen();

        // build new settings form
        Form form = new Form("Settings");
        // Item order matters: commandAction reads item 0 as the user name and item 1 as the server
        // URL. A current value longer than 50 chars makes the TextField constructor throw.
        form.append(new TextField("User name:",userName,50,TextField.ANY) );
        form.append(new TextField("HTTP server:",serverUrl,50,TextField.ANY) );
        // Storage figures are read once when the form is built and are not refreshed.
        form.append(new StringItem("Available size:",
        		Integer.toString(RecordStorage.getTotalSize())+" bytes") );
        form.append(new StringItem("Occupancy ratio:",
        		Integer.toString(RecordStorage.getUsagePercent())+"%") );

        // add accept and cancel button
        form.addCommand(cancelCommand);
        form.addCommand(acceptCommand);

        // set command listener
        form.setCommandListener(this);
        
        // return form
        return form;
    }
	
/**
* Listen and respond to user commands
* @param c user command
* @param d current screen
*/
    public final void commandAction( Command c, Displayable d )
    {
        // Both branches pop the entry pushed by buildForm. The fields change only on Accept.
        if( c == cancelCommand )
        {
            // restore previous screen
            MyWeJlite.getInstance().popScreen();
        }
        else if( c == acceptCommand )
        {
            // The current displayable is this form while it is shown, so the cast holds.
            Form form = (Form)MyWeJlite.getInstance().getDisplay().getCurrent();
            userName = ((TextField)form.get(0)).getString();
            serverUrl = ((TextField)form.get(1)).getString();
            // save setting to memory
            RecordStorage.saveStorage();
            // restore previous screen
            MyWeJlite.getInstance().popScreen();
        }
    }
}
