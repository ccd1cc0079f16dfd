/*
 * Base label provider for IStatus elements. getText and getImage return null for anything else and
 * pass statuses to hooks that return null unless a subclass overrides them. Static helpers map a
 * severity to a localized text from the app message bundle and to a task icon, and
 * SeverityLabelProvider applies them to Integer severities.
 */
package app.ui;

import javax.swing.Icon;

import net.dalvavo.golf.widget.AbstractLabelProvider;
import net.dalvavo.jomt.jutil.IconLoader;
import app.menu.handlers.Messages;

import org.eclipse.core.runtime.IStatus;

public abstract class StatusLabelProvider extends AbstractLabelProvider implements LabelProvider {
	@Override
	public String getText(Object element) {
		return element instanceof IStatus ? getStatusText((IStatus) element) : null;
	}

	@Override
	public Icon getImage(Object element) {
		return element instanceof IStatus ? getStatusIcon((IStatus) element) : null;
	}

	protected String getStatusText(IStatus status) {
		return null;
	}

	protected Icon getStatusIcon(IStatus status) {
		return null;
	}

	/**
	 * Helpers a subclass can call from its hooks to show a status's severity.
	 */
	protected String getSeverityText(IStatus status) {
		return severityText(status.getSeverity());
	}

	protected Icon getSeverityIcon(IStatus status) {
		return severityIcon(status.getSeverity());
	}

	/**
	 * Integer elements are treated as severities; other elements get the inherited behaviour.
	 */
	public static class SeverityLabelProvider extends BaseLabelProvider {
		@Override
		public String getText(Object element) {
			if (element instanceof Integer) {
				return severityText((Integer) element);
			} else {
				return super.getText(element);
			}
		}

		@Override
		public Icon getImage(Object element) {
			if (element instanceof Integer) {
				return severityIcon(((Integer) element).intValue());
			} else {
				return super.getImage(element);
			}
		}
	}

	public static String severityText(int severity) {
		switch (severity) {
		case IStatus.ERROR:
			return Messages.getString("app", "status.severity.error");
		case IStatus.WARNING:
			return Messages.getString("app", "status.severity.warning");
		case IStatus.INFO:
			return Messages.getString("app", "status.severity.info");
		case IStatus.CANCEL:
			return Messages.getString("app", "status.severity.cancel");
		case IStatus.OK:
			return Messages.getString("app", "status.severity.ok");
		default:
			return null;
		}
	}

	/**
	 * CANCEL has a text but no icon, and unlisted values get null from both helpers. Example:
	 * IStatus.CANCEL gives the cancel text from severityText but a null icon here.
	 */
	public static Icon severityIcon(int severity) {
		switch (severity) {
		case IStatus.ERROR:
			return IconLoader.getIcon("eclipse/error_tsk.png");
		case IStatus.WARNING:
			return IconLoader.getIcon("eclipse/warn_tsk.png");
		case IStatus.INFO:
			return IconLoader.getIcon("eclipse/info_tsk.png");
		case IStatus.OK:
			return IconLoader.getIcon("eclipse/complete_tsk.png");
		default:
			return null;
		}
	}
}
