package evsazo.neuralnets.mlp.res.bin;

/**
 * Anchor for access to binaries.
 * 
 */
public class ResRoot {

}
