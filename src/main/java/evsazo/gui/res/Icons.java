/*
 * Loads every GUI image once, when the class is first initialized, through NUtils.createImage
 * relative to ResRoot's package, and publishes them as shared static constants. Some stay plain
 * AWT Image objects and the rest are wrapped in ImageIcon for Swing components. The class is
 * abstract and has no instance members, so callers only read its fields.
 */
package evsazo.gui.res;

import de.noon.NUtils;

import java.awt.Image;

import javax.swing.Icon;
import javax.swing.ImageIcon;

/**
 * container for application icons
 */
public abstract class Icons {

   /**
    * Plain Image constants for code that needs an AWT Image rather than a Swing Icon.
    */
   public static final Image IMAGE_LOGO_OTTO = NUtils.createImage(ResRoot.class,"logo-otto.gif");
   public static final Image IMAGE_LOGO_FIN = NUtils.createImage(ResRoot.class,"logo-fin.gif");
   public static final Image IMAGE_LOGO_NFS = NUtils.createImage(ResRoot.class,"logo-nfs.gif");
   public static final Image IMAGE_LOGO_EVSAZO = NUtils.createImage(ResRoot.class,"logo-im.gif");
   public static final Image IMAGE_PADLOCK = NUtils.createImage(ResRoot.class,"padlock.gif");
   public static final Image IMAGE_REMOTE = NUtils.createImage(ResRoot.class,"remote.gif");

    /**
     * Each Icon constant loads its file separately; a gif also held as an Image becomes a second,
     * independent object here.
     */
    public static final Icon ICON_ACTION_EXIT = new ImageIcon(NUtils.createImage(ResRoot.class,"action-exit.gif"));
    public static final Icon ICON_ACTION_LOAD = new ImageIcon(NUtils.createImage(ResRoot.class,"action-load.gif"));
    public static final Icon ICON_ACTION_SAVE = new ImageIcon(NUtils.createImage(ResRoot.class,"action-save.gif"));
    public static final Icon ICON_ACTION_NEW = new ImageIcon(NUtils.createImage(ResRoot.class,"action-new.gif"));
    public static final Icon ICON_ACTION_ABOUT = new ImageIcon(NUtils.createImage(ResRoot.class,"action-about.gif"));
    
    public static final Icon ICON_TRASH = new ImageIcon(NUtils.createImage(ResRoot.class,"trash.gif"));
    public static final Icon ICON_PLAY  = new ImageIcon(NUtils.createImage(ResRoot.class,"play.gif"));
    public static final Icon ICON_PAUSE = new ImageIcon(NUtils.createImage(ResRoot.class,"pause.gif"));
    public static final Icon ICON_STOP  = new ImageIcon(NUtils.createImage(ResRoot.class,"stop.gif"));
    public static final Icon ICON_RESET = new ImageIcon(NUtils.createImage(ResRoot.class,"reset.gif"));
    /**
     * Reads the same padlock.gif as IMAGE_PADLOCK but builds its own image, so the two constants
     * are distinct objects.
     */
    public static final Icon ICON_PADLOCK = new ImageIcon(NUtils.createImage(ResRoot.class,"padlock.gif"));
    /**
     * The field name and the file differ: callers of ICON_ZOOM_100 get sections.gif.
     */
    public static final Icon ICON_ZOOM_100 = new ImageIcon(NUtils.createImage(ResRoot.class,"sections.gif"));
    public static final Icon ICON_GROUP = new ImageIcon(NUtils.createImage(ResRoot.class,"group.gif"));
    public static final Icon ICON_UNGROUP = new ImageIcon(NUtils.createImage(ResRoot.class,"ungroup.gif"));
    public static final Icon ICON_REMOTE = new ImageIcon(NUtils.createImage(ResRoot.class,"remote.gif"));
    public static final Icon ICON_PLUGIN_IN = new ImageIcon(NUtils.createImage(ResRoot.class,"plugin-in.gif"));
    public static final Icon ICON_PLUGIN_OUT = new ImageIcon(NUtils.createImage(ResRoot.class,"plugin-out.gif"));
    public static final Icon ICON_FORWARD = new ImageIcon(NUtils.createImage(ResRoot.class,"forward.gif"));
    public static final Icon ICON_EXCLAMATION = new ImageIcon(NUtils.createImage(ResRoot.class,"excl.gif"));

    /**
     * Three images for one maximize button: the plain, hover and pressed variants.
     */
    public static final Icon ICON_WIN_MAXIMIZE = new ImageIcon(NUtils.createImage(ResRoot.class,"win-maximize.gif"));
    public static final Icon ICON_WIN_MAXIMIZE_HOVER = new ImageIcon(NUtils.createImage(ResRoot.class,"win-maximize-hover.gif"));
    public static final Icon ICON_WIN_MAXIMIZE_PRESSED = new ImageIcon(NUtils.createImage(ResRoot.class,"win-maximize-pressed.gif"));

    /**
     * The file name differs from the field name: IMAGE_ERROR_DETAILS is newsearch_wiz.gif.
     */
    public static final Image IMAGE_ERROR_DETAILS = NUtils.createImage(ResRoot.class,"newsearch_wiz.gif");
    public static final Image IMAGE_DEFAULT_TASK = NUtils.createImage(ResRoot.class,"default-task.gif");
}
