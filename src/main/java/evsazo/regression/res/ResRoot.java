/*
 * Empty public class with no fields or methods in this package.
 */
package evsazo.regression.res;

public class ResRoot
{
}
