/*
 * Shows the editor's AspectMember objects in a checkbox table in which each row's check mark
 * mirrors the member's avail flag, and toggling a box writes the new state back through setAvail.
 * createControl must run before the other methods, because it creates the viewer that they use. It
 * gives the editor to the content provider as input, syncs the check marks and installs the
 * double-click and context menu handlers. Menu actions and double-click read the current selection
 * and ask the editor to replace or remove members, and most deletes ask for confirmation first.
 * update re-reads the members and re-applies their check states.
 */
package norvenor.ui.view;

import norvenor.aspect.AspectMember;
import norvenor.ui.editor.NorvenorEditor;
import norvenor.ui.jface.dialog.AspectMemberAttriDialog;
import norvenor.ui.jface.dialog.ChangeAllAdviceStatementDialog;
import norvenor.ui.jface.dialog.IAspectMemberAttriDialog;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.CheckStateChangedEvent;
import org.eclipse.jface.viewers.CheckboxTableViewer;
import org.eclipse.jface.viewers.DoubleClickEvent;
import org.eclipse.jface.viewers.ICheckStateListener;
import org.eclipse.jface.viewers.IDoubleClickListener;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.ui.part.Page;

/**
 * ビュー
 *チェックボックスの管理
 *チェックボックスを外すと、メソッドを実行しない
 *チェックボックスをつけるとメソッドを微小する
 *UIの操作から、直接BuagdelEditorに反映・取得をしてもよい
 *ただし、NorvenorEditor経由で行うこと
 */
public class NorvenorViewPage extends Page {

    /**
     * チェックボックス付きのリストViewer 
     */
    private CheckboxTableViewer viewer;

    /**リストの開始点
     */
    private NorvenorEditor editor;

    /**
     * コントラクタです。
     * @param editor 表示するAspectMemberを持つエディタ
     */
    public NorvenorViewPage(NorvenorEditor editor) {
        // This editor serves both as the viewer's input and as the target of every edit, remove
        // and delete call.
        this.editor = editor;
    }

    /**
     * ビューの中身を作ります、テーブルの要素はエディターに保存してあるAspectMemberの
     * リストから取り出されます エディタが無い場合の挙動は分かりません! 
     * エディタが正しくセットされて無いなどの場合の挙動は考慮しても無駄です。 テーブルにはダブルクリックで
     * 編集が出来るようにリスナーを付けてます チェックボックス機能もここにつきます。
     *  */
    public void createControl(Composite parent) {
        // SWT.MULTI allows several rows to be selected, which is what lets removeAllAdvice delete
        // more than one member at a time.
        viewer = CheckboxTableViewer.newCheckList(parent, SWT.MULTI
                | SWT.CHECK);
        viewer.setContentProvider(new ViewContentProvider());

        // The editor becomes the inputElement handed to ViewContentProvider.getElements, which
        // returns its AspectMember array as the rows.
        viewer.setInput(editor);
        viewer.addDoubleClickListener(new DoubleClickListener());
        viewer.addCheckStateListener(new CheckBoxListener());
        // This must come after setInput, because check states can only be set on elements the
        // table already holds.
        setCheckBoxView();
        addContextMenu();
    }

    public Control getControl() {
        // This throws NullPointerException if createControl has not run yet, since viewer is only
        // assigned there.
        return viewer.getControl();
    }

    public void setFocus() {
        if (viewer != null) {
            viewer.getControl().setFocus();
        }
    }

    /**
     * 表示の更新です。 ただEditorにあるAllAspectMemberを表示します。
     */
    public void update() {
        if (viewer != null) {
            // Passing true also refreshes the labels of existing rows, not only the set of rows.
            viewer.refresh(true);
            // The check marks are re-applied after the refresh, so rows that were just added also
            // show their current avail state.
            setCheckBoxView();
        }
    }

    /**
     * チェックボックスの状態を設定します。 チェックを外すと対応するAspectMemberは除外されます。
     */
    protected void setCheckBoxView() {
        // This is the same array the content provider returns, so every row gets a check state.
        AspectMember[] members = editor.getAllAspectMember();
        for (int i = 0; i < members.length; i++) {
            viewer.setChecked(members[i], members[i].isAvail());
        }
    }

    /**
     * チェックボックスの状態が変化した事を通知します.
     */
    class CheckBoxListener implements ICheckStateListener {
        /*
         * チェックの状態が変わった際に呼ばれます。 チェックされた要素のAspectMemberに
         * チェック状態を有効・無効としてセットします。
         * @see
         * org.eclipse.jface.viewers.ICheckStateListener#checkStateChanged(org
         * .eclipse.jface.viewers.CheckStateChangedEvent)
         */
        public void checkStateChanged(CheckStateChangedEvent event) {
            //AspectMemberにキャストする
            AspectMember member = (AspectMember) event.getElement();
            //チェック状態をセットする
            member.setAvail(event.getChecked());
        }
    }

    /**
     * エディタの持つAspectMemberをテーブルの要素として渡します。
     */
    class ViewContentProvider implements IStructuredContentProvider {
        /**
         * 入力が設定されたチェックボックス付きViewer
         */
        CheckboxTableViewer cv;

        public void inputChanged(Viewer v, Object oldInput, Object newInput) {
            if (v instanceof CheckboxTableViewer) {
                // The viewer is only recorded when it is a checkbox viewer; any other viewer
                // leaves cv unchanged.
                cv = (CheckboxTableViewer) v;
            }
        }

        /**
         * @return エディタの持つAspectMemberの配列を返します.　inputElementがnullの場合要素数ゼロの配列を返します。
         */
        public Object[] getElements(Object inputElement) {
            // A null input yields an empty table. Any input other than a NorvenorEditor throws
            // ClassCastException.
            NorvenorEditor editor = (NorvenorEditor) inputElement;
            if (editor == null) {
                return new Object[] {};
            }

            // A non-null editor supplies its members directly, so the rows follow the order of
            // getAllAspectMember.
            return editor.getAllAspectMember();
        }

        public void dispose() {
        // 破棄されるので何もしない
        }
    }

    protected void addContextMenu() {
        MenuManager menuMgr = new MenuManager("#ContextMenu");
        setContextMenuAction(menuMgr);
        // The menu is attached to the viewer's control, so this can only run once createControl
        // has created the viewer.
        Menu menu = menuMgr.createContextMenu(viewer.getControl());
        viewer.getControl().setMenu(menu);
    }

    /**
     * コンテキストメニューにページ独自のアクションを登録します。
     * 
     * @param manager アクションをセットするマネージャー
     */
    protected void setContextMenuAction(IMenuManager manager) {
        Action action;
        action = new Action() {
            public void run() {
                adviceEdit();
            }
        };
        action.setText("edit");
        manager.add(action);
        action = new Action() {

            public void run() {
                insertStatementEdit();
            }
        };
        action.setText("insert statement edit");
        manager.add(action);

        action = new Action() {
            /*
             * 選択された選択子オブジェクトをすべて消す
             * @see org.eclipse.jface.action.IAction#run()
             */
            public void run() {
                removeAllAdvice();
            }
        };
        action.setText("delete");
        manager.add(action);

        // Actions in this submenu ignore the selection and act on the whole editor, which keeps
        // them apart from the selection-based items above.
        MenuManager deleteMenu = new MenuManager("delete group");
        
        action = new Action() {

            public void run() {
                deleteAllLinePointcut();
            }
        };
        action.setText("all line pointcut");
        deleteMenu.add(action);
        
        action = new Action() {
            /*
             * 全削除を行う。選択されたAspectMemberを対象とせず、すべてを全て破棄する。
             * 警告ボックスを出す。
             * @see org.eclipse.jface.action.IAction#run()
             */
            public void run() {
                deleteAllAspectMember();
            }
        };
        action.setText("delete all aspect member");
        deleteMenu.add(action);
        // The submenu is added only after both of its actions, so it appears last in the context
        // menu.
        manager.add(deleteMenu);
        
        // Because this runs inside createControl, the table is refreshed once more and the check
        // marks are synced again after the menu is built.
        update();
    }

    /**
     * @return 現在選択されている選択子オブジェクトを配列として返します
     */
    final AspectMember[] getPointingObject() {
        ISelection selection = viewer.getSelection();
        //選択された選択子オブジェクト
        Object[] selected = ((IStructuredSelection) selection).toArray();
        AspectMember[] result = new AspectMember[selected.length];
        // System.arraycopy copies into the typed array. An empty selection gives length 0, which
        // the callers treat as nothing selected.
        System.arraycopy(selected, 0, result, 0, selected.length);
        return result;
    }
    
    /**
     * 選択された選択子オブジェクトを編集する
     */
    final void adviceEdit() {
        AspectMember[] targets = getPointingObject();
        // With nothing selected, the user only gets a hint to select an advice and nothing
        // changes.
        if (targets.length == 0) {
            MessageDialog.openInformation(editor.getSite().getShell(), "err",
                    "select advice");
            return;
        }

        if (targets.length == 1) {
            AspectMember member = targets[0];
            IAspectMemberAttriDialog dialog = AspectMemberAttriDialog
                    .createDialog(editor.getSite().getShell(), member);
            dialog.open();

            // The member is read back from the dialog after it closes, and the editor only
            // replaces it when the result is non-null.
            member = dialog.getAspectMember();
            if (member != null) {
                editor.replaceAspectMember(member);
            }
            return;
        }
    }

    /**
     * 選択された選択子オブジェクトを消す
     * 複数選択時は確認ボックスを出す
     */
    final void removeAllAdvice() {
        AspectMember[] targets = getPointingObject();
        if (targets.length == 0) {
            MessageDialog.openInformation(editor.getSite().getShell(), "err",
                    "select advice");
            return;
        }
        // A single selected member is removed at once with no confirmation.
        if (targets.length == 1) {
            editor.removeAspectMember(targets[0]);
            return;
        }
        
        // The prompt includes the count; for example, three selected rows show "delete 3
        // advicese".
        boolean confirmed = MessageDialog.openConfirm(
                getSite().getShell(), "delete advice", 
                new StringBuffer().append("delete ").
                append(targets.length).
                append(" advicese").toString());

        if (confirmed) {
            editor.removeAspectMember(targets);
        }
        
    }
    
    
    /**
     * ダブルクリック時に呼ばれるリスナーです ダブルクリック時はアドバイスの編集を行います。
     */
    class DoubleClickListener implements IDoubleClickListener {
        public void doubleClick(DoubleClickEvent event) {
            // A double-click takes the same path as the "edit" menu item.
            adviceEdit();
        }
    }

    /**
     * 全ての行選択子を消す
     * 警告ボックスを出力する
     */
    final void deleteAllLinePointcut(){
        // Every line pointcut in the editor is removed, whatever is selected, but only after the
        // user confirms.
        boolean confirmed = MessageDialog.openConfirm(
                editor.getSite().getShell(), "confirm", "delete all line pointcut");
        
        if (confirmed ){
            editor.removeAllLinePointcut();
        }
        
    }

    /**
     * 全てのアドバイスを破棄する 警告ボックスを出力する
     */
    final void deleteAllAspectMember(){
        // This removes every AspectMember in the editor, regardless of the selection, and only on
        // confirmation.
        boolean confirmed = MessageDialog.openConfirm(
                editor.getSite().getShell(), "confirm", "delete all pointcut");
        if (confirmed ){
            editor.removeAllAspectMember();
        }
        
    }

    /**
     * すべてのアドバイスの処理を一括変更します。 ChangeAllAdviceStatementDialogを表示し、
     * OKで閉じられた場合は表示を更新します。
     */
    final void insertStatementEdit() {
        // The dialog receives the editor itself, so any changes it makes are applied through the
        // editor.
        Dialog dialog = new ChangeAllAdviceStatementDialog(editor.getSite()
                .getShell(), editor);
        int result = dialog.open();
        // Only closing with OK refreshes the table; a cancelled dialog leaves the view unchanged.
        if (result == Window.OK) {
            update();
            return;
        }

    }
}
