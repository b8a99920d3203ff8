/*
 * Looks up localized strings from a bundle named "i18n" in the given class's package, using the
 * configured locale, and returns an empty string whenever a lookup fails.
 */
package evsazo.utils;

import evsazo.conf.Config;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

import org.apache.log4j.Logger;

public class I18n {
   private static final Logger s_log = Logger.getLogger("im.i18n");
   private ResourceBundle m_bundle = null;

   public I18n(Class clazz) {
      // For class a.b.C the path is "a.b.i18n"; in the default package idx is -1, giving "i18n".
      int idx = clazz.getName().lastIndexOf('.');
      String path = clazz.getName().substring(0,idx+1) + "i18n";
      try {
         m_bundle = ResourceBundle.getBundle(path, Config.getInstance().getLocale());
      }catch(MissingResourceException mre) {
         s_log.warn("unknown resource bundle @ "+clazz);
      }
   }

   public String getString(String id ) {
      s_log.trace("");
      try {
         // When the bundle failed to load, m_bundle is null and the NullPointerException is caught
         // here too, yielding "".
         return m_bundle.getString( id );
      }catch(Exception e) {
         s_log.debug("unknown resource, id='"+id+"'");
         return "";
      }
   }
}
