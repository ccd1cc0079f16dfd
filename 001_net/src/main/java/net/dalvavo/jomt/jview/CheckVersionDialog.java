/*
 * Modal dialog that lists the available releases in a three-column table (version, release date, a
 * yes/no "can use" label) and has buttons that open the release notes or the download page. The
 * constructor builds the table over the shared `versions` list, sizes the window and its columns,
 * and then starts a background Job that fills `versions` from UpdateChecker. When the job
 * finishes, the table model is refreshed. If no release was added, the dialog closes itself.
 * Because the job's callbacks touch `versionTable`, the table must exist before the check starts.
 */
package net.dalvavo.jomt.jview;

import app.menu.handlers.ColumnBuilder;
import app.menu.handlers.CommandRunner2;
import common.IconLibrary;
import app.ui.LabelProvider;
import app.menu.handlers.MessageResources;
import app.menu.handlers.Preferences2;
import app.TableOptions;

import jakarta.ws.rs.ProcessingException;
import jakarta.ws.rs.WebApplicationException;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.List;

import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.RootPaneContainer;
import javax.swing.table.TableColumn;

import net.dalvavo.emf.edit.provider.swing.ListTableModel;
import net.dalvavo.emf.edit.provider.swing.TableBuilder;
import net.dalvavo.golf.widget.LabelProviderAdapter;
import net.dalvavo.jmodel.ReleaseInfo;
import net.dalvavo.jomt.jcontrol.JcontrolMessages;
import net.dalvavo.jomt.jcontrol.OpenURLCommand;
import net.dalvavo.jomt.jutil.UpdateChecker;
import net.dalvavo.jomt.jutil.WebServiceLogger;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Dialog that checks for newer versions.
 */
public class CheckVersionDialog extends JDialog implements ActionListener {
	private static final long serialVersionUID = -657387128833708342L;

	private static final Logger logger = LoggerFactory.getLogger(CheckVersionDialog.class);

	/**
	 * Unscaled base size in pixels. It is passed through IconLibrary.scale both for the window
	 * size and for the column widths in resizeColumns.
	 */
	protected static int dialogWidth = 460;
	protected static int dialogHeight = 480;

	protected JButton okButton = null;
	protected JButton downloadButton = null;
	protected JButton releaseNoteButton = null;
	protected Preferences2 messages = MessageResources.getResources();

	protected JTable versionTable;
	/**
	 * Filled only by the background job on success; its emptiness after the job ends decides
	 * whether the dialog closes.
	 */
	protected List<ReleaseInfo> versions;

	public CheckVersionDialog(Frame owner) {
		super(owner, true);
		DialogUtil.configure((RootPaneContainer) this);

		// Created before createTablePanel runs, because that method hands this list to the table
		// builder as its input.
		versions = new ArrayList<>();

		setTitle(messages.getString("ui.check_version_dialog.title.label"));

		JPanel north = new JPanel(new BorderLayout());

		JPanel tablePanel = new JPanel(new BorderLayout());
		tablePanel.add(createTablePanel());

        JPanel southPanel = createButtonPanel();

		north.add(tablePanel, BorderLayout.CENTER);
		north.add(southPanel, BorderLayout.SOUTH);

		this.getContentPane().add(north);

		setSize(IconLibrary.scale(dialogWidth), IconLibrary.scale(dialogHeight));

		// Runs after createTablePanel, because it reads the column model of versionTable.
		resizeColumns();

		// Started last: when the job is done, its listeners either refresh versionTable's model or
		// close the dialog.
		startVersionCheck();
	}

	@Override
    public void actionPerformed(ActionEvent e) {

		// Buttons are matched by identity against the fields set in createButtonPanel, which are
		// the only components registering this listener.
		if (e.getSource() == okButton) {
			setVisible(false);
			dispose();
		} else if (e.getSource() == downloadButton) {
			// openUrl does nothing for a null or empty URL.
			openUrl(MessageResources.getDownloadUrl());
		} else if (e.getSource() == releaseNoteButton) {
			openUrl(MessageResources.getReleaseNoteUrl());
		}
	}

    /**
     * Creates the three buttons and stores them in the fields actionPerformed compares against.
     * The no-argument GridLayout puts them in one row, left to right: release note, download, OK.
     */
    protected JPanel createButtonPanel() {
        GridLayout southLayout = new GridLayout();
        southLayout.setHgap(5);
        JPanel southPanel = new JPanel(southLayout);
        JPanel buttonPanel = new JPanel(new GridLayout());
        okButton = new JButton(messages.getString("projectview.button.ok.label"));
        downloadButton = new JButton(
                messages.getString("ui.check_version_dialog_download_button.label"));
        releaseNoteButton = new JButton(
                messages.getString("ui.check_version_dialog_releasenote_button.label"));

        okButton.addActionListener(this);
        downloadButton.addActionListener(this);
        releaseNoteButton.addActionListener(this);

        buttonPanel.add(releaseNoteButton);
        buttonPanel.add(downloadButton);
        buttonPanel.add(okButton);
        southPanel.add(buttonPanel);
        return southPanel;
    }

    protected Component createTablePanel() {

        // The first two columns read ReleaseInfo getters. The third column gets its text from
        // CanUseLabelProvider.
        versionTable = TableBuilder.create()
                .with(TableOptions.defaults()).column(
                        ColumnBuilder.of(messages.getString("ui.check_version_dialog_version.label")).mapped(ReleaseInfo.class, ReleaseInfo::getVersion)
                ).column(
                        ColumnBuilder.of(messages.getString("ui.check_version_dialog_date.label")).mapped(ReleaseInfo.class, ReleaseInfo::getReleaseDate)
                ).column(
                        ColumnBuilder.of(messages.getString("ui.check_version_dialog_can_use.label"), new CanUseLabelProvider())
                ).input(versions).build();

        versionTable.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);
		versionTable.setShowGrid(true);
		return new JScrollPane(versionTable);
	}

	/**
	 * Splits the scaled dialog width among the columns by weight. The division happens before the
	 * multiplication. At scale 1 that gives 460 / 11 = 41, so the widths are 246, 123 and 82. If
	 * there are more weights than columns, the extra weights are skipped.
	 */
	protected void resizeColumns() {
		Enumeration<TableColumn> columns = versionTable.getColumnModel().getColumns();

		int[] weights = getColumnWeights();
		int totalWeight = Arrays.stream(weights).sum();
		for (int weight: weights) {
			if (columns.hasMoreElements()) {
				columns.nextElement().setPreferredWidth(IconLibrary.scale(dialogWidth) / totalWeight * weight);
			}
		}
	}

	/**
	 * One weight per column, in table order. An override must not sum to zero, since resizeColumns
	 * divides by the total.
	 */
	protected int[] getColumnWeights() {
		return new int[] { 6, 3, 2 };
	}

	protected void openUrl(String url) {
		if (!com.google.common.base.Strings.isNullOrEmpty(url)) {
			OpenURLCommand command = new OpenURLCommand();
			command.setParameter(url);
			command.execute();
		}
	}

	protected void startVersionCheck() {
		// Runs off the event thread. Only the success path adds to `versions`. A missing product
		// info gives CANCEL_STATUS, an empty result gives INFO, and an unreachable server or an
		// error response each give ERROR with its own message. Every one of these non-success
		// paths leaves `versions` empty.
		Job job = new Job("CheckVersion") {
			@Override
			protected IStatus run(IProgressMonitor monitor) {
			    var request = UpdateChecker.INSTANCE.findProductInfo();
                if (request == null) {
                    return Status.CANCEL_STATUS;
                }
				try {
					List<ReleaseInfo> versionList = UpdateChecker.INSTANCE.fetchUpdates(request);
					if (versionList.size() == 0) {
						return new Status(IStatus.INFO, "<N/A>", JcontrolMessages.check_version_not_found_message);
					}
					versions.addAll(versionList);
				} catch (ProcessingException e) {
					// Unable to access to remote server.
					WebServiceLogger.getInstance().logError(e);
					return new Status(IStatus.ERROR, "<N/A>", JcontrolMessages.check_version_server_error_message);
				} catch (WebApplicationException e) {
					logger.error("error has occurred", e);
					return new Status(IStatus.ERROR, "<N/A>", JcontrolMessages.check_version_response_error_message);
				}
				return Status.OK_STATUS;
			}
		};
		job.setProperty(CommandRunner2.JOB_TYPE, 1);
		// Refreshes the table after the job ends, so rows added by the job become visible.
		CommandRunner2.whenDone(job, true).thenRun(() -> refreshTableModel());
		job.addJobChangeListener(CommandRunner2.jobDoneListener(e -> {
			if (versions.isEmpty()) {
                close();
            }
		}, true));
		// Scheduled after both completion listeners are attached, so the done event cannot be
		// missed.
		job.schedule();
	}

	/**
	 * Same effect as pressing OK; used when the check produced no releases.
	 */
	protected void close() {
		setVisible(false);
		dispose();
	}

	/**
	 * Assumes TableBuilder produced a ListTableModel; the cast fails otherwise.
	 */
	protected void refreshTableModel() {
		((ListTableModel) versionTable.getModel()).refresh();
	}

	/**
	 * Maps ReleaseInfo.isUsable to the yes or no label. It returns null text for any other object
	 * and never supplies an icon.
	 */
	protected static final class CanUseLabelProvider extends LabelProviderAdapter implements LabelProvider {
		@Override
		public String getText(Object o) {
			if (o instanceof ReleaseInfo) {
				if (((ReleaseInfo) o).isUsable()) {
					return MessageResources.getResources().getString("ui.check_version_dialog_can_use_y.label");
				}
				return MessageResources.getResources().getString("ui.check_version_dialog_can_use_n.label");
			}
			return null;
		}

		@Override
		public Icon getIcon(Object o) {
			return null;
		}
	}
}
