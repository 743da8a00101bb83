package com.ralnonor.xmlparser;

/** Thrown to stop parsing at the end of the document. */
public final class ParserException extends Exception
{
}
