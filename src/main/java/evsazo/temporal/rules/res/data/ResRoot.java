/*
 * Empty public class without members, giving the rules data package a nameable class.
 */
package evsazo.temporal.rules.res.data;

public class ResRoot 
{
}
