// Stand-in for WindowBuilder's ResourceManager helper, which WindowBuilder copies into projects and no registry serves:
// only the member that the form pages call.
package org.eclipse.wb.swt;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.resource.ResourceLocator;
import org.eclipse.swt.graphics.Image;

public class ResourceManager {

    private static final Map<String, Image> images = new HashMap<>();

    /**
     * Provides the image at the given path in the given bundle, created once; null when there is none.
     */
    public static Image getPluginImage(String symbolicName, String path) {
        return images.computeIfAbsent(symbolicName + '/' + path, key -> ResourceLocator
                .imageDescriptorFromBundle(symbolicName, path).map(ImageDescriptor::createImage).orElse(null));
    }
}
