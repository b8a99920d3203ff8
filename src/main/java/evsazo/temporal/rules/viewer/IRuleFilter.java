/*
 * Decides for each rule whether it may be drawn, using a settable threshold.
 */
package evsazo.temporal.rules.viewer;

import evsazo.temporal.rules.Rule;

public interface IRuleFilter
{
	boolean canDraw (Rule rule);
	void setThreshold (double d);
}
