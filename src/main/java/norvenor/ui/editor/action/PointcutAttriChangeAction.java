/*
 * Menu action for one member of the editor, found by its id. The action is labelled with that
 * member's text. When run, it opens the member's attribute dialog and passes the dialog's result
 * back to the editor.
 */
package norvenor.ui.editor.action;

import norvenor.aspect.AspectMember;
import norvenor.ui.editor.NorvenorEditor;
import norvenor.ui.jface.dialog.AspectMemberAttriDialog;
import norvenor.ui.jface.dialog.IAspectMemberAttriDialog;

import org.eclipse.jface.action.Action;

/**
 * Opens the dialog of the editor's member with the given id.
 */
public class PointcutAttriChangeAction extends Action {

	protected NorvenorEditor editor;
	protected int id;

	public PointcutAttriChangeAction(NorvenorEditor editor, int id) {
		this.editor = editor;
		this.id = id;
		AspectMember member = getMember(editor, id);
		// With no member of that id, the action keeps no text.
		if (member != null) {
			setText(member.getString());
		}
	}

	/**
	 * Searches linearly through the line advices and then the aspect members, and returns null
	 * when no member has the id.
	 */
	static AspectMember getMember(NorvenorEditor editor, int id) {
		AspectMember[] members = editor.getAllAspectMember();
		for (int i = 0; i < members.length; i++) {
			if (members[i].getId() == id) {
				return members[i];
			}
		}
		return null;
	}

	public void run() {
		// Looked up again at run time, because the member may have been replaced or removed since
		// the action was made.
		AspectMember member = getMember(editor, id);
		if (member == null) {
			return;
		}
		IAspectMemberAttriDialog dialog =
			AspectMemberAttriDialog.createDialog(editor.getSite().getShell(), member);
		dialog.open();
		member = dialog.getAspectMember();
		// Null means the dialog was cancelled. Otherwise replaceAspectMember gives an id of -1 a
		// new id, or replaces the member holding that id.
		if (member != null) {
			editor.replaceAspectMember(member);
		}
	}
}
