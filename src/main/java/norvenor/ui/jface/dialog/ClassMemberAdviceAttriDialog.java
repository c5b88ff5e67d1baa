/*
 * Shows a dialog for editing one advice: nine radio buttons choose the kind of join point, two
 * text fields take a class name and a target name, a before/after pair picks the insert point, and
 * an editor holds the statement to insert. create() either loads an Advice given to the
 * constructor into the widgets or selects the defaults, fieldGet and after. setActiveWidget then
 * sets which fields are editable and what the target label says. The shared button listener reruns
 * it on every selection change. On OK the input is checked, turned into a new Advice by
 * toAdviceFromWidget and passed to setAspectMember before the dialog closes.
 */
package norvenor.ui.jface.dialog;

import norvenor.aspect.member.Advice;
import norvenor.aspect.member.AspectConstant;
import norvenor.aspect.member.Pointcut;
import norvenor.aspect.member.pointcut.CastPointcut;
import norvenor.aspect.member.pointcut.ClassMemberPointcut;
import norvenor.aspect.member.pointcut.ConstructorCallPointcut;
import norvenor.aspect.member.pointcut.ConstructorExecutionPointcut;
import norvenor.aspect.member.pointcut.GetPointcut;
import norvenor.aspect.member.pointcut.HandlerPointcut;
import norvenor.aspect.member.pointcut.InstanceofPointcut;
import norvenor.aspect.member.pointcut.MethodCallPointcut;
import norvenor.aspect.member.pointcut.MethodExecutionPointcut;
import norvenor.aspect.member.pointcut.SetPointcut;
import norvenor.aspect.pattern.ConstructorPattern;
import norvenor.aspect.pattern.FieldPattern;
import norvenor.aspect.pattern.MethodPattern;
import norvenor.aspect.pattern.NameMatchUtil;
import norvenor.aspect.pattern.TypePattern;
import norvenor.ui.jface.java.JavaStatementEditor;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.layout.RowLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

public class ClassMemberAdviceAttriDialog extends AspectMemberAttriDialog {
    
    // 既登録のaspect member
    protected Advice aspectmember = null;
    
    // pointcut field
    Group accessPattern = null;
    /**
     * All nine kind buttons are SWT.RADIO children of the same group, so SWT keeps at most one of
     * them selected at a time.
     */
    Button field_read   = null;
    Button field_write  = null;
    Button method_call  = null;
    Button method_exec  = null;
    Button constructor_call = null;
    Button constructor_exec = null;
    Button handler      = null;
    Button cast         = null;
    Button instanceOf   = null;
    
    // advice field
    Text clazzName         = null; // 親
    Text targetName        = null; // 子
    Button after           = null; // after insert
    Button before          = null; // before insert
    JavaStatementEditor insertStatement   = null;
    Label targetLabel      = null;
    
    /**
     * ClassMemberAdviceAttriDialog constructor
     *
     * @param parentShell
     */
    protected ClassMemberAdviceAttriDialog(Shell parentShell) {
        super(parentShell);
    }

    
    /**
     * Stores the advice before create() runs, so create() loads it into the widgets instead of
     * applying the defaults.
     */
    protected ClassMemberAdviceAttriDialog(Shell parentShell, Advice advice){
        this(parentShell);
        this.aspectmember = advice;
    }

    
    /**
     * (非 Javadoc)
     *
     * @see org.eclipse.jface.dialogs.Dialog#createDialogArea(org.eclipse.swt.widgets.Composite)
     */
    protected Control createDialogArea(Composite parent) {
        // ダイアログタイトルの設定
        getShell().setText("set advice");
                
        Composite composit = (Composite) super.createDialogArea(parent);    
        
        // The id line appears only when an existing advice is being edited.
        if(aspectmember !=null){
            Label label = new Label(composit, SWT.NULL);
            label.setText(new StringBuffer("id:").append(aspectmember.getId()).toString());
        }
        
        // access pattern
        accessPattern = new Group(composit, SWT.CHECK);
        // Three equal columns fill row by row, so the creation order below gives rows
        // get/call/constructorCall, set/execution/constructorExecution and
        // handler/cast/instanceof.
        accessPattern.setLayout(new GridLayout(3, true));
        accessPattern.setText("access pattern");
        
        field_read = new Button(accessPattern, SWT.RADIO); 
        field_read.setText("fieldGet");
        method_call = new Button(accessPattern, SWT.RADIO); 
        method_call.setText("methodCall");
        constructor_call = new Button(accessPattern, SWT.RADIO); 
        constructor_call.setText("constructorCall");
        field_write = new Button(accessPattern, SWT.RADIO); 
        field_write.setText("fieldSet");
        method_exec = new Button(accessPattern, SWT.RADIO); 
        method_exec.setText("methodExecution");
        constructor_exec = new Button(accessPattern, SWT.RADIO); 
        constructor_exec.setText("constructorExecution");
        handler = new Button(accessPattern, SWT.RADIO); 
        handler.setText("handler");
        cast = new Button(accessPattern, SWT.RADIO); 
        cast.setText("cast");
        instanceOf = new Button(accessPattern, SWT.RADIO); 
        instanceOf.setText("instanceof");
        
        // リスナー登録
        SelectionListener listener = new ButtonListener();
        field_read.addSelectionListener(listener);
        field_write.addSelectionListener(listener);
        method_call.addSelectionListener(listener);
        method_exec.addSelectionListener(listener);
        constructor_call.addSelectionListener(listener);
        constructor_exec.addSelectionListener(listener);
        handler.addSelectionListener(listener);
        cast.addSelectionListener(listener);
        instanceOf.addSelectionListener(listener);
        
        // point cut表現
        Label label = new Label(composit, SWT.NULL);
        label.setText("class name");
        GridData gdata = new GridData(GridData.GRAB_HORIZONTAL
                | GridData.HORIZONTAL_ALIGN_FILL | GridData.VERTICAL_ALIGN_CENTER);
            label.setLayoutData(gdata);

        clazzName = new Text(composit, SWT.SINGLE | SWT.BORDER | SWT.H_SCROLL);
        gdata = new GridData(GridData.GRAB_HORIZONTAL
                | GridData.HORIZONTAL_ALIGN_FILL | GridData.VERTICAL_ALIGN_CENTER);
            clazzName.setLayoutData(gdata);
        clazzName.setFont(DialogInf.font);
        
        targetLabel = new Label(composit, SWT.NULL);
        // setActiveWidget replaces this text with a hint for the selected kind as soon as create()
        // runs.
        targetLabel.setText("targetaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaname");
        
        targetName = new Text(composit, SWT.SINGLE | SWT.BORDER | SWT.H_SCROLL);
        gdata = new GridData(GridData.GRAB_HORIZONTAL
                | GridData.HORIZONTAL_ALIGN_FILL | GridData.VERTICAL_ALIGN_CENTER);
            targetName.setLayoutData(gdata);
            targetName.setFont(DialogInf.font);
        
        
        // insert point
        Group insertPoint = new Group(composit, SWT.CHECK);
        insertPoint.setText("insert point");
        insertPoint.setLayout(new RowLayout());
        after = new Button(insertPoint, SWT.RADIO);
        after.setText("after");
        before = new Button(insertPoint, SWT.RADIO);
        before.setText("before");
        
        // insert statement
        label = new Label(composit, SWT.NULL);
        label.setText("insert statement");
        insertStatement = new JavaStatementEditor(parent);
        
        
        return composit;
    }
    
    
    /**
     * super.create() builds the contents through createDialogArea, so the widgets exist only after
     * it returns; filling them any earlier would dereference null fields.
     */
    public void create(){
        super.create();
        
        if(aspectmember !=null){
            toWidgetFromAdvice();
        }else{
            // A new advice starts as a field-get pointcut inserted after.
            field_read.setSelection(true);
            after.setSelection(true);
        }
        // Applies the editability rules and label for whichever kind is now selected.
        setActiveWidget();
        
    }
    
    /**
     * Button用リスナー
     *
     */
    class ButtonListener implements SelectionListener {

        /**
         * Reacts to every selection event from the kind buttons by recomputing which inputs are
         * usable.
         */
        public void widgetSelected(SelectionEvent e) {
            setActiveWidget();
        }

        public void widgetDefaultSelected(SelectionEvent e) {
        }
    }
    
    
    /**
     * Adviceからdialogのwidget要素に値を読みこむ
     *
     */
    private void toWidgetFromAdvice(){
        
        if(aspectmember==null){
            FieldPattern fPattern = new FieldPattern("","");
            Pointcut pointcut = new GetPointcut(fPattern);
            aspectmember = new Advice(pointcut,"",AspectConstant.AFTER);
        }
        
        // point cut系
        Pointcut pointcut = aspectmember.getPointcut();
        // Maps the concrete pointcut class to its radio button. For a handler pointcut both
        // insert-point buttons are disabled, because a handler only allows before.
        if( pointcut instanceof GetPointcut){
            field_read.setSelection(true);
        }else if( pointcut instanceof SetPointcut ){
            field_write.setSelection(true);
        }else if( pointcut instanceof MethodCallPointcut ){
            method_call.setSelection(true);
        }else if( pointcut instanceof MethodExecutionPointcut ){
            method_exec.setSelection(true);
        }else if( pointcut instanceof ConstructorCallPointcut ){
            constructor_call.setSelection(true);
        }else if( pointcut instanceof ConstructorExecutionPointcut ){
            constructor_exec.setSelection(true);
        }else if( pointcut instanceof HandlerPointcut ){
            handler.setSelection(true);
            after.setEnabled(false);
            before.setEnabled(false);
        }else if(pointcut instanceof CastPointcut){
            cast.setSelection(true);
        }else if(pointcut instanceof InstanceofPointcut){
            instanceOf.setSelection(true);
        }
        // names[0] is the class text and names[1] the target text. A null entry leaves the
        // matching field empty.
        String[] names = ((ClassMemberPointcut)pointcut).getPattern().getNames();
        if(names[0] != null){
            clazzName.setText(names[0]);
        }
        if(names[1] != null){
            targetName.setText(names[1]);
        }
        
        // insert point (0: after, 1: before)
        int bAfter = aspectmember.getBeforeAfter();
        if(bAfter==AspectConstant.AFTER){
            after.setSelection(true);
        }else if(bAfter==AspectConstant.BEFORE){
            before.setSelection(true);
        }
        
        // statement
        insertStatement.setText(aspectmember.getStatement());
        
        // active にしているWidgetをenabledに
        setActiveWidget();
    }

    /**
     * widgetの選択状態をもとに入力可否とラベルの設定
     *
     */
    
    private void setActiveWidget(){
        
        // Every kind keeps the class field editable. Only field, method and constructor kinds can
        // edit the target, and the label gives an input example for that kind.
        if(field_read.getSelection() || field_write.getSelection() ){
            clazzName.setEditable(true);
            targetName.setEditable(true);
            after.setEnabled(true);
            before.setEnabled(true);
            targetLabel.setText("field name");
        }else if(method_call.getSelection() || method_exec.getSelection()){
            clazzName.setEditable(true);
            targetName.setEditable(true);
            after.setEnabled(true);
            before.setEnabled(true);
            targetLabel.setText("method name : move(int,int)");
        }else if(constructor_call.getSelection() || constructor_exec.getSelection()){
            clazzName.setEditable(true);
            targetName.setEditable(true);
            after.setEnabled(true);
            before.setEnabled(true);
            targetLabel.setText("constructor args : int,java.lang.String,float[]");
        }else if(cast.getSelection() || instanceOf.getSelection()){
            clazzName.setEditable(true);
            targetName.setEditable(false);
            after.setEnabled(true);
            before.setEnabled(true);
            targetLabel.setText("blank");
        }else if(handler.getSelection()){
            clazzName.setEditable(true);
            targetName.setEditable(false);
            after.setSelection(false);
            before.setSelection(true);
            after.setEnabled(false);
            before.setEnabled(false);
            targetLabel.setText("blank");
        }
        
    }
    
    
    
    /**
     * dialogのwidget要素からAdviceを作成する
     *
     */
    private Advice toAdviceFromWidget(){
        
        // Both texts go through NameMatchUtil.removeSpace before any pattern is built; disabled
        // fields keep their text, but the type-only kinds never read target.
        String clazz = NameMatchUtil.removeSpace(clazzName.getText());
        String target = NameMatchUtil.removeSpace(targetName.getText());
        
        // pcut stays null only if no kind button is selected.
        Pointcut pcut = null;
        if(field_read.getSelection()){
            FieldPattern fPattern = new FieldPattern(clazz,target);
            pcut = new GetPointcut(fPattern);
        }else if(field_write.getSelection()){
            FieldPattern fPattern = new FieldPattern(clazz,target);
            pcut = new SetPointcut(fPattern);
        }else if(method_call.getSelection() ){
            MethodPattern mPattern = new MethodPattern(clazz,target);
            pcut = new MethodCallPointcut(mPattern);
        }else if(method_exec.getSelection()){
            MethodPattern mPattern = new MethodPattern(clazz,target);
            pcut = new MethodExecutionPointcut(mPattern);
        }else if(constructor_call.getSelection() ){
            ConstructorPattern cPattern = new ConstructorPattern(clazz,target);
            pcut = new ConstructorCallPointcut(cPattern);
        }else if(constructor_exec.getSelection()){
            ConstructorPattern cPattern = new ConstructorPattern(clazz,target);
            pcut = new ConstructorExecutionPointcut(cPattern);
        }else if(handler.getSelection()){
            TypePattern tPattern = new TypePattern(clazz);
            pcut = new HandlerPointcut(tPattern);
        }else if(cast.getSelection()){
            TypePattern tPattern = new TypePattern(clazz);
            pcut = new CastPointcut(tPattern);
        }else if(instanceOf.getSelection() ){
            TypePattern tPattern = new TypePattern(clazz);
            pcut = new InstanceofPointcut(tPattern);
        }

        // 0: after, 1: before
        int insertPoint = -1;
        if(after.getSelection()){
            insertPoint = AspectConstant.AFTER;
        }else if(before.getSelection()){
            insertPoint = AspectConstant.BEFORE;
        }
        String statement = insertStatement.getText().trim();
        // A new advice gets id -1; an edited one keeps its existing id.
        int id = -1;
        if (aspectmember != null){
            id = aspectmember.getId();
        }
        
        return new Advice(pcut, statement, insertPoint, id);
    }

    
    /**
     * Checks the raw text, so a value made only of spaces counts as filled. The class name is
     * always required; the target is required only for field get/set and method call/execution.
     * Example: methodCall with class "Point" and an empty target shows the error, while
     * constructorCall with the same input is accepted.
     */
    protected void okPressed(){
        String clazz = clazzName.getText();
        String target = targetName.getText();
        if(clazz==null || clazz.length()==0
                || (   (target==null || target.length()==0)
                         &&        (field_read.getSelection()
                                || field_write.getSelection()
                                || method_call.getSelection()
                                || method_exec.getSelection())) ){
            
            // Returning here skips super.okPressed(), so the dialog stays open for correction.
            MessageDialog.openError(getShell(),
                "error", "input [declare class] [member name]");return;
        }
        
        Advice advice = toAdviceFromWidget();

        // The advice is stored before super.okPressed() closes the dialog.
        setAspectMember(advice);

        
        super.okPressed();
    }
    
    protected void cancelPressed(){
        // Drops the advice reference so that a cancelled dialog holds no advice.
        aspectmember = null;
        super.cancelPressed();
    }
    
}
