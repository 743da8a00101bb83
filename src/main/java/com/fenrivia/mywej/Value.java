package com.fenrivia.mywej;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * Stores a single float. Strings are parsed with Float.valueOf, with parseFallback used when that
 * rejects them.
 */
public final class Value
{
    private float value = 0;
    
    public Value()
    {
    }

    public Value(String data)
    {
System.out.println("In Value(String), before parsing string "+data);
        try
        {
            // Any NumberFormatException falls through to parseFallback instead of propagating.
            value = Float.valueOf( data ).floatValue();
        }
        catch( NumberFormatException e )
        {
System.out.println("Error while parsing the integer, try customed version");
            value = parseFallback( data ).value;
        }
        
System.out.println("Results is "+value);
    }

    /**
     * Returns 0 for an empty or blank string. For example, "12.5" gives mantissa 125 and dividor
     * 10, which is 12.5. "1.5E1" gives 15 / 10, and the exponent turns the mantissa to 150, which
     * gives 15.
     */
    private static Value parseFallback( String data )
    {
        // remove leading and trailing spaces
        data = data.trim();
        Value value = new Value(); // default constructor, value = 0
        int length = data.length();
        if( length != 0 )
        {
            // initial sign
            int pos = 0;
System.out.println("Get initial sign");
            // A minus sign is kept in sign and applied when the value is built.
            int sign = data.charAt(pos) == '-' ? -1 : 1;
            if( data.charAt(pos) == '-' || data.charAt(pos) == '+' )
                pos++;
              
            // get digit before dot or E [+0123456789]*
System.out.println("Get digit");
            int mantissa = 0;
            int dividor = 0;
            while( pos < length && (Character.isDigit(data.charAt(pos)) || data.charAt(pos) == '.') )
            {
                if( Character.isDigit(data.charAt(pos)) )
                {
                    mantissa = mantissa * 10 + Character.digit(data.charAt(pos),10);
                    // Stays 0 until a '.' sets it to 1. After that, each digit scales it by 10, so
                    // "12.50" gives 1250 / 100.
                    dividor *= 10;
                }
                else if( data.charAt(pos) == '.' )
                {
                    dividor = 1;
                }
                pos++;
            }
              
            // if have E, get exponent
System.out.println("Get exponent");
            if( pos < length )
            {
                // Either 'E' or 'D', in either case, marks the exponent.
                if( Character.toUpperCase(data.charAt(pos)) == 'E' || Character.toUpperCase(data.charAt(pos)) == 'D' )
                {
                    pos++;
                    if( pos < length )
                    {
                      int sigExp = 1;
                      int numExp = 0;
                      if( data.charAt(pos) == '-' )
                      {
                          sigExp = -1;
                          pos++;  
                      }
                      else if( data.charAt(pos) == '+' )
                      {
                          sigExp = 1;
                          pos++;  
                      }
                      
                      // get number following the exponent (numExp)
                      while( pos < length && Character.isDigit(data.charAt(pos)) )
                      {
                          numExp = numExp * 10 + Character.digit(data.charAt(pos),10);
                          pos++;
                      }  
                      
                      // A positive exponent scales the mantissa and a negative one the dividor,
                      // which is 1 when there was no decimal point.
                      if( sigExp == 1 )
                          while( numExp > 0)
                          {
                              mantissa = mantissa * 10;
                              numExp--;
                          }
                      else if( sigExp == -1 )
                          while( numExp > 0)
                          {
                              dividor = (dividor != 0 ? dividor : 1) * 10;
                              numExp--;
                          }
                    }
                }
            }
            
            // construct value; without a decimal point or a negative exponent the dividor stays 0
System.out.println("Construct value");
            value.value = dividor != 0 ? (float) (sign * mantissa) / dividor : sign * mantissa;
        }
        
        return value;
    }
      
    /**
     * Drops a trailing ".0", so 10.0 shows as "10" while 2.5 stays "2.5".
     */
    public final String toString()
    {
        String result = Float.toString( value );
        if( result.endsWith(".0") )
            result = result.substring(0,result.length()-2);
        return result;
    }
    
    public final void writeTo( DataOutputStream out )
        throws IOException
    {
        // Writes 4 bytes. readFrom reads them back with readFloat in the same position.
        out.writeFloat(value);
    }

    public final void readFrom( DataInputStream in )
        throws IOException
    {
        value = in.readFloat();
    }
}
