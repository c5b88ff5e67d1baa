/*
 * Static helpers over the active workbench page: show a view by id, or get the active editor.
 * Callers need an active workbench window, because getActivePage() dereferences it without a
 * check.
 */
package norvenor.ui;

import norvenor.debug.Logger;

import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;

public class ActivePartProvider {
	
	/**
	 * View id meant to be passed to activate().
	 */
	public static final String NORVENOR_VIEW_ID = "norvenor.ui.view.norvenorView";

	/**
	 * アクティブとしする
	 */
	public static void activate(String id){
		IWorkbenchPage activePage = getActivePage();
		try {
			// Opens the view if needed and brings it to the front. A failure to create it is
			// logged, not thrown.
			activePage.showView(id);
		} catch (PartInitException e) {
			Logger.log(e);
		}
	}

	/**
	 * アクティブエディタを取得する
	 * @return アクティブエディタ
	 */
	public static IEditorPart getActiveEditor(){
		// Returns null when no editor is open, so callers must check, as NorvenorMenubarAction does.
		return getActivePage().getActiveEditor();
	}
	
	public static IWorkbenchPage getActivePage() {
		IWorkbench workbench = PlatformUI.getWorkbench();
		IWorkbenchWindow activeWindow = workbench.getActiveWorkbenchWindow();
		return activeWindow.getActivePage();
	}
	
}
