package evsazo.core.tasks.slots.gui.res;

/**
 * The forms of the slot GUIs are looked up relative to this class.
 */
public class ResRoot
{

}
