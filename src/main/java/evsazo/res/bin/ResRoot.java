package evsazo.res.bin;

/**
 * The native binaries of the core are looked up relative to this class.
 */
public class ResRoot
{

}
