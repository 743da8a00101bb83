package com.fenrivia.mywej;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
* Class to store the information relevant to an exercise.
* An exercise has:
* <ul>
* <li>a name,
* <li>a comment,
* <li>a set of record (date, values),
* <li>a default measure (e.g. kg and reps, km and hours, etc.).
* </ul>
*/
public final class Exercise
{
/**
* Default record index for new exercises.
*/
    public static int defaultRecordIndex = 0;
    
/**
* Name of the exercise.
*/
    private String name = null;
    
/**
* Description/comment about the exercise.
*/
    private String comment = null;

/**
* Index for displaying exercise.
*/
    private int recordIndex = defaultRecordIndex;
    
/**
* Number of summary stored.
*/
    private int recordCount = 0;

/**
* Array of summary.
*/
    private ExerciseSummary [] records = null;
    
/**
* Default measures for entering exercise record.
*/
    private Measure measure = null;

/**
* Constructor
*/
    public Exercise()
    {
        name = "Unnamed";
        measure = UnitRegistry.getInstance().getUnitSystem().getMeasure( "kg Reps" );
        comment = "";
        // Copies the static default at construction, so later changes to defaultRecordIndex only
        // affect exercises created afterwards.
        recordIndex = defaultRecordIndex;
        recordCount = 0;
    }

/**
* Constructor
/// @param name exercise name
*/
    public Exercise(String name)
    {
        // Keeps its own String instance of the name.
        this.name = new String(name);
        measure = UnitRegistry.getInstance().getUnitSystem().getMeasure( "kg Reps" );
        comment = "";
        recordIndex = defaultRecordIndex;
        recordCount = 0;
    }
    
/**
* Constructor
/// @param name exercise name
/// @param measureName exercise measure (e.g. kg and reps, hours and km, etc.)
*/
    public Exercise(String name, String measureName)
    {
        this.name = new String(name);
        this.measure = UnitRegistry.getInstance().getUnitSystem().getMeasure( measureName );
        comment = "";
        recordIndex = defaultRecordIndex;
        recordCount = 0;
    }
    
/**
* Constructor
/// @param name exercise name
/// @param measureName exercise measure (e.g. kg and reps, hours and km, etc.)
/// @param recordIndex index of the records
*/
    public Exercise(String name,
                    String measureName,
                    int recordIndex)
    {
        this.name = new String(name);
        this.measure = UnitRegistry.getInstance().getUnitSystem().getMeasure( measureName );
        comment = "";
        this.recordIndex = recordIndex;
        recordCount = 0;
    }
    
/**
* Retrieve exercise name.
/// @return exercise name
*/
    public final String getName()
    {
        return name;
    }

/**
* Retrieve exercise comment.
/// @return exercise comment
*/
    public final String getComment()
    {
        return comment;
    }
    
/**
* Retrieve exercise measure.
/// @return exercise measure
*/
    public final Measure getMeasure()
    {
        return measure;
    }

/**
* Retrieve exercise record index.
/// @return exercise record index
*/
    public final int getRecordIndex()
    {
        return recordIndex;
    }
    
/**
* Set record index.
/// @param index record display index
*/
    public final void setRecordIndex(int index)
    {
System.out.println("Ex: "+name+" -> record index: "+Integer.toString(index));
        recordIndex = index;
    }
    
/**
* Retrieve record count.
/// @return record count
*/
    public final int getRecordCount()
    {
        return recordCount;
    }
    
/**
* Retrieve record at specified index
/// @param index number of the record to retrieve
*/
    public final ExerciseSummary getRecord(int index)
    {
        // index must be below recordCount. While there are no records, records is null.
        return records[index];
    }

/**
* Retrieve last record in the list.
/// @return last element of records.
*/
    public final ExerciseSummary getLastRecord()
    {
        // With no records, this returns a fresh empty summary in this exercise's measure that is
        // not added to the list.
        if( recordCount > 0 )
            return records[recordCount-1];
        else
            return new ExerciseSummary(measure);
    }
    
/**
* Append a record to the list
/// @param exerciseSummary record to append
*/
    public final void addRecord( ExerciseSummary exerciseSummary )
    {
        // Make a temporary copy tempRecords
        ExerciseSummary []tempRecords = new ExerciseSummary[recordCount];
        // Grows the array by exactly one per call. For example, 3 records become an array of 4
        // with the new one at index 3.
        for( int index = 0 ; index < recordCount ; index++ )
            tempRecords[index] = records[index];
        
        // resize the record array and restore temporarly records
        records = new ExerciseSummary[recordCount+1];
        for( int index = 0 ; index < recordCount ; index++ )
            records[index] = tempRecords[index];
        // push new record to array
        records[recordCount] = exerciseSummary;
        
        // increment record count
        recordCount++;
    }
    
/**
* Remove all record from the list and set record count to zero.
*/
    public final void clearRecords()
    {
        // Drops the in-memory records. Anything not yet saved through RecordStorage is lost.
        records = null;
        recordCount = 0;
    }
    
    /**
     * Records are held in memory only during a visit. They are loaded, visited, saved, then
     * cleared. Clearing before the save would store an exercise with no records.
     */
    public final void visitRecords( ExerciseVisitor visitor )
    {
        // load exercise from memory
        RecordStorage.loadExercise( this );
        
        // visit all records
        for( int index = 0 ; index < recordCount ; index++ )
            visitor.visitSummary(records[index]);

        // save exercise to memory
        RecordStorage.saveExercise(this);

        // remove all records from list
        clearRecords();
    }

/**
* Write exercise to stream.
/// @param out output stream
*/
    public final void writeTo( DataOutputStream out )
        throws IOException
    {
        // write name
        out.writeUTF(name);
        // write measure (e.g. Kg Reps, s km, Kg, etc.)
        out.writeUTF(measure.toString());
        // write record count
        out.writeInt(recordCount);

        // write records
        for( int index = 0 ; index < recordCount ; index++ )
        {
            // Records follow name, measure and count. readFrom must read in the same order.
            ExerciseSummary record = records[index];
            record.writeTo(out);
        }
    }

/**
* Read exercise from stream.
* Read name, measure and array of records from stream.
/// @param in input stream ready to be read
*/
    public final void readFrom( DataInputStream in )
        throws IOException
    {
        // attempt to read name
        String storedName = in.readUTF();
        
        // check if name is consistent
        if( storedName.equals(name) )
        {
            // read measure
            measure = UnitRegistry.getInstance().getUnitSystem().getMeasure(
                    in.readUTF());
            // read number of records
            recordCount = in.readInt();
            // re-create array of records
            records = new ExerciseSummary[recordCount];
    
            // read each record
            for( int index = 0 ; index < recordCount ; index++ )
            {
                // Each record is read with the measure just read, so the measure has to come
                // before the records in the stream.
                records[index] = new ExerciseSummary();
                records[index].readFrom(measure, in);
            }
        }
        else
        {
            // if name is not consistent, can not read record
System.out.println("Name and record are inconsistent");
// On a name mismatch, the fields stay as they were and the stream is left just after the name.
System.out.println(storedName+" != "+name);
        }
    }
}
