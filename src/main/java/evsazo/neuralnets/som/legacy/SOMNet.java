/*
 * Holds a trained self-organizing map: grid size, one weight vector per unit, the chosen distance,
 * neighborhood and cooling codes, per-input scaling pairs, column domain metadata and unit labels.
 * A map is either built from all its parts or parsed from a text file with a domains header and a
 * som section, and writeSOM emits text in that same layout. execSOM maps each pattern to its
 * nearest unit, counts hits per unit and can label units. It stores winners, counts and labels in
 * fields that the accessors return afterwards. Format and parse problems are printed to standard
 * output rather than thrown.
 */
package evsazo.neuralnets.som.legacy;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.util.Enumeration;
import java.util.Vector;

/**
 * The DIST_, NEIGH_ and COOL_ codes used throughout come from the implemented Constants interface;
 * in text they appear only by name.
 */
public class SOMNet implements Constants {
     /**
      * These three header lines must match exactly: the parser compares each one and writeSOM
      * writes them back.
      */
     private static final String DOMS_1 = "/*----------------------------------------------------------------------";
    private static final String DOMS_2 = "  domains";
    private static final String DOMS_3 = "----------------------------------------------------------------------*/";
  /**
   * Second header, which opens the som section after the domain lines.
   */
  private static final String TITLE_1 =
    "/*----------------------------------------------------------------------";
  private static final String TITLE_2 = "  self organizing map";
  private static final String TITLE_3 =
    "----------------------------------------------------------------------*/";
  /**
   * The parser splits weight lists on exactly this comma-plus-tab string, so a list written with
   * any other separator will not yield iSize parts.
   */
  private static final String SEP = ",\t";

  /* default: DIST_EUCL */
  private int dist_data = DIST_EUCL;
  /* default: DIST_EUCL_GRID */
  private int dist_grid = DIST_EUCL_GRID;
  /* default: NEIGH_GAUS */
  private int neighft = NEIGH_GAUS;
  /* default: COOL_EXP_RAD */
  private int coolftrad = COOL_EXP_RAD;
  /* default: COOL_EXP_LRN */
  private int coolftlrn = COOL_EXP_LRN;

  /* possible label values of the patterns */
  private Vector labels = null;

  /* input size of the som */
  private int iSize;

  /* grid size of the som */
  private int xSize,ySize;

  /* scaling function */
  private String scale;

  /**
   * Holds iSize rows of two numbers, read from and written to the scales line as [x,y] pairs; it
   * is filled only when the scaling function is not "no scaling".
   */
  private double[][] scale_values = null;

  /* column names */
  private Vector col_name;

  /* directions */
  private Vector direction;

  /* column_type */
  private Vector col_type;

  /* representatives of units */
  private double[][] weights;

  /* number of data in a unit */
  private int[] distribute_data;

  /**
   * Index of the nearest unit for each pattern of the last execSOM call; null before the first
   * call.
   */
  private int[] winner;

  /* type of labeling: none, label winner absolut or point sum */
  private String labeling;

  /**
   * The parser sets this to true only when the grid distance is DIST_EUCL_HEXA.
   */
  private boolean is_hex_grid;

  /* label of each unit */
  private String[] label_unit;
  /**
   * constructor
   */
  public SOMNet(int iSize, int xSize, int ySize, double[][] weights,
                String scale, double[][] scale_values, int dist_data,
		int dist_grid, int neighft, int coolftrad, int coolftlrn,
                Vector labels, int[] distribute_data,
                String labeling, boolean is_hex_grid,
                String[] label_unit, Vector col_name,
                Vector direction, Vector col_type) {
    // Each argument is stored as given, with no checks; weights is expected to have xSize*ySize
    // rows of iSize values.
    this.iSize = iSize;
    this.xSize = xSize;
    this.ySize = ySize;
    this.weights = weights;
    this.scale = scale;
    this.scale_values = scale_values;
    this.dist_data = dist_data;
    this.dist_grid = dist_grid;
    this.neighft = neighft;
    this.coolftrad = coolftrad;
    this.coolftlrn = coolftlrn;
    this.labels = labels;
    this.distribute_data = distribute_data;
    this.labeling = labeling;
    this.is_hex_grid= is_hex_grid;
    this.label_unit = label_unit;
    this.col_name    = col_name;
    this.direction   = direction;
    this.col_type    = col_type;
  }

     /**
      * Lines are read strictly in sequence. Each setting line is used only if its prefix matches,
      * so settings must come in the order writeSOM writes them. Any exception, such as a null line
      * at end of input or a bad number, ends parsing in the catch below and leaves later fields at
      * their defaults.
      */
     public SOMNet(FileInputStream fis)
    {
      col_name = new Vector();
      col_type = new Vector();
      direction = new Vector();

      try{
        BufferedReader in = new BufferedReader(new InputStreamReader(fis));

        {
          String str;
          // If the first comparison fails, || short-circuits and the other two header lines are
          // not read.
          if (!(in.readLine().equals(DOMS_1)) || !(in.readLine().equals(DOMS_2))
              ||!(in.readLine().equals(DOMS_3)))
            System.out.println("malformed input file");

          Vector doms = new Vector();

          // Collects consecutive dom( lines; the first other line, the blank line writeSOM puts
          // after the domains, is read and discarded.
          while ((str = in.readLine()).startsWith("dom("))
            doms.add(str);
          int n = doms.size();
          for (int i = 0; i < n; i++) {
            String dom = (String) doms.get(i);
            // Splits on single spaces: "dom(age) = IR IN;" gives [dom(age), =, IR, IN;], which
            // yields name age, type TYP_DBL and direction IN.
            String[] split = dom.split(" ");
            col_name.add(split[0].substring(split[0].indexOf('(') + 1,
                                            split[0].indexOf(')')));
            if (!split[1].equals("="))
              System.out.println("malformed domain description");
            else {
              // "dom(c) = BL { yes, no } OUT;" splits to [dom(c), =, BL, {, yes,, no, }, OUT;], so
              // split[4] loses its trailing comma to give yes, and split[5] is no.
              if (split[2].equals("BL") && split[split.length - 1].equals("OUT;")) {
                col_type.add("TYP_BOOL");
                direction.add("OUT");
                labels = new Vector(2);
                labels.add( (split[4]).substring(0, split[4].length() - 1));
                labels.add(split[5]);
              }
              else if (split[2].equals("IR"))
                col_type.add("TYP_DBL");
              else if (split[2].equals("ZZ"))
                col_type.add("TYP_INT");
              else if (split[2].equals("{") && split[split.length - 1].equals("OUT;")) {
                col_type.add("TYP_SET");
                direction.add("OUT");
                labels = new Vector();
				// The pre-increment makes split[3], the token after "{", the first label checked.
				// "{ a, b, c } OUT;" yields a, b, c. Labels from a later OUT domain replace
				// earlier ones.
				for (int j = 2; !( split[++j].equals("}")); ) {
                  if (split[j].endsWith(","))
                    labels.add(split[j].substring(0,split[j].length() - 1));
                  else
                    labels.add(split[j]);
                }
              }
              else
                System.out.println("unknown domain data type");
            }

            // The OUT direction was already added together with the BL and set types above, so
            // OUT; adds nothing here; an ending other than IN; or OUT; gives NONE.
            if (split[split.length - 1].equals("IN;"))
              direction.add("IN");
            else if (split[split.length - 1].equals("OUT;"));
            else
              direction.add("NONE");
          }
        }

        {
          String str;
          if (!(in.readLine().equals(TITLE_1)) || !(in.readLine().equals(TITLE_2)) ||
              !(in.readLine().equals(TITLE_3)))
            System.out.println("malformed input file");

          // The value runs from two characters past '=' (skipping the space) up to ';', so "input
          // units = 4;" gives 4.
          if ((str = in.readLine()).startsWith("input units = ")) {
            iSize = Integer.parseInt(str.substring(str.indexOf('=') + 2,
                                                   str.indexOf(';')));
            str = in.readLine();
          }

          // A missing setting line stays in str for the next prefix test, and that setting keeps
          // its default.
          if (str.startsWith("x-size units = ")) {
            xSize = Integer.parseInt(str.substring(str.indexOf('=') + 2,
                                                   str.indexOf(';')));
            str = in.readLine();
          }

          if (str.startsWith("y-size units = ")) {
            ySize = Integer.parseInt(str.substring(str.indexOf('=') + 2,
                                                   str.indexOf(';')));
            str = in.readLine();
          }

          if (str.startsWith("scaling function = ")) {
            scale = str.substring(str.indexOf('=') + 2, str.indexOf(';'));
            str = in.readLine();
          }

          if (str.startsWith("distance function in dataspace = ")) {
            String dist = str.substring(str.indexOf('=') + 2, str.indexOf(';'));
            if (dist.equals("DIST_EUCL"))
              dist_data = DIST_EUCL;
            else if (dist.equals("DIST_MAN"))
              dist_data = DIST_MAN;
            else if (dist.equals("DIST_MAX"))
              dist_data = DIST_MAX;
            else
              System.out.println("wrong distance function in dataspace");
            str = in.readLine();
          }

          if (str.startsWith("distance function on som = ")) {
            String dist = str.substring(str.indexOf('=') + 2, str.indexOf(';'));

            if (dist.equals("DIST_EUCL_GRID"))
              dist_grid = DIST_EUCL_GRID;
            else if (dist.equals("DIST_EUCL_HEXA")) {
              dist_grid = DIST_EUCL_HEXA;
              is_hex_grid = true;
            }
            else if (dist.equals("DIST_MAN_GRID"))
              dist_grid = DIST_MAN_GRID;
            else if (dist.equals("DIST_MAX_GRID"))
              dist_grid = DIST_MAX_GRID;
            else
              System.out.println("wrong distance function on som");
            str = in.readLine();
          }

          if (str.startsWith("neighborhood function = ")) {
            String neigh = str.substring(str.indexOf('=') + 2, str.indexOf(';'));
                 if (neigh.equals("NEIGH_GAUS"))    neighft = NEIGH_GAUS;
            else if (neigh.equals("NEIGH_BUBBLE"))  neighft = NEIGH_BUBBLE;
            else if (neigh.equals("NEIGH_CONE"))    neighft = NEIGH_CONE;
            else if (neigh.equals("NEIGH_COSINUS")) neighft = NEIGH_COSINUS;
            else if (neigh.equals("NEIGH_WTA"))     neighft = NEIGH_WTA;
            else System.out.println("wrong neighborhood function");
            str = in.readLine();
          }

          if (str.startsWith("cooling function for learning rate = ")) {
            String cool = str.substring(str.indexOf('=') + 2, str.indexOf(';'));
                 if (cool.equals("COOL_EXP_LRN"))   coolftlrn = COOL_EXP_LRN;
            else if (cool.equals("COOL_LIN_LRN"))   coolftlrn = COOL_LIN_LRN;
            else if (cool.equals("COOL_CONST_LRN")) coolftlrn = COOL_CONST_LRN;
            else System.out.println("wrong cooling function for learning rate");
            str = in.readLine();
          }

          if (str.startsWith("cooling function for radius = ")) {
            String cool = str.substring(str.indexOf('=') + 2, str.indexOf(';'));
                 if (cool.equals("COOL_EXP_RAD"))   coolftrad = COOL_EXP_RAD;
            else if (cool.equals("COOL_LIN_RAD"))   coolftrad = COOL_LIN_RAD;
            else if (cool.equals("COOL_CONST_RAD")) coolftrad = COOL_CONST_RAD;
            else System.out.println("wrong cooling function for radius");
            str = in.readLine();
          }

          if (str.startsWith("labeling = ")) {
            String lab = str.substring(str.indexOf('=') + 2, str.indexOf(';'));

            // Any value other than no or absolut is stored as point sum.
            if (lab.equals("no"))
              labeling = "no";
            else if (lab.equals("absolut"))
              labeling = "absolut";
            else
              labeling = "point sum";
            str = in.readLine();
          }

          // Arrays are sized from the counts parsed above; if those lines were absent, the sizes
          // are zero.
          label_unit = new String[xSize * ySize];
          weights = new double[xSize * ySize][iSize];
          double tmp_sc_w[][] = null;

          // The blank line after the labeling line has already been read into str, so this read
          // gets the som opening line.
          if (in.readLine().equals("som = {")) {
            if (!scale.equals("no scaling")) {
              if ( (str = in.readLine()).startsWith("  scales = ")) {
                scale_values = new double[iSize][2];
                // "  scales = [0.0,1.0], [2.0,5.0];" is cut from '[' to ';' and split on ", " into
                // [0.0,1.0] and [2.0,5.0]; each pair is then split on the inner comma.
                String[] split = str.substring(str.indexOf('['), str.indexOf(';')).split(
                    ", ");
                for (int i = 0; i < iSize; i++) {
                  String tmp[] = split[i].substring(split[i].indexOf('[') + 1,
                      split[i].indexOf(']')).split(
                      ",");
                  scale_values[i][0] = Double.parseDouble(tmp[0]);
                  scale_values[i][1] = Double.parseDouble(tmp[1]);
                }
              }
            }
          }
          // Starts at -1 so the first unit line gives row 0; units fill rows in file order, and
          // the unit name such as 1_2 is not parsed.
          int i = -1;
          // The loop stops at the first line without this prefix, normally the closing brace of
          // the som block.
          while ( (str = in.readLine()).startsWith("  unit = ")) {
            i++;
            if (!labeling.equals("no")) {
              // When labeling is on, a label line directly follows each unit line; only the text
              // between "= " and ";" is kept.
              str = in.readLine();
              label_unit[i] = str.substring(str.indexOf('=') + 2, str.indexOf(';'));
            }
            // This only prints; writing a row at or beyond xSize*ySize then throws, and the catch
            // below ends parsing.
            if (i >= ySize * xSize)
              System.out.println("too many unit descriptions");
            if ( (str = in.readLine()).startsWith("    weights = {")) {
              // "    weights = {0.5,\t1.25}};" is cut between the first '{' and the first '}' to
              // 0.5,\t1.25, which SEP splits into two values.
              String[] split = (str.substring(str.indexOf('{') + 1, str.indexOf('}'))).split(SEP);
              // On a count mismatch, this unit's row keeps its zero values.
              if (split.length == iSize) {
                for (int j = 0; j < iSize; j++) {
                  weights[i][j] = Double.parseDouble(split[j]);
                }
              }
              else
                System.out.println("missing unit weights");
            }
          }
        }
        in.close();
      }
      catch (Exception e) {
        // The object keeps whatever fields were set before the failure.
        System.out.println("Couldn't create self organizing map:\n" + e.
                           getMessage());
        
      }
    }

    /**
     * Turns the stored codes back into names and builds the text that the file constructor reads;
     * a code matching no branch is written as an empty name.
     */
    public String writeSOM()
    {
      /* system-dependent line separator */
      String system_ls = System.getProperty("line.separator");

      String dist_data_s = "";
      String dist_grid_s = "";
      String neighft_s = "";
      String coolftrad_s = "";
      String coolftlrn_s = "";
           if (dist_data == DIST_EUCL) dist_data_s = "DIST_EUCL";
      else if (dist_data == DIST_MAN) dist_data_s = "DIST_MAN";
      else if (dist_data == DIST_MAX) dist_data_s = "DIST_MAX";

           if (dist_grid == DIST_EUCL_GRID) dist_grid_s = "DIST_EUCL_GRID";

      // This starts a new if chain, so for DIST_EUCL_GRID none of its tests match and the name set
      // above stays.
      if (dist_grid == DIST_EUCL_HEXA) dist_grid_s = "DIST_EUCL_HEXA";
      else if (dist_grid == DIST_MAN_GRID) dist_grid_s = "DIST_MAN_GRID";
      else if (dist_grid == DIST_MAX_GRID) dist_grid_s = "DIST_MAX_GRID";

           if (neighft == NEIGH_GAUS) neighft_s = "NEIGH_GAUS";
      else if (neighft == NEIGH_BUBBLE) neighft_s = "NEIGH_BUBBLE";
      else if (neighft == NEIGH_CONE) neighft_s = "NEIGH_CONE";
      else if (neighft == NEIGH_COSINUS) neighft_s = "NEIGH_COSINUS";
      else if (neighft == NEIGH_WTA) neighft_s = "NEIGH_WTA";

           if (coolftrad == COOL_EXP_RAD) coolftrad_s = "COOL_EXP_RAD";
      else if (coolftrad == COOL_LIN_RAD) coolftrad_s = "COOL_LIN_RAD";
      else if (coolftrad == COOL_CONST_RAD) coolftrad_s = "COOL_CONST_RAD";

           if (coolftlrn == COOL_EXP_LRN) coolftlrn_s = "COOL_EXP_LRN";
      else if (coolftlrn == COOL_LIN_LRN) coolftlrn_s = "COOL_LIN_LRN";
      else if (coolftlrn == COOL_CONST_LRN) coolftlrn_s = "COOL_CONST_LRN";


      StringBuffer buffer = new StringBuffer();

      // write domains
      buffer.append(DOMS_1 + system_ls);
      buffer.append(DOMS_2 + system_ls);
      buffer.append(DOMS_3 + system_ls);
      int c = 0;
      Enumeration en = col_name.elements();
      while (en.hasMoreElements()) {
        buffer.append("dom(" + en.nextElement() + ") = ");
        // Prints each column's type to standard output while writing.
        System.out.println(col_type.elementAt(c));
        // Non-numeric columns all take their values from the single labels vector, so every BL or
        // set column is written with the same labels; if labels is null, only the direction
        // follows "= ".
        if (!col_type.elementAt(c).equals("IR") && !col_type.elementAt(c).equals("TYP_DBL")
            && !col_type.elementAt(c).equals("TYP_INT")) {
          if (labels != null) {
            if (col_type.elementAt(c).equals("TYP_BOOL")) {
              // With labels [yes, no] this writes "BL { yes, no } ", which splits back exactly as
              // the parser's BL branch expects.
              buffer.append("BL { " + labels.elementAt(0) + ", " + labels.elementAt(1) + " } ");
            }
            else if (col_type.elementAt(c).equals("TYP_SET")) {
              buffer.append("{ " + labels.elementAt(0));
              for (int i = 1; i < labels.size(); i++) {
                buffer.append(", " + labels.elementAt(i));
              }
              buffer.append(" } ");
            }
          }
        }
        else {
          // TYP_INT maps to ZZ and every other numeric type to IR, the two tokens the parser
          // accepts.
          buffer.append(col_type.elementAt(c).equals("TYP_INT") ? "ZZ " : "IR ");
        }
        // c indexes col_type and direction in step with the name enumeration, so all three vectors
        // must list the columns in the same order.
        buffer.append(direction.elementAt(c) + ";" + system_ls);
        c++;
      }
      buffer.append(system_ls);

      // write som
      buffer.append(TITLE_1 + system_ls);
      buffer.append(TITLE_2 + system_ls);
      buffer.append(TITLE_3 + system_ls);
      buffer.append("input units = " + iSize + ";" + system_ls);
      buffer.append("x-size units = " + xSize + ";" + system_ls);
      buffer.append("y-size units = " + ySize + ";" + system_ls);
      buffer.append("scaling function = " + scale + ";" + system_ls);
      buffer.append("distance function in dataspace = " + dist_data_s + ";" +
                    system_ls);
      buffer.append("distance function on som = " + dist_grid_s + ";" +
                    system_ls);
      buffer.append("neighborhood function = " + neighft_s + ";" + system_ls);
      buffer.append("cooling function for learning rate = " + coolftlrn_s +
                    ";" + system_ls);
      buffer.append("cooling function for radius = " + coolftrad_s + ";" +
                    system_ls);
      // The second separator writes the blank line that the parser skips before "som = {".
      buffer.append("labeling = " + labeling + ";" + system_ls + system_ls);
      buffer.append("som = {" + system_ls);
      // Requires scale_values with at least one row; pairs are written as [a,b] joined by ", ",
      // the form the parser splits.
      if (!scale.equals("no scaling")) {
        buffer.append("  scales = ");
        buffer.append("[" + scale_values[0][0]);
        buffer.append("," + scale_values[0][1] + "]");
        for (int i = 1; i < scale_values.length; i++) {
          buffer.append(", [" + scale_values[i][0]);
          buffer.append("," + scale_values[i][1] + "]");
        }
        buffer.append(";" + system_ls);
      }

      int kor[] = new int[2];

      for (int u = 0; u < ySize * xSize; u++) {

        // The unit number passed is 1-based; the resulting pair serves only as the unit's name,
        // which the parser does not read back.
        kor = Index.getCoordinates(u + 1, xSize, ySize);

        buffer.append("  unit = " + kor[0] + "_" + kor[1] + " {" + system_ls);
        if (!labeling.equals("no")) {
          buffer.append("\tlabel = " + label_unit[u] + ";" + system_ls);
        }
        // Writes iSize weights joined by SEP; in "}};" the first brace closes the weights and the
        // second closes the unit.
        buffer.append("    weights = {" + weights[u][0]);
        for (int i = 1; i < iSize; i++) {
          buffer.append(SEP + weights[u][i]);
        }
        buffer.append("}};" + system_ls);

            }
      buffer.append("}" + system_ls);
      return buffer.toString();

    }

    /**
     * Replaces the labels field with labels_pattern and resets winner and distribute_data. It
     * returns the 0-based winning unit for each pattern, where patterns_label[i] is the label of
     * pattern i.
     */
    public int[] execSOM(double[][] patterns, String label, Vector labels_pattern,
                         String[] patterns_label)
    {
      double[][] pat = patterns;

      winner = new int[patterns.length];
      distribute_data = new int[xSize * ySize];
      labels = labels_pattern;

      // Only a message is printed; the search still runs.
      if (patterns[0].length != iSize) {
        System.out.println("Couldn't execute: Wrong input pattern size");
      }

      /* scale patterns and weights */
      if (scale.equals("scale")) {
        // The weights field holds its scaled form during the search and is passed to
        // ScaleData.normal at the end, so patterns and weights are compared on the same scale.
        pat = ScaleData.scale(patterns, scale_values);
        weights = ScaleData.scale(weights, scale_values);
      }

      double minval = Double.MAX_VALUE;

      // Scans every unit for each pattern. The strict < keeps the lowest index on ties, so
      // distances 2.0, 1.0, 1.0 pick unit 1. An unmatched dist_data leaves winner[i] at 0.
      for (int i = 0; i < pat.length; i++) {
        minval = Double.MAX_VALUE;
        switch (dist_data) {
          case DIST_EUCL:
            /* calculate squared euclidian distance */
            for (int u = 0; u < ySize * xSize; u++) {
              double d = 0.0;
              // Squared distance gives the same ordering as Euclidean distance, so the same unit
              // wins.
              d = DistFunc.sqEucDist(pat[i], weights[u]);
              if (d < minval) {
                minval = d;
                winner[i] = u;
              }
            }
            break;
          case DIST_MAN:
            /* calculate the manhattan distance */
            for (int u = 0; u < ySize * xSize; u++) {
              double d = 0.0;
              d = DistFunc.manDist(pat[i], weights[u]);
              if (d < minval) {
                minval = d;
                winner[i] = u;
              }
            }
            break;
          case DIST_MAX:
            /* calculate the maxmimum distance */
            for (int u = 0; u < ySize * xSize; u++) {
              // The starting value is overwritten on the next line.
              double d = Double.MIN_VALUE;
              d = DistFunc.maxDist(pat[i], weights[u]);
              if (d < minval) {
                minval = d;
                winner[i] = u;
              }
            }
            break;
        }
        // After the loop, the counts sum to the number of patterns.
        distribute_data[winner[i]] += 1;
      }

      if (!label.equals("no")) {
        // count_label[unit][k] counts the patterns won by that unit whose label equals the k-th
        // entry of labels; a label not in the vector is not counted.
        int[][] count_label = new int[xSize * ySize][this.labels.size()];
        int l = 0;
        for (int i = 0; i < pat.length; i++) {
          int index = 0;
          Enumeration en = this.labels.elements();
          while (en.hasMoreElements()) {
            String s = (String) en.nextElement();
            if (s.equals(patterns_label[i])) {
              count_label[winner[i]][index] += 1;
            }
            index++;
          }
        }

        String[] uL = null;
        labeling = label;
        label_unit = new String[xSize * ySize];
        if (label.equals("absolut")) {
          // uL is later read at index xSize*ySize, one past the last unit, so the returned array
          // must be longer than the unit count.
          uL = Labeling.absolut(xSize * ySize, count_label, labels);
        }
        else if (label.equals("point sum")) {
          // Any label value other than absolut or point sum leaves uL null, and the copy loop
          // below then throws.
          uL = Labeling.pointSum(pat, weights, xSize * ySize, patterns_label,
                                 labels);

        }
        for (int u = 0; u < xSize * ySize; u++) {
          label_unit[u] = uL[u];
        }
        if (uL[xSize * ySize].equals("unit_with_no_label"))
          this.labels.add("no_label");

      }

      /* reconstruct the weights to normal values */
      if (scale.equals("scale"))
        ScaleData.normal(weights, scale_values);

      // Returns the same array that stays stored in the winner field.
      return winner;
    }

    public int inputSize()
    {
      return iSize;
    }

    public int xSize()
    {
      return xSize;
    }

    public int ySize()
    {
      return ySize;
    }

    public String getScaleFunction()
    {
      return scale;
    }


    /**
     * Number of grid units, which is also the number of weight rows.
     */
    public int units()
    {
      return xSize * ySize;
    }

    public Vector getColNames()
    {
      return col_name;
    }

    public Vector getDirection()
    {
      return direction;
    }

    public Vector getColType()
    {
      return col_type;
    }

    public  Vector getLabels()
    {
      return labels;
    }

    public String labeling()
    {
      return labeling;
    }

    public boolean isHexGrid()
    {
      return is_hex_grid;
    }

    /**
     * Returns the internal array; it is null for a map read without labels until execSOM labels
     * it.
     */
    public String[] labelUnit()
    {
      return label_unit;
    }

    /**
     * For a map built from a file, this is null until execSOM has run.
     */
    public int[] getDistributeData()
    {
      return distribute_data;
    }

    public double[][] scaleValues()
    {
      return scale_values;
    }

    /**
     * Returns the internal array itself, so changes made by the caller change the map.
     */
    public double[][] weights()
    {
      return weights;
    }

}
