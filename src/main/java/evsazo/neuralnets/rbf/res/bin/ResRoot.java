package evsazo.neuralnets.rbf.res.bin;

/**
 * Anchor for access to binaries.
 * 
 */
public class ResRoot {

}
