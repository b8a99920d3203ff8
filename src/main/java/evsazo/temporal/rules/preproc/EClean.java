/*
 * Rewrites tab data files in two independent stages. cleanStage1 streams a text file line by line
 * and masks characters inside single-quoted values, so quoted text no longer holds commas or
 * blanks that a later comma split would break on. cleanStage2 reads a comma-separated table,
 * copies every column into a new table, appends a LOP2 column derived from LOP6 and writes the
 * result out. main runs only the second stage, and each stage opens and closes its own files.
 */
package evsazo.temporal.rules.preproc;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;

import table.Column;
import table.Table;

import util.TableReader;
import util.TableWriter;

public class EClean
{

    public static void main (String[] args) throws Exception
    {
        // Only cleanStage2 runs; cleanStage1 is not called from here.
        cleanStage2();
        System.out.println("Finished.");
    }

    /**
     * replaces single quotes with '|' and, within quoted field values,
     * commas with '-' and blanks with '_'
     * @throws Exception 
     */
    public static void cleanStage1 () throws Exception
    {
        BufferedReader br = new BufferedReader (new FileReader(new File ("D:\\dev\\projects\\InfoMiner2\\data\\client\\edis\\edis.tab")));
        BufferedWriter bw = new BufferedWriter (new FileWriter (new File ("D:\\dev\\projects\\InfoMiner2\\data\\client\\edis\\edis-clean.tab")));

        String sLine = null;
        char c = 0;
        StringBuffer sbToken = null;
        boolean bQuoteMatched = false;
        
        // Each input line becomes exactly one output line, because readLine strips the line
        // terminator and "\n" is written back after each line.
        while ((sLine = br.readLine()) != null) 
        {
            sbToken = new StringBuffer();            
            // Quote state starts fresh on every line, so an unmatched quote affects only the rest
            // of its own line.
            bQuoteMatched = false;
            
            int nSize = sLine.length();
            for (int i=0; i<nSize; i++) 
            {
                c = sLine.charAt (i);
            
                // Every single quote, opening or closing, is written as '|' and flips the
                // inside-quotes state.
                if (c == '\'') {
                    bQuoteMatched = !bQuoteMatched;
                    sbToken.append ('|');
                    continue;                    
                }

                if (bQuoteMatched)
                {
                    // replace commas and blanks inside quoted values
                    if (c == ',') {
                        sbToken.append ('-');
                    }
                    else if (c == ' ') {
                        sbToken.append ('_');
                    }
                    else
                    {
                        sbToken.append (c);
                    }
                }
                else
                {
                    sbToken.append (c);
                }
            }

            bw.write (sbToken.toString());
            bw.write ("\n");            
        }

        bw.flush();
        bw.close();
        br.close();            
    }
    
    /**
     * Builds a table with a new column LOP2 that contains the first
     * three characters of LOP6 followed by '|'
     * 
     * @throws Exception
     */
    public static void cleanStage2 () throws Exception
    {
        Table table = null;
        // The whole input is read into memory as table "source", and the reader is closed before
        // the table is processed.
        TableReader tr = new TableReader (new FileReader (new File ("D:\\dev\\projects\\InfoMiner2\\data\\client\\edis\\edis-clean-proj.tab")));
        tr.setChars (2, ",");
        table = new Table ("source");
        table.read (tr);
        tr.close();
        table.autoType();
        System.out.println ("read " + table.getColumnCount() + " column(s)");
        
        Table tblWriteTable = new Table (table.getName());       
        
        // copy existing columns
        
        int nCols = table.getColumnCount();
        // Each source column is cloned into the output table in its original order, and LOP2 is
        // added only after all of these copies.
        for (int i=0; i<nCols; i++) {
            Column copy = (Column) table.getColumn (i).clone();
            tblWriteTable.addColumn (copy);
        }

        // new LOP2 with default values
        
        Column lopColumn = tblWriteTable.getColumn ("LOP6");        
        // The lookup above needs a LOP6 column in the input; LOP2 is sized with LOP6's row count,
        // so the row indices filled below exist in both columns.
        tblWriteTable.addColumn (new Column ("LOP2", null, lopColumn.getRowCount()));
        
        // fill LOP2 with the first three characters of LOP6
        
        Column lopNew = tblWriteTable.getColumn ("LOP2");
        int nRows = lopColumn.getRowCount();
        for ( int r = 0; r < nRows; r++ ) 
        {
            // The cast requires every LOP6 value to be a String or null.
            String s = (String) lopColumn.getValueAt (r);
            // For example, "ABCDE" becomes "ABC|" and "AB" becomes "AB|"; a missing LOP6 leaves
            // LOP2 missing.
            if (s != null)
                lopNew.setValueAt (s.substring (0, Math.min (3, s.length ())) + "|", r);
        }       
        
        // save column data
        
        TableWriter tw = new TableWriter (new FileOutputStream (new File ("D:\\dev\\projects\\EvsaZo2\\data\\client\\edis\\edis-clean-proj-LOP2.tab")));
        tw.setChars ("\n, ?");
        tblWriteTable.write (tw);            
        tw.close();
    }    
}
