/*
 * Copies the qualified names of the selected model elements to the clipboard as text, one name per
 * line. prepare caches a selection from the active diagram tab's canvas, falling back to the
 * project view. createCopyTransferable joins nameOf over that selection without checking the
 * copy_all setting. nameOf climbs parents through ParentResolver and joins simple names with "::".
 * At the topmost resolvable element it takes the formatter's qualified text instead. execute
 * clears the cached selection, selectedElements and diagram after copying.
 */
package net.dalvavo.jomt.jcontrol;

import app.ui.property.AppContext;
import app.menu.handlers.PropertyReader;
import app.menu.handlers.QualifiedNames;
import app.menu.handlers.StructureTreeQuery;

import com.google.common.annotations.VisibleForTesting;

import java.awt.datatransfer.StringSelection;
import java.awt.datatransfer.Transferable;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import net.dalvavo.golf.widget.SelectionModel;
import app.ActiveEditor;
import net.dalvavo.jmodel.EditorRegistry;
import net.dalvavo.jomt.jview.DiagramTab;

import org.apache.commons.lang3.StringUtils;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.edit.domain.EditingDomain;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 選択した要素の修飾名をクリップボードにコピーするコマンドです。
 */
public class CopyQualifiedNameCommand extends CopyCommand {

    /**
     * Filled by prepare on first use and cleared by execute.
     */
    private List<EObject> selection = null;
    private final NameFormatter formatter;
    private final ParentResolver parents;

    /**
     * 既定の依存解決で初期化します。
     */
    public CopyQualifiedNameCommand() {
        this.formatter = new NameFormatter();
        this.parents = new ParentResolver();
    }

    /**
     * 依存解決を外部から注入します。
     *
     * @param formatter 名前組み立て器
     * @param parents 親解決器
     */
    @VisibleForTesting
    CopyQualifiedNameCommand(NameFormatter formatter, ParentResolver parents) {
        this.formatter = formatter;
        this.parents = parents;
    }

    @Override
    protected boolean prepare() {
        // A selection that is already set is kept as is.
        if (selection == null) {
            selection = findSelection();
        }
        return !selection.isEmpty();
    }

    private List<EObject> findSelection() {
        DiagramTab tab = AppContext.EDITING.getActiveDiagramTab();
        // No active tab, no selection model or nothing selected on it yields the project view's
        // selection.
        if (tab == null) {
            return selectedInProjectView();
        }
        SelectionModel selection = tab.getCanvas().getSelection();
        if (selection == null) {
            return selectedInProjectView();
        }
        List<EObject> selected = QualifiedNames.selectedObjects(selection);
        // An empty canvas selection also falls back to the project view.
        return selected.isEmpty() ? selectedInProjectView() : selected;
    }

    /** The model elements selected in the project view's tree. */
    private List<EObject> selectedInProjectView() {
        // A null list gives an empty result. Items that are not EObjects are dropped.
        List<Object> selected = SelectionController.getInstance().getSelectedModelList();
        if (selected == null) {
            return List.of();
        }
        return selected.stream().filter(EObject.class::isInstance).map(EObject.class::cast)
            .collect(Collectors.toList());
    }

    @Override
    public void execute() {
        super.execute();

        selection = null;
        selectedElements = null;
        diagram = null;
    }

    @Override
    protected String getFailureKey() {
        return "copy_to_system_clipboard_error.message";
    }

    @Override
    protected Transferable createCopyTransferable() {
        // For example, two elements yielding P::A and P::B give the text "P::A", a line separator,
        // then "P::B".
        String text = selection.stream()
            .map(this::nameOf)
            .collect(Collectors.joining(System.lineSeparator()));
        return new StringSelection(text);
    }

    /**
     * 1要素分の修飾名を生成します。
     *
     * @param self 対象の要素
     * @return 生成された修飾名
     */
    String nameOf(EObject self) {
        // Each element gets its own seen set, so the cycle guard does not carry over between
        // elements.
        return qualifiedName(self, new HashSet<>());
    }

    // 修飾名の再帰生成
    private String qualifiedName(EObject self, Set<EObject> seen) {
        if (self == null) {
            return "";
        }
        if (!seen.add(self)) {
            // 循環参照の無限ループを防ぐ
            return "";
        }

        EObject parent = parentOf(self);
        String parentQualifiedName = qualifiedName(parent, seen);
        if (!parentQualifiedName.isEmpty()) {
            // A null simple name becomes "", giving "Parent::".
            return joinName(parentQualifiedName, formatter.getSimpleName(self));
        }
        // Reached at the top of the chain or after a cycle. A null qualified text becomes "".
        return StringUtils.defaultString(formatter.getQualifiedName(self));
    }

    private EObject parentOf(EObject self) {
        if (self == null) {
            return null;
        }
        return parents.findParent(self);
    }

    // 親子の名前を "::" でつなげる
    String joinName(String parent, String name) {
        // A null or empty parent returns just the name, with null turned into "".
        if (parent == null || parent.isEmpty()) {
            return StringUtils.defaultString(name);
        }
        return parent + "::" + StringUtils.defaultString(name);
    }

    /**
     * 名前生成を担う依存を表します。
     */
    static class NameFormatter {
        /**
         * 要素の単純名を生成します。
         *
         * @param self 対象の要素
         * @return 生成された単純名
         */
        String getSimpleName(EObject self) {
            return PropertyReader.getName(self);
        }

        /**
         * Fallback時の修飾名を生成します。
         *
         * @param self 対象の要素
         * @return 生成された修飾名
         */
        String getQualifiedName(EObject self) {
            return PropertyReader.getQualifiedText(self);
        }
    }

    /**
     * 親要素解決を担う依存を表します。
     */
    static class ParentResolver {
        /**
         * Resolved once, when the resolver is built from the active editor's diagram tab. It is
         * null when there is no active editor or tab, and findParent then returns null for every
         * element.
         */
        private final EditingDomain domain;
        private static final Logger logger = LoggerFactory.getLogger(ParentResolver.class);

        /**
         * EditorRegistryのdomainで初期化します。
         */
        ParentResolver() {
            this(defaultDomain());
        }

        /**
         * 外部から注入したEditingDomainで初期化します。
         *
         * @param domain EditingDomain
         */
        @VisibleForTesting
        ParentResolver(EditingDomain domain) {
            this.domain = domain;
        }

        /**
         * 解決可能な親要素を返します。
         *
         * @param self 対象の要素
         * @return 親要素
         */
        EObject findParent(EObject self) {
            if (domain == null) {
                logger.warn("EditingDomain is null. Cannot resolve parent.");
                return null;
            }
            if (self == null) {
                return null;
            }

            Object parentNode = lookupInTree(domain, self);
            // The found node is used only if it is an EObject for which QualifiedNames.hasParent
            // holds. Otherwise the element is treated as topmost.
            if (parentNode instanceof EObject) {
                if (isResolvable((EObject) parentNode)) {
                    return (EObject) parentNode;
                }
            }
            return null;
        }

        private static EditingDomain defaultDomain() {
            ActiveEditor active = EditorRegistry.getInstance().getActive();
            if (active == null || active.diagramTab == null) {
                return null;
            }
            return active.diagramTab.getDomain();
        }

        public Object lookupInTree(EditingDomain domain, EObject self) {
            return StructureTreeQuery.lookup(domain, "net.dalvavo.StructureTree", self);
        }

        public boolean isResolvable(EObject self) {
            return QualifiedNames.hasParent(self);
        }
    }

}
