/*
 * Empty class the visual tasks use as the anchor when loading icons and translated text.
 */
package evsazo.visual.res;

public class ResRoot
{

}
