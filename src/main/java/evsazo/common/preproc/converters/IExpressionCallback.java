package evsazo.common.preproc.converters;

import java.io.IOException;
import java.util.Map;

/**
 * Callback interface to be generated to call the compiled input expression
 */
public interface IExpressionCallback
{
    public String getOutputValue(Map<String, String> tuple, String inParamARFF) throws IOException;
}
