// Stand-in (replacement) for a class of the maker's helper library de.noon, which can't be had;
// written from its callers only.
package de.noon.config;

/**
 * Anchor class: the library's default configuration resources are looked up relative to it.
 */
public class Cfg
{
}
