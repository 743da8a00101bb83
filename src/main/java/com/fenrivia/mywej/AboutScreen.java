package com.fenrivia.mywej;

import javax.microedition.lcdui.Alert;

/**
* Used to manage screen displaying the name and version of the software
* and short description.
*/
public final class AboutScreen
{
/**
* Private constructor; only the static method is used.
*/    
	private AboutScreen()
	{
	}

/**
* Show about screen.
*/
	public static void show()
	{
	    // Shown as a FOREVER alert with no history push. The display returns to the previous
	    // screen when it is dismissed.
	    Alert alert = new Alert("About myWeJ-lite");
	    alert.setTimeout(Alert.FOREVER);
	    // The text is fixed here and does not read any settings.
	    alert.setString(
	      "my Workout eJournal-lite version 0.6\n" +
	      "is a light version of my Workout eJournal for mobile devices.\n" +
	      "http://www.journal.example/\n\n" +
	      "Copyright (C) 2005-2006 by Alex Sample\n\n" +
	      "This program is free software; you can redistribute it and/or modify " +
	      "it under the terms of the GNU General Public License as published by " +
	      "the Free Software Foundation; either version 2 of the License, or " +
	      "(at your option) any later version.");

	    MyWeJlite.getInstance().getDisplay().setCurrent(alert);
  }
}
