/*
 * Builds, for each configured time frame, a co-occurrence file in the text format
 * AnnotatedGraph.loadFromFile reads: a "nodes" section listing sensor ball ids and an "edges"
 * section giving, for each pair, how many distinct visitor ids were recorded at both within the
 * frame. run opens one JDBC connection, queries the ascending distinct visitor ids per sensor
 * ball, and counts common ids with intersect. Callers fill the public fields first, then call run.
 */
package evsazo.temporal.cooccurrences;

import evsazo.core.tasks.slots.Pair;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Locale;
import java.util.Vector;

public class PrepareData {

	/**
	 * Each pair is a start and an end value bound as query parameters; the query excludes both
	 * bounds.
	 */
	public Vector<Pair<String>> m_vecTimeFrames = new Vector<Pair<String>>();

	public int 					m_nMinSensor;
	public int					m_nMaxSensor;

	public String 				m_strBasefile = null;
	
	/**
	 * True takes every id from m_nMinSensor to m_nMaxSensor inclusive, so 4 and 6 give 4, 5, 6;
	 * false takes the ids in m_vecSensorballs in list order.
	 */
	public boolean				m_bMinMaxMode = false;
	public Vector<Integer>		m_vecSensorballs = new Vector<Integer>();

	public void run() {
		try {
			// Loads the MySQL JDBC driver class so DriverManager can return a connection; if
			// loading fails, run returns with nothing written.
			Class.forName("com.mysql.jdbc.Driver").newInstance();
		} catch (Exception e) {
			e.printStackTrace();
			return;
		}

		Connection conn = null;
		PreparedStatement stmt = null;
		ResultSet rs = null;
		try {
			conn = DriverManager.getConnection("jdbc:mysql://localhost/slstats?user=root&password=YOUR_PASSWORD");
		} catch (Exception ex) {
			System.err.println(ex.getMessage());
			return;
		}

		// distinct visitor ids seen at one sensor ball within the time frame
		String query = "select distinct avid from ballsensors2 where sensorballid=? and ((created > ?) and (created < ?)) order by avid asc;";

		for (int iTimeFrame = 0; iTimeFrame < m_vecTimeFrames.size(); iTimeFrame++) {
			
			Pair<String> timeFrame = m_vecTimeFrames.get(iTimeFrame);

			BufferedWriter writer = null;

			try {
				// One output file per frame, named from the base file and the frame's index, with
				// the min and max sensor ids inserted in min-max mode.
				if(m_bMinMaxMode)
					writer = new BufferedWriter(new FileWriter(new File(String.format("%s-%d-%d.%d", 
							                                          m_strBasefile, m_nMinSensor, m_nMaxSensor, iTimeFrame))));
				else
					writer = new BufferedWriter(new FileWriter(new File(String.format("%s.%d", m_strBasefile, iTimeFrame))));
			} catch (Exception e) {
				e.printStackTrace();
			}

			try {
				writer.write("nodes\n");
			} catch (Exception e) {}

			Vector<Integer> vecSensorballs = new Vector<Integer>();
			
			if(m_bMinMaxMode) {
				for (int iSensorball = m_nMinSensor; iSensorball <= m_nMaxSensor; iSensorball++) {
					vecSensorballs.add(iSensorball);
	
					try {
						writer.write(String.format("%d\n", iSensorball));
					} catch (Exception e) {}
				}
			} else {
				for (Integer nSensorBallID : m_vecSensorballs) {
					vecSensorballs.add(nSensorBallID);
					
					try {
						writer.write(String.format("%d\n", nSensorBallID));
					} catch (Exception e) {}
				}
			}
				
			try {
				writer.write("edges\n");
			} catch (Exception e) {}

			Vector<Integer> vecIntersection = new Vector<Integer>();
			Vector<Integer> vecAVIDs1 = new Vector<Integer>();
			Vector<Integer> vecAVIDs2 = new Vector<Integer>();

			try {
				// Only pairs whose first index is below the second are tried, so each unordered
				// pair is counted once; the second ball's ids are queried again for every first
				// ball.
				for (int iSensorball1 = 0; iSensorball1 < vecSensorballs.size(); iSensorball1++) {
					stmt = conn.prepareStatement(query);
					stmt.setObject(1, vecSensorballs.get(iSensorball1));
					stmt.setString(2, timeFrame.getFirst());
					stmt.setString(3, timeFrame.getSecond());

					rs = stmt.executeQuery();

					vecAVIDs1.clear();

					while (rs.next())
						vecAVIDs1.add(rs.getInt("avid"));
					rs.close();
					stmt.close();

					for (int iSensorball2 = iSensorball1 + 1; iSensorball2 < vecSensorballs.size(); iSensorball2++) {
						stmt = conn.prepareStatement(query);
						stmt.setObject(1, vecSensorballs.get(iSensorball2));
						stmt.setString(2, timeFrame.getFirst());
						stmt.setString(3, timeFrame.getSecond());

						rs = stmt.executeQuery();
						vecAVIDs2.clear();
						while (rs.next())
							vecAVIDs2.add(rs.getInt("avid"));

						try {
							rs.close();
							stmt.close();
						} catch (SQLException ex) {
						}
						;

						// Both lists come from a distinct, ascending query, which is the input
						// order intersect needs.
						vecIntersection = intersect(vecAVIDs1, vecAVIDs2);
						if (vecIntersection.size() > 0)
							try {
								// The padding spaces do not matter because loadFromFile trims both
								// ids and the weight; pairs with no shared visitor get no edge
								// line but are still printed to standard output.
								writer.write(String.format(Locale.US, "%3d -- %3d: %4d\n", vecSensorballs.get(iSensorball1), 
										vecSensorballs.get(iSensorball2), vecIntersection.size()));
							} catch (Exception e) {
								e.printStackTrace();
							}
						
						System.out.println(String.format("%d--%d: %d", 
								vecSensorballs.get(iSensorball1), 
								vecSensorballs.get(iSensorball2), 
								vecIntersection.size()));
					}
				}

				try {
					writer.flush();
					writer.close();
				} catch (Exception e) {
				}
				;
			} catch (SQLException ex) {
				System.err.println(ex.getMessage());
			}
		}

		// Closes whatever statement and result set remain, then the connection, once after all
		// frames are done.
		if (rs != null) {
			try {
				rs.close();
			} catch (SQLException sqlEx) {
			}
			;
			rs = null;
		}

		if (stmt != null) {
			try {
				stmt.close();
			} catch (SQLException sqlEx) {
			}
			;
			stmt = null;
		}

		if (conn != null) {
			try {
				conn.close();
			} catch (SQLException sqlEx) {
			}
			;
			conn = null;
		}
	}

	/**
	 * Merges two ascending, duplicate-free lists in one pass by advancing the index at the smaller
	 * value; [1,3,5,7] and [3,4,5] give [3,5], and unsorted input can miss common values.
	 */
	public static Vector<Integer> intersect(Vector<Integer> v1,
			Vector<Integer> v2) {
		Vector<Integer> v = new Vector<Integer>();

		int i = 0;
		int j = 0;

		while (i < v1.size() && j < v2.size()) {
			int a = v1.get(i).intValue();
			int b = v2.get(j).intValue();

			if (a == b) {
				v.add(a);
				i++;
				j++;
			} else if (a < b) {
				i++;
			} else if (a > b) {
				j++;
			}
		}

		return v;
	}

	/**
	 * Runs list mode on twelve sensor ball ids and twelve consecutive frames, producing twelve
	 * files; the min and max values are set but not read in this mode.
	 */
	public static void main(String[] args) {
		PrepareData pd = new PrepareData();
		
		pd.m_strBasefile = "D:\\papers\\eurovis10\\data\\visits";
		pd.m_nMinSensor = 4;
		pd.m_nMaxSensor = 481;
		pd.m_bMinMaxMode = false;
		
		pd.m_vecSensorballs.add(223);
		pd.m_vecSensorballs.add(247);
		pd.m_vecSensorballs.add(288);
		pd.m_vecSensorballs.add(238);
		pd.m_vecSensorballs.add(203);
		pd.m_vecSensorballs.add(205);
		pd.m_vecSensorballs.add(212);
		pd.m_vecSensorballs.add(282);
		pd.m_vecSensorballs.add(283);
		pd.m_vecSensorballs.add(284);
		pd.m_vecSensorballs.add(285);
		pd.m_vecSensorballs.add(286);
		
		// 12 months
		pd.m_vecTimeFrames.add(new Pair<String>("2007-01-01", "2007-02-01"));  
	    pd.m_vecTimeFrames.add(new Pair<String>("2007-02-01", "2007-03-01"));
		pd.m_vecTimeFrames.add(new Pair<String>("2007-03-01", "2007-04-01"));
		pd.m_vecTimeFrames.add(new Pair<String>("2007-04-01", "2007-05-01"));
		pd.m_vecTimeFrames.add(new Pair<String>("2007-05-01", "2007-06-01"));
		pd.m_vecTimeFrames.add(new Pair<String>("2007-06-01", "2007-07-01"));
		pd.m_vecTimeFrames.add(new Pair<String>("2007-07-01", "2007-08-01"));
		pd.m_vecTimeFrames.add(new Pair<String>("2007-08-01", "2007-09-01"));
		pd.m_vecTimeFrames.add(new Pair<String>("2007-09-01", "2007-10-01"));
		pd.m_vecTimeFrames.add(new Pair<String>("2007-10-01", "2007-11-01"));
		pd.m_vecTimeFrames.add(new Pair<String>("2007-11-01", "2007-12-01"));
		pd.m_vecTimeFrames.add(new Pair<String>("2007-12-01", "2008-01-01"));
		
		pd.run();
	}
}
