package edu.dorleno.cs.fuzzy.evsazo.tasks.clustering.resources.binaries;

/**
 * Declares no members, so any use can rely only on the class and its package.
 */
public class ResRoot {
}
