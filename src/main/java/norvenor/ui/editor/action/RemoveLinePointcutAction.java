/*
 * Context-menu action: it removes the member with the given id from the editor, if one is still
 * there, and then deletes the given marker.
 */
package norvenor.ui.editor.action;

import norvenor.aspect.AspectMember;
import norvenor.debug.Logger;
import norvenor.ui.editor.NorvenorEditor;

import org.eclipse.core.resources.IMarker;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.jface.action.Action;

/**
 * Removes a line advice from the editor and deletes its marker.
 */
public class RemoveLinePointcutAction extends Action {

	protected NorvenorEditor editor;
	protected int id;
	protected IMarker marker;

	public RemoveLinePointcutAction(NorvenorEditor editor, int id, IMarker marker) {
		this.editor = editor;
		this.id = id;
		this.marker = marker;
	}

	public void run() {
		AspectMember member = PointcutAttriChangeAction.getMember(editor, id);
		if (member != null) {
			editor.removeAspectMember(member);
		}
		// The marker is deleted even when no member had the id. A failed delete is only logged.
		try {
			marker.delete();
		} catch (CoreException e) {
			Logger.log(e);
		}
	}
}
