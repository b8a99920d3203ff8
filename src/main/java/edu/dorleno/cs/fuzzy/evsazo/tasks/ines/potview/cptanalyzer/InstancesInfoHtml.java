package edu.dorleno.cs.fuzzy.evsazo.tasks.ines.potview.cptanalyzer;

import de.noon.gui.NoonUtils;
import de.noon.html.CssStyles;
import de.noon.html.HtmlTag;
import de.noon.rules.heuristics.IHeuristic;
import de.noon.table.common.AttributeValue;
import de.noon.table.common.intf.IAttribute;

import edu.dorleno.cs.fuzzy.evsazo.tasks.ines.potview.cptanalyzer.data.XyzDataPoint;
import edu.dorleno.cs.fuzzy.evsazo.tasks.ines.potview.cptanalyzer.resources.ResRoot;

import java.text.DecimalFormat;
import java.util.Vector;

/**
 * Generates the HTML text for the instances information of the CPT analyzer view.
 */
public class InstancesInfoHtml
{
	/**
	 * Currently selected data point.
	 */
	private XyzDataPoint m_dp = null;
	/**
	 * Current attribute.
	 */
	private IAttribute m_attCurrent = null;
	/**
	 * Ignored parents.
	 */
	private Vector m_vecIgnoredParents = null; //< Vector of IAttribute

	/**
	 * Sum of all instances of the learning tuples.
	 */
	private double m_dTotalTuples;//< Number of all instances
	/**
	 * Number of instances of the current attribute value and the current parent (data point).
	 */
	private double m_dNumberOfInstances;//< Number of instances
	/**
	 * P(A,C)
	 */
	private double m_dPercentageOfAll;//< Percentage of all instances
	/**
	 * P(A|C)
	 */
	private double m_dPercentageOfClass;//< Percentage of instances of the class C

	/**
	 * Constructor.
	 */
	public InstancesInfoHtml()
	{
	}

	/**
	 * Updates the view with a new data point, attribute and ignored parent set.
	 * @param newdp The data point with the current attribute value and parent.
	 * @param nTotalTuples The number of all tuples of the learning data.
	 * @param attNewCurrent The current attribute.
	 * @param vecIgnored_parents Ignored parents.
	 */
	public void update(XyzDataPoint newdp,
			int nTotalTuples,
			IAttribute attNewCurrent,
			Vector vecIgnored_parents)
	{
		m_dp = newdp;
		m_dTotalTuples = nTotalTuples;
		m_attCurrent = attNewCurrent;
		// The values below are recomputed only for a non-null point. With null they keep their
		// previous values, which toHtml ignores because m_dp is null. Example: dP_AC=0.1, dP_C=0.4
		// and 200 tuples give 20 instances, 10% of all and 25% of the class. m_dPercentageOfAll
		// always equals dP_AC, except that 0 tuples gives NaN. A dP_C of 0 gives a non-finite
		// class percentage.
		if (newdp != null)
		{
			// compute the percentage of instances within the class
			double dPercentage = newdp.dP_AC / newdp.dP_C;

			// compute number of instances
			m_dNumberOfInstances = newdp.dP_AC * m_dTotalTuples;

			// compute the percentage of the number of instances (with class)
			// and the number of all instances
			m_dPercentageOfAll = m_dNumberOfInstances / m_dTotalTuples;
			m_dPercentageOfClass = dPercentage;
		}
		// The ignored set is stored even when newdp is null. toHtml calls contains on it for every
		// parent, so it must be non-null whenever the point has parents.
		m_vecIgnoredParents = vecIgnored_parents;
	}

	/**
	 * Updates the ignored_parents set and the display.
	 * @param vecIgnored_parents Ignored parents.
	 */
	public void update(Vector vecIgnored_parents)
	{
		// This only replaces the stored set and leaves the computed values alone. The change shows
		// up on the next toHtml call.
		m_vecIgnoredParents = vecIgnored_parents;
	}

	/**
	 * Generates the HTML code of the view.
	 * @return The HTML code.
	 */
	public String toHtml()
	{
		HtmlTag html_root = new HtmlTag("HTML");
		HtmlTag html_body = new HtmlTag("BODY");
		html_body.getStyle().set("font-family", "Tahoma, sans-serif");
		html_body.getStyle().set("font-size", "11pt");
		// Without a data point, only a placeholder is rendered, and the attribute, the ignored set
		// and the computed values are not touched.
		if (m_dp == null)
		{
			HtmlTag html_node = new HtmlTag("CENTER", "No datapoint selected.");
			html_body.addChildTag(html_node);
		}
		else
		{
			// One row with three cells, added in this order: general info, the attribute table and
			// the heuristics. The add order sets the column order.
			HtmlTag html_table = new HtmlTag("TABLE");
			html_table.setAttribute("width", "100%");

			HtmlTag html_tr_subt = new HtmlTag("TR");

			// create a table for the general information
			HtmlTag html_td_inf = new HtmlTag("TD");
			html_td_inf.setAttribute("valign", "top");
			HtmlTag html_table_inf = new HtmlTag("TABLE");
			html_table_inf.getStyle().set("background-color", "lightgray");
			html_table_inf.addStyle(CssStyles.createBasicFontStyle("Tahoma, sans-serif", "11pt", "normal", "black"));
			html_table_inf.setAttribute("width", "100%");

			// * Number of instances
			HtmlTag html_tr_numinstances = new HtmlTag("TR");
			html_tr_numinstances.getStyle().set("background-color", "gray");
			html_tr_numinstances.getStyle().set("color", "white");
			html_tr_numinstances.getStyle().set("font-weight", "bold");

			HtmlTag html_td_rect = new HtmlTag("TD");
			// This swatch cell uses the same colour as the current attribute value cell in the
			// attribute table.
			html_td_rect.getStyle().set("background-color", NoonUtils.ColorToHtml(m_dp.t.getColor()));
			html_td_rect.setAttribute("width", "15px");
			html_tr_numinstances.addChildTag(html_td_rect);

			// The count comes from a probability times the total, so it is a double and gets
			// rounded for display.
			HtmlTag html_td_number = new HtmlTag("TD", "" + Math.round(m_dNumberOfInstances) + " of " + Math.round(m_dTotalTuples) + " instances");
			html_tr_numinstances.addChildTag(html_td_number);

			// add
			html_table_inf.addChildTag(html_tr_numinstances);

			// * Percentage of instances
			DecimalFormat df = new DecimalFormat("0.##%");
			// The percent pattern multiplies by 100, so 0.1234 prints as "12.34%".
			HtmlTag html_tr_percentage_all = new HtmlTag("TR");
			HtmlTag html_td_pa = new HtmlTag("TD", df.format(m_dPercentageOfAll) + " of all instances");
			html_td_pa.setAttribute("colspan", "2");
			html_tr_percentage_all.addChildTag(html_td_pa);

			html_table_inf.addChildTag(html_tr_percentage_all);

			HtmlTag html_tr_percentage_cls = new HtmlTag("TR");
			// m_attCurrent must be non-null whenever a data point is set.
			HtmlTag html_td_pc = new HtmlTag("TD", df.format(m_dPercentageOfClass) + " of instances with " + m_attCurrent.name() + "=" + m_dp.t.getNominal());
			html_td_pc.setAttribute("colspan", "2");
			html_tr_percentage_cls.addChildTag(html_td_pc);

			html_table_inf.addChildTag(html_tr_percentage_cls);

			// add rule generation
			HtmlTag html_tr_rule = new HtmlTag("TR");
			html_tr_rule.addChildTag(new HtmlTag("TD", "<a href=\"http://genrule\">Create Rule</a>"));
			html_table_inf.addChildTag(html_tr_rule);

			// add table to tr_subt
			html_td_inf.addChildTag(html_table_inf);
			html_tr_subt.addChildTag(html_td_inf);

			// create the attributes information
			HtmlTag html_td = new HtmlTag("TD");
			html_td.setAttribute("valign", "top");

			HtmlTag html_table_attr = new HtmlTag("TABLE");
			html_table_attr.getStyle().set("background-color", "lightgray");
			html_table_attr.addStyle(CssStyles.createBorderStyle("2px", "solid", "gray"));
			html_table_attr.getStyle().set("border-collapse", "collapse");
			html_table_attr.setAttribute("width", "100%");

			// 1st row => header
			HtmlTag html_tr_centre = new HtmlTag("TR");
			html_tr_centre.getStyle().set("background-color", "gray");
			html_tr_centre.getStyle().set("color", "white");
			html_tr_centre.getStyle().set("font-weight", "bold");
			html_tr_centre.getStyle().set("text-align", "center");
			html_tr_centre.addChildTag(new HtmlTag("TD", "Attribute"));
			html_tr_centre.addChildTag(new HtmlTag("TD", "Value"));
			html_table_attr.addChildTag(html_tr_centre);

			// add the centre attribute
			html_tr_centre = new HtmlTag("TR");
			html_tr_centre.getStyle().set("text-align", "center");
			HtmlTag html_td_attr = new HtmlTag("TD", m_attCurrent.name());
			html_td_attr.getStyle().set("font-weight", "bold");
			html_tr_centre.addChildTag(html_td_attr);

			// add the current value of the attribute
			HtmlTag html_td_attrvalue_cur = new HtmlTag("TD", m_dp.t.getNominal());
			html_td_attrvalue_cur.getStyle().set("background-color", NoonUtils.ColorToHtml(m_dp.t.getColor()));
			html_tr_centre.addChildTag(html_td_attrvalue_cur);

			html_table_attr.addChildTag(html_tr_centre);

			// generate the parents
			for (int i = 0; i < m_dp.vecCondSchema.size(); i++)
			{
				HtmlTag html_tr_attrvalue = new HtmlTag("TR");
				html_tr_attrvalue.getStyle().set("text-align", "center");
				// Even-indexed parent rows get a light background to stripe the table.
				if (i % 2 == 0)
					html_tr_attrvalue.getStyle().set("background-color", "#f0f0f0");

				// vecCondSchema and vecCondInst are parallel: index i in both refers to the same
				// parent. vecCondInst must be at least as long. Its elements must really be
				// AttributeValue, or the cast throws.
				IAttribute att = m_dp.vecCondSchema.get(i);
				AttributeValue attval = (AttributeValue)(m_dp.vecCondInst.get(i));

				// check if the parent is ignored
				HtmlTag html_td_attr_n = null;
				if (m_vecIgnoredParents.contains(att))
				{
					// add attribute name
					HtmlTag html_a = new HtmlTag("A", att.name());
					html_a.setAttribute("href", "http://lock/" + att.name());

					html_td_attr_n = new HtmlTag("TD");
					html_td_attr_n.addChildTag(html_a);
				}
				else
				{
					HtmlTag html_a = new HtmlTag("A", att.name());
					html_a.setAttribute("href", "http://unlock/" + att.name());
					html_a.getStyle().set("text-decoration", "none");

					// add image link
					html_td_attr_n = new HtmlTag("TD");
					HtmlTag html_img = new HtmlTag("img");
					// lock_co.gif must sit next to ResRoot on the classpath. Otherwise getResource
					// returns null and this line throws.
					String strImage = ResRoot.class.getResource("lock_co.gif").getFile();
					System.out.println("image path: '" + strImage + "'");
					html_img.setAttribute("src", "file:///" + strImage);
					html_td_attr_n.addChildTag(html_img);

					// add attribute name
					html_td_attr_n.addChildTag(html_a);
				}
				html_tr_attrvalue.addChildTag(html_td_attr_n);

				HtmlTag html_td_attr_v = new HtmlTag("TD", attval.getNominal());
				html_tr_attrvalue.addChildTag(html_td_attr_v);

				// add
				html_table_attr.addChildTag(html_tr_attrvalue);
			}

			// add table to td and tr_subt
			html_td.addChildTag(html_table_attr);
			html_tr_subt.addChildTag(html_td);

			// * Heuristics value section
			HtmlTag html_td_heuristics = new HtmlTag("TD");
			html_td_heuristics.setAttribute("valign", "top");

			HtmlTag html_table_heuristics_value = new HtmlTag("TABLE");
			html_table_heuristics_value.setAttribute("width", "100%");
			HtmlTag html_tr = new HtmlTag("TR");
			html_tr.addChildTag(new HtmlTag("TD",
					"Heuristics Values"));
			html_tr.getChildTag(0).getStyle().set("color", "gray");
			html_tr.getChildTag(0).getStyle().set("text-align", "center");
			html_tr.getChildTag(0).getStyle().set("font-weight", "bold");
			// The title spans both columns of the heuristics table, above the name/value pairs.
			html_tr.getChildTag(0).setAttribute("colspan", "2");
			html_table_heuristics_value.addChildTag(html_tr);

			// The formatter is reused with a new pattern, so heuristic values show up to three
			// decimals.
			df = new DecimalFormat("0.###");
			// There is one row per entry of the shared static array, in array order. Each
			// heuristic gets P(A), P(C) and P(A,C), in that argument order.
			for (int i = 0; i < CptAnalyzerControlsPanel.s_arrHeuristics.length; i++)
			{
				IHeuristic h = CptAnalyzerControlsPanel.s_arrHeuristics[i];
				html_tr = new HtmlTag("TR");
				html_tr.addChildTag(new HtmlTag("TD",
						"<b>" + h.getName() + ":</b>"));
				html_tr.getChildTag(0).setAttribute("align", "right");
				html_tr.addChildTag(new HtmlTag("TD",
						df.format(h.getValue(m_dp.dP_A, m_dp.dP_C, m_dp.dP_AC))));
				html_table_heuristics_value.addChildTag(html_tr);
			}
			html_td_heuristics.addChildTag(html_table_heuristics_value);
			html_tr_subt.addChildTag(html_td_heuristics);

			html_table.addChildTag(html_tr_subt);

			// add
			html_body.addChildTag(html_table);
		}
		html_root.addChildTag(html_body);

		// The tag tree is serialised only after every child has been attached.
		StringBuffer buf = new StringBuffer();
		html_root.toBuffer(buf);

		return buf.toString();
	}
}
