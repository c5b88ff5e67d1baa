/*
 * Wraps a JDT source viewer as a small Java code editor to embed in a dialog. createArea gives it
 * a Java-partitioned document, a display-style viewer configuration whose content assist comes
 * from a lazily created completion processor, a fixed size hint and a context menu. Undo and redo
 * run through one undo manager, which the menu actions and the Ctrl+Z and Ctrl+Y key handler
 * share. A workbench handler binds the content-assist command to this viewer, and disposing the
 * parent composite releases that handler, the undo manager and the viewer together.
 */
package norvenor.ui.jface.java;

import java.util.Map;

import org.eclipse.jdt.internal.debug.ui.JDISourceViewer;
import org.eclipse.jdt.internal.debug.ui.display.DisplayViewerConfiguration;
import org.eclipse.jdt.internal.ui.JavaPlugin;
import org.eclipse.jdt.ui.text.IJavaPartitions;
import org.eclipse.jdt.ui.text.JavaTextTools;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.action.Separator;
import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.jface.text.DefaultUndoManager;
import org.eclipse.jface.text.Document;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.IDocumentExtension3;
import org.eclipse.jface.text.IDocumentPartitioner;
import org.eclipse.jface.text.IUndoManager;
import org.eclipse.jface.text.contentassist.IContentAssistProcessor;
import org.eclipse.jface.text.source.ISourceViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.KeyListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.commands.AbstractHandler;
import org.eclipse.ui.commands.ExecutionException;
import org.eclipse.ui.commands.HandlerSubmission;
import org.eclipse.ui.commands.IHandler;
import org.eclipse.ui.commands.IWorkbenchCommandSupport;
import org.eclipse.ui.commands.Priority;

public class JavaStatementEditor {
    /**
     * Height hint in pixels for the viewer's layout cell; the width hint is fixed at 400 below.
     */
    final int HEIGHT = 110;

    protected JDISourceViewer fViewer;

    private HandlerSubmission submission;

    /**
     * All setup happens in createArea, so getText and setText work as soon as the constructor
     * returns.
     */
    public JavaStatementEditor(Composite parent) {
        createArea(parent);
    }

    public void createArea(Composite parent) {
        fViewer = new JDISourceViewer(parent, null, SWT.V_SCROLL
                | SWT.H_SCROLL | SWT.BORDER);
        fViewer.setInput(parent);
        JavaTextTools tools = JavaPlugin.getDefault().getJavaTextTools();
        IDocument document = new Document();
        // The partitioner is registered under the Java partitioning and connected before the
        // viewer receives the document, so the viewer's Java configuration finds Java partitions
        // in the text.
        IDocumentPartitioner partitioner = tools
                .createDocumentPartitioner();
        ((IDocumentExtension3) document).setDocumentPartitioner(IJavaPartitions.JAVA_PARTITIONING, partitioner);
        partitioner.connect(document);

        fViewer.configure(new DisplayViewerConfiguration() {

            // Replaces the configuration's processor with this editor's own, which is created once
            // on first request.
            public IContentAssistProcessor getContentAssistantProcessor() {
                return getCompletionProcessor();
            }

        });

        fViewer.setEditable(true);
        // configure runs before setDocument, so the document is shown with the Java setup already
        // in place.
        fViewer.setDocument(document);
        fViewer.getTextWidget().setFont(
                JFaceResources.getTextFont());

        GridData gdata = new GridData(GridData.FILL_HORIZONTAL);
        gdata.heightHint = HEIGHT;
        gdata.widthHint = 400;
        fViewer.getControl().setLayoutData(gdata);

        createContextMenu();

        // route the content-assist command to this viewer while its shell is active
        IWorkbench workbench = PlatformUI.getWorkbench();
        IWorkbenchCommandSupport commandSupport = workbench
                .getCommandSupport();
        // Running the command opens the completion proposals popup in this viewer.
        IHandler handler = new AbstractHandler() {
            public Object execute(Map parameter)
                    throws ExecutionException {
                fViewer.doOperation(ISourceViewer.CONTENTASSIST_PROPOSALS);
                return null;
            }
        };
        // The submission is kept in a field so the dispose listener removes exactly the one added
        // here.
        submission = new HandlerSubmission(null, parent.getShell(),
                null, "org.eclipse.ui.edit.text.contentAssist.proposals", handler,
                Priority.MEDIUM);
        commandSupport.addHandlerSubmission(submission);
        // the submission, the undo manager and the viewer's preference listener go with the
        // parent, whose dispose comes before the viewer lets go of its text widget, so a closed
        // dialog leaves nothing that holds it
        parent.addDisposeListener(new DisposeListener() {
            public void widgetDisposed(DisposeEvent e) {
                commandSupport.removeHandlerSubmission(submission);
                undoMgr.disconnect();
                fViewer.dispose();
            }
        });

    }

    /**
     * Reads from the text widget while setText writes the document; the viewer keeps the widget
     * showing the document's text.
     */
    public String getText() {
        return fViewer.getTextWidget().getText();
    }

    public void setText(String s) {
        fViewer.getDocument().set(s);
    }

    private JavaStatementConditionCompletionProcessor fCompletionProcessor;

    /**
     * Created on first call and reused afterwards, so every content-assist request in this editor
     * shares one processor.
     */
    final JavaStatementConditionCompletionProcessor getCompletionProcessor() {
        if (fCompletionProcessor == null)
            fCompletionProcessor = new JavaStatementConditionCompletionProcessor();
        return fCompletionProcessor;
    }

    /**
     * Holds up to ten undo steps; as a field initializer it exists before the constructor runs
     * createArea, which connects it in createContextMenu.
     */
    protected IUndoManager undoMgr = new DefaultUndoManager(10);

    protected void createContextMenu() {
        MenuManager menuMgr = new MenuManager(
                "#JavaStatementContextMenu");
        Menu menu = menuMgr.createContextMenu(fViewer.getControl());
        menuMgr.add(new Separator("undoMenu"));
        // The manager is attached to the viewer here, before any menu action or key press can call
        // undo or redo.
        undoMgr.connect(fViewer);
        Action action = new Action() {
            public void run() {
                undoMgr.undo();
            }

        };
        // The shortcut in the label is only text; the key listener below is what makes Ctrl+Z and
        // Ctrl+Y work.
        action.setText("undo   Ctrl+Z");
        menuMgr.add(action);

        action = new Action() {
            public void run() {
                undoMgr.redo();
            }
        };
        action.setText("redo   Ctrl+Y");
        menuMgr.add(action);
        menuMgr.add(new Separator("editMenu"));
        action = new Action() {
            public void run() {
                fViewer.getTextWidget().cut();
            }
        };
        action.setText("cut");
        menuMgr.add(action);
        action = new Action() {
            public void run() {
                fViewer.getTextWidget().copy();
            }
        };
        action.setText("copy");
        menuMgr.add(action);
        action = new Action() {
            public void run() {
                fViewer.getTextWidget().paste();
            }
        };
        action.setText("paste");
        menuMgr.add(action);

        // Attaching the menu to the viewer's control makes it the right-click menu of the editing
        // area.
        fViewer.getControl().setMenu(menu);

        fViewer.getTextWidget().addKeyListener(new KeyListener() {

            // 26 and 25 are the control characters sent by Ctrl+Z and Ctrl+Y
            public void keyPressed(KeyEvent e) {
                if (e.character == 26)
                    undoMgr.undo();
                else if (e.character == 25)
                    undoMgr.redo();
            }

            public void keyReleased(KeyEvent e) {
            }

        });
    }
}
