package evsazo.temporal.rules.viewer.input.res;

/**
 * Anchor class for locating this package's resources.
 */
public class ResRoot {

}
