/*
 * Holds one node of an XML tree, with a tag name, an attribute table, text and child elements, and
 * turns the subtree back into markup. Constructing an element with a parent adds it to that
 * parent's children, so a tree is built by creating elements top-down. The children and attributes
 * are created lazily and may be null.
 */
package com.ralnonor.xmlparser.objectmodel;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

///////////////////////////////////////////////////////////////////////////////
public final class XmlElement
{

    /*************************************************************************/
    private String tagName;
    private XmlElement parent;
    /**
     * Public, and null until it is passed in or setAttribute creates it.
     */
    public Hashtable attributes;
    private StringBuffer text;
    public Vector children;

    /*************************************************************************/
    public XmlElement(XmlElement parent, String tagName, Hashtable attributes)
    {
        this.tagName = tagName;
        this.attributes = attributes;
        this.parent = parent;
        if (this.parent!=null) {
        	this.parent.addChild(this);
        }
    }

    /*************************************************************************/
    public final void setText(String text)
    {
        // Replaces any earlier text rather than appending to it.
        this.text = new StringBuffer(text);
    }

    /*************************************************************************/
    private void addChild(XmlElement element)
    {
        if (this.children == null) {
        	this.children = new Vector();
        }
        this.children.addElement(element);
    }

    /*************************************************************************/
    public final String toString()
    {
        // Attributes come out in Hashtable enumeration order, and text and values are appended as
        // stored. A tag set with reps=5 and no text or children gives <set reps="5"/>. Otherwise
        // the text is written before all children, followed by the end tag.
        StringBuffer asString = new StringBuffer();
        asString.append("<");
        asString.append(tagName);
        if (this.attributes != null)
        	synchronized( this.attributes ) {
        	Enumeration e = this.attributes.keys();
        	while( e.hasMoreElements() ) {
        		String key = (String) e.nextElement();
        		String value = (String) this.attributes.get(key);
        		asString.append(' ');
        		asString.append(key);
        		asString.append("=\"");
        		asString.append(value);
        		asString.append('"');
        	}
        }
        if ((this.children == null || this.children.size() == 0) &&
            (this.text == null || this.text.length()==0)) {
        	asString.append("/>");
        } else {
        	asString.append(">");
        	if (this.text!=null) {
        		asString.append((Object) this.text);
        	}
            
        	if( this.children!=null) {
        		synchronized( this.children )
        		{
        			Enumeration e = this.children.elements();
        			while( e.hasMoreElements() )
        			{
        				Object element = e.nextElement();
        				asString.append(element.toString());
        			}
        		}
        	}
        	asString.append("</");
        	asString.append(tagName);
        	asString.append(">");
        }
        return asString.toString();
    }

    /*************************************************************************/
    public final void setAttribute( String name, String value )
    {
        // A null name or value leaves the element unchanged, since Hashtable accepts neither null
        // keys nor null values.
        if( name == null || value == null )
            return;

        if( this.attributes == null )
            attributes = new Hashtable();

        this.attributes.put(name,value);
    }

}
