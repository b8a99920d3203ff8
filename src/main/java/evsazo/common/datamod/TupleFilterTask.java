/*
 * Filters the rows of a comma-separated table file with a SQL condition and publishes the matching
 * rows as a new table file. The constructors register an input table slot, a filter string slot
 * and an output slot, and the XML constructor then fills them from saved settings. run reads the
 * input file into a table and copies every row into an SQLite table named orig. It then selects
 * the rows that match the filter, writes them to a temporary file and sets that file on the output
 * slot. Any failing step reports through helperError and returns, so the output slot is set only
 * on full success.
 */
package evsazo.common.datamod;

import de.noon.NUtils;

import evsazo.common.res.ResRoot;
import evsazo.core.tasks.AbstractTask;
import evsazo.core.tasks.manager.TaskManager;
import evsazo.core.tasks.slots.ConnectionSlot;
import evsazo.core.tasks.slots.OutputSlot;
import evsazo.core.tasks.slots.StringSlot;
import evsazo.remote.SFile;
import evsazo.utils.I18n;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.rmi.Remote;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.Vector;

import nu.xom.Element;

import org.apache.log4j.Logger;

import table.Column;
import table.Table;

import util.TableReader;
import util.TableWriter;

public class TupleFilterTask extends AbstractTask implements Remote {
  /**
   * Shared by all instances and handed to every slot and helper call, so all messages from this
   * task go to one category.
   */
  private static final Logger s_log = Logger.getLogger("im.tasks.common");

  private static final I18n s_i18n = new I18n(ResRoot.class);

  private ConnectionSlot m_slotInTable = null;
  private StringSlot m_slotInFilter = null;
  private OutputSlot<SFile> m_slotOutTable = null;

  public TupleFilterTask(TaskManager manager) {
    super(manager);
    registerSlots();
  }

  public TupleFilterTask(TaskManager manager, Element root) {
    super(manager, root, s_log);
    registerSlots();
    // Runs after registerSlots, because the slots must exist before the XML values can be loaded
    // into them.
    initSlotsFromXml(root, s_log);
  }

  protected void registerSlots() {
    registerInputSlot(m_slotInTable = new ConnectionSlot(this, "in", s_i18n, File.class));
    registerInputSlot(m_slotInFilter = new StringSlot(this, "filter", s_i18n, "", s_log));
    registerOutputSlot(m_slotOutTable = new OutputSlot<SFile>(this, "out", s_i18n));
  }

  public void run() {
    try {
      // If the run cannot start, the task returns without calling helperError or helperFinishRun.
      helperBeginRun(s_log);
    } catch (Exception ex) {
      return;
    }

    SFile sfInTable = (SFile) m_slotInTable.getValueForced(s_log);
    if (null == sfInTable) {
      helperError("could not get value from input slot: " + m_slotInTable.getName(), s_log);
      return;
    }
    File fInTable = sfInTable.toFile();
    String cond = m_slotInFilter.getValue(s_log);

    SFile fOutTable = null;
    try {
      // The output path is created before any data is read, so a failure here ends the run before
      // the input is parsed.
      fOutTable = new SFile(NUtils.genTempFile(fInTable.getName(), "tab"));
    } catch (Exception ex) {
      helperError("error during temp file generation: " + ex.getMessage(), s_log);
      return;
    }

    table.Table tIn = null;
    try {
      TableReader reader = new TableReader(new FileReader(fInTable));
      // comma separates the columns
      reader.setChars(2, ",");
      tIn = new table.Table(fInTable.getName());
      tIn.read(reader);
      reader.close();
      // After autoType, values that getValueAt returns as Number go into the SQL unquoted, and all
      // other values go in as quoted strings.
      tIn.autoType();      
      s_log.debug("read " + tIn.getColumnCount() + " column(s)");
    } catch (Exception ex) {
      helperError(ex, s_log);
      return;
    }

    try {

      s_log.debug("java.library.path=" + System.getProperty("java.library.path"));

      // Loads the SQLite JDBC driver by class name; the URL names a database file relative to the
      // working directory.
      Class.forName("org.sqlite.JDBC");
      Connection conn = DriverManager.getConnection("jdbc:sqlite:dummy.db");
      Statement stat = conn.createStatement();

      String colDecls = "";
      int colCount = tIn.getColumnCount();
      // Builds an untyped column list of quoted names; for example, columns a and b give "a", "b".
      for (int col = 0; col < colCount; ++col) {
        colDecls += quoteIdentifier(tIn.getColumnName(col)) + (col == colCount - 1 ? "" : ", ");
      }

      String sql = "";
      // Removes any orig table left in the same database file by an earlier run; the error raised
      // when no such table exists is ignored.
      try {
        sql = "drop table orig;";
        stat.execute(sql);
      } catch (Exception ex) {}

      sql = "create table orig (" + colDecls + ");";
      s_log.debug(sql);
      stat.executeUpdate(sql);

      sql = null;
      StringBuffer sb = new StringBuffer();
      Vector<String> batch = new Vector<String>();
      int rowCount = tIn.getRowCount();
      // Builds one insert per row; for example, the row 3, O'Brien becomes insert into orig values
      // (3, 'O''Brien');.
      for (int row = 0; row < rowCount; ++row) {
        sb = new StringBuffer();
        colCount = tIn.getColumnCount();
        for (int col = 0; col < colCount; ++col) {
          StringBuffer sbVal = new StringBuffer();
          Object value = tIn.getValueAt(row, col);
          if (value instanceof Number) {
            sbVal.append(value.toString());
          } else {
            sbVal.append("\'");
            // quotes inside the value are doubled for SQL
            sbVal.append(value.toString().replace("'", "''"));
            sbVal.append("\'");
          }
          sb.append(sbVal.toString());
          if (col < colCount - 1) {
            sb.append(", ");
          }
        }
        sql = "insert into orig values (" + sb.toString() + ");";
        batch.add(sql);
      }
      s_log.debug("ready to run " + batch.size() + " insert statements.");
      // Turning autocommit off makes the whole batch one transaction, committed once; autocommit
      // is then turned back on for the query.
      conn.setAutoCommit(false);
      for (String ins : batch) {
        stat.addBatch(ins);
      }
      stat.executeBatch();
      conn.commit();
      conn.setAutoCommit(true);

      // The filter text becomes the where clause exactly as given; for example, a > 2 gives select
      // * from orig where a > 2;.
      sql = "select * from orig where " + cond + ";";
      s_log.debug(sql);

      table.Table tOut = new table.Table(tIn.getName());
      colCount = tIn.getColumnCount();
      for (int col = 0; col < colCount; ++col) {
        tOut.addColumn(new table.Column(tIn.getColumnName(col), null, 0));
      }
      ResultSet rs = stat.executeQuery(sql);
      // rowOut starts at -1 so that each result row grows the table by one before filling it: the
      // first row sets rowOut to 0 and resizes to 1.
      int rowOut = -1;
      while (rs.next()) {
        tOut.resize(++rowOut + 1);
        colCount = tOut.getColumnCount();
        for (int col = 0; col < colCount; ++col) {
          // Values are read back as strings by column name, so the output table carries text
          // values regardless of the input types.
          String value = rs.getString(tOut.getColumnName(col));
          tOut.getColumn(col).setValueAt(value, rowOut);
        }
      }
      rs.close();

      TableWriter writer = new TableWriter(new FileOutputStream(fOutTable.toFile()));
      writer.setChars("\n, ?"); // comma is col delim, newline is row delim
      tOut.write(writer);
      writer.close();

      conn.close();

      // The output slot is set only after the file is fully written and closed.
      m_slotOutTable.setValue(fOutTable);

      helperFinishRun(s_log);
    } catch (Exception ex) {
      ex.printStackTrace();
      helperError(ex.getMessage(), s_log);
      return;
    } catch (Error err) {
      err.printStackTrace();
      helperError(err.getMessage(), s_log);
      return;
    }
  }

  /**
   * Wraps the name in double quotes and doubles any inner double quote, so my"col becomes
   * "my""col"; a null name becomes "null" through String.valueOf.
   */
  private static String quoteIdentifier(String name) {
    return "\"" + String.valueOf(name).replace("\"", "\"\"") + "\"";
  }
}
