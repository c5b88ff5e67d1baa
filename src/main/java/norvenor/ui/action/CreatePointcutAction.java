package norvenor.ui.action;

import norvenor.aspect.AspectMember;
import norvenor.aspect.member.Advice;
import norvenor.aspect.member.AspectConstant;
import norvenor.aspect.member.Pointcut;
import norvenor.aspect.member.pointcut.GetPointcut;
import norvenor.aspect.pattern.FieldPattern;
import norvenor.ui.editor.NorvenorEditor;
import norvenor.ui.image.ImageProvider;
import norvenor.ui.jface.dialog.AspectMemberAttriDialog;
import norvenor.ui.jface.dialog.IAspectMemberAttriDialog;

/**
 * Builds an after-advice on a field-get pointcut with an empty field pattern and empty body, then
 * lets the user edit it in the attribute dialog. The edited member, when not null, replaces into
 * the editor. The dialog starts on the advice, not on the bare pointcut.
 */
public class CreatePointcutAction extends NorvenorMenubarAction {
	
	public CreatePointcutAction(){
		setImageDescriptor(ImageProvider.IMAGE_POINTCUT);
		setText("pointcut");
		setToolTipText("pointcut");
	}

	public void run(NorvenorEditor editor) {
		FieldPattern pattern = new FieldPattern("", "");
		Pointcut pointcut = new GetPointcut(pattern);
		Advice advice = new Advice(pointcut, "", AspectConstant.AFTER);
		
		IAspectMemberAttriDialog dialog = 
			AspectMemberAttriDialog.createDialog(editor.getSite().getShell(), advice);
		dialog.open();
		AspectMember member = dialog.getAspectMember();
		// Null from the dialog means nothing is written to the editor.
		if(member != null){
			editor.replaceAspectMember(member);
		}
		
	}
}
