/*
 * Lets the user configure a floating (server-based) license with optional roaming, and keeps that
 * configuration in AppSettings.store under five keys. The public getters read those keys. The
 * modal FloatingLicenseDialog shows the values, enables its controls according to the provider's
 * state, and on confirm hands a snapshot of its inputs to ApplyLicenseSettingsJob. That job writes
 * the changed keys, calls activate on the provider and saves, or restores the old values on a
 * LicenseException. The class also builds the provider's heartbeat, whose failure callback
 * notifies the provider, reports the error and reopens the dialog over the main frame.
 */
package app.ui.property;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Objects;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;

import javax.swing.AbstractAction;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.RootPaneContainer;
import javax.swing.SpinnerNumberModel;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.border.EmptyBorder;

import net.dalvavo.core.product.Feature;
import net.dalvavo.core.product.LicenseManager;
import net.dalvavo.golf.control.EventSupport;
import net.dalvavo.jomt.ProductFeatures;
import net.dalvavo.jomt.jutil.LayoutUtil;
import net.dalvavo.jomt.jview.ErrorReporter;
import net.dalvavo.jomt.jview.DialogDecorator;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.IJobChangeEvent;
import org.eclipse.core.runtime.jobs.Job;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * ライセンスダイアログの「Use floating licence」ボタンに対応するアクション。
 */
public class FloatingLicenseAction extends AbstractAction implements LicenseProvider.HeartbeatFactory {

    private static final Logger LOGGER = LoggerFactory.getLogger(FloatingLicenseAction.class);

    private static final long serialVersion = 1L;

    /**
     * First argument of the Heartbeat built in createHeartbeat, passed together with
     * TIMEOUT_SECONDS.
     */
    private static final int MAX_FAULT_COUNT = 5;

    /**
     * Second Heartbeat argument, interpreted with TimeUnit.SECONDS, so 120 seconds.
     */
    private static final long TIMEOUT_SECONDS = 120L;

    /**
     * May be null, in which case openLicenseStream returns null instead of opening anything.
     */
    private final URL licenseUrl;

    /**
     * コンストラクタ。
     *
     * @param licenseUrl ストリームを開くURL（nullの場合はストリームを開かない）
     */
    public FloatingLicenseAction(URL licenseUrl) {
        super(LicenseMessages.RegisterLicense_floatingLicense_label);
        this.licenseUrl = licenseUrl;
        putValue(SHORT_DESCRIPTION, LicenseMessages.RegisterLicense_floatingLicense_tooltip);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // Without a registered floating provider, or without a LicenseDialog behind the event, the
        // action returns silently.
        LicenseProvider floatingSource = ServiceLocator.get(LicenseProvider.class);
        if (floatingSource == null) {
            return;
        }
        LicenseDialog originDialog = LicenseDialog.getDialogFromEvent(e);
        if (originDialog == null) {
            return;
        }
        // The dialog is modal, so setVisible blocks until the job or CancelAction hides it.
        FloatingLicenseDialog licenseDialog = new FloatingLicenseDialog(originDialog, floatingSource);
        licenseDialog.setLocationRelativeTo(originDialog);
        licenseDialog.setVisible(true);
    }

    /**
     * 「Use floating licence」オプションが設定されている場合は<code>true</code>を返します。
     *
     * @return 設定されている場合は<code>true</code>
     */
    public boolean isUseFloating() {
        // Reads go through the overridable key methods, so a subclass that changes a key changes
        // both these reads and the job's writes.
        return AppSettings.store.getBoolean(getUseFloatingKey());
    }

    /**
     * サーバ名を表す文字列を返します。
     *
     * @return サーバ名を表す文字列
     */
    public String getServerName() {
        return AppSettings.store.getString(getServerNameKey());
    }

    /**
     * サーバポート番号を返します。
     *
     * @return サーバポート番号
     */
    public int getServerPort() {
        // Returns the raw stored value; the dialog clamps it into 1..65535 before showing it.
        return AppSettings.store.getInt(getServerPortKey());
    }

    /**
     * 「Use roaming licence」オプションが設定されている場合は<code>true</code>を返します。
     *
     * @return 設定されている場合は<code>true</code>
     */
    public boolean isUseRoaming() {
        return AppSettings.store.getBoolean(getUseRoamingKey());
    }

    /**
     * ローミング日数を返します。
     *
     * @return ローミング日数
     */
    public int getRoamingDay() {
        // Returns the raw stored value; the dialog raises anything below 1 to 1.
        return AppSettings.store.getInt(getRoamingDayKey());
    }

    /**
     * The caller owns the returned stream and must close it; null means no URL was given.
     */
    public InputStream openLicenseStream() throws IOException {
        return licenseUrl != null ? licenseUrl.openStream() : null;
    }

    /**
     * ローミングライセンスの使用設定を無効にして保存します。
     */
    public void disableRoaming() {
        // Saves at once, unlike the dialog path, where save runs only after activate returns.
        AppSettings.store.set(getUseRoamingKey(), false);
        AppSettings.store.save();
    }

    @Override
    public Heartbeat createHeartbeat(LicenseProvider licenseProvider) {
        // Built with a fault count of 5 and a 120-second timeout.
        return new Heartbeat(MAX_FAULT_COUNT, TIMEOUT_SECONDS, TimeUnit.SECONDS) {
            @Override
            protected boolean checkStatus() throws Exception {
                // A severity of ERROR or higher is thrown as a CoreException carrying the status,
                // so showHeartbeatFailure can unwrap it if it arrives as the cause; WARNING or
                // INFO return false, and OK returns true.
                IStatus status = licenseProvider.checkHeartbeat();
                if (status.getSeverity() >= IStatus.ERROR) {
                    throw new CoreException(status);
                }
                return status.isOK();
            }

            @Override
            protected void onFailure(int faultCount, Throwable cause) {
                // Notifies the provider first, then queues the user-facing part through
                // LayoutUtil.invokeLater.
                LOGGER.error("Heartbeat failure: faultCount={}", faultCount);
                licenseProvider.onHeartbeatFailure();
                LayoutUtil.invokeLater(() -> showHeartbeatFailure(licenseProvider, cause));
            }
        };
    }

    protected void showHeartbeatFailure(LicenseProvider licenseProvider, Throwable cause) {
        // The main frame's component is cast to JFrame because it owns the reopened dialog.
        JFrame mainFrame = (JFrame) AppContext.diagramView.getFrameManager().getMainFrame().getComponent();
        // Only a CoreException carries a status. A LicenseStatus goes to reportJobResult, a null
        // cause gets the temporary-failure message, and any other cause gets the general one; for
        // example, a CoreException holding a plain Status falls to the last branch.
        IStatus status = (cause instanceof CoreException) ? ((CoreException) cause).getStatus() : null;
        if (status instanceof LicenseStatus) {
            ErrorReporter.reportJobResult(null, status);
        } else if (cause == null) {
            ErrorReporter.showError("app", "license_heartbeat_temporary_failure.message");
        } else {
            ErrorReporter.showError("app", "license_heartbeat_failure.message");
        }
        // The dialog is modal, so verify runs only after the user closes it, checking both
        // features against whatever license state the dialog left behind.
        FloatingLicenseDialog licenseDialog = new FloatingLicenseDialog(mainFrame, licenseProvider);
        licenseDialog.setLocationRelativeTo(mainFrame);
        licenseDialog.setVisible(true);
        LicenseManager.verify(new Feature[]{ProductFeatures.PRIMARY_FEATURE, ProductFeatures.SECONDARY_FEATURE});
    }

    /*
     * 設定キー
     */

    protected String getUseFloatingKey() {
        // These key methods are protected so a subclass can relocate all five settings; every
        // getter above and every write in ApplyLicenseSettingsJob goes through them.
        return "floating_license.use_floating";
    }

    protected String getServerNameKey() {
        return "floating_license.server_name";
    }

    protected String getServerPortKey() {
        return "floating_license.server_port";
    }

    protected String getUseRoamingKey() {
        return "floating_license.use_roaming";
    }

    protected String getRoamingDayKey() {
        return "floating_license.roaming_day";
    }

    /*
     * インナークラス
     */

    /**
     * フローティングライセンスの設定を行うダイアログ。
     */
    private class FloatingLicenseDialog extends JDialog {

        private static final long serialVersion = 1L;

        /**
         * Both constructors require it to be non-null; every update call queries it for licenses,
         * roaming and config-only state.
         */
        private final LicenseProvider licenseProvider;
        /**
         * The create...Panel methods assign these controls, so they stay null until initLayout has
         * run.
         */
        private JCheckBox useFloatingCheckBox;
        private JLabel serverNameLabel;
        private JTextField serverNameField;
        private JLabel serverPortLabel;
        private JSpinner serverPortSpinner;
        private JCheckBox useRoamingCheckBox;
        private JSpinner roamingDaySpinner;
        private JLabel roamingDayLabel;
        private LicenseToggleAction toggleAction;

        /**
         * JFrameから構築するコンストラクタ。
         *
         * @param owner 所属するJFrame
         * @param licenseProvider ライセンスプロバイダ
         */
        public FloatingLicenseDialog(JFrame owner, LicenseProvider licenseProvider) {
            // Modal; requireNonNull fails before any layout is built.
            super(owner, true);
            this.licenseProvider = Objects.requireNonNull(licenseProvider, "licenseProvider");
            initLayout();
        }

        /**
         * JDialogから構築するコンストラクタ。
         *
         * @param owner 所属するJDialog
         * @param licenseProvider ライセンスプロバイダ
         */
        public FloatingLicenseDialog(JDialog owner, LicenseProvider licenseProvider) {
            super(owner, true);
            this.licenseProvider = Objects.requireNonNull(licenseProvider, "licenseProvider");
            initLayout();
        }

        @Override
        public void pack() {
            // Each pack, including the one at the end of initLayout, is followed by
            // DialogDecorator.adjustBounds.
            super.pack();
            DialogDecorator.adjustBounds(this);
        }

        private void initLayout() {
            DialogDecorator.decorate((RootPaneContainer) this);
            setTitle(LicenseMessages.RegisterLicense_floatingLicense_title);
            // BoxLayout on the content pane stacks the five panels top to bottom in the order they
            // are added.
            setLayout(new BoxLayout(getContentPane(), BoxLayout.Y_AXIS));
            getContentPane().add(createMessagePanel());
            getContentPane().add(createFloatingPanel());
            getContentPane().add(createServerPanel());
            getContentPane().add(createRoamingPanel());
            getContentPane().add(createButtonPanel());
            // Listeners are attached only after every panel exists, because update touches every
            // control and the toggleAction made in createButtonPanel. The first update call sets
            // the initial enabled states and the button label before pack sizes the dialog.
            ActionListener updater = (e) -> update();
            useFloatingCheckBox.addActionListener(updater);
            useRoamingCheckBox.addActionListener(updater);
            update();
            pack();
        }

        private JPanel createMessagePanel() {
            JPanel panel = new JPanel(new BorderLayout());
            // The information label is added only when the provider is not config-only; otherwise
            // the panel stays empty.
            if (!licenseProvider.isConfigOnly()) {
                int pad = IconCache.scale(4);
                Icon icon = UIManager.getIcon("OptionPane.informationIcon");
                JLabel label = new JLabel(LicenseMessages.RegisterLicense_floatingLicense_configOnly_label, icon, SwingConstants.CENTER);
                label.setBorder(new EmptyBorder(pad, pad, pad, pad));
                panel.add(BorderLayout.WEST, label);
            }
            return panel;
        }

        private JPanel createFloatingPanel() {
            JPanel panel = new JPanel(new FlowLayout(FlowLayout.LEFT));
            useFloatingCheckBox = new JCheckBox(LicenseMessages.RegisterLicense_floatingLicense_useFloating_label);
            // The initial state comes from the stored setting, not from the provider.
            useFloatingCheckBox.setSelected(isUseFloating());
            panel.add(useFloatingCheckBox);
            return panel;
        }

        private JPanel createServerPanel() {
            int pad = IconCache.scale(10);
            JPanel layoutPanel = new JPanel();
            layoutPanel.setLayout(new BoxLayout(layoutPanel, BoxLayout.X_AXIS));
            layoutPanel.setBorder(new EmptyBorder(0, pad, 0, pad));
            serverNameLabel = new JLabel(LicenseMessages.RegisterLicense_floatingLicense_serverName_label);
            serverNameField = new JTextField(getServerName(), 30);
            serverPortLabel = new JLabel(LicenseMessages.RegisterLicense_floatingLicense_serverPort_label);
            // Clamped because SpinnerNumberModel rejects an initial value outside its bounds; a
            // stored 0 shows as 1 and 70000 shows as 65535.
            int port = Math.min(Math.max(getServerPort(), 1), 65535);
            SpinnerNumberModel portModel = new SpinnerNumberModel(port, 1, 65535, 1);
            serverPortSpinner = new JSpinner(portModel);
            // The pattern "0" shows the port without grouping separators, so 27000 appears as
            // 27000 rather than 27,000.
            JSpinner.NumberEditor portEditor = new JSpinner.NumberEditor(serverPortSpinner, "0");
            portEditor.getTextField().setColumns(5);
            serverPortSpinner.setEditor(portEditor);
            layoutPanel.add(serverNameLabel);
            layoutPanel.add(Box.createRigidArea(new Dimension(5, 1)));
            layoutPanel.add(serverNameField);
            layoutPanel.add(Box.createRigidArea(new Dimension(10, 1)));
            layoutPanel.add(serverPortLabel);
            layoutPanel.add(Box.createRigidArea(new Dimension(5, 1)));
            layoutPanel.add(serverPortSpinner);
            return layoutPanel;
        }

        private JPanel createRoamingPanel() {
            int pad = IconCache.scale(10);
            JPanel layoutPanel = new JPanel();
            layoutPanel.setLayout(new FlowLayout(FlowLayout.LEFT));
            layoutPanel.setBorder(new EmptyBorder(0, pad, 0, pad));
            useRoamingCheckBox = new JCheckBox(LicenseMessages.RegisterLicense_floatingLicense_useRoaming_label);
            useRoamingCheckBox.setBorder(new EmptyBorder(0, 0, 0, pad));
            useRoamingCheckBox.setSelected(isUseRoaming());
            roamingDayLabel = new JLabel(LicenseMessages.RegisterLicense_floatingLicense_roamingDay_label);
            // Values below 1 are raised to the spinner's minimum, so a stored 0 shows as 1.
            int day = Math.max(getRoamingDay(), 1);
            SpinnerNumberModel dayModel = new SpinnerNumberModel(day, 1, 999, 1);
            roamingDaySpinner = new JSpinner(dayModel);
            // Reusing the default editor keeps its formatting and only narrows the text field to
            // three columns.
            JSpinner.DefaultEditor dayEditor = (JSpinner.DefaultEditor) roamingDaySpinner.getEditor();
            dayEditor.getTextField().setColumns(3);
            layoutPanel.add(useRoamingCheckBox);
            layoutPanel.add(roamingDaySpinner);
            layoutPanel.add(roamingDayLabel);
            return layoutPanel;
        }

        private JPanel createButtonPanel() {
            JPanel panel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
            toggleAction = new LicenseToggleAction();
            // Resources.isCancelFirst decides the button order. The toggle button uses the same
            // action instance that update relabels.
            if (Resources.isCancelFirst()) {
                panel.add(new JButton(new CancelAction()));
                panel.add(new JButton(toggleAction));
            } else {
                panel.add(new JButton(toggleAction));
                panel.add(new JButton(new CancelAction()));
            }
            return panel;
        }

        private void update() {
            // Server controls are editable only while floating is checked and nothing is held. The
            // roaming checkbox needs floating, config-only and not already roaming. The day
            // controls need floating, roaming checked and not already roaming. Example: floating
            // checked, one license held and not roaming disables the server fields, while the day
            // controls follow the roaming checkbox.
            boolean licensed = !licenseProvider.getLicenses().isEmpty();
            boolean roaming = licenseProvider.isRoaming();
            boolean configOnly = licenseProvider.isConfigOnly();
            boolean floating = isFloatingSelected();
            boolean rmk = isRoamingSelected();
            serverNameLabel.setEnabled(floating && !licensed);
            serverNameField.setEnabled(floating && !licensed);
            serverPortLabel.setEnabled(floating && !licensed);
            serverPortSpinner.setEnabled(floating && !licensed);
            useRoamingCheckBox.setEnabled(floating && configOnly && !roaming);
            roamingDaySpinner.setEnabled(floating && rmk && !roaming);
            roamingDayLabel.setEnabled(floating && rmk && !roaming);
            // The label is recomputed last so it reflects the same checkbox state.
            toggleAction.update();
        }

        private void handleAction(ActionEvent e) {
            // Invalid input stops here, before any job is created.
            if (!validateInputs()) {
                return;
            }

            // Constructing the job here captures all dialog values at once, on the calling thread,
            // before the job runs in the background.
            new ApplyLicenseSettingsJob().schedule();
        }

        private boolean validateInputs() {
            // Only enabled spinners are checked. The first failing one gets focus and a warning,
            // and the second is then not checked.
            if (serverPortSpinner.isEnabled() && getServerPortValue() <= 0) {
                serverPortSpinner.requestFocus();
                ErrorReporter.showWarning("app", "license_valid_port.messege");
                return false;
            }
            if (roamingDaySpinner.isEnabled() && getRoamingDayValue() < 1) {
                roamingDaySpinner.requestFocus();
                ErrorReporter.showWarning("app", "license_valid_roaming_day.message");
                return false;
            }

            return true;
        }

        private boolean isFloatingSelected() {
            return useFloatingCheckBox.isSelected();
        }

        private String getServerNameText() {
            // Trimmed, so "  host " is compared and stored as "host".
            return serverNameField.getText().trim();
        }

        private int getServerPortValue() {
            return ((Number) serverPortSpinner.getValue()).intValue();
        }

        private boolean isRoamingSelected() {
            return useRoamingCheckBox.isSelected();
        }

        private int getRoamingDayValue() {
            return ((Number) roamingDaySpinner.getValue()).intValue();
        }

        /*
         * インナークラス
         */

        /**
         * ダイアログの実行ボタン（チェックイン／チェックアウト／返却／ローミング／OK）に対応するアクション。
         */
        private class LicenseToggleAction extends AbstractAction {

            private static final long serialVersion = 1L;

            /**
             * Called from the dialog's update, so the label follows every checkbox change.
             */
            public void update() {
                putValue(NAME, getButtonLabel());
            }

            @Override
            public void actionPerformed(ActionEvent e) {
                handleAction(e);
            }

            protected String getButtonLabel() {
                // Traces: floating unchecked with a license held gives checkin; checked with none
                // held gives checkout; checked, held and provider roaming gives return; held, not
                // roaming and roaming checked gives roam. Any other combination, such as unchecked
                // with nothing held, falls through to "OK".
                boolean licensed = !licenseProvider.getLicenses().isEmpty();
                if (!isFloatingSelected()) {
                    // フローティングライセンスの使用を行わない場合
                    if (licensed) {
                        return LicenseMessages.RegisterLicense_floatingLicense_checkin_label;
                    }
                } else {
                    if (!licensed) {
                        // フローティングライセンスでチェックアウトされていない場合
                        return LicenseMessages.RegisterLicense_floatingLicense_checkout_label;
                    } else if (licenseProvider.isRoaming()) {
                        // ライセンスがローミングライセンスの場合
                        return LicenseMessages.RegisterLicense_floatingLicense_return_label;
                    } else if (isRoamingSelected()) {
                        // ローミングライセンスを使用するオプションが有効な場合
                        return LicenseMessages.RegisterLicense_floatingLicense_roam_label;
                    }
                }
                return "OK";
            }
        };

        /**
         * フローティングライセンスの設定やチェックイン／チェックアウトを行うジョブ。
         */
        private class ApplyLicenseSettingsJob extends Job {

            /**
             * These initialisers run when handleAction constructs the job, so old values come from
             * the store and new values from the controls at that moment.
             */
            private final boolean wasFloating = isUseFloating();
            private final boolean willFloating = isFloatingSelected();
            private final String newServerName = getServerNameText();
            private final String oldServerName = getServerName();
            private final int oldServerPort = getServerPort();
            private final int newServerPort = getServerPortValue();
            private final boolean wasRoaming = isUseRoaming();
            /**
             * Roaming is requested only when it is not already on. If wasRoaming is true,
             * willRoaming is false, so applying turns the stored flag off, and the failure path
             * treats that as ending roaming.
             */
            private final boolean willRoaming = isRoamingSelected() && willFloating && !wasRoaming;
            private final int oldRoamingDay = getRoamingDay();
            private final int newRoamingDay = getRoamingDayValue();

            public ApplyLicenseSettingsJob() {
                // The job name is the outer action's NAME, or empty if none is set.
                super(Objects.toString(FloatingLicenseAction.this.getValue(NAME), ""));
                setPriority(Job.INTERACTIVE);
            }

            @Override
            protected IStatus run(IProgressMonitor monitor) {
                try {
                    // Only changed keys are written, so the catch block can restore exactly those
                    // keys by repeating the same comparisons.
                    if (wasFloating != willFloating) {
                        AppSettings.store.set(getUseFloatingKey(), willFloating);
                    }
                    if (!Objects.equals(oldServerName, newServerName)) {
                        AppSettings.store.setString(getServerNameKey(), newServerName);
                    }
                    if (oldServerPort != newServerPort) {
                        AppSettings.store.set(getServerPortKey(), newServerPort);
                    }
                    if (wasRoaming != willRoaming) {
                        AppSettings.store.set(getUseRoamingKey(), willRoaming);
                    }
                    if (oldRoamingDay != newRoamingDay) {
                        AppSettings.store.set(getRoamingDayKey(), newRoamingDay);
                    }

                    // save runs only after activate returns, so an activation failure skips this
                    // save.
                    licenseProvider.activate();
                    AppSettings.store.save();

                    // On success the dialog is hidden once the job is done; on failure it stays
                    // open unless the condition further down holds.
                    addCloseOnFinish();

                    return Status.OK_STATUS;
                } catch (LicenseException ex) {
                    // Reverts each key that was changed above, using the same comparisons.
                    if (wasFloating != willFloating) {
                        AppSettings.store.set(getUseFloatingKey(), wasFloating);
                    }
                    if (!Objects.equals(oldServerName, newServerName)) {
                        AppSettings.store.setString(getServerNameKey(), oldServerName);
                    }
                    if (oldServerPort != newServerPort) {
                        AppSettings.store.set(getServerPortKey(), oldServerPort);
                    }
                    if (wasRoaming != willRoaming) {
                        AppSettings.store.set(getUseRoamingKey(), wasRoaming);
                    }
                    if (oldRoamingDay != newRoamingDay) {
                        AppSettings.store.set(getRoamingDayKey(), oldRoamingDay);
                    }

                    // If floating was on before, the provider is reactivated after the settings
                    // are restored; a second failure is only logged.
                    if (wasFloating) {
                        try {
                            licenseProvider.reactivate();
                        } catch (LicenseException ex2) {
                            LOGGER.error("Failed to reactivate floating licenses");
                        }
                    }

                    // Example: if the user unchecks floating and activation fails, the dialog
                    // still closes; if floating stays on with a bad server name, it stays open for
                    // correction.
                    if (!willFloating || (!willRoaming && wasRoaming)) {
                        // フローティングを使用しない場合またはローミングを解除する場合はダイアログを閉じる
                        addCloseOnFinish();
                    }

                    // The exception message becomes the job's error status.
                    return new Status(IStatus.ERROR, "<N/A>", ex.getMessage());
                }
            }

            private void addCloseOnFinish() {
                // The listener comes from JobRunner.createDoneListener, and its consumer hides
                // this dialog.
                addJobChangeListener(JobRunner.createDoneListener((Consumer<IJobChangeEvent>) (event) -> setVisible(false), true));
            }
        };
    }

    /**
     * ダイアログを閉じるキャンセルボタンに対応するアクション。
     */
    public static class CancelAction extends AbstractAction {

        private static final long serialVersion = 1L;

        /**
         * コンストラクタ。
         */
        public CancelAction() {
            // The label comes from the shared cancel-button resource key.
            super(Resources.getInstance().getString("projectview.button.cancel.label"));
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            // Walks up from the event's source component to its enclosing Window, hides it, and
            // disposes it if it is a Dialog, so a frame is only hidden. Nothing happens when no
            // component or window is found.
            Component component = EventSupport.getComponent(e);
            if (component != null) {
                Container dialog = SwingUtilities.getAncestorOfClass(Window.class, component);
                if (dialog != null) {
                    dialog.setVisible(false);
                    if (dialog instanceof Dialog) {
                        ((Dialog) dialog).dispose();
                    }
                }
            }
        }
    }
}
