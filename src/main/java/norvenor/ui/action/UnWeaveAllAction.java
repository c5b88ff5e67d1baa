/*
 * Unweaves all classes, then deletes every member marker in the editor's project. No compile runs
 * first, and errLog is never set, so no error dialog is raised by this action.
 */
package norvenor.ui.action;

import norvenor.debug.Logger;
import norvenor.ui.editor.NorvenorEditor;
import norvenor.ui.image.ImageProvider;
import norvenor.ui.marker.MemberMarkerUtil;
import norvenor.weaver.DebugCodeWeaver;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;

public class UnWeaveAllAction extends WeaveAction{

	public UnWeaveAllAction(){
		setImageDescriptor(ImageProvider.IMAGE_UNWEAVE);
		setText("unweave all");
		setToolTipText("unweave all");
	}
	
	protected void run2(NorvenorEditor editor, IProgressMonitor monitor) {
		try {
			monitor.setTaskName("unweaving all classes");
			// If unweaving throws, marker deletion is skipped and the CoreException is logged.
			DebugCodeWeaver.unweaveAll(editor, monitor);
			MemberMarkerUtil.deleteAll(editor.getFile().getProject());
		} catch (CoreException e) {
			Logger.log(e);
		}
	}

	protected boolean isNeedSave() {
		return false;
	}

}
