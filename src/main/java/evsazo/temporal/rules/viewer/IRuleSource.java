/*
 * Builds rules into either a view component or a rule model; both may throw IOException.
 */
package evsazo.temporal.rules.viewer;

import java.io.IOException;

public interface IRuleSource
{
	void buildRules (RuleViewComponent component) throws IOException;
    void buildRules (RuleModel model) throws IOException;
}
