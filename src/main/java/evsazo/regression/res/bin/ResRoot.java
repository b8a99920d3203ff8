/*
 * Empty public class sharing its simple name with the one in evsazo.regression.res.
 */
package evsazo.regression.res.bin;

public class ResRoot
{
}
