package evsazo.common;

import de.noon.html.HtmlTag;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.event.TableModelListener;
import javax.swing.table.TableModel;

import org.apache.log4j.BasicConfigurator;
import org.apache.log4j.Logger;

import util.Scanner;

/**
 * Implementation of a confusion matrix.
 * 
 * Usage: <br>
 * - create object <br>
 * - call count for values (can also be done later or for other data files if
 * needed) <br>
 * - obtain visual output (see methods further below) <br>
 * 
 */
public class ConfusionMatrix implements TableModel {

  /**
   * log.
   */
  private static final Logger s_log = Logger.getLogger("im.tasks.common");

  // confusion matrix
  //
  /**
   * Maps real values to maps that map predicted values to counts.
   */
  private Map<Object, Map<Object, Integer>> m_mapCounts = new HashMap<>();

  /**
   * The domain, i.e. the values that are used as row and column labels of
   * this matrix.
   */
  private List<Object> m_vecDomain = new Vector<>();

  /**
   * The name of the -real- target variable an object is created for.
   */
  private String m_strColNameReal;

  /**
   * The name of the -predicted- target variable an object is created for.
   */
  private String m_strColNamePred;

  /**
   * Constructor.
   */
  public ConfusionMatrix(String strColRealName, String strColPredName) {
    m_strColNameReal = strColRealName;
    m_strColNamePred = strColPredName;
  }

  /**
   * Counts the values from the given matrix file into this object. ATTENTION:
   * Matrix values (i.e. names) will be overwritten with the ones found in the
   * matrix file!
   * 
   * @param file
   *          the file to count from
   */
  public void count(File file) {
    // Only IOException is caught: it is printed and leaves whatever was counted up to that point,
    // without the renaming at the end. The file is closed in either case.
    try (FileInputStream in = new FileInputStream(file)) {
      // maps the row index of each value to the value's name
      Map<Integer, String> realTargetCopy = new HashMap<>();
      //
      // create new scanner to read matrix file
      Scanner scanner = new Scanner(in);
      // Expected first line: "confusion matrix for <real> vs. <pred>". The two names overwrite the
      // ones passed to the constructor.
      scanner.getID("confusion");
      scanner.getID("matrix");
      scanner.getID("for");
      scanner.getID();
      m_strColNameReal = scanner.value;
      scanner.getID("vs.");
      scanner.getID();
      m_strColNamePred = scanner.value;
      System.out.println(m_strColNameReal + " vs. " + m_strColNamePred);
      // header line of the table
      scanner.getChar(':');
      scanner.getID("no");
      scanner.getChar('|');
      scanner.getID("value");
      scanner.getChar('|');
      // nrVal keeps the last number read before the first non-number token. If there is none it
      // stays 0, and no rows are read.
      int nrVal = 0;
      // the last number in the header line is the number of values
      // (token type 257 is a number)
      while (scanner.nextToken() == 257) {
        // A non-integer value throws NumberFormatException, which the catch below does not handle.
        nrVal = Integer.parseInt(scanner.value); // not float!!
      }
      System.out.println(nrVal + " value(s)");
      scanner.getID("errors");
      scanner.nextToken();
      scanner.getID();
      // for each value of target candidate, retrieve similarity to all
      // values of actual target variable
      // example row from similarity matrix:
      // no | value | Iris-versicolor | Iris-virginica | Iris-setosa | errors |
      // 1 | Iris-versicolor | 22 0 0 | 0 |
      for (int i = 1; i <= nrVal; i++) {
        // read index and value of target candidate
        scanner.getNumber();
        scanner.getChar('|');
        scanner.getID();
        realTargetCopy.put(i, scanner.value);
        System.out.println(i + " ==> " + scanner.value);
        // read similarity to all target actual values
        scanner.getChar('|');
        for (int j = 1; j <= nrVal; j++) {
          scanner.getNumber();
          int count = Integer.parseInt(scanner.value);
          count(i, j, count);
        }
        // read errors
        scanner.getChar('|');
        // The per-row error count in the file is read and discarded; errors are always recomputed
        // from the cells.
        scanner.getNumber();
      }
      // The closing error row is only read to walk through the format; its numbers are discarded.
      scanner.nextToken();
      scanner.getID();
      scanner.getChar('|');
      scanner.getID("errors");
      scanner.getChar('|');
      for (int j = 1; j <= nrVal; j++) {
        scanner.getNumber();
      }
      scanner.getChar('|');
      scanner.getNumber();
      System.out.println("done.");
      // REAL VALS HACK!!!
      // real values were integer so far
      renameValues(realTargetCopy);
    } catch (IOException ioe) {
      ioe.printStackTrace();
    }
  } // count(File)

  /**
   * Renames the real values in the matrix. This is for example used to rename
   * 1, 2, 3... into red, blue, green etc.
   * 
   * @param mapNewNames
   *          mapping of new names: Integer of current name and String with new
   *          name
   */
  private void renameValues(Map<Integer, String> mapNewNames) {
    // var map to store the renamed values
    Map<Object, Map<Object, Integer>> mapNewCounts = new HashMap<>();
    // iterate through real values
    for (Object realObj : m_mapCounts.keySet()) {
      // iterate through predicted values
      Map<Object, Integer> mapPreds = m_mapCounts.get(realObj);
      // Reuses any row map already built for the renamed real value, so all cells of one real
      // value end up in one row.
      for (Object predObj : mapPreds.keySet()) {
        // get map with renamed values
        Map<Object, Integer> mapPredsRenamed = mapNewCounts.get(mapNewNames
            .get(realObj));
        // generate map if e.g. "red" did not yet exist in the map
        if (mapPredsRenamed == null)
          mapPredsRenamed = new HashMap<>();
        mapPredsRenamed.put(mapNewNames.get(predObj), mapPreds.get(predObj));
        mapNewCounts.put(mapNewNames.get(realObj), mapPredsRenamed);
      }
    }
    // renew domain, using the renamed values
    m_vecDomain = new Vector<>(mapNewNames.values());
    // finish
    m_mapCounts = mapNewCounts;
  } // renameValues(Map)

  /**
   * Increments the count of the given values by one.
   * 
   * @param objActualTarget
   *          the actual value
   * @param objCandidateTarget
   *          the predicted value
   */
  public void count(Object objActualTarget, Object objCandidateTarget) {
    count(objActualTarget, objCandidateTarget, 1);
  }

  /**
   * Increments the count of the given values by the given value.
   * 
   * @param objActualTarget
   *          the actual value
   * @param objCandidateTarget
   *          the predicted value
   * @param value
   *          the value to be added to the current count
   */
  public void count(Object objActualTarget, Object objCandidateTarget, int value) {
    // second mapping (predicted value->counter)
    Map<Object, Integer> map2 = m_mapCounts.get(objActualTarget);
    // if second mapping does not yet exist, create it
    if (map2 == null) {
      // Row maps are created lazily. Every map stored in m_mapCounts is non-null.
      map2 = new HashMap<>();
      m_mapCounts.put(objActualTarget, map2);
    }
    // counter
    Integer iCount = map2.get(objCandidateTarget);
    // if counter does not yet exist, create it (it can e.g. not exist every
    // time a target candidate is not yet found in a particular target actual
    // value class)
    if (iCount == null) {
      // Zero placeholder; it is overwritten by the put just below.
      iCount = new Integer(0);
      map2.put(objCandidateTarget, iCount);
    }
    // write back the new count it into second mapping
    map2.put(objCandidateTarget, new Integer(iCount.intValue() + value));
    // add the value to the set of values (i.e. to the domain)
    if (!m_vecDomain.contains(objActualTarget))
      m_vecDomain.add(objActualTarget);
    // contains() is a linear scan, so each call costs time proportional to the domain size.
    if (!m_vecDomain.contains(objCandidateTarget))
      m_vecDomain.add(objCandidateTarget);
  } // count

  /**
   * Dumps the whole matrix to the debug log.
   */
  public void dump() {
    // Output appears only when debug logging is enabled for this logger.
    for (Object o1 : m_mapCounts.keySet())
      for (Object o2 : m_mapCounts.get(o1).keySet())
        s_log.debug(o1 + "-" + o2 + ": " + m_mapCounts.get(o1).get(o2));
  }

  /**
   * Adds the given confusion matrix to this object. Ie. all counts of the given
   * matrix are added to the counts already collected.
   * 
   * @param confmat
   *          the confusion matrix to add to this object
   */
  public void add(ConfusionMatrix confmat) {
    // check if confmat is compatible
    if (!confmat.m_strColNameReal.equals(m_strColNameReal)
        || !confmat.m_strColNamePred.equals(m_strColNamePred)) {
      // Matrices whose real or predicted names differ are left unmerged, with only a warning
      // logged.
      s_log.warn("ConfusionMatrix.add: matrixes are incompatible.");
      return;
    }
    // adding the given values to existing ones
    for (Object o1 : confmat.m_mapCounts.keySet()) {
      Map<Object, Integer> mapPredsSum = confmat.m_mapCounts.get(o1);
      for (Object o2 : mapPredsSum.keySet())
        count(o1, o2, mapPredsSum.get(o2));
    }
  }

  // //////////////////////////////////////
  // implementation of TableModel interface
  // //////////////////////////////////////

  /**
   * @see javax.swing.table.TableModel#addTableModelListener(javax.swing.event.TableModelListener)
   */
  public void addTableModelListener(TableModelListener tableModelListener) {
    // could be implemented... perhaps...
  }

  /**
   * Always uses String's as column class, since no matter what matrix values
   * are shows, the Object.toString() method will be used as well.
   * 
   * @see javax.swing.table.TableModel#getColumnClass(int)
   */
  public Class<?> getColumnClass(int columnIndex) {
    // Cells actually hold Integers, domain values or error counts; declaring String makes the
    // table render them via toString().
    return String.class;
  }

  /**
   * @see javax.swing.table.TableModel#getColumnCount()
   */
  public int getColumnCount() {
    // Column layout: 0 holds the row headings, 1..n the domain values, n+1 the errors. For n=3
    // that is 5 columns and 4 rows.
    return m_vecDomain.size() + 2; // cols 0 and <last>==errors
  }

  /**
   * @see javax.swing.table.TableModel#getColumnName(int)
   */
  public String getColumnName(int columnIndex) {
    if (columnIndex == 0)
      return m_strColNameReal + "\\" + m_strColNamePred;
    if (columnIndex == m_vecDomain.size() + 1)
      return "Errors";
    return m_vecDomain.get(columnIndex - 1).toString();
  }

  /**
   * +1 for the last row with the errors per column.
   * 
   * @see javax.swing.table.TableModel#getRowCount()
   */
  public int getRowCount() {
    return m_vecDomain.size() + 1;
  }

  /**
   * Returns values of cells in the confusion matrix.
   * 
   * @param rowIndex
   *          index of the row
   * @param columnIndex
   *          index of the column
   * @return value of the cell with the given coordinates.
   */
  public Object getValueAt(int rowIndex, int columnIndex) {
    // ROW HEADING
    if (columnIndex == 0) {
      // Row n (one past the domain) is the error row.
      if (rowIndex == m_vecDomain.size())
        return "Errors";
      if (rowIndex >= 0)
        return m_vecDomain.get(rowIndex);
    }
    // ERROR COLUMN (rightmost column with the number of errors in a row)
    if (columnIndex == m_vecDomain.size() + 1) {
      // ROW errors per row
      if (rowIndex < m_vecDomain.size())
        return getErrorsY(m_vecDomain.get(rowIndex));
      // CELL total errors (bottom right)
      else
        return getTotalErrors();
    }
    // ERROR ROW (lowest row with the number of errors in a column)
    if (rowIndex == m_vecDomain.size()) {
      // Bottom-right is handled by the error-column branch above, so columnIndex here is at least
      // 1.
      return getErrorsX(m_vecDomain.get(columnIndex - 1));
    } else {
      // all the rest, i.e. all regular cells; column 0 holds the row heading
      Object realObj = m_vecDomain.get(rowIndex);
      Object predObj = m_vecDomain.get(columnIndex - 1);
      // get the value at the given coordinates
      try {
        // A missing row map (caught NPE) or a missing cell both yield null, so cells with no count
        // show empty instead of 0.
        return m_mapCounts.get(realObj).get(predObj);
      } catch (NullPointerException npe) {
        return null; // makes it dependent on the implementation in the GUI
      }
    }
  } // getValueAt

  /**
   * Returns the total number of errors (within the given example set).
   */
  private int getTotalErrors() {
    // Sum of all off-diagonal counts. Example: a:{a:5, b:2} and b:{a:1, b:4} give 2 + 1 = 3.
    int iErrors = 0;
    for (Object obj : m_vecDomain)
      iErrors += getErrorsY(obj);
    return iErrors;
  }

  /**
   * Returns the number of errors in the row of the given actual value.
   * 
   * @param objRef
   *          object that is in rows (x) as actual target
   */
  private int getErrorsY(Object objRef) {
    int iErrors = 0;
    Map<Object, Integer> mapWithValuePairs = m_mapCounts.get(objRef);
    // A value that appears only as a prediction has no row map and contributes 0 errors.
    if (mapWithValuePairs == null) {
      return 0;
    }
    // sum up all counts in this row, except the right one
    for (Object obj : mapWithValuePairs.keySet())
      // add to sum only if predicted value differs from actual value
      if (!objRef.equals(obj))
        iErrors += mapWithValuePairs.get(obj).intValue();
    return iErrors;
  }

  /**
   * Returns the number of errors in the column of the given predicted value,
   * or -1 if a row has no counts.
   * 
   * @param objRef
   *          object that is in columns (y) as candidate target
   */
  private int getErrorsX(Object objRef) {
    // Counts how often objRef was predicted for any other real value, i.e. its column minus the
    // diagonal.
    int iErrors = 0;
    // iterate through all keys in the outer map, each of these keys is a value
    // of the actual target
    for (Object oKeyOuter : m_mapCounts.keySet()) {
      // only actual values other than objRef count as errors
      if (oKeyOuter.equals(objRef))
        continue;
      // get the current inner map for the current outer map key
      Map<Object, Integer> mapInner = m_mapCounts.get(oKeyOuter);

      if (mapInner == null)
        return -1;
      // add the count of objRef being predicted for this actual value
      if (mapInner.containsKey(objRef))
        iErrors += mapInner.get(objRef).intValue();
    }
    return iErrors;
  } // getErrorsX

  /**
   * @see javax.swing.table.TableModel#isCellEditable(int, int)
   */
  public boolean isCellEditable(int rowIndex, int columnIndex) {
    return false;
  }

  /**
   * @see javax.swing.table.TableModel#removeTableModelListener(javax.swing.event.TableModelListener)
   */
  public void removeTableModelListener(TableModelListener tableModelListener) {
    // don't need to be implemented (probably...)
  }

  /**
   * @see javax.swing.table.TableModel#setValueAt(java.lang.Object, int, int)
   */
  public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
    // don't need to be implemented (probably...)
  }

  // //////////////////////////
  // getter for script purposes
  // //////////////////////////
  /**
   * Returns the name of the actual target.
   */
  public String getColumnReal() {
    return m_strColNameReal;
  }

  /**
   * Returns the name of the predicted target.
   */
  public String getColumnPred() {
    return m_strColNamePred;
  }

  // ////////////////////////////////////
  // get html code for displaying purpose
  // ////////////////////////////////////
  /**
   * Returns the whole confusion matrix as HTML.
   */
  public HtmlTag getHtml() {
    final String styleAlign = "text-align";

    HtmlTag html = new HtmlTag("html");
    HtmlTag body = new HtmlTag("body", html);
    HtmlTag table = new HtmlTag("table", body);
    table.setAttribute("border", "1");
    HtmlTag tagAct = null;
    // table head
    HtmlTag tr = new HtmlTag("tr", table);
    tr.addChildTag(new HtmlTag("td", m_strColNameReal + " vs." + m_strColNamePred));
    for (Object o1 : m_vecDomain)
      tr.addChildTag(new HtmlTag("td", o1.toString()));
    tr.addChildTag(new HtmlTag("td", "Errors"));

    // rows for first mapping
    for (Object objReal : m_vecDomain) {
      tr = new HtmlTag("tr", table);
      // put first column
      tagAct = new HtmlTag("td", objReal.toString());
      tr.addChildTag(tagAct);
      for (Object objPred : m_vecDomain) {
        // cells for second mapping; a pair never counted, e.g. a value only predicted, counts 0
        Map<Object, Integer> mapPreds = m_mapCounts.get(objReal);
        Integer iCount = (mapPreds == null) ? null : mapPreds.get(objPred);
        tagAct = new HtmlTag("td", java.lang.Integer.toString((iCount == null) ? 0 : iCount.intValue()));
        tagAct.getStyle().set(styleAlign, "center");
        tr.addChildTag(tagAct);
      }
      // error column
      tagAct = new HtmlTag("td", java.lang.Integer.toString(getErrorsY(objReal)));
      tagAct.getStyle().set(styleAlign, "center");
      tr.addChildTag(tagAct);
    }
    tr = new HtmlTag("tr", table);
    tagAct = new HtmlTag("td", "Errors");
    tr.addChildTag(tagAct);

    for (Object objPred : m_vecDomain) {
      tagAct = new HtmlTag("td", java.lang.Integer.toString(getErrorsX(objPred)));
      tagAct.getStyle().set(styleAlign, "center");
      tr.addChildTag(tagAct);
    }
    // Bottom-right cell holds the total of the row errors.
    tagAct = new HtmlTag("td", java.lang.Integer.toString(getTotalErrors()));
    tagAct.getStyle().set(styleAlign, "center");
    tr.addChildTag(tagAct); // right bottom cell
    return html;
  } // getHtml

  /**
   * Main function for testing purpose only.
   */
  public static void main(String[] args) throws Exception {
    BasicConfigurator.configure();

    ConfusionMatrix cm = new ConfusionMatrix("", "");
    cm.count(new File("c:\\temp\\test.mat"));
    cm.dump();
    ConfusionMatrix cm2 = new ConfusionMatrix("", "");
    cm2.count(new File("c:\\temp\\test2.mat"));
    cm2.dump();
    cm.add(cm2);
    cm.dump();

    JFrame jf = new JFrame();
    jf.getContentPane().add(new JScrollPane(new JTable(cm)));
    jf.setSize(600, 500);
    jf.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
    jf.setVisible(true);
  } // main

} // ConfusionMatrix
