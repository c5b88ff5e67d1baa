/*
 * Lets the user create or edit an inter-type declaration. Radio buttons choose field or method, a
 * text box takes the target class name, and a Java statement editor takes the declared code.
 * createDialogArea builds the widgets, create then copies any existing declaration into them, and
 * okPressed builds a new FieldDeclaration or MethodDeclaration from the widgets and hands it to
 * the base dialog. The passed-in object is never changed; a fresh declaration carrying its id
 * takes its place.
 */
package norvenor.ui.jface.dialog;

import norvenor.aspect.member.InterTypeDeclaration;
import norvenor.aspect.member.intertype.FieldDeclaration;
import norvenor.aspect.member.intertype.MethodDeclaration;
import norvenor.aspect.pattern.NameMatchUtil;
import norvenor.aspect.pattern.TypePattern;
import norvenor.ui.jface.java.JavaStatementEditor;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

public class InterTypeDeclarationDialog extends
        AspectMemberAttriDialog {
    /**
     * The declaration being edited, or null when creating a new one; only the protected
     * constructor sets it, and cancelPressed clears it.
     */
    protected InterTypeDeclaration aspectmember;

    Group interTypeKind;

    Button field;

    Button method;

    Text clazzName;

    JavaStatementEditor statement;

    Label example;

    public InterTypeDeclarationDialog(Shell parentShell) {
        super(parentShell);
    }

    protected InterTypeDeclarationDialog(Shell parentShell,
            InterTypeDeclaration interType) {
        this(parentShell);
        aspectmember = interType;
    }

    protected Control createDialogArea(Composite parent) {
        getShell().setText("set inter-type declaration");
        Composite composit = (Composite) super.createDialogArea(parent);

        // The id line appears only when editing, because only an existing declaration has an id to
        // show here.
        if (aspectmember != null) {
            Label label = new Label(composit, SWT.NONE);
            label.setText(new StringBuffer("id:").append(
                    aspectmember.getId()).toString());
        }

        interTypeKind = new Group(composit, SWT.SHADOW_NONE);
        // Three equal columns hold both radio buttons on one row, leaving the third cell empty.
        interTypeKind.setLayout(new GridLayout(3, true));
        interTypeKind.setText("field or method");
        field = new Button(interTypeKind, SWT.RADIO);
        field.setText("field");
        method = new Button(interTypeKind, SWT.RADIO);
        method.setText("method");

        // One shared listener keeps the example text in step with whichever radio button is now
        // selected.
        SelectionListener listener = new ButtonListener();
        field.addSelectionListener(listener);
        method.addSelectionListener(listener);

        Label label = new Label(composit, SWT.NONE);
        label.setText("declare class name");
        GridData gdata = new GridData(GridData.FILL_HORIZONTAL
                | GridData.VERTICAL_ALIGN_CENTER);
        label.setLayoutData(gdata);
        clazzName = new Text(composit, SWT.BORDER | SWT.H_SCROLL
                | SWT.SINGLE);
        gdata = new GridData(GridData.FILL_HORIZONTAL
                | GridData.VERTICAL_ALIGN_CENTER);
        clazzName.setLayoutData(gdata);
        clazzName.setFont(DialogInf.font);

        label = new Label(composit, SWT.NONE);
        label.setText("declare statement");

        example = new Label(composit, SWT.NONE);
        example.setText("example: int n = 100;          ");
        statement = new JavaStatementEditor(composit);

        return composit;
    }

    public void create() {
        // super.create() runs createDialogArea, so the widgets exist only after it returns;
        // filling them before this call would hit null fields.
        super.create();
        toWidgetDataFromAspectMember();
    }

    private void toWidgetDataFromAspectMember() {
        if (aspectmember == null)
            return;
        // Any declaration that is not a FieldDeclaration is shown as a method.
        if (aspectmember instanceof FieldDeclaration) {
            field.setSelection(true);
            example.setText("example: static int n = 100;   ");
        } else {
            method.setSelection(true);
            example.setText("example: public void test(){..}");
        }
        clazzName.setText(aspectmember.getDeclare().getTypeName());
        statement.setText(aspectmember.getStatement());
    }

    private InterTypeDeclaration toAspectMemberFromWidget() {
        String className = NameMatchUtil
                .removeSpace(clazzName.getText());
        String s = statement.getText();
        TypePattern classPattern = new TypePattern(className);
        InterTypeDeclaration dec = null;
        // When neither radio button is selected, as for a new declaration where the user picked no
        // kind, this test fails and a MethodDeclaration is built.
        if (field.getSelection()) {
            dec = new FieldDeclaration(classPattern, s);

        } else {
            dec = new MethodDeclaration(classPattern, s);
        }
        // The rebuilt declaration keeps the id of the one it replaces; a new declaration keeps
        // whatever id its own constructor gives it.
        if (aspectmember != null) {
            dec.setId(aspectmember.getId());
        }

        return dec;
    }

    protected void okPressed() {
        String s1 = clazzName.getText();
        // Only a null or empty name is rejected; returning early keeps the dialog open after the
        // error, and nothing reaches setAspectMember.
        if (s1 == null || s1.equals("")) {
            MessageDialog.openError(getShell(), "error",
                    "input [declare class]");
            return;
        }
        setAspectMember(toAspectMemberFromWidget());
        super.okPressed();
    }

    protected void cancelPressed() {
        aspectmember = null;
        super.cancelPressed();
    }

    /**
     * Handles either radio button; selecting one radio clears the other, so testing field alone
     * decides which example fits.
     */
    class ButtonListener implements SelectionListener {
        public void widgetSelected(SelectionEvent e) {
            if (field.getSelection()) {
                example
                        .setText("example: int n = 100;          ");
            } else {
                example
                        .setText("example: public void test(){..}");
            }

        }

        public void widgetDefaultSelected(SelectionEvent e) {
        }
    }
}
