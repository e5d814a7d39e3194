package net.sf.telvarex.ui;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.graphics.Image;

/**
 * The images of the plug-in's user interface; each is made once, when first asked for.
 */
public final class CheckstyleUIPluginImages
{
    /** The image of a quick fix that changes the code. */
    public static final ImageDescriptor CORRECTION_CHANGE = ImageDescriptor.createFromFile(
        CheckstyleUIPluginImages.class, "correction_change.png");

    /**
     * Each Image stays here for the life of the class and every caller gets the same instance, so
     * callers must not dispose it.
     */
    private static final Map<ImageDescriptor, Image> IMAGES = new HashMap<ImageDescriptor, Image>();

    private CheckstyleUIPluginImages()
    {
    }

    /**
     * Synchronized so that one descriptor never gets two images.
     */
    public static synchronized Image getImage(ImageDescriptor descriptor)
    {
        Image image = IMAGES.get(descriptor);
        if (image == null)
        {
            image = descriptor.createImage();
            IMAGES.put(descriptor, image);
        }
        return image;
    }
}
