/*
 * Runs XmlParser over small documents with a handler that logs each event to a string, then
 * compares the logs. Element names come out lower-cased, the declaration gives no event, single
 * and double quotes both delimit attributes, and parsing stops at the end of the root.
 */
package com.ralnonor.xmlparser;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.Hashtable;
import java.util.TreeMap;

import org.junit.Test;

import com.fenrivia.mywej.WorkoutParserHandler;

public class XmlParserTest {
    private final StringBuilder events = new StringBuilder();

    private String parse(String xml) throws Exception {
        new XmlParser(new WorkoutParserHandler() {
            public void startElement(String name, Hashtable attributes) {
                // TreeMap sorts the attributes by key, so Hashtable order cannot change the log,
                // e.g. {u=kg, v=50}; null attributes print nothing.
                events.append('<').append(name).append(attributes == null ? "" : new TreeMap<Object, Object>(attributes)).append('>');
            }

            public void characters(String text) {
                events.append(text);
            }

            public void endElement() {
                events.append("</>");
            }
        }).parse(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)));
        return events.toString();
    }

    @Test
    public void readsQuotedAttributesSelfClosingAndNestedTagsAndText() throws Exception {
        assertEquals("<myworkout><units>kg Reps</><entry{date=5 Mar 2010}><item{u=kg, v=50}><item{u=Reps, v=10}></></></></>",
                parse("<?xml version=\"1.0\"?><myWorkOut><Units>kg Reps</Units><Entry date=\"5 Mar 2010\">"
                        + "<Item v='50' u=\"kg\"><Item v=\"10\" u='Reps'/></Item></Entry></myWorkOut>"));
    }

    @Test
    public void theRootsEndStopsParsing() throws Exception {
        // Nothing after the closing a is read, so c gives no event.
        assertEquals("<a><b></></>", parse("<a><b/></a><c/>"));
    }
}
