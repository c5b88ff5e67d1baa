package norvenor.ui.jface.dialog;

import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.swt.graphics.Font;

/**
 * Interface fields are static final, so the font is fetched once, when the interface is
 * initialized.
 */
public interface DialogInf {

    /**
     * The font of the dialogs' name fields.
     */
    Font font = JFaceResources.getTextFont();
}
