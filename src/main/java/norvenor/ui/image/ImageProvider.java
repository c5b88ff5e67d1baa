/*
 * Builds image descriptors for icons shipped in the plugin, resolving each path against the root
 * entry of the plugin bundle. The static block must stay above the image fields. Static
 * initializers run in textual order, so moving it below them would leave the base URL null while
 * the fields are built.
 */
package norvenor.ui.image;

import norvenor.NorvenorPlugin;
import norvenor.debug.Logger;

import java.net.MalformedURLException;
import java.net.URL;

import org.eclipse.jface.resource.ImageDescriptor;

public class ImageProvider {
    public static URL pluginInstallURL;
    static {
      pluginInstallURL = NorvenorPlugin.getDefault().getBundle().getEntry("");
    }

    public static ImageDescriptor getImage(String localPath) {
    	try {
			URL url = new URL(pluginInstallURL, localPath);
	    	return ImageDescriptor.createFromURL(url);
		} catch (MalformedURLException e) {
			Logger.log(e);
			// Callers get null instead of a descriptor when the path cannot form a URL.
			return null;
		}
    }
    
	public static ImageDescriptor IMAGE_WEAVE = getImage("icons/weave.gif");
    public static ImageDescriptor IMAGE_POINTCUT
    	= getImage("icons/pointcutcreate.gif");
    public static ImageDescriptor IMAGE_UNWEAVE = getImage("icons/unweave.gif");
    public static ImageDescriptor IMAGE_MARKING = getImage("icons/marking.gif");
	public static ImageDescriptor IMAGE_WEAVE_THIS
    = getImage("icons/weaveThis.gif");
    public static ImageDescriptor IMAGE_ADVICE_VIEW
    = getImage("icons/adviceView.gif");
    
    public static ImageDescriptor IMAGE_INTERTYPE
    = getImage("icons/interTypeCreate.gif");
    
    public static ImageDescriptor IMAGE_TEST_RUN
    = getImage("icons/testRun.gif");
    }
