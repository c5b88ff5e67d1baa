package norvenor.ui.jface.dialog;

import norvenor.aspect.AspectMember;
import norvenor.aspect.member.Advice;
import norvenor.aspect.member.InterTypeDeclaration;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.swt.widgets.Shell;

public abstract class AspectMemberAttriDialog
    extends Dialog
    implements AdviceAttriConstant, IAspectMemberAttriDialog {
  /**
   * Picks the dialog by member kind: a line advice gets the line dialog, any other advice gets the
   * class member dialog, and an inter-type declaration gets its own dialog. Any other member yields null.
   */
  public static IAspectMemberAttriDialog createDialog(
                                                     Shell shell,
                                                         AspectMember member) {
    IAspectMemberAttriDialog dialog = null;
    if (member instanceof Advice) {
      Advice advice = (Advice) member;
      if (advice.isLineAdvice()) {
        dialog = new LineAdviceAttriDialog(shell, advice);
      } else {
        dialog
            = new ClassMemberAdviceAttriDialog(shell, advice);
      }
    } else if (member instanceof InterTypeDeclaration) {
      InterTypeDeclaration declaration = (InterTypeDeclaration) member;
      dialog = new InterTypeDeclarationDialog(shell, declaration);
    }

    return dialog;
  }

  private AspectMember member;

  protected AspectMemberAttriDialog(Shell parentShell) {
    super(parentShell);
  }

  public AspectMember getAspectMember() {
    return member;
  }

  public void setAspectMember(AspectMember advice) {
    this.member = advice;
  }
}
