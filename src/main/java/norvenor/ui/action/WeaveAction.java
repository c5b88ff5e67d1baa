/*
 * Template for weave-type actions. run() compiles first only when isNeedSave() is true and stops
 * on failure. It saves the line aspects, then runs run2() in a forked, cancelable progress dialog.
 * Afterwards it shows errLog in a CompileErrDialog if the text is non-empty.
 */
package norvenor.ui.action;

import norvenor.debug.Logger;
import norvenor.ui.editor.NorvenorEditor;
import norvenor.ui.jface.dialog.CompileErrDialog;
import norvenor.weaver.FileCompiler;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.dialogs.ProgressMonitorDialog;
import org.eclipse.jface.operation.IRunnableWithProgress;

abstract public class WeaveAction extends NorvenorMenubarAction {
	
	/**
	 * Subclasses set this in run2() to report weave errors. It is read after the dialog returns.
	 */
	protected String errLog = "";

	protected abstract void run2(NorvenorEditor editor , IProgressMonitor monitor);
	protected abstract boolean isNeedSave();

	public final void run(final NorvenorEditor editor){

		// The && short-circuits, so compile runs only for actions that need it.
		if(isNeedSave() && ! FileCompiler.compile(editor, null)){
			return;
		}
		
		editor.saveLineAspect(false);
		
		IRunnableWithProgress op =
			new IRunnableWithProgress() {
				public void run(IProgressMonitor pm) {
					run2(editor, pm);
				}
			};
			
		ProgressMonitorDialog dialog = 
			new ProgressMonitorDialog(editor.getSite().getShell());
			
		try {
			// The call returns only after run2() finishes, so the errLog check below sees its
			// result.
			dialog.run(true, true, op);
		} catch (Exception e) {
			Logger.log(e);
		}
		
		if(errLog.length() > 0){
			CompileErrDialog.open(editor.getSite().getShell(), errLog);
		}
		
	}
}
