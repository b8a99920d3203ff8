/*
 * Exports sensor visit records from a MySQL database to a CSV file. main registers the JDBC
 * driver, connects, and first loads two in-memory lookups from avatar id to pay info and to
 * country. It then queries the visits for sensor balls 0 to 49, using createSetExpr to build the
 * IN list. It writes one CSV line per visit, joined with the two lookups, and releases the result
 * set, statement and connection in a finally block.
 */
package evsazo.temporal.rules.preproc;

import java.io.File;
import java.io.FileWriter;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

import org.apache.log4j.BasicConfigurator;
import org.apache.log4j.Level;
import org.apache.log4j.Logger;

public class PrepareDataRules
{

    public static void main (String[] args) throws Exception
    {
        BasicConfigurator.configure();
        Logger.getRootLogger().setLevel (Level.WARN);

        // register driver
        
        try {
            // Loading the driver class makes it available to DriverManager; if loading fails, the
            // message is printed and main ends before touching the database.
            Class.forName("com.mysql.jdbc.Driver").newInstance();
        }
        catch (Exception x) {
            System.err.println (x.getMessage());
            return;
        }

        // connect

        Connection conn = null;
        
        try
        {
            conn = DriverManager.getConnection ("jdbc:mysql://localhost/slstats?user=root&password=PASSWORD");
        }
        catch (Exception e)
        {
            System.err.println (e.getMessage());
            return;
        }
        
        Statement stmtSelect = null;
        ResultSet rsQuery = null;
        
        // build avatar id to pay info and country maps
        
        stmtSelect = conn.createStatement();
        // The inner join keeps only avatars that have geo data, and these rows are read once up
        // front so the visit loop needs no further queries.
        rsQuery = stmtSelect.executeQuery ("SELECT avs.id as avid, agentpayinfo, country FROM avs inner join avgeodata on avs.id=avgeodata.id order by avid asc");
                
        Map <Integer, String> mapAgentPayInfo = new HashMap<Integer, String>();
        Map <Integer, String> mapAgentCountry = new HashMap<Integer, String>();
        
        while ( rsQuery.next() )
        {
            String sPayInfo = rsQuery.getString ("agentpayinfo");
            // A null pay info or country is not stored, so such avatars get "NA" in the CSV, just
            // like avatars missing from the join.
            if ( sPayInfo != null ) {
                mapAgentPayInfo.put (rsQuery.getInt ("avid"), sPayInfo);
            }
            
            String sCountry = rsQuery.getString ("country");
            if ( sCountry != null ) {
                mapAgentCountry.put (rsQuery.getInt ("avid"), sCountry);
            }
        }
        
        // sensor ball ids 0..49
        
        Vector <Integer> vIDs = new Vector<Integer>();
        for ( int i=0; i<50; i++ ) {
            vIDs.add (i);
        }
        
        // Yields "(0, 1, 2, ..., 49)", which is printed and then substituted into the query's IN
        // clause.
        String sIDs = createSetExpr (vIDs);
        System.out.println (sIDs);

        // get data 
        
        String sQueryPattern = "select avid, sensorballid, time_to_sec(timediff(sim_leave,sim_arrive)) as duration, DATE_FORMAT(created, '%%Y-%%m') as ts from ballsensors2 where sensorballid in %s and timediff(sim_leave,sim_arrive) > 0 order by ts, avid;"; 
        
        // The doubled percent signs come out of String.format as single ones, which gives
        // DATE_FORMAT a year-month pattern. Duration is the stay in seconds, only visits with a
        // positive stay are selected, and they are ordered by month and then by avatar.
        stmtSelect = conn.createStatement(); 

        // query visits of the selected sensor balls
        
        rsQuery = stmtSelect.executeQuery (String.format (sQueryPattern, sIDs));    
        
        FileWriter out;

        out = new FileWriter (new File ("d:\\projects\\secondlife\\analyses\\sensor_visits.csv"));
        // The header names the columns in the same order as the writes in the loop below.
        out.write ("avid,sensorballid,duration,agentpayinfo,country,ts\n");
        
        try
        {
        	while ( rsQuery.next() ) 
            {
                out.write (rsQuery.getString ("avid"));
                out.write (",");
                out.write (rsQuery.getString ("sensorballid"));
                out.write (",");
                out.write (rsQuery.getString ("duration"));
                out.write (",");

                // The lookup uses getInt on avid, the same key type the maps were filled with, so
                // the integer ids match.
                String s = mapAgentPayInfo.get (rsQuery.getInt ("avid"));                
                out.write (s != null ? s : "NA");
                out.write (",");

                s = mapAgentCountry.get (rsQuery.getInt ("avid"));                
                out.write (s != null ? s : "NA");
                out.write (",");
                
                out.write (rsQuery.getString ("ts"));
                out.write ("\n");                
            }

            out.flush();
            out.close();
        }
        catch (SQLException ex)
        {
            System.err.println (ex.getMessage());
            return;
        }
        finally
        {
            // Each resource is closed in its own try with errors ignored, so a failing close still
            // lets the later ones close; this also runs when the SQLException branch returns.
            if ( rsQuery != null )
            {
                try
                {
                    rsQuery.close();
                }
                catch ( SQLException e ) { }
                rsQuery = null;
            }
            
            if ( stmtSelect != null )
            {
                try
                {
                    stmtSelect.close();
                }
                catch ( SQLException e ) { }
                stmtSelect = null;
            }

            if ( conn != null )
            {
                try
                {
                    conn.close();
                }
                catch ( SQLException e ) { }
                conn = null;
            }    
        }
    }
    
    /**
     * Creates a "set" expression out of the given numbers.
     * 
     * @param vNumbers Numbers
     * @return String which contains all numbers
     */
    public static String createSetExpr (Vector <Integer> vNumbers)
    {
        // For example [3, 5, 7] gives "(3, 5, 7)": a separator follows every number except the
        // last, and an empty vector gives "()".
        StringBuffer sb = new StringBuffer();
        sb.append ("(");

        for ( int i=0; i<vNumbers.size(); i++ ) {
            sb.append (vNumbers.get (i));
            if ( i<vNumbers.size()-1 ) {
                sb.append (", ");
            }
        }

        sb.append (")");

        return sb.toString(); 
    }        
}
