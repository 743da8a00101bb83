/*
 * Reads an XML document character by character and reports it to a WorkoutParserHandler as events:
 * text between tags goes to characters, opening tags go to startElement with a lowercased name and
 * an attribute table, and closing or self-closing tags go to endElement. parseReader alternates
 * two calls: parseText consumes up to and including the next '<', and parseTag consumes up to and
 * including the next '>', so each tag reaches parseTag without its brackets. Parsing stops through
 * ParserException, either when a read starts at end of input or when the tag named like the first
 * opening tag closes. parseReader swallows that exception, while IOException reaches the caller.
 */
package com.ralnonor.xmlparser;

import com.fenrivia.mywej.WorkoutParserHandler;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.Hashtable;

///////////////////////////////////////////////////////////////////////////////
public final class XmlParser
{
    /*************************************************************************/
    private final static int ATTRIBUTE_VALUE_UNDELIMITED        = 0;
    /**
     * These are the kinds of attribute value tracked in parseAttributes: an undelimited value ends
     * at whitespace, and a quoted one ends at its matching quote.
     */
    private final static int ATTRIBUTE_VALUE_DOUBLE_QUOTED      = 1;
    private final static int ATTRIBUTE_VALUE_SINGLE_QUOTED      = 2;

    /*************************************************************************/
    private WorkoutParserHandler parserHandler            = null;
    /**
     * Source of characters, set by parseReader before any read.
     */
    private Reader 			srcReader 			= null;
    private InputStream                 srcStream                       = null;
    /**
     * Name of the first opening tag seen; its end tag stops parsing. It is not cleared between
     * parse calls, so an instance reused for another document keeps the first document's root
     * name.
     */
    private String 			rootName 			= null;
    /**
     * When true, tag names are lowercased before they reach the handler; attribute names are
     * passed on as written.
     */
    private boolean                     lowerCaseElements               = true;
    /**
     * Selects the byte-wise branch in readChar; when false, each char from the reader is returned
     * unchanged.
     */
    private boolean                     utf8                            = false;
        
    /*************************************************************************/
    public XmlParser(WorkoutParserHandler parserHandler)
    {
        this.parserHandler = parserHandler;
	this.lowerCaseElements = true;
    }

    /*************************************************************************/
    private int readChar() throws IOException
    {
        // -1 means end of input, which readUntil turns into the end of the document.
        int rawValue = this.srcReader.read();
        if (rawValue == -1) {
            return -1;
        }
        int value;
        // The reader built in parse has already decoded the stream, so its char is used directly.
        if (!utf8) {
        	value = rawValue;
        } else {
            value = rawValue & 0xFF;
	        if ((value & 0x80) == 0) {
	            // ASCII char
	        } else if ((value & 0xF8) == 0xF0) {
	            // 4bytes
	            value = ((value & 0x1F) << 6);
	
	            rawValue = (this.srcReader.read() & 0xFF);
	            if ((rawValue & 0xC0) == 0x80) {
	
	                value += (rawValue & 0x3F) << 6;
	
	                rawValue = (this.srcReader.read() & 0xFF);
	                if ((rawValue & 0xC0) == 0x80) {
	
	                    value += (rawValue & 0x3F) << 6;
	
	                    rawValue = (this.srcReader.read() & 0xFF);
	                    if ((rawValue & 0xC0) == 0x80) {
	
	                        value += (rawValue & 0x3F);
	                    } else {
	                        throw new IOException("Invalid UTF-8 format");
	                    }
	
	                } else {
	                    throw new IOException("Invalid UTF-8 format");
	                }
	
	            } else {
	                throw new IOException("Invalid UTF-8 format");
	            }
	
	        } else if ((value & 0xF0) == 0xE0) {
	            // 3bytes
	            value = (value & 0x1F) << 6;
	
	            rawValue = (this.srcReader.read() & 0xFF);
	            if ((rawValue & 0xC0) == 0x80) {
	
	                value = value + ((rawValue & 0x3F) << 6);
	
	                rawValue = (this.srcReader.read() & 0xFF);
	                if ((rawValue & 0xC0) == 0x80) {
	
	                    value = value + (rawValue & 0x3F);
	                } else {
	                    throw new IOException("Invalid UTF-8 format");
	                }
	
	            } else {
	                throw new IOException("Invalid UTF-8 format");
	            }
	
	        } else if ((value & 0xE0) == 0xC0) {
	            // 2bytes
	            value = (value & 0x1F) << 6;
	
	            rawValue = this.srcReader.read();
	            if ((rawValue & 0xC0) == 0x80) {
	
	                value = value + (rawValue & 0x3F);
	
	            } else {
	                throw new IOException("Invalid UTF-8 format");
	            }
	        } else {
	        	// A byte that starts none of the recognised sequences is reported as -1, the same
	        	// as end of input, so the calling loop stops there.
	        	return -1;
	        }
        }
        return value;
    }    

    /*************************************************************************/
    private String readUntil(char terminatingChar) throws IOException, ParserException
    {
        StringBuffer returnBuffer = new StringBuffer ();

        // If input ends before any character is read, parsing stops through ParserException. If
        // input ends after some characters, the partial text is returned and the next call throws.
        int ch = readChar();
                if (ch==-1)
                        throw new ParserException();
        while( ch != -1 && ch != terminatingChar )
        {
            returnBuffer.append((char)ch);
            ch = readChar();
        }
                // a terminating < or > is not kept, nor the end of input (-1)
                if( ch != -1 && ch != '<' && ch != '>' )
                {
                        returnBuffer.append((char) ch);
                }
        return returnBuffer.toString ();
    }

    /*************************************************************************/
    private static boolean isWhitespace(char ch)
    {
        switch (ch)
        {
            case ' ':
            case '\t':
            case '\r':
            case '\n':
                return true;

        }
        return false;
    }

    /*************************************************************************/
    private Hashtable parseAttributes(String tag)
    {
        // Splits the text after a tag name into a name-to-value table. For example, name="Bench
        // press" unit='kg' reps=5 gives name to Bench press, unit to kg and reps to 5, without the
        // quotes. Whitespace before a name is skipped, but whitespace between a name and its '='
        // stays part of the name.
        Hashtable values = new Hashtable();
        int offset = 0;
        int maxOffset = tag.length();
        while( offset < maxOffset )
        {
            String key = "";
            StringBuffer valueBuffer = new StringBuffer();
            char ch = ' ';

            while( isWhitespace( (ch = tag.charAt( offset )) ) && offset < maxOffset )
                if( ++offset == maxOffset )
                    break;

            if( ch == '>' || offset == maxOffset )
                break;

            while( ch !='=' )
            {
                valueBuffer.append(ch);

                if( ++offset == maxOffset )
                    break;
                ch = tag.charAt( offset );
            }

            // A trailing name with no '=' is dropped, and the pairs found so far are returned.
            if (offset == maxOffset)
                return values;

            key = valueBuffer.toString();
            valueBuffer = new StringBuffer();

            offset++;
            int valueType = ATTRIBUTE_VALUE_UNDELIMITED;
            while( isWhitespace( (ch = tag.charAt( offset )) ) && offset < maxOffset )
                if( ++offset == maxOffset )
                    break;

            switch( ch )
            {
                case '"' :
                    valueType = ATTRIBUTE_VALUE_DOUBLE_QUOTED;
                    break;

                case '\'' :
                    valueType = ATTRIBUTE_VALUE_SINGLE_QUOTED;
                    break;
            }

            // For an undelimited value, the character just read is already part of the value,
            // while an opening quote is stepped over by the offset++ below.
            if ( valueType == ATTRIBUTE_VALUE_UNDELIMITED )
                valueBuffer.append(ch);

            offset++;
            while( offset < maxOffset )
            {
                ch = tag.charAt(offset);
                offset++;

                // The closing delimiter is consumed but not stored. A value that reaches the end
                // of the text without its closing quote keeps what was read.
                if( (valueType == ATTRIBUTE_VALUE_UNDELIMITED && isWhitespace(ch))
                    || (valueType == ATTRIBUTE_VALUE_DOUBLE_QUOTED && ch == '"')
                    || (valueType == ATTRIBUTE_VALUE_SINGLE_QUOTED && ch == '\'') )
                {
                    break;
                }

                valueBuffer.append(ch);
            }

            // A repeated attribute name overwrites the earlier value in the table.
            values.put(key, valueBuffer.toString());
        }

        return values;
    }

    /*************************************************************************/
    private void parseTag()
        throws IOException,
               ParserException
    {
        boolean openingTag = true;
        boolean closingTag = false;
        String tagName = null;
        Hashtable attributes = null;

        // Read the whole tag up to the closing >.
        String fullTag = readUntil('>');
        // Tags starting with '?', such as an XML declaration, produce no events.
        if ( fullTag.startsWith("?") )
            return;

        int start = 0;
        int end = fullTag.length();
        // A leading '/' marks an end tag and a trailing '/' a self-closing tag. Both are cut off
        // so the name and attributes parse the same way; for example, set reps="5"/ becomes set
        // reps="5".
        if ( fullTag.startsWith("/") )
        {
            start++;
            openingTag = false;
        }

        if ( fullTag.endsWith("/") )
        {
            end--;
            closingTag = true;
        }

        fullTag = fullTag.substring(start,end);

        // Parse out the tag name
        int offset = 0;
        for(offset=0; offset<fullTag.length(); offset++ )
        {
            char ch = fullTag.charAt( offset );
            if( isWhitespace(ch) )
            {
                break;
            }
        }
        // The name runs to the first whitespace. With no whitespace, the whole tag is the name and
        // the handler receives null attributes.
        tagName = fullTag.substring(0,offset);
        if( lowerCaseElements ) {
        	tagName = tagName.toLowerCase();
        }

        // The whitespace character that ended the name is skipped before the attributes are
        // parsed.
        if( offset != fullTag.length() )
            attributes = parseAttributes(fullTag.substring(offset+1));

        if( openingTag )
        {
            // Only the first opening tag becomes the root.
            if( rootName == null )
                rootName = tagName;

            this.parserHandler.startElement( tagName, attributes );
        }
                
        // A self-closing tag gets both startElement and endElement, in that order.
        if(closingTag || !openingTag )
        {
            this.parserHandler.endElement();
            // Any end or self-closing tag with the root's name ends the parse, nested ones
            // included, and nothing after it in the stream is read.
            if( rootName != null && tagName.equals(rootName) ) {
                throw new ParserException();
            }
        }
    }

    /*************************************************************************/
    private void parseText()
        throws IOException,
               ParserException
    {
        // Text is passed on exactly as read, whitespace included, so characters is also called
        // with an empty string when two tags are adjacent or the document begins with '<'.
        String tagText = readUntil('<');
        this.parserHandler.characters( tagText );
    }

    /*************************************************************************/
    public final void parse(InputStream stream) throws IOException
    {
	// InputStreamReader here decodes with the platform's default character encoding.
	this.srcStream = stream;
        parseReader( new InputStreamReader(this.srcStream) );
    }

    /*************************************************************************/
    private void parseReader( Reader reader )
        throws IOException
    {
        srcReader = reader;
        try
        {
            // The loop has no normal exit; ParserException or an IOException is the only way out.
            while( true )
            {
                parseText();
                parseTag();
            }
        }
        catch( ParserException ex )
        {
            // Ignore this.
        }
    }

}
