/*
 * Weaves all classes through DebugCodeWeaver in WeaveAction's progress dialog, with no compile
 * first. The returned error text goes into errLog, which WeaveAction shows when it is non-empty.
 */
package norvenor.ui.action;

import norvenor.debug.Logger;
import norvenor.ui.editor.NorvenorEditor;
import norvenor.ui.image.ImageProvider;
import norvenor.weaver.DebugCodeWeaver;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;

public class WeaveAllAction extends WeaveAction {
	
	public WeaveAllAction(){
		setImageDescriptor(ImageProvider.IMAGE_WEAVE);
		setText("weave all");
		setToolTipText("weave all");
	}

	protected void run2(NorvenorEditor editor, IProgressMonitor monitor) {
		try {
			monitor.setTaskName("weaving all classes");
			// On CoreException errLog keeps its earlier value, and the exception is logged.
			errLog = DebugCodeWeaver.weaveAll(editor, monitor);
		} catch (CoreException e) {
			Logger.log(e);
		}
	}

	protected boolean isNeedSave() {
		return false;
	}
}
