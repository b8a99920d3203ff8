/*
 * A static registry mapping verbs to getter classes, filled with five built-in getters when the
 * class loads and extendable with registerClass. createInstance turns a verb or a fully qualified
 * class name into a new getter instance. The combo box model lists the registered verbs by reading
 * the same static map on every call.
 */
package evsazo.common.preproc.converters;

import de.noon.NVectorMap;

import javax.swing.ComboBoxModel;
import javax.swing.event.ListDataListener;

/**
 * This class builds collection of available getter classes.
 */
public class GetterCollection
{
    private static NVectorMap<String, Class> s_mapGetters;

    static
    {
        s_mapGetters = new NVectorMap<String, Class>();        
        s_mapGetters.put(CopyGetter.VERB,CopyGetter.class);
        s_mapGetters.put(BinningGetter.VERB,BinningGetter.class);
        s_mapGetters.put(ConditionalGetter.VERB,ConditionalGetter.class);
        s_mapGetters.put(One2ManyGetter.VERB,One2ManyGetter.class);
        s_mapGetters.put(ExpressionGetter.VERB,ExpressionGetter.class);
    }
    
    public static void registerClass(String strVerb, Class clsGetter)
    {
        s_mapGetters.put(strVerb, clsGetter);
    }
    
    public static IValueGetter createInstance(String strVerbOrClassname)
    {
        IValueGetter gtrInst = null;
        try
        {
            // The argument is tried as a class name first. Any failure, such as a class that is
            // not found or is not an IValueGetter, falls through to the verb lookup.
            Class cls = Class.forName(strVerbOrClassname);
            gtrInst = (IValueGetter)cls.newInstance();
            return gtrInst;
        }
        catch (Exception ex)
        {
            //it was not the classname -> Verb
        }
        // For example, copy fails as a class name and then resolves here to CopyGetter.
        Class cls = s_mapGetters.get(strVerbOrClassname);
        if (cls == null)
        {
            System.out.println("no class registered for " + strVerbOrClassname);
            return null;
        }
        try
        {
            gtrInst = (IValueGetter)cls.newInstance();
        }
        catch (Exception ex)
        {
        }
        // Stays null when the registered class cannot be instantiated.
        return gtrInst;
    }
    
    public static ComboBoxModel getComboBoxModel()
    {
        return new ComboBoxModelImpl();
    }

    /**
     * ComboBoxModel listing the registered verbs
     * */
    static class ComboBoxModelImpl implements ComboBoxModel
    {
        private String       strSelected;
        
        public Object getSelectedItem()
        {
            return strSelected;
        }

        public void setSelectedItem(Object strValue)
        {
            strSelected = (String)strValue;
        }

        public void addListDataListener(ListDataListener arg0)
        {
            // we have no listeners
        }

        public Object getElementAt(int index)
        {
            // Reads the map live, so verbs registered after the model was created also appear. No
            // listeners are kept, so open combo boxes are not notified of such changes.
            return s_mapGetters.keyList().get(index);
        }

        public int getSize()
        {
            return s_mapGetters.size();
        }

        public void removeListDataListener(ListDataListener arg0)
        {
            // we have no listeners            
        }        
    }
}
