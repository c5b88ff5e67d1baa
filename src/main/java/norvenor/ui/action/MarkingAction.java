/*
 * Runs DebugCodeWeaver.marking inside WeaveAction's progress dialog. Because isNeedSave() is true,
 * the file is compiled first, and the action stops if that compile fails.
 */
package norvenor.ui.action;

import norvenor.ui.editor.NorvenorEditor;
import norvenor.ui.image.ImageProvider;
import norvenor.weaver.DebugCodeWeaver;

import org.eclipse.core.runtime.IProgressMonitor;

public class MarkingAction extends WeaveAction {

	public MarkingAction(){
		setImageDescriptor(ImageProvider.IMAGE_MARKING);
		setText("marking and unweave this file");
		setToolTipText("marking and unweave this file");
	}

	protected void run2(NorvenorEditor editor, IProgressMonitor monitor) {
		monitor.setTaskName("marking");
		DebugCodeWeaver.marking(editor, monitor);
	}

	/**
	 * True makes WeaveAction compile before marking.
	 */
	protected boolean isNeedSave() {
		return true;
	}
}
