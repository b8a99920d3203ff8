/*
 * Builds the control panel beside a SOM visualisation: a colour-scheme combo box, a zoom slider,
 * display checkboxes and a combo box that switches views. The constructor builds one of two
 * control sets depending on the method name, then adds the view switcher below them at fixed pixel
 * positions. Each control's listener passes its new state to the shared Visualisation through
 * small delegate methods, while the view switcher calls the SOMView instead. The U-Matrix set has
 * class and label checkboxes that depend on the labeling flag; the other set enables the label
 * checkbox according to the chosen colour scheme.
 */
package evsazo.neuralnets.som.legacy;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class Legend extends JPanel {


	/**
	 * Owning window; it receives view switches and title changes.
	 */
	SOMView somview;
	/**
	 * Visualisation that receives every colour, zoom and overlay setting.
	 */
	Visualisation view;
	JLabel visualisation_label;
	JComboBox visualisation;
	JLabel color_label;
	JComboBox color_scales;
	/**
	 * Colour scheme names shown in color_scales; their order decides which entry index 1
	 * preselects.
	 */
	String color_methods[];
	JLabel zoom_label;
	JSlider zoom;
	JCheckBox show_label;
	JCheckBox show_classes;
	JCheckBox show_color_scheme;
	JCheckBox show_winner;
	JLabel show_winner_label;
	
	/**
	 * View name that decides which control set is built and which entry the view switcher starts
	 * on.
	 */
	String method;
	/**
	 * Whether class information is available; it decides whether the class and label controls can
	 * be used.
	 */
	boolean isLabeling;

	public Legend(SOMView comp, Visualisation view, String method,
			boolean isLabeling) {

		this.somview = comp;
		this.view = view;
		this.method = method;
		this.isLabeling = isLabeling;

		// With no layout manager, each component needs explicit setBounds, or it keeps zero size
		// and does not appear.
		setLayout(null);

		if (method.equals("U-Matrix")) {
			setCompUMatrix();
		} else {
			setComp();
		}

		// The switch between the views; choosing one replaces this legend by the view's own.
		visualisation_label = new JLabel("Visualisation:");
		visualisation_label.setBounds(20, 210, 100, 20);
		add(visualisation_label);
		visualisation = new JComboBox(new String[] { "DensityView", "Histogram", "U-Matrix" });
		visualisation.setBounds(20, 230, 100, 20);
		// The item is selected before the listener is attached, so construction does not trigger a
		// switch back to the current view.
		visualisation.setSelectedItem(method);
		visualisation.addItemListener(new ItemListener() {
			public void itemStateChanged(ItemEvent e) {
				if (e.getStateChange() == ItemEvent.SELECTED) {
					updateVisualisation((String) visualisation.getSelectedItem());
				}
			}
		});
		add(visualisation);

		validate();
	}

	public void setCompUMatrix() {

		
		color_label = new JLabel("Color:");
		color_label.setBounds(20, 20, 100, 20);
		add(color_label);

		color_methods = new String[2];
		color_methods[0] = "Grey level";
		color_methods[1] = "Landscape";
		
		color_scales = new JComboBox(color_methods);
		color_scales.setBounds(20, 40, 100, 20);
		// Index 1 is Landscape, and it is chosen before the listener exists, so no setColorScheme
		// call happens during construction.
		color_scales.setSelectedIndex(1);
		// Combo item listeners fire on both deselection and selection, and both read the current
		// item, so the new scheme is what gets applied: Grey level sends 2 and Landscape sends 1.
		color_scales.addItemListener(new ItemListener() {
			public void itemStateChanged(ItemEvent e) {
				JComboBox source = (JComboBox) e.getSource();
				if (source.getSelectedItem().equals("Grey level")) {
					setColorScheme(2);
				} else if (source.getSelectedItem().equals("Landscape")) {
					setColorScheme(1);
				}
			}
		});
		add(color_scales);
		
		zoom_label = new JLabel("Zoom:");

		zoom_label.setBounds(20, 70, 100, 20);
		add(zoom_label);

		// Zoom factor runs from 1 to 10 and starts at 1; a major spacing of 9 puts labels only at
		// 1 and 10, and snapping to the minor ticks keeps values whole.
		zoom = new JSlider(JSlider.HORIZONTAL, 1, 10, 1);
		zoom.setBounds(20, 90, 220, 40);
		zoom.setMajorTickSpacing(9);
		zoom.setMinorTickSpacing(1);
		zoom.setPaintTicks(true);
		zoom.setPaintLabels(true);
		zoom.setSnapToTicks(true);
		// The listener also fires while the knob is dragged, so the view may receive intermediate
		// values such as 2 and 3 before 4.
		zoom.addChangeListener(new ChangeListener() {
			public void stateChanged(ChangeEvent e) {

				JSlider source = (JSlider) e.getSource();
				setZoom(source.getValue());
			}
		});

		add(zoom);		
		
		show_classes = new JCheckBox("Show classes", false);
		show_label = new JCheckBox("Show labels", false);

		// Both boxes can be used only when isLabeling is set.
		if (isLabeling == true) {
			show_classes.setEnabled(true);
			show_label.setEnabled(true);			
		} else {
			show_classes.setEnabled(false);
			show_label.setEnabled(false);			
		}

		show_classes.setBounds(20, 140, 120, 20);
		show_classes.addItemListener(new ItemListener() {
			public void itemStateChanged(ItemEvent e) {

				int state = e.getStateChange();
				if (state == ItemEvent.SELECTED) {
					showClass(true);
				} else if (state == ItemEvent.DESELECTED) {
					showClass(false);
				}
			}
		});

		add(show_classes);
			
		show_label.setBounds(20, 160, 120, 20);
		show_label.addItemListener(new ItemListener() {
			public void itemStateChanged(ItemEvent e) {

				int state = e.getStateChange();
				if (state == ItemEvent.SELECTED) {
					showClassLabel(true);
				} else if (state == ItemEvent.DESELECTED) {
					showClassLabel(false);
				}
			}
		});

		add(show_label);		
		
		show_winner = new JCheckBox("Show winner", false);
		show_winner.setEnabled(true);
		show_winner.setBounds(20, 180, 120, 20);

		show_winner.addItemListener(new ItemListener() {
			public void itemStateChanged(ItemEvent e) {

				int state = e.getStateChange();
				if (state == ItemEvent.SELECTED) {
					showWinner(true);
				} else if (state == ItemEvent.DESELECTED) {
					showWinner(false);
				}
			}
		});
			add(show_winner);
	}

	public void setComp() {
	
		
		color_label = new JLabel("Color:");
		color_label.setBounds(20, 20, 100, 20);
		add(color_label);

		// The DensityView array is filled out of order so that index 1, the preselected entry, is
		// Landscape; for a Histogram, index 1 is Black. A method matching neither case leaves
		// color_methods unassigned here.
		if (method.equals("DensityView")) {
			color_methods = new String[3];
			color_methods[0] = "Classes";
			color_methods[2] = "Grey level";
			color_methods[1] = "Landscape";
		} else if (method.endsWith("Histogram")) {
	
			color_methods = new String[2];
			color_methods[0] = "Classes";
			color_methods[1] = "Black";
		}
		
		
		color_scales = new JComboBox(color_methods);
		color_scales.setBounds(20, 40, 100, 20);
		color_scales.setSelectedIndex(1);
		color_scales.addItemListener(new ItemListener() {
			public void itemStateChanged(ItemEvent e) {
				JComboBox source = (JComboBox) e.getSource();
				// Scheme codes sent to the view are Classes 0, Landscape 1, Grey level 2 and Black
				// 3. Classes is accepted only with labeling; without it, no branch matches and
				// nothing changes. Every other scheme disables the label box and turns labels off
				// in the view.
				if (source.getSelectedItem().equals("Classes")
						&& isLabeling == true) {
					show_label.setEnabled(true);
					setColorScheme(0);
				} else if (source.getSelectedItem().equals("Grey level")) {
					show_label.setEnabled(false);
					showClassLabel(false);
					setColorScheme(2);
				} else if (source.getSelectedItem().equals("Landscape")) {
					show_label.setEnabled(false);
					showClassLabel(false);
					setColorScheme(1);
				}
				else if (source.getSelectedItem().equals("Black")) {

					show_label.setEnabled(false);
					showClassLabel(false);
					setColorScheme(3);
				}

			}
		});
		

		add(color_scales);
		
		
		zoom_label = new JLabel("Zoom:");
		zoom_label.setBounds(20, 70, 100, 20);
		add(zoom_label);

		zoom = new JSlider(JSlider.HORIZONTAL, 1, 10, 1);
		zoom.setBounds(20, 90, 220, 40);
		zoom.setMajorTickSpacing(9);
		zoom.setMinorTickSpacing(1);
		zoom.setPaintTicks(true);
		zoom.setPaintLabels(true);
		zoom.setSnapToTicks(true);
		zoom.addChangeListener(new ChangeListener() {
			public void stateChanged(ChangeEvent e) {
				JSlider source = (JSlider) e.getSource();
				setZoom(source.getValue());
			}
		});
		add(zoom);
		
		show_label = new JCheckBox("Show labels", false);
		// Starts disabled because the preselected scheme is never Classes; only the colour
		// listener enables it.
		show_label.setEnabled(false);

		show_label.setBounds(20, 140, 100, 20);
		show_label.addItemListener(new ItemListener() {

			public void itemStateChanged(ItemEvent e) {

				int state = e.getStateChange();
				if (state == ItemEvent.SELECTED) {
					showClassLabel(true);
				} else if (state == ItemEvent.DESELECTED) {
					showClassLabel(false);
				}
			}
		});
		add(show_label);
		
		show_winner = new JCheckBox("Show winner", false);
		show_winner.setEnabled(true);
		show_winner.setBounds(20, 160, 120, 20);

		show_winner.addItemListener(new ItemListener() {
			public void itemStateChanged(ItemEvent e) {

				int state = e.getStateChange();
				if (state == ItemEvent.SELECTED) {
					showWinner(true);
				} else if (state == ItemEvent.DESELECTED) {
					showWinner(false);
				}
			}
		});
			add(show_winner);
	}
		

	/**
	 * Switches the window's view; validating after the switch lets the window lay out the newly
	 * shown component before its title becomes the view name.
	 */
	public void updateVisualisation(String visualisation_name) {

		this.somview.showVisualisation(visualisation_name);
		this.somview.validate();
		this.somview.setTitle(visualisation_name);
	}

	/**
	 * This method and the ones after it pass control state unchanged to the Visualisation; the int
	 * is the scheme code chosen in the colour listeners.
	 */
	public void setColorScheme(int color_scheme) {

		this.view.setColorScheme(color_scheme);
	}

	public void setZoom(int zoom) {
		this.view.setZoom(zoom);
	}
	
	public void showClassLabel(boolean show) {
		this.view.showClassLabel(show);
	}

	public void showClass(boolean show) {
		this.view.showClass(show);
	}
	
	public void showWinner(boolean show) {
		this.view.showWinner(show);
	}
	
	public void paintColorScheme(boolean show) {
		this.view.showColorScheme(show);
	}
}
