/*
 * Compiles a user-written Java expression at runtime and uses it to compute an output attribute.
 * setParams reads the imports and expr text. It fills them into a template resource and compiles
 * the source in memory into a class implementing IExpressionCallback. It then keeps an instance of
 * that class in m_fn, which consumeTuple calls for each tuple. configure fails with the compiler's
 * messages when no instance was produced. The dialog feeds edited text back through configure.
 */
package evsazo.common.preproc.converters;

import com.jeta.forms.components.panel.FormPanel;
import com.jeta.forms.gui.common.FormException;

import evsazo.common.preproc.DomFile;
import evsazo.common.preproc.converters.res.ResRoot;
import evsazo.utils.Utils;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JTextArea;
import javax.tools.Diagnostic;
import javax.tools.DiagnosticCollector;
import javax.tools.JavaFileObject;

import nu.xom.Element;

/**
 * This class instances a value getter which computes an output using Java as expression.
 * 
 */
public class ExpressionGetter extends AbstractGetter
{
    public static final String  VERB        = "expression";
    private String              m_strAdditionalImports = "";
    private String              m_strExpression        = "";
    
    /** this compiler is used to build the expression dynamically */
    private final CharSequenceCompiler<IExpressionCallback> m_compiler 
        = new CharSequenceCompiler<IExpressionCallback>(
            this.getClass().getClassLoader(),
            Arrays.asList(new String[]{"-target", System.getProperty("java.specification.version")}));
    
    /**
     * Holds the compiled expression and is set only by setParams in this class; consumeTuple
     * delegates every tuple to it.
     */
    private IExpressionCallback             m_fn                   = null;
    /** why the last compile failed, with the compiler's messages */
    private String                          m_strError             = null;
    

    /**
     * Reads the template from the ResRoot package line by line. If reading fails, it returns an
     * empty string instead of throwing.
     */
    private String getTemplate() 
    {
        try
        {
            BufferedReader rd = new BufferedReader(new InputStreamReader(
                    ResRoot.class.getResourceAsStream(
                    "ExpressionGetterFunction.javatemplate")));
            StringBuffer buf = new StringBuffer();
            String strLine = rd.readLine();
            while (strLine != null) {
                // readLine strips line endings, so a newline is appended to keep the template's
                // lines apart in the generated source.
                buf.append(strLine + "\n");
                strLine = rd.readLine();
            }

            return buf.toString();
        }
        catch (IOException ex)
        {
            ex.printStackTrace();
        }
        return "";
    }

    
    /**
     * Each placeholder is replaced literally with String.replace, so the imports and expression
     * text are inserted unchanged into the Java source.
     */
    private String fillTemplate(String packageName, String className, 
        String importClause, String expression) 
    {
        return getTemplate().
            replace("$packageName$", packageName).
            replace("$className$", className).
            replace("$additionalImports$", importClause).
            replace("$expression$", expression);
    }

    public void consumeTuple(Map<String, String> mapInput,
            Map<String, String> mapOutput) throws IOException 
    {
        if (mapInput == null)
        {
            throw new IOException("input tuple is null");
        }

        if (mapOutput == null)
        {
            throw new IOException("output tuple is null");
        }
        mapOutput.put(m_strOutAttr, m_fn.getOutputValue(mapInput, m_strInAttr));
    }

    /** Fails with the compiler's messages when the expression does not compile. */
    @Override
    public void configure(String outAttr, String inAttr, Element elParams, DomFile aDomFile) throws IOException
    {
        // m_fn is cleared first, so a non-null value after the superclass configure can only come
        // from a compile that succeeded during that call.
        m_fn = null;
        super.configure(outAttr, inAttr, elParams, aDomFile);
        if (m_fn == null)
            throw new IOException("expression of " + outAttr + " does not compile: " + m_strError);
    }

    public String getSummary() { return ""; }

    public String getVerb() { return VERB; }

    public void showCustomizingDialog()
    {
        CustomizeDialog dlg = new CustomizeDialog();
        dlg.setVisible(true);
    }
    

    /**
     * Static so the dialog can build the same params shape as getParams: an imports child and an
     * expr child. setParams reads these back by name.
     */
    private static Element createParams(String importClause, String expression)
    {
        Element elmParams = new Element("params");
        Element elmImports = new Element("imports");
        elmImports.appendChild(importClause);
        Utils.makeElementSpacePreserving(elmImports);

        Element elmExpr = new Element("expr");
        elmExpr.appendChild(expression);
        Utils.makeElementSpacePreserving(elmExpr);

        elmParams.appendChild(elmImports);
        elmParams.appendChild(elmExpr);
        return elmParams;
    }
    
    @Override
    protected Element getParams() 
    {
        return createParams(m_strAdditionalImports, m_strExpression);
    }

    @Override
    protected void setParams(Element elmParams) 
    {
        try 
        {
            final String packageName = "evsazo.common.preproc.runtime";
            // Each compile gets a fresh class name: the hex form of a random long, so 255 gives
            // DynClass_ff and a negative long gives sixteen hex digits.
            final String javaFileName = "DynClass_"
                    + Long.toHexString(new Random(System.currentTimeMillis())
                            .nextLong());
            final String className = packageName + "." + javaFileName;
            // The stored text is updated before compiling, so after a failed compile these fields
            // already hold the new text that getParams and the dialog show.
            m_strAdditionalImports = elmParams.getFirstChildElement("imports").getValue();
            m_strExpression = elmParams.getFirstChildElement("expr").getValue();
            
            final String strSource = fillTemplate(packageName, javaFileName,
                m_strAdditionalImports, m_strExpression);

            DiagnosticCollector<JavaFileObject> diagnostics = new DiagnosticCollector<JavaFileObject>();

            // call the compiler
            Class<IExpressionCallback> cls = m_compiler.compile(className,
                strSource, diagnostics, IExpressionCallback.class);
            // Needs a public no-argument constructor in the generated class; any exception here is
            // caught below and kept in m_strError.
            m_fn = cls.newInstance();
        } 
        catch (CharSequenceCompilerException e)
        {
            List<Diagnostic<? extends JavaFileObject>> dd = e.getDiagnostics()
                    .getDiagnostics();
            System.out.println("# of diagnostics: " + dd.size());
            // The error text is the exception message followed by one line per diagnostic, for
            // example a newline then 3 cannot find symbol.
            m_strError = e.getMessage();
            for (Diagnostic<?> r : dd)
            {
                System.out.println(r.getLineNumber() + " "
                        + r.getMessage(Locale.US));
                m_strError += "\n" + r.getLineNumber() + " " + r.getMessage(Locale.US);
            }
            e.printStackTrace();
        } 
        catch (Exception e) 
        {
            m_strError = e.toString();
            e.printStackTrace();
        }
    }

    /**
     * Edits the imports and expression in text areas loaded from the dlg-expression.xml form.
     */
    class CustomizeDialog extends JDialog 
    {
        private JTextArea   m_txtAdditionalImports;
        private JTextArea   m_txtExpression;

        public CustomizeDialog()
        {
            FormPanel form = null;
            try
            {
                form = new FormPanel(ResRoot.class.getResourceAsStream(
                        "dlg-expression.xml"));
                getContentPane().add(form);                
            }
            catch (FormException e)
            {
                e.printStackTrace();
                // If the form cannot be loaded, the dialog is left empty and no buttons are wired.
                return;
            }
            m_txtAdditionalImports = (JTextArea) form.getComponentByName(
                    "txtAdditionalImports");
            m_txtExpression = (JTextArea) form.getComponentByName(
                    "txtExpression");

            m_txtAdditionalImports.setText(m_strAdditionalImports);
            m_txtExpression.setText(m_strExpression);
            
            JButton btnOK = (JButton) form.getButton("btnOK");
            btnOK.addActionListener(new ActionListener() 
            {
                public void actionPerformed(ActionEvent arg0) 
                {
                    CustomizeDialog.this.setVisible(false);
                    try
                    {
                        // OK recompiles through configure with a null domain file. A compile
                        // failure is only printed, and the dialog is already hidden.
                        ExpressionGetter.this.configure(m_strOutAttr, m_strInAttr,
                            createParams(
                                m_txtAdditionalImports.getText(), 
                                m_txtExpression.getText()), null);
                    }
                    catch (Exception ex)
                    {
                        ex.printStackTrace();
                    }
                }
            });

            JButton btnCancel = (JButton) form.getButton("btnCancel");
            btnCancel.addActionListener(new ActionListener() 
            {
                public void actionPerformed(ActionEvent arg0) 
                {
                    CustomizeDialog.this.setVisible(false);
                }
            });
            setSize(600, 400);
            // Being modal, setVisible(true) in showCustomizingDialog blocks until OK or Cancel
            // hides the dialog.
            setModal(true);
        }
    }
}
