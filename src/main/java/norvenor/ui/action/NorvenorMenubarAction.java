package norvenor.ui.action;

import norvenor.ui.ActivePartProvider;
import norvenor.ui.editor.NorvenorEditor;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.ui.IEditorPart;

public abstract class NorvenorMenubarAction extends Action {
	
	/**
	 * Final so every action gets the same active-editor check. Subclasses implement
	 * run(NorvenorEditor) instead.
	 */
	public final void run(){
		IEditorPart editor = ActivePartProvider.getActiveEditor();
		if(editor == null){
			// There is no editor to take a shell from, so the dialog has no parent.
			MessageDialog.openWarning(null, "err", "NorvenorEditor is not active");
			return;
		}
		if( ! (editor instanceof NorvenorEditor)){
			MessageDialog.openWarning(editor.getSite().getShell(), "err", "NorvenorEditor is not active");
			return;
		}
		run((NorvenorEditor) editor);
	}
	
	/**
	 *  runメソッド本体
	 * @param editor	アクティブなエディタ
	 */
	protected abstract void run(NorvenorEditor editor);

}
