/*
 * Loads a user license file, picked in a file chooser, into the registered UserLicenseProvider.
 * actionPerformed asks for the file, remembers its directory as the current directory, and
 * schedules LicenseFileLoadJob. The job calls loadLicense and turns either the returned status or
 * a LicenseException into the job's result. A license that is not yet valid triggers a yes/no
 * prompt and, on yes, a second load with the extra true argument.
 */
package app.ui.property;

import com.reprisesoftware.rlm.RlmException;

import java.awt.event.ActionEvent;
import java.io.File;
import java.nio.file.Path;
import java.util.Objects;

import javax.swing.AbstractAction;
import javax.swing.JOptionPane;

import net.dalvavo.golf.widget.FileChooserWidget;
import net.dalvavo.jomt.jutil.WidgetFactory;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;

/**
 * ライセンスダイアログでユーザライセンスファイルを登録するアクション。
 */
public class UserLicenseAction extends AbstractAction {

    private static final long serialVersion = 1L;

    /**
     * コンストラクタ。
     */
    public UserLicenseAction() {
        super(LicenseMessages.RegisterLicense_userLicense_label);
        putValue(SHORT_DESCRIPTION, LicenseMessages.RegisterLicense_userLicense_tooltip);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        UserLicenseProvider licenseSource = ServiceLocator.get(UserLicenseProvider.class);
        LicenseDialog licenseDialog = LicenseDialog.getDialogFromEvent(e);
        // Without a provider, or without a LicenseDialog behind the event, nothing happens.
        if (licenseSource == null || licenseDialog == null) {
            return;
        }
        FileChooserWidget fileChooser = createFileChooser();
        // Cancelling the chooser schedules nothing.
        if (fileChooser.showDialog()) {
            File licensePath = fileChooser.getSelectedFile();
            // Stores the parent directory so the next chooser opens there.
            AppContext.setCurrentDirectory(licensePath.getParent());
            new LicenseFileLoadJob(licenseSource, licensePath.toPath()).schedule();
        }
    }

    private FileChooserWidget createFileChooser() {
        String initialDirectory = AppContext.getCurrentDirectory();
        FileChooserWidget fileChooser = WidgetFactory.getInstance().createFileChooser(initialDirectory, "Open Dialog");
        // Restricts the listing to files with the "lic" extension.
        fileChooser.addFileFilter("lic", "License Files");
        fileChooser.setToolTipText(LicenseMessages.RegisterLicense_userLicense_fileChooser_tooltip);
        fileChooser.setApproveText(LicenseMessages.RegisterLicense_userLicense_fileChooser_button_label);
        fileChooser.setApproveToolTip(LicenseMessages.RegisterLicense_userLicense_fileChooser_button_tooltip);
        return fileChooser;
    }

    /*
     * インナークラス
     */

    /**
     * ライセンスファイルの読み込みを行うジョブ。
     */
    private class LicenseFileLoadJob extends Job {

        private final UserLicenseProvider licenseSource;
        private final Path licensePath;

        public LicenseFileLoadJob(UserLicenseProvider licenseSource, Path licensePath) {
            // The job name is the action's NAME, or empty if none is set.
            super(Objects.toString(UserLicenseAction.this.getValue(NAME), ""));
            setPriority(Job.INTERACTIVE);
            this.licenseSource = licenseSource;
            this.licensePath = licensePath;
        }

        @Override
        protected IStatus run(IProgressMonitor monitor) {
            // Starts as OK and stays OK unless replaced below; this includes the case where the
            // forced reload succeeds.
            IStatus status = Status.OK_STATUS;
            try {
                status = licenseSource.loadLicense(licensePath);
                // A multi-status is replaced by its first child; one with no children is returned
                // as it is.
                if (status.isMultiStatus()) {
                    IStatus[] children = status.getChildren();
                    for (IStatus child : children) {
                        status = child;
                        break;
                    }
                }
            } catch (LicenseException ex) {
                Throwable cause = ex.getCause();
                // -37: 有効期間開始前のライセンス
                if (cause instanceof RlmException && ((RlmException) cause).getCode() == -37) {
                    // The prompt has no parent window. Answering no leaves the status unchanged.
                    int result = JOptionPane.showConfirmDialog(null, LicenseMessages.LicenseDialog_licence_futureLicense_explanation_label,
                            LicenseMessages.LicenseDialog_licence_futureLicense_title_label, JOptionPane.YES_NO_OPTION);
                    if (result == JOptionPane.YES_OPTION) {
                        try {
                            // The true argument is passed only after the user agrees, and a
                            // failure of this second load becomes the error status.
                            licenseSource.loadLicense(licensePath, true);
                        } catch (LicenseException ex2) {
                            status = new Status(IStatus.ERROR, "<N/A>", ex2.getMessage());
                        }
                    }
                } else {
                    // Any other LicenseException, including one without an RlmException cause,
                    // becomes a plain error status carrying its message.
                    status = new Status(IStatus.ERROR, "<N/A>", ex.getMessage());
                }
            }
            return status;
        }
    };
}
