package norvenor.ui.view;

import norvenor.ui.action.ActionProvider;
import norvenor.ui.editor.NorvenorEditor;

import org.eclipse.jface.action.IAction;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.IToolBarManager;
import org.eclipse.jface.action.Separator;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.IActionBars;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.part.IPage;
import org.eclipse.ui.part.MessagePage;
import org.eclipse.ui.part.Page;
import org.eclipse.ui.part.PageBook;
import org.eclipse.ui.part.PageBookView;

/**
 * Page book view that shows one page per NorvenorEditor. Any other editor gets no page, so the
 * default message page is shown instead.
 */
public class NorvenorView extends PageBookView {

  public NorvenorView() {
  }

  public void createPartControl(Composite parent) {
    super.createPartControl(parent);
    IActionBars actionBar = getViewSite().getActionBars();
    createToolBarAction(actionBar);
  }

  /**
   * メニューバー,ツールバーに新しい選択肢を追加する メニューバー,ツールバーのアクションはActionProviderを通して取得する
   */
  private void createToolBarAction(IActionBars actionBar) {
    IMenuManager menu = actionBar.getMenuManager();
    IToolBarManager barMenu = actionBar.getToolBarManager();
    // The "norvenor" separator goes first and "additions" goes last, so other contributions land
    // after this view's actions.
    menu.add(new Separator("norvenor"));
    barMenu.add(new Separator("norvenor"));

    // Each action is added to both the view menu and the toolbar.
    IAction[] actions = ActionProvider.getActions();
    for (int i = 0; i < actions.length; i++) {
      IAction action = actions[i];
      menu.add(action);
      barMenu.add(action);
    }

    menu.add(new Separator("additions"));
    barMenu.add(new Separator("additions"));
  }

  /**
   * Shown whenever the active editor is not a NorvenorEditor.
   */
  protected IPage createDefaultPage(PageBook book) {
    MessagePage page = new MessagePage();
    // The page must be initialised with the site before its control is created.
    initPage(page);
    page.createControl(book);
    page.setMessage("NorvenorEditor is not active.");
    return page;
  }

  /**
   * Creates a page for a <code>NorvenorEditor</code> from the editor's
   * <code>NorvenorViewPage</code> adapter; other parts get no page.
   */
  protected PageRec doCreatePage(IWorkbenchPart part) {
    if (part instanceof NorvenorEditor) {
      // The page is the editor's own adapter for NorvenorViewPage.
      Page page = part.getAdapter(NorvenorViewPage.class);
      initPage(page);
      page.createControl(getPageBook());
      return new PageRec(part, page);
    }
    // Returning null makes the page book fall back to the default message page.
    return null;
  }

  /**
   * The page is disposed before its record.
   */
  protected void doDestroyPage(IWorkbenchPart part, PageRec rec) {
    IPage page = rec.page;
    page.dispose();
    rec.dispose();
  }

  public Object getAdapter(Class key) {
    if (key == NorvenorViewPage.class) {
      return getCurrentPage();
    }
    return super.getAdapter(key);
  }

  /**
   * Lets the view show the page for an editor that was already active when the view opened.
   * Returns null when the site has no workbench page.
   */
  protected IWorkbenchPart getBootstrapPart() {
    IWorkbenchPage page = getSite().getPage();
    if (page != null) {
      return page.getActiveEditor();
    }
    return null;
  }

  private IWorkbenchPart getContributingEditor() {
    return getCurrentContributingPart();
  }

  /**
   * Only editor activations switch pages, so activating another view keeps the current page.
   */
  protected boolean isImportant(IWorkbenchPart part) {
    //We only care about editors
    return (part instanceof IEditorPart);
  }

  /*
   * Overrides method declared in PageBookView.
   */
  public void partActivated(IWorkbenchPart part) {
    // Runs first so the page switch is done before the editor's page is refreshed.
    super.partActivated(part);
    if(part instanceof NorvenorEditor){
        NorvenorEditor editor = (NorvenorEditor)part;
        
        // The adapter may be null. update refreshes the table and its check marks.
        NorvenorViewPage page = (NorvenorViewPage)editor.getAdapter(NorvenorViewPage.class);
        
        if(page != null){        
            page.update();
        }
    }
  }

}
