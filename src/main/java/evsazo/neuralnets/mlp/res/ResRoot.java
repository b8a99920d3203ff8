package evsazo.neuralnets.mlp.res;

/**
 * Anchor for access to resources.
 * 
 */
public class ResRoot {

}
