/*
 * Weaves only the current file through DebugCodeWeaver. isNeedSave() returns true, so WeaveAction
 * compiles first and aborts on compile failure. The returned error text goes into errLog, which is
 * shown afterwards when non-empty.
 */
package norvenor.ui.action;

import norvenor.debug.Logger;
import norvenor.ui.editor.NorvenorEditor;
import norvenor.ui.image.ImageProvider;
import norvenor.weaver.DebugCodeWeaver;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;

public class WeaveOneAction extends WeaveAction {
	
	public WeaveOneAction(){
		setImageDescriptor(ImageProvider.IMAGE_WEAVE_THIS);
		setText("weave this file");
		setToolTipText("weave this file");
	}

	protected void run2(NorvenorEditor editor, IProgressMonitor monitor) {
		try {
			monitor.setTaskName("weaving this file");
			// On CoreException errLog keeps its earlier value, and the exception is logged.
			errLog = DebugCodeWeaver.weaveOne(editor, monitor);
		} catch (CoreException e) {
			Logger.log(e);
		}
	}

	protected boolean isNeedSave() {
		return true;
	}
}
