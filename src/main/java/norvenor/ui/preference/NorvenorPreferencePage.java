/*
 * Defines one boolean preference, stored in the plugin's preference store, whose default
 * initDefaults sets to true and which other code reads through getAdviceMarkAtOnce. The page edits
 * that flag with a field editor in a two-column grid. Below the editor it shows two read-only text
 * viewers with fixed text about the plug-in and the javassist library.
 */
package norvenor.ui.preference;

import norvenor.NorvenorPlugin;

import org.eclipse.jface.preference.BooleanFieldEditor;
import org.eclipse.jface.preference.FieldEditorPreferencePage;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.text.Document;
import org.eclipse.jface.text.ITextViewer;
import org.eclipse.jface.text.TextViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPreferencePage;

public class NorvenorPreferencePage
	extends FieldEditorPreferencePage
	implements IWorkbenchPreferencePage {
	/**
	 * The store key shared by the field editor, initDefaults and getAdviceMarkAtOnce.
	 */
	public static final String ADVICE_MARK_AT_ONCE 
		= "norvenor.ui.preference.adviceMarkSetAtOnce";	
	
	/**
	 * Until this runs on the plugin's store, getBoolean returns false for an unset key instead of
	 * true.
	 */
	public static void initDefaults(IPreferenceStore store) {
		store.setDefault(ADVICE_MARK_AT_ONCE, true);
	}
	
	public static IPreferenceStore getStore() {
		return NorvenorPlugin.getDefault().getPreferenceStore();
	}
	
	public static boolean getAdviceMarkAtOnce() {
		return getStore().getBoolean(ADVICE_MARK_AT_ONCE);
	}
	
	public NorvenorPreferencePage() {	
		// GRID makes the page lay its field editors out in a grid.
		super(GRID);
	}
	
	public void init(IWorkbench workbench) {
	}

	public void createControl(Composite parent) {
		super.createControl(parent);
	}
	
	protected void createFieldEditors() {
		Composite parent = getFieldEditorParent();

		// With two columns and each label spanning two, every label fills a whole row. Labels with
		// empty text serve as blank spacer rows.
		Composite composite = createComposite(parent, 2);
		createLabel(composite, "norvenor preference");
		createLabel(composite, "");

		// The editor loads and stores the flag through the store that doGetPreferenceStore
		// returns.
		addField(
			new BooleanFieldEditor(
				ADVICE_MARK_AT_ONCE,
				"advice marker set at once (recommend: check)",
				composite));

		createLabel(composite, "");
		createLabel(composite, "");

		createLabel(composite, "");
		createLabel(composite, "Information");
		// READ_ONLY shows the text without letting it be edited.
		ITextViewer itw = new TextViewer(composite, SWT.READ_ONLY);
		itw.setDocument(new Document("Norvenor is a Eclipse Plug-in\n\nCopyright (c) 2003, 2004 Taro Sample. All rights reserved.\n\nNorvenor Home Page:\nhttp://www.norvenor-home.example/norvenor/"));

		createLabel(composite, "");
		createLabel(composite, "javassist");
		itw = new TextViewer(composite, SWT.READ_ONLY);
		itw.setDocument(new Document("norvenor use javassist library. \n\njavassist home page:\nhttp://www.javassist-home.example/javassist/\n\nJavassist manipulate Java bytecode. \nnorvenor manipulate bytecode(.class file) when execute weaving and when search marking point.\n"));
	}
	
	/**
	 * FILL on both axes lets the composite stretch over the area the parent gives it.
	 */
	private Composite createComposite(Composite parent, int numColumns) {
		Composite composite = new Composite(parent, SWT.NULL);

		GridLayout layout = new GridLayout();
		layout.numColumns = numColumns;
		composite.setLayout(layout);

		GridData data = new GridData();
		data.verticalAlignment = GridData.FILL;
		data.horizontalAlignment = GridData.FILL;

		composite.setLayoutData(data);
		return composite;
	 }
	
	/**
	 * A horizontalSpan of 2 matches the two columns of createComposite, so the label never shares
	 * a row.
	 */
	private Label createLabel(Composite parent, String text) {
		 Label label = new Label(parent, SWT.LEFT);
		 label.setText(text);
	 
		 GridData data = new GridData();
		 data.horizontalSpan = 2;
		 data.horizontalAlignment = GridData.FILL;
		 label.setLayoutData(data);
		 return label;
	}
	/**
	 * This is the same store that getStore returns, so values saved on this page are the ones
	 * getAdviceMarkAtOnce reads.
	 */
	protected IPreferenceStore doGetPreferenceStore() {
		return NorvenorPlugin.getDefault().getPreferenceStore();
	}
}
