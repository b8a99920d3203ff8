package evsazo.temporal.rules.preproc;

/**
 * Declares no members and has no behaviour of its own.
 */
public class PrepareDataNetwork {
}
