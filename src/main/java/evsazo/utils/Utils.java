/*
 * Static helpers with no shared state. loadLookAndFeel installs the configured Swing look and
 * feel, falling back to PlasticXP, and applies the Plastic theme and docking settings. Other
 * helpers build a red error label that can stand in for a slot GUI, run the external "dom" tool
 * and rethrow its failures, mark a XOM element as space-preserving, and hex-dump a char array.
 */
package evsazo.utils;

import com.jgoodies.looks.plastic.PlasticLookAndFeel;
import com.jgoodies.looks.plastic.PlasticXPLookAndFeel;
import com.vlsolutions.swing.docking.ui.DockingUISettings;

import evsazo.conf.Config;
import evsazo.core.tasks.NativeExecutionException;
import evsazo.core.tasks.OSDependentStuff;
import evsazo.core.tasks.slots.gui.ISlotGui;
import evsazo.data.FileFlavor;

import java.awt.Color;
import java.io.File;
import java.util.Locale;
import java.util.Vector;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.LookAndFeel;
import javax.swing.UIManager;

import nu.xom.Attribute;
import nu.xom.Element;

import org.apache.log4j.Logger;

/**
 * Collection of diverse utility stuff. Misc.
 */
public class Utils {
   public static void loadLookAndFeel() {

      LookAndFeel lookAndFeel = null;
      try {
         // Any failure here, such as a missing "laf" setting, an unknown class or one that is not
         // a LookAndFeel, falls back to PlasticXP.
         lookAndFeel = (LookAndFeel)Class.forName( Config.getInstance().getSetting("laf")).newInstance();
      }catch( Exception e ) {
         lookAndFeel = new PlasticXPLookAndFeel();
      }

      try {
         // The Plastic theme and 3D flag are static settings applied even to a non-Plastic
         // configured look; the second setLookAndFeel installs the defaults again after they
         // change.
         UIManager.setLookAndFeel(lookAndFeel);
         PlasticLookAndFeel.setPlasticTheme(new ExperienceNoon());
         PlasticLookAndFeel.set3DEnabled(true);
         UIManager.setLookAndFeel(lookAndFeel);
         DockingUISettings.setInstance(new DockingUISettings() {
            /**
             * @see com.vlsolutions.swing.docking.ui.DockingUISettings#installFloatingSettings()
             */
            public void installFloatingSettings() {
               super.installFloatingSettings();
               // Floating dock windows are told not to follow the parent window.
               UIManager.put("FloatingContainer.followParentWindow", Boolean.FALSE);
            }
         });
      }catch(Exception e) {
         // Failures are only printed; the application keeps whatever look and feel was installed
         // before the failure.
         System.err.print(e);
      }
   }


   /**
    * creates an <i>error label</i>
    */
   public static JComponent errorLabel(String cause, Exception e ) {
      // Local class with no-op slot methods, so the error label can be placed where an ISlotGui is
      // expected; getExpression returns null.
      class MyLabel extends JLabel implements ISlotGui {

         /**
          * @see ISlotGui#getExpression()
          */
         public String getExpression() {
            return null;
         }

         /**
          * @see ISlotGui#setExpression(String)
          */
         public void setExpression(String expression) {
         }

         /**
          * @see ISlotGui#setHint(String)
          */
         public void setHint(String hint) {
         }
      }
      MyLabel label = new MyLabel();
      // The message is appended without a separator, e.g. cause "load failed: " plus message
      // "timeout"; a null message appends "null".
      if ( e != null ) {
         label.setText(cause +e.getMessage());
      } else {
         label.setText(cause);
      }
      label.setOpaque(true);
      label.setBackground(Color.RED);
      label.setHorizontalAlignment(JLabel.CENTER);
      return label;
   }


   /**
    * writes the output of the "dom" command line tool for the table file of the given data
    * to the given file; if fragments is true, "-a" is passed to the tool
    */
   public static void writeDomains( FileFlavor data, File to, boolean fragments, Logger log ) throws Exception {
      // Builds the arguments dom [-a] -f" " <table file> <target file> for execCommandAndWait,
      // which waits for the tool to finish.
      Vector command = new Vector();
      command.add("dom");
      if (fragments) command.add("-a");
      command.add("-f\" \"");
      command.add(data.getTableFile().getAbsolutePath());
      command.add(to.getAbsolutePath());

      try {
         log.debug("about to write domains");
         OSDependentStuff.execCommandAndWait(command, log);
         log.debug("done");
      }catch(NativeExecutionException e) {
         // The exception message is logged as the exit code, then rethrown to the caller.
         log.error("problem during domain writing, exit code "+e.getMessage() );
         throw e;
      }
   }


   /**
    * sets the attribute indicating that the given element shall preserve white space (between subelements etc.)
    */ 
   public static void makeElementSpacePreserving(Element e) {
      // A null element is ignored.
      if ( e == null ) return;
      Attribute a = new Attribute("space","preserve");
      // Binding the xml prefix to the XML namespace yields xml:space="preserve".
      a.setNamespace("xml", "http://www.w3.org/XML/1998/namespace");
      e.addAttribute(a);
   }


   /**
    * Writes each char as at least two hex digits plus a space, with a newline after every eighth;
    * {'A','B'} gives "41 42 ", and chars above 0xff take three or four digits.
    */
   public static String hexDump(char[] in) {
      StringBuffer sb = new StringBuffer();
      for (int i=0; i<in.length; i++) {
         sb.append(
               String.format(Locale.US,"%02x %s",(int)in[i],(i+1)%8==0?"\n":"")
         );
      }
      return sb.toString();
   }
   
   
}
