/*
 * Checks how Value parses and prints text: numbers Float.valueOf accepts print back as given, and
 * for rejected text an empty string gives 0, trailing letters are dropped, and D acts as an
 * exponent like e.
 */
package com.fenrivia.mywej;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class ValueTest {
    @Test
    public void parsesWithFloatAndFallsBackOnWhatFloatRejects() {
        assertEquals("2.5", new Value("2.5").toString());
        assertEquals("10", new Value("10").toString());
        // rejected by Float.valueOf
        assertEquals("0", new Value("").toString());
        assertEquals("12.5", new Value("12.5kg").toString());
        assertEquals("15", new Value("1.5e1x").toString());
        assertEquals("-15", new Value("-1.5D1").toString());
        assertEquals("1500", new Value("15D2").toString());
        assertEquals("0.25", new Value("25D-2").toString());
    }
}
