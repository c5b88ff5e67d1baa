/*
 * Lets the user set one statement on many advices at once. A checkbox tree lists the editor's line
 * aspect and class member aspect as roots, with their advice beneath. Checking an item fills an
 * empty statement editor from the first non-empty statement, and double-clicking an advice loads
 * its statement. On OK the text is written to every checked advice; on cancel nothing changes.
 */
package norvenor.ui.jface.dialog;

import norvenor.aspect.Aspect;
import norvenor.aspect.LineAspect;
import norvenor.aspect.member.Advice;
import norvenor.ui.editor.NorvenorEditor;
import norvenor.ui.jface.java.JavaStatementEditor;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.viewers.CheckStateChangedEvent;
import org.eclipse.jface.viewers.CheckboxTreeViewer;
import org.eclipse.jface.viewers.DoubleClickEvent;
import org.eclipse.jface.viewers.ICheckStateListener;
import org.eclipse.jface.viewers.IDoubleClickListener;
import org.eclipse.jface.viewers.ILabelProvider;
import org.eclipse.jface.viewers.ILabelProviderListener;
import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;

public class ChangeAllAdviceStatementDialog extends Dialog {

  Aspect[] aspects;
  NorvenorEditor editor;
  CheckboxTreeViewer treev;
  JavaStatementEditor text;
  public ChangeAllAdviceStatementDialog(Shell parentShell,
                                        NorvenorEditor editor) {
    super(parentShell);
    // Two roots in this order: the line aspect, fetched with false, then the class member aspect.
    // Label text tells them apart by type.
    aspects = new Aspect[]
                         {editor.getLineAspect(false), editor.getAspect()};
  }

  protected Control createDialogArea(Composite parent) {
	  int shellStyle = getShellStyle();
	  // Clears all three modal bits from the stored shell style before the dialog area is built.
	  shellStyle &= ~SWT.APPLICATION_MODAL;
	  shellStyle &= ~SWT.SYSTEM_MODAL;
	  shellStyle &= ~SWT.PRIMARY_MODAL;
	  setShellStyle(shellStyle);
	  getShell().setText("insert statement");
	  
	  parent = (Composite)super.createDialogArea(parent);
	
	  GridData gdata;
	  Label label;
	  
	  label = new Label(parent, SWT.NONE);
	  label.setText("  select edited advice");
	  
	  treev = new CheckboxTreeViewer(parent, SWT.BORDER);
	  ViewContentProvider vc = new ViewContentProvider();
	  treev.setContentProvider(vc);
	  treev.setLabelProvider(vc);
	  // The input array itself is the root list, since getElements casts it back to Aspect[].
	  treev.setInput(aspects);
	  treev.addCheckStateListener(new CheckBoxListener());
	  treev.addDoubleClickListener(new DoubleClickListener());
	  
	  gdata = new GridData(2820);
	  gdata.heightHint = 250;
	  gdata.widthHint = 500;
	
	  treev.getControl().setLayoutData(gdata);
	  
	  label = new Label(parent, SWT.NONE);
	  label.setText("\n\n  statement  and check changed advices");
	  
	  text = new JavaStatementEditor(parent);
	  
	  return parent;
  }
  
  class CheckBoxListener implements ICheckStateListener {
    public void checkStateChanged(CheckStateChangedEvent event) {
      Object obj = event.getElement();
      boolean check = event.getChecked();
      // s tracks the editor text, so once one statement is copied in, later advices in the same
      // loop no longer overwrite it.
      String s = text.getText();
      
      if (obj instanceof Aspect) {
        Aspect aspect = (Aspect)obj;
        Advice[] advices = aspect.getAllAdvice();
        for (int i = 0; i < advices.length;i++) {
          // Checking or unchecking an aspect applies the same state to all its advice. Example:
          // checking the line aspect with an empty editor and advices whose statements are "", "a"
          // and "b" checks all three and puts "a" in the editor.
          treev.setChecked(advices[i], check);
          if (check && (s == null || s.length() == 0)) {
            if (advices[i].getStatement().length() > 0) {
              s = advices[i].getStatement();
              text.setText(s);
            }
          }
        }
      }
      if (obj instanceof Advice) {
        Advice advice = (Advice)obj;
        // Only a check fills the editor, and only while it is empty; an uncheck never clears the
        // text.
        if (check && (s == null || s.length() == 0)) {
          if (advice.getStatement().length() > 0) {
            s = advice.getStatement();
            text.setText(s);
          }
        }
      }
    }
  }
  
  class ViewContentProvider implements ITreeContentProvider, ILabelProvider {
    public Object[] getChildren(Object parentElement) {
      Aspect aspect = (Aspect)parentElement;
      return aspect.getAllAdvice();
    }
    /**
     * Returning the advice's aspect lets the viewer locate an advice under its root.
     */
    public Object getParent(Object element) {
      if (element instanceof Advice) {
        Advice advice = (Advice)element;
        return advice.getAspect();
      }
      return null;
    }
    /**
     * Only aspects are treated as expandable; advices are leaves.
     */
    public boolean hasChildren(Object element) {
      return  (element instanceof Aspect);
    }
    public Object[] getElements(Object inputElement) {
      return (Aspect[])inputElement;
    }
    public void dispose() {
    }
    public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {
    }
    public Image getImage(Object element) {
       return null;
    }
    public String getText(Object element) {
      if (element instanceof Advice)
        return element.toString();
      if (element instanceof LineAspect)
        return "line number advice";
      // Any root that is not a LineAspect is labeled as the class member aspect.
      return "class member advice";
    }
    public void addListener(ILabelProviderListener listener) {
    }
    public boolean isLabelProperty(Object element,
                                   String property) {
      return false;
    }
    public void removeListener(ILabelProviderListener listener) {
    }
  }

  protected void okPressed() {
    // The statement is applied before super.okPressed closes the dialog, while the tree and editor
    // widgets still exist.
    setStatement();
    super.okPressed();
  }

  protected void setStatement() {
    String statement = text.getText();
    Object[] objs = treev.getCheckedElements();
    for (int i = 0; i < objs.length; i++) {
      // Aspect roots can be checked too, but only advices receive the statement. Each checked
      // advice gets the same text, even if it is empty.
      if (objs[i] instanceof Aspect) continue;
      Advice advice = (Advice)objs[i];
      advice.setStatement(statement);
    }
  }
  
  class DoubleClickListener implements IDoubleClickListener {
  	public void doubleClick(DoubleClickEvent event) {
  	  
  	  Object target =
  	    ((StructuredSelection) event.getSelection()).getFirstElement();
  	  if (target instanceof Advice) {
  	    Advice advice = (Advice)target;
  	    // Replaces the editor text outright, unlike checking, which fills only an empty editor.
  	    text.setText(advice.getStatement());
  	  }
  	}
  }

}
