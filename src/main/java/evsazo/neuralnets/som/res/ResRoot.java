package evsazo.neuralnets.som.res;

/**
 * Anchor for access to the resources of the SOM tasks (their i18n bundle).
 * 
 */
public class ResRoot {

}
