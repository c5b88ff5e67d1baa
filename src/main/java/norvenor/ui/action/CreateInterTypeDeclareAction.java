package norvenor.ui.action;

import norvenor.aspect.AspectMember;
import norvenor.aspect.member.InterTypeDeclaration;
import norvenor.aspect.member.intertype.FieldDeclaration;
import norvenor.aspect.pattern.TypePattern;
import norvenor.ui.editor.NorvenorEditor;
import norvenor.ui.image.ImageProvider;
import norvenor.ui.jface.dialog.AspectMemberAttriDialog;
import norvenor.ui.jface.dialog.IAspectMemberAttriDialog;

/**
 * Opens the attribute dialog on a fresh inter-type field declaration whose type pattern and name
 * are both empty. If the dialog yields a member, the member is put into the active Norvenor
 * editor.
 */
public class CreateInterTypeDeclareAction extends NorvenorMenubarAction {
	
	public CreateInterTypeDeclareAction(){
		setImageDescriptor(ImageProvider.IMAGE_INTERTYPE);
		setText("inter-type declaration");
		setToolTipText("inter-type declaration");
	}

	public void run(NorvenorEditor editor) {
		// Empty pattern and name are placeholders that the user fills in through the dialog.
		TypePattern pattern = new TypePattern("");
		InterTypeDeclaration dec = 
			new FieldDeclaration(pattern, "");
		
		IAspectMemberAttriDialog dialog = 
			AspectMemberAttriDialog.createDialog(editor.getSite().getShell(), dec);
		dialog.open();
		
		AspectMember member = dialog.getAspectMember();
		// A null result leaves the editor untouched.
		if(member != null){
			editor.replaceAspectMember(member);
		}
	}
}
