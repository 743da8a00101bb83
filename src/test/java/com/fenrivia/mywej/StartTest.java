/*
 * Checks that saved exercises outlive a restart: the main list starts empty, and after
 * Phone.restart it shows both added names in the order they were added.
 */
package com.fenrivia.mywej;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import javax.microedition.lcdui.List;

import org.junit.Test;

public class StartTest {
    @Test
    public void startShowsTheSavedExercisesInTheMainList() throws Exception {
        List list = Phone.start();
        assertEquals(0, list.size());
        Phone.addExercise("Bench press", 0);
        Phone.addExercise("Running", 1);

        list = Phone.restart();
        assertArrayEquals(new String[] {"Bench press", "Running"}, Phone.rows(list));
    }
}
