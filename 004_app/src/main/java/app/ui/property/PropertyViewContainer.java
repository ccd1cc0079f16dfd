/*
 * A card-layout panel that shows one property tab for the selected object. selectObject commits
 * pending edits, then prepareTab adapts the object, or for a canvas hit possibly its diagram
 * element, to a BehaviorBase tab. One instance per tab class is reused through tabsByName, and the
 * object is unwrapped to its model element and bound to the tab. The root model is shown on a
 * project card with its own tab above the project's ModelTabPane; other objects get a card named
 * by the tab class. A notification with operation 2 on the shown element falls back to the
 * no-selection card once that element leaves the model source.
 */
package app.ui.property;

import com.fenralia.jude.api.inf.ui.IPluginUserObject;
import com.google.common.base.Objects;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.util.EventObject;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import net.dalvavo.dd.di.Diagram;
import net.dalvavo.dd.di.DiagramElement;
import net.dalvavo.golf.control.DalvavoAction;
import net.dalvavo.golf.control.ControlFactory;
import net.dalvavo.jomt.jutil.ElementFilter;
import net.dalvavo.golf.model.ModelElementEvent;
import net.dalvavo.golf.model.ModelEvent;
import net.dalvavo.jomt.jcontrol.SelectionListener;
import net.dalvavo.golf.widget.ElementSelection;
import net.dalvavo.jmodel.FrameModel;
import net.dalvavo.jmodel.LabelPresentation;
import net.dalvavo.jmodel.ModelContext;
import app.menu.handlers.DiagramElements;
import net.dalvavo.jmodel.Presentation;
import net.dalvavo.model.extension.Hyperlink;
import net.dalvavo.project.Project;
import net.dalvavo.project.ProjectLookup;
import net.dalvavo.jmodel.ProjectAccess;
import app.ui.ModelTabPane;

import org.eclipse.core.runtime.Adapters;
import org.eclipse.emf.common.notify.Notifier;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.transaction.util.TransactionUtil;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PropertyViewContainer extends JPanel implements
		ChangeListener, SelectionListener {

	private static final long serialVersionUID = 8644966727998150578L;

	/**
	 * Set to null by remove(), after which selecting no longer switches cards.
	 */
	private CardLayout cardLayout = null;

	// the tab currently shown
	protected BehaviorBase currentTab;

	protected ElementFilter modelSource = null;

	/**
	 * Static, so each new container replaces the panel held here.
	 */
	private static JPanel emptyPanel;

	protected static BehaviorBase defaultTab;
	
	/**
	 * Set before the size and switch checks, so an object refused while the panel has no size is
	 * still remembered and a later refreshCurrent retries it.
	 */
	private Object currentObject = null;

	/** The card of the project's tabs. */
	private static final String PROJECT_CARD = "project";

	/** The tabs of the project last shown; null before its row is selected. */
	private ModelTabPane projectTabs;

	/** The card of the project's row: the root model's own tabs above the project's tabs. */
	private final JPanel projectCard = new JPanel(new GridLayout(0, 1)) {
		private static final long serialVersionUID = 1L;

		/** Needs no more room than the larger of the two, as each needed as a card; they share it. */
		@Override
		public Dimension getMinimumSize() {
			// GridLayout stacks two equal-height rows, so its minimum is twice the larger child's;
			// halving it gives one child's worth, for instance 240 becomes 120.
			Dimension size = super.getMinimumSize();
			return new Dimension(size.width, size.height / 2);
		}
	};

	/**
	 * Keyed by tab class name, which is also the card name in the layout.
	 */
	private Map<String, BehaviorBase> tabsByName = new HashMap<String, BehaviorBase>();

	private final static Logger logger = LoggerFactory
			.getLogger(PropertyViewContainer.class);

	public PropertyViewContainer(ModelContext context) {

		// initialize CardLayout
		cardLayout = new CardLayout();
		setLayout(cardLayout);

		modelSource = AppRegistry.instance.getContext().modelSource;
		// This container listens to the model source until remove() unregisters it.
		modelSource.addListener(this);

		// set default tabbed pane
		emptyPanel = new JPanel();
		JLabel label = new JLabel(localize("projectview.item.no_selection.label")); // NOI18N
		emptyPanel.add(BorderLayout.CENTER, label);
		// The "default" card is the no-selection label that showDefault switches to.
		add("default", emptyPanel);

		currentTab = null;
	}

	public void handleNotifications(ModelElementEvent me) {
		for (ModelEvent ne : me.getEvents()) {
			handleNotification(ne);
		}
	}

	/**
	 * Only operation 2 is handled: if its notifier is the shown element and the model source no
	 * longer lists it, the view falls back to the default card and drops the current tab.
	 */
	protected void handleNotification(ModelEvent ne) {
		switch (ne.getOperation()) {
		case 2: {
			Notifier notifier = ne.getNotifier();
			if (currentTab == null) {
				return;
			}
			EObject obj = currentTab.getElement();
			if (notifier == obj) {
				if (!containsElement(obj)) {
					showDefault();
					currentTab = null;
				}
			}
		}
		}

	}

	private boolean containsElement(EObject el) {
		// The field is re-read from the registry before the check, so the lookup uses the current
		// model source.
		modelSource = AppRegistry.instance.getContext().modelSource;
		if (modelSource.getElements().contains(el)) {
			return true;
		}
		return false;		
	}

	/** Refresh current displayed element */
	public boolean refreshCurrent() {
		// Returns false when nothing is remembered, for instance after showDefault.
		return select(currentObject);
	}
	
	public boolean select(Object obj) {
		return selectObject(obj, null);
	}

	/**
	 * A hyperlink is replaced by its target, and a previously shown object gets its pending edits
	 * committed before currentObject changes. The current tab can veto the switch through
	 * canSwitch. With no tab for the object, only plugin user objects clear the view; others leave
	 * the old tab showing. The old tab is deactivated before the new one is activated, even when
	 * both are the same reused instance.
	 */
	public boolean selectObject(Object obj, EventObject origin) {
		if (obj == null) {
			return false;
		}
		if(obj instanceof Hyperlink) {
			obj = ((Hyperlink)obj).getTarget();
		}
        if(currentObject != null) {
            new DalvavoAction(ControlFactory.commitCommand()).actionPerformed(new ActionEvent(this, 0, null));
        }		
		currentObject = obj;
		if (getWidth() == 0 && getHeight() == 0) {
			return false;
		}

		if (!canSwitch()) {
			return false;
		}

		BehaviorBase panel = prepareTab(obj, origin);

		if (panel == null) {
			if (obj instanceof IPluginUserObject) {
				showDefault();
				currentTab = null;
			}
			return false;
		}

		if (currentTab != null) {
			// deactivate the previous tab
			currentTab.setActive(false);
		}
		currentTab = panel;
		currentTab.setActive(true);

		// The root model row manages its own card, so the normal card switch is skipped.
		if (showProjectTabs(obj, origin)) {
			return true;
		}

		if (cardLayout != null) {
			String name = panel.getClass().getName();
			// show tab 'panel' as current tab.
			if (name != null) {
				cardLayout.show(this, panel.getClass().getName());
			}
		}

		return true;
	}

	/**
	 * The row of the project (the root model, which stands for the project) shows the root model's
	 * own tabs, the current tab, above the project's tabs, its ModelTabPane; they are made anew
	 * for another project. False for any other row, whose tab is then a card of its own again.
	 */
	private boolean showProjectTabs(Object obj, EventObject origin) {
		Object model = obj instanceof FrameModel ? ((FrameModel) obj).getEditedObject() : obj;
		// Any other object's tab, possibly moved into the project card earlier, is added back as
		// its own card; Swing's add first takes it out of its old parent.
		if (model != ProjectAccess.getRootModel()) {
			if (currentTab.getParent() != this) {
				add(currentTab.getClass().getName(), currentTab);
			}
			return false;
		}
		Project project = ProjectLookup.projectOf(((EObject) model).eResource().getResourceSet());
		// The ModelTabPane is rebuilt only for a different project: the old one leaves the card
		// and is removed; the first time, the project card itself joins the layout.
		if (projectTabs == null || projectTabs.getElement() != project) {
			ModelTabPane tabs = Adapters.adapt(project, ModelTabPane.class);
			if (projectTabs != null) {
				projectCard.remove(projectTabs);
				projectTabs.remove();
			} else {
				add(PROJECT_CARD, projectCard);
			}
			projectTabs = tabs;
			projectCard.add(tabs);
			tabs.setElementWithEvent(project, origin);
		}
		if (currentTab.getParent() != projectCard) {
			// Index 0 puts the root model's tab above the project tabs.
			projectCard.add(currentTab, 0);
			// as a hidden card it was made invisible
			currentTab.setVisible(true);
		}
		projectTabs.refreshActive();
		if (cardLayout != null) {
			cardLayout.show(this, PROJECT_CARD);
		}
		return true;
	}

	/**
	 * The tab is found from the original object, and a cached instance of the same class replaces
	 * the fresh one. The object is then unwrapped in order: hit result to its model, frame model
	 * to its edited object, and a diagram element other than a Diagram to its model element. Only
	 * an EObject inside a transactional editing domain is bound; otherwise null is returned,
	 * though a newly found tab stays cached.
	 */
	public BehaviorBase prepareTab(Object obj, EventObject origin) {

		// adapt the object to a tab.
		BehaviorBase panel = findTab(obj, origin);

		if (panel == null) {
			return null;
		}

		new TabActivator(panel);

		// identify tab by its name
		String name = panel.getClass().getName();
		if (tabsByName.containsKey(name)) {
			panel = tabsByName.get(name);
		} else {
			add(name, panel);
			tabsByName.put(name, panel);
		}

		logger.trace("current tab: {}", panel);

		if (obj instanceof HitResult) {
			HitResult hr = (HitResult) obj;
			obj = hr.getModel();
		}
		if(obj instanceof FrameModel) {
			obj = ((FrameModel)obj).getEditedObject();
		}
		
		if(obj instanceof DiagramElement && !(obj instanceof Diagram)){
			obj = DiagramElements.getModelOf((DiagramElement)obj);				
		}
		if (obj instanceof EObject &&
			TransactionUtil.getEditingDomain(obj) != null) {
		
			EObject model = (EObject) obj;
			// bind the tab to the model element
			panel.bindElement(model, origin);
			panel.bindEvent(origin);
			panel.bindSelection(model, origin);

		} else {
			return null;
		}

		return panel;
	}
	
	/**
	 * Falls back to the canvas diagram element's tab when the object has no tab of its own or
	 * belongs to that element, so an owned part shows its owner's properties.
	 */
	private BehaviorBase findTab(Object obj, EventObject origin) {
		BehaviorBase tab = Adapters.adapt(obj, BehaviorBase.class);
		// if an element is selected from canvas, it is a DiagramElement.
		DiagramElement diagramElement = findDiagramElement(origin, obj);
		if(tab == null || containsTarget(diagramElement, obj)) {
			// Here we need properties of the element that is an owner in the canvas
			tab = Adapters.adapt(diagramElement, BehaviorBase.class);
		}
		return tab;
	}
	
	public BehaviorBase adaptTab(Object obj) {
		return Adapters.adapt(obj, BehaviorBase.class);
	}

	/**
	 * Only an element selection with a hit-result target qualifies; the first selected hit result
	 * whose model equals the target's, compared null-safely, gives the diagram element.
	 */
	private DiagramElement findDiagramElement(EventObject origin, Object target) {
		if (!(origin instanceof ElementSelection)) {
			return null;
		}
		if(!(target instanceof HitResult)) {
			return null;
		}
		ElementSelection selected = (ElementSelection)origin;
		Iterable<HitResult> results = (Iterable<HitResult>) (Iterable) SelectionQuery.ofType(selected.getSelectedItems(), HitResult.class);
		for(HitResult result : results) {
			HitResult hitResult = (HitResult)target;
			if(Objects.equal(hitResult.getModel(), result.getModel())) {
				return DiagramElementResolver.findElement(result.getModel());
			}
		}

		return null;
	}
	
	/**
	 * True when the target is among the element's owned objects, or the element is a label whose
	 * presentation edits exactly the target; false for a null element.
	 */
	private boolean containsTarget(DiagramElement de, Object target) {
		if(de != null && de.getOwnedObjects().contains(target)) {
			return true;
		}
		if(de instanceof LabelPresentation) {
			LabelPresentation lp = (LabelPresentation)de;
			Presentation presentation = lp.getPresentation();
			if(presentation != null && presentation.getEditedObject() == target) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Same cache-or-add lookup as prepareTab, without unwrapping or binding the object.
	 */
	protected BehaviorBase getTabFor(EObject obj) {
		BehaviorBase tab = Adapters.adapt(obj, BehaviorBase.class);
		if (tab != null) {
			String name = tab.getClass().getName();
			if (tabsByName.containsKey(name)) {
				tab = tabsByName.get(name);
			} else {
				add(name, tab);
				tabsByName.put(name, tab);
			}
			logger.trace("current tab: {}", tab);
		}
		return tab;
	}

	/**
	 * Clearing currentObject makes refreshCurrent return false until something is selected again.
	 */
	private void showDefault() {
		currentObject = null;
		cardLayout.show(this,
				"default");
	}

	/**
	 * Removes every cached tab and the project tabs, stops listening to the model source and
	 * empties the panel.
	 */
	public void remove() {
		if (tabsByName != null) {
			for (BehaviorBase tab : tabsByName.values()) {
				tab.remove();
			}
		}
		if (projectTabs != null) {
			projectTabs.remove();
			projectTabs = null;
		}
		cardLayout = null;
		modelSource.removeListener(this);
		modelSource = null;
		currentTab = null;
		tabsByName.clear();
		removeAll();
	}

	public BehaviorBase getCurrentTab() {
		return currentTab;
	}

	/**
	 * With no current tab, switching is always allowed.
	 */
	public boolean canSwitch() {
		if (currentTab != null && !currentTab.canSwitch()) {
			return false;
		}

		return true;
	}

	@Override
	public void stateChanged(ChangeEvent e) {

	}
	
    private String localize(String item) {
        // A null lookup result falls back to the key itself.
        String ret = Resources.getProjectViewBundle().getString(item);
        if (ret == null) {
            return item;
        }
        return ret;
    }

}
