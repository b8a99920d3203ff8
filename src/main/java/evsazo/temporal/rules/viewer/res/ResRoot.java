package evsazo.temporal.rules.viewer.res;

/**
 * This class is a helper to obtain package-specific resources
 */
public class ResRoot {
}
