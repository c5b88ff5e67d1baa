package norvenor.ui.jface.dialog;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.widgets.Shell;

/**
 * Shows a compile or weave error log to the user.
 */
public class CompileErrDialog {

    /**
     * A modal error box that blocks until the user closes it, so it must be called on the UI
     * thread.
     */
    public static void open(Shell shell, String log) {
        MessageDialog.openError(shell, "norvenor error log", log);
    }
}
