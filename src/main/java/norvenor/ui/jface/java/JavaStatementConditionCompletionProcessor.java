/*
 * Content assist for statement text. The debug assist processor gets a type context whose type is
 * looked up each time it is asked for, from the active editor, so completion follows whichever
 * Norvenor Editor is active.
 */
package norvenor.ui.jface.java;

import norvenor.ui.ActivePartProvider;
import norvenor.ui.editor.NorvenorEditor;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.jdt.core.IType;
import org.eclipse.jdt.core.JavaCore;
import org.eclipse.jdt.internal.debug.ui.contentassist.DynamicTypeContext;
import org.eclipse.jdt.internal.debug.ui.contentassist.JavaDebugContentAssistProcessor;
import org.eclipse.ui.IEditorPart;

/**
 * Content assist of the statement editor: completes Java in the context of the primary type of
 * the active Norvenor Editor's file.
 */
public class JavaStatementConditionCompletionProcessor extends JavaDebugContentAssistProcessor {

    public JavaStatementConditionCompletionProcessor() {
        super(new DynamicTypeContext(new DynamicTypeContext.ITypeProvider() {
            public IType getType() throws CoreException {
                IEditorPart editor = ActivePartProvider.getActiveEditor();
                // Any other kind of active editor, or none, gives no type.
                if (editor instanceof NorvenorEditor) {
                    // The file is read as a compilation unit, and findPrimaryType can itself yield
                    // null.
                    return JavaCore.createCompilationUnitFrom(((NorvenorEditor) editor).getFile())
                            .findPrimaryType();
                }
                return null;
            }
        }));
    }
}
