/*
 * Turns a RuleChart into a MetaPost program returned as text. The output is a fixed header with
 * unit settings, an arrowhead path and a coords macro, followed by one figure. That figure calls
 * coords with the chart's x and y scales and the y offset, then has RulePainter append each rule
 * of the model at time m_t. The same offset reaches both the axes and the painter, so labels and
 * rules shift together.
 */
package evsazo.temporal.rules.viewer.output;

import evsazo.temporal.rules.Rule;
import evsazo.temporal.rules.viewer.RulePainter;

import java.util.Iterator;
import java.util.Locale;

import org.apache.commons.collections15.Transformer;

public class RuleChartToMPostTransformer implements Transformer<RuleChart, StringBuffer> {

	/**
	 * MetaPost preamble written verbatim, one entry per line. The coords macro draws axes w by h
	 * units with arrowheads. It adds x ticks from 0 to 1 in steps of 0.1 while i*scx fits in w,
	 * and y ticks from 0 to 2 in steps of 0.25, shifted by offY and kept only between 0 and h.
	 */
	private static final String[] header = {
		/* 00 */   "input graph;",
		/* 01 */   "input format;",
		/* 02 */   "u  := 1.0mm;     ",// drawing unit, e.g. pen size
		/* 03 */   "pw := 0.5pt;     ",// drawing pen width
		/* 04 */   "hu := 0.4u;      ",// head width, arrow heads
		/* 05 */   "xs := 5mm;       ",// x-scale, x-axis value labels
		/* 06 */   "ys := 50mm;      ",// y-scale, y-axis value labels
		/* 07 */   "t  := 1*u;       ",// tightness (Hobby)
		/* 08 */   "usecolor := 1;   ",
		/* 09 */   "%-----------------------------------------------------------------------    ",
		/* 10 */   "% Paths                                                                     ",
		/* 11 */   "%-----------------------------------------------------------------------    ",
		/* 12 */   "path arrowhead;                                                             ",
		/* 13 */   "arrowhead := (0,0)--(-4hu,hu)--(-4hu,-hu)--cycle;                           ",
		/* 14 */   "                                                                            ",
		/* 15 */   "%-----------------------------------------------------------------------    ",
		/* 16 */   "% Macros                                                                    ",
		/* 17 */   "%-----------------------------------------------------------------------    ",
		/* 18 */   "                                                                            ",
		/* 19 */   "vardef coords (expr w, h, scx, scy, offY) =                                            ",
		/* 20 */   "  pickup pencircle scaled pw;                                               ",
		/* 21 */   "  draw (0,h*u)--(0,0)--(w*u,0);                                             ",
		/* 22 */   "  fill arrowhead            shifted (w*u,0);                                ",
		/* 23 */   "  fill arrowhead rotated 90 shifted (0,h*u);                                ",
		/* 24 */   "\n",
		/* 25 */   "  for i = 0 step 0.1 until 1:                                                ",
		/* 26 */   "    if i*scx*u <= w*u:                                                       ",
		/* 27 */   "        draw (i*scx*u,-u)--(i*scx*u,0);                                      ",
		/* 28 */   "        label.bot(format(\"%2g\", i),(i*scx*u,-2u));",
		/* 29 */   "    fi;                                                                      ",
		/* 30 */   "  endfor;                                                                    ",
		/* 31 */   "  for i = 0 step 0.25 until 2:                                                ",
		/* 32 */   "    if (i+offY)*scy*u <= h*u:                                                       ",
		/* 33 */   "       if (i+offY)*scy*u >= 0*u:   ",
		/* 34 */   "          draw (-u,(i+offY)*scy*u)--(0,(i+offY)*scy*u);                                      ",
		/* 35 */   "          label.lft(format(\"%2f\", i),(-2u,(i+offY)*scy*u));",
		/* 36 */   "       fi;                                                                      ",
		/* 37 */   "    fi;                                                                      ",
		/* 38 */   "  endfor;                                                                    ",
		/* 39 */   "enddef;                                                                     ",
		/* 40 */   "                                                                            ",
		/* 41 */   "                                                                            ",
		/* 42 */   "%-----------------------------------------------------------------------    ",
		/* 43 */   "% Figures                                                                   ",
		/* 44 */   "%-----------------------------------------------------------------------    "
		};

	/**
	 * Time handed to RulePainter for every rule.
	 */
	private double m_t;
	/**
	 * Shifts values on the y axis: with -0.5, the ticks for 0 and 0.25 would sit below zero and
	 * are dropped, so labels start at 0.5.
	 */
	private double m_offsetY;


	public RuleChartToMPostTransformer(double time, double offsetY) {
		m_t = time;
		m_offsetY = offsetY;
	}

	@Override
	public StringBuffer  transform(RuleChart ruleChart) {

		StringBuffer buffer = new StringBuffer();
		RulePainter rp = new RulePainter(ruleChart);

		append(buffer, header);
		buffer.append("beginfig(0);\n");
		// Locale.US keeps a decimal point, which MetaPost needs. Scales 150 and 40 with offset 0
		// give coords(100,80,150.0,40.0,0.0), so x ticks stop at 0.6 because 0.7 times 150 exceeds
		// 100, and y ticks run to 2 because 2 times 40 is exactly 80.
		buffer.append(String.format(Locale.US, "coords(100,80,%.1f,%.1f,%.1f);\n", ruleChart.getScaleX(),ruleChart.getScaleY(),m_offsetY));
		buffer.append("pickup pencircle scaled 1pw;\n");

		// Rules are painted in the model's iteration order, each appended to the same buffer
		// inside the single figure.
		Iterator<Rule> rules = ruleChart.getRuleModel().iterator();
		while (rules.hasNext()) {
			Rule rule = rules.next();
			rp.paint(buffer, rule, m_t, m_offsetY, null);
		}
		buffer.append("endfig;\n");
		buffer.append("end.\n");
		return buffer;
	}

	/**
	 * Adds a newline after each entry; a null buffer is ignored.
	 */
	private static void append(StringBuffer buf, String[] lines) {
		if (buf != null) {
			for (int i = 0; i < lines.length; ++i) {
				buf.append(lines[i] + "\n");
			}
		}
	}
}
