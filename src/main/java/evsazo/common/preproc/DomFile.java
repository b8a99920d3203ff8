/*
 * Loads a domain description as a table parsed under the name dom, with one column per attribute.
 * Callers can list the attribute names, list the nominal values of one attribute, drop an
 * attribute, and write the table back out in its string form.
 */
package evsazo.common.preproc;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.Vector;

import table.NominalType;
import table.Table;
import table.Type;

import util.Scanner;

/**
 * Processes a domain file.
 */
public class DomFile {

    private Table m_atts = null;

    public DomFile(File fIn) throws IOException {
        this(new FileInputStream(fIn));
    }
    
    public DomFile(InputStream in) throws IOException {
        this(new Scanner(in));
    }
    
    /**
     * A null scanner returns at once and leaves m_atts null; every other method needs a parsed
     * table.
     */
    public DomFile(Scanner scnIn) throws IOException {
        if (scnIn == null) {
            return;
        }
        m_atts = Table.parseTable("dom", scnIn);
        scnIn.close();
    }

    public List<String> getAttributes() {
        List<String> list = new Vector<String>();
        for (int col = 0; col < m_atts.getColumnCount(); ++col) {
            list.add(m_atts.getColumnName(col));
        }
        return list;
    }

    /**
     * Attributes whose type is not nominal yield an empty list.
     */
    public List<String> getDomain(String sAttribute) {
        List<String> list = new Vector<String>();
        Type type = m_atts.getColumn(sAttribute).getType();
        if (type instanceof NominalType) {
            NominalType nType = (NominalType)type;
            for (int val = 0; val < nType.getValueCount(); ++val) {
                list.add(nType.getValue(val).toString());
            }            
        }
        return list;
    }

    public void removeDomain(String sAttribute) {
        m_atts.removeColumn(sAttribute);
    }
    
    /**
     * Write failures are printed and not thrown, so callers cannot tell whether the file was
     * written.
     */
    public void writeToFile(File fOut) {
        try {
            FileWriter fw = new FileWriter(fOut);
            fw.write(m_atts.toString());
            fw.flush();
            fw.close();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public static void main(String[] args) throws Exception {
        DomFile domFile = new DomFile(new Scanner(new FileInputStream(
                new File("c:\\temp\\test.dom"))));
        List<String> domain = domFile.getDomain("Geschlecht");
        for (String sValue : domain) {
            System.out.println(sValue);
        }
        domFile.removeDomain("Leer");
        domFile.writeToFile(new File("c:\\temp\\test2.dom"));
    }
}
