package evsazo.clustering.lvq.res.bin;

/**
 * Anchor class for locating the LVQ binaries (lvqt, lvqx) of this package.
 */
public class ResRoot {
}
