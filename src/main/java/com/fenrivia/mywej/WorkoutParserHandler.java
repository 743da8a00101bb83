package com.fenrivia.mywej;

import java.util.Hashtable;

/**
 * Receives the events of com.ralnonor.xmlparser.XmlParser while a document is parsed.
 */
public interface WorkoutParserHandler {
    /**
     * Called when an element starts; the name is in lower case and attributes is null when the
     * tag has none.
     */
    void startElement(String name, Hashtable attributes);

    /**
     * Called with the text read before the next tag.
     */
    void characters(String text);

    /**
     * Called when the element last started ends.
     */
    void endElement();
}
