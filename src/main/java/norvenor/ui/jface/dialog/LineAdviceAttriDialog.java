/*
 * Edits the statement that a line advice inserts, and shows the pointcut's line number and the
 * advice id in the label. The constructor reads both values from the advice, whose pointcut must
 * be a LinePointcut or the cast fails. okPressed then writes the edited text back into that same
 * advice.
 */
package norvenor.ui.jface.dialog;

import norvenor.aspect.member.Advice;
import norvenor.aspect.member.pointcut.line.LinePointcut;
import norvenor.ui.jface.java.JavaStatementEditor;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;

public class LineAdviceAttriDialog extends AspectMemberAttriDialog {

    String statement;

    public LineAdviceAttriDialog(Shell shell, Advice advice) {
        super(shell);
        setAspectMember(advice);
        LinePointcut pointcut = (LinePointcut) advice.getPointcut();
        line = pointcut.getLineNum();
        id = advice.getId();
        this.statement = advice.getStatement();
    }

    /**
     * Field initializers run before the constructor body, so the values read from the advice
     * overwrite these -1 defaults; a value of zero or less leaves that part out of the label.
     */
    int line = -1;

    int id = -1;

    protected JavaStatementEditor text;

    protected Control createDialogArea(Composite parent) {
        getShell().setText("line pointcut insert statement");
        Composite composit = (Composite) super.createDialogArea(parent);
        Label label = new Label(composit, SWT.NONE);
        String lab = "insert statement";
        if (line > 0) {
            lab = new StringBuffer(lab).append("  line:")
                    .append(line).toString();
        }
        if (id > 0) {
            lab = new StringBuffer(lab).append("  id:").append(
                    id).toString();
        }
        label.setText(lab);

        GridData gdata = new GridData(GridData.FILL_HORIZONTAL
                | GridData.VERTICAL_ALIGN_CENTER);
        label.setLayoutData(gdata);
        text = new JavaStatementEditor(composit);
        // A missing statement opens as an empty editor, so setText is never passed null.
        if (statement == null)
            statement = "";
        text.setText(statement);
        return composit;
    }

    protected void okPressed() {
        ((Advice) getAspectMember()).setStatement(text.getText());
        super.okPressed();
    }

    protected void cancelPressed() {
        // Cancel leaves the advice's statement untouched and clears the member, so the caller gets
        // null back.
        setAspectMember(null);
        super.cancelPressed();
    }
}
