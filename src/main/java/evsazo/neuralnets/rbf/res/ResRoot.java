package evsazo.neuralnets.rbf.res;

/**
 * Anchor for access to resources.
 * 
 */
public class ResRoot {

}
