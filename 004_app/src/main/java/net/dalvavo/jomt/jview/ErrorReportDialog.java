/*
 * Dialog that lets a user send the application's error log to a remote HTTP service, with optional
 * name, department, mail and a free comment. The constructor builds the contact form, then the
 * comment box and a read-only view of the log file, then the Send and Cancel buttons, and only
 * then sets the Send button's state, because that step reads fields the builders assign. Send is
 * enabled when "anonymous" is ticked or all three contact fields are non-empty; this is re-checked
 * on each key release and on each checkbox toggle. Pressing Send builds a JSON body from the form
 * and a fresh read of the log, posts it, reports the outcome in a message box and closes the
 * dialog.
 */
package net.dalvavo.jomt.jview;

import app.ui.property.CheckBox;
import app.ui.property.HiddenCaret;
import app.ui.property.Resources;
import app.ui.property.RtfTextArea;

import jakarta.ws.rs.client.Client;
import jakarta.ws.rs.client.ClientBuilder;
import jakarta.ws.rs.client.Entity;
import jakarta.ws.rs.core.MediaType;
import jakarta.ws.rs.core.Response;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.FontMetrics;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;

import net.dalvavo.jomt.jutil.ErrorLogUtil;

import org.apache.commons.lang3.StringEscapeUtils;
import org.glassfish.jersey.client.ClientConfig;
import org.glassfish.jersey.jackson.JacksonFeature;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ErrorReportDialog extends BaseDialog implements ActionListener {

    private static final Logger logger = LoggerFactory.getLogger(ErrorReportDialog.class);
    private javax.swing.JTextField nameField = null;
    private javax.swing.JTextField departmentField = null;
    private javax.swing.JTextField mailField = null;
    private javax.swing.JTextArea stackTraceArea = null;
    private javax.swing.JButton sendButton = null;
    private javax.swing.JButton cancelButton = null;
    private javax.swing.JTextArea commentArea = null;
    private app.ui.property.CheckBox anonymousCheckBox = null;
    /**
     * The platform line separator joins log lines when reading and separates them again when
     * measuring the first line.
     */
    private final String lineSeparator = System.getProperty("line.separator");

    public ErrorReportDialog(JFrame frame) {
        // Building order matters: updateSendButton below needs anonymousCheckBox and sendButton,
        // which exist only after createUserInfoPanel and createButtonPanel have run.
        super(frame, true);
        Container con = this.getContentPane();

        // タイトル：
        this.setTitle(app.ui.property.Resources.getViewResources().getString("ui.send_error_stacktrace_dialog.send_error_log.title"));
        //タイトル:end
        this.getContentPane().add(
                createUserInfoPanel(), BorderLayout.NORTH);
        this.getContentPane().add(
                createCenterPanel(), BorderLayout.CENTER);

        JPanel sub = new JPanel(new BorderLayout());
        sub.add(createButtonPanel(), BorderLayout.EAST);
        con.add(sub, BorderLayout.SOUTH);
        updateSendButton();
        setResizable(true);
    }

    private JPanel createCenterPanel() {
        JPanel centerPanel = new JPanel(new BorderLayout());
        centerPanel.add(createCommentPanel(), BorderLayout.NORTH);
        centerPanel.add(createStackTracePanel(), BorderLayout.CENTER);
        return centerPanel;
    }

    private JPanel createStackTracePanel() {
        JPanel panel = new JPanel(new BorderLayout());
        // ラベル：送信されるエラーログ：
        panel.add(new JLabel(app.ui.property.Resources.getViewResources().getString("ui.send_error_stacktrace_dialog.error_stack_trace.label")), BorderLayout.NORTH);
        //ラベル：送信されるエラーログ：end
        stackTraceArea = new RtfTextArea();
        stackTraceArea.setEditable(false);
        stackTraceArea.setCaret(new HiddenCaret());
        stackTraceArea.setAutoscrolls(true);
        stackTraceArea.setLineWrap(true);
        stackTraceArea.setWrapStyleWord(true);
        stackTraceArea.setRows(6);
        stackTraceArea.setBorder(BorderFactory.createLineBorder(Color.black));
        stackTraceArea.append(readFileText(ErrorLogUtil.getErrorLogPath()));
        // Moving the caret back to the start keeps the view at the top of the log after appending.
        stackTraceArea.setCaretPosition(0);

        JScrollPane scrollPane = new JScrollPane(stackTraceArea);

        // Only the first log line sets the preferred width, so the panel opens wide enough for it
        // and wraps longer lines.
        String[] firstLines = stackTraceArea.getText().split(lineSeparator);
        adjustScrollPaneWidth(scrollPane, measureTextWidth(stackTraceArea, firstLines[0]));
        panel.add(scrollPane, BorderLayout.CENTER);
        return panel;
    }

    private void adjustScrollPaneWidth(JScrollPane scrollPane, int fileTextWidth) {
        // Adds the scroll pane's own insets and the vertical scrollbar's width to the text width,
        // keeping the preferred height. For example, a text width of 404 with insets of 1 and 1
        // and a 15-pixel scrollbar gives a width of 421.
        int width = fileTextWidth
                + scrollPane.getInsets().left + scrollPane.getInsets().right
                + scrollPane.getVerticalScrollBar().getPreferredSize().width;
        int height = scrollPane.getPreferredSize().height;
        scrollPane.setPreferredSize(new Dimension(width, height));
    }

    /**
     * Returns the text's pixel width in the area's font plus the area's left and right insets, but
     * never less than the area's preferred width. For example, a 400-pixel line with 2-pixel
     * insets gives 404; if the preferred width is 500, the result is 500.
     */
    public int measureTextWidth(JTextArea textArea, String text) {
        FontMetrics fm = textArea.getFontMetrics(textArea.getFont());

        int maxWidth = fm.stringWidth(text);
        maxWidth = maxWidth + textArea.getInsets().left + textArea.getInsets().right;
        return Math.max(textArea.getPreferredSize().width, maxWidth);
    }

    /**
     * A missing or unreadable file yields a single line separator instead of an error, and an
     * empty file yields "". Otherwise every line, the last included, is followed by the separator.
     */
    private String readFileText(String filePath) {

        BufferedReader bufferedReader = null;
        String line = "";
        String fileText = "";
        try {
            bufferedReader = new BufferedReader(new FileReader(filePath));
        } catch (FileNotFoundException e) {
            return lineSeparator;
        }

        try {
            while ((line = bufferedReader.readLine()) != null) {
                fileText = fileText + line + lineSeparator;
            }
        } catch (IOException e) {
            return lineSeparator;
        } finally {
            try {
                bufferedReader.close();
            } catch (IOException e) {
            }
        }

        return fileText;
    }

    private JPanel createUserInfoPanel() {
        GridBagFormLayout layout = new GridBagFormLayout();
        JPanel panel = new JPanel(layout);

        nameField = new JTextField();
        // Key listeners on all three fields re-run updateSendButton so Send tracks whether each
        // field is filled.
        nameField.addKeyListener(new KeyUpdateListener());
        // ラベル：お名前：
        addFormRow(panel, layout, nameField, app.ui.property.Resources.getViewResources().getString("ui.send_error_stacktrace_dialog.name.label"));
        //ラベル：お名前：end
        departmentField = new JTextField();
        departmentField.addKeyListener(new KeyUpdateListener());
        // ラベル：所属：
        addFormRow(panel, layout, departmentField, app.ui.property.Resources.getViewResources().getString("ui.send_error_stacktrace_dialog.department.label"));
        //ラベル：所属：end
        mailField = new JTextField();
        mailField.addKeyListener(new KeyUpdateListener());
        // ラベル：E-mail：
        addFormRow(panel, layout, mailField, app.ui.property.Resources.getViewResources().getString("ui.send_error_stacktrace_dialog.mail.label"));
        //ラベル：E-mail：end
        // 匿名チェックボックス名：
        anonymousCheckBox = new CheckBox(app.ui.property.Resources.getViewResources().getString("ui.send_error_stacktrace_dialog.anonymous_send_checkbox.label"));
        //匿名チェックボックス名：end
        anonymousCheckBox.addActionListener(new AnonymousToggleListener());
        // An empty label text leaves the checkbox in the component column with a blank label cell
        // to its left.
        addFormRow(panel, layout, anonymousCheckBox, "");
        return panel;
    }

    private JPanel createCommentPanel() {

        JPanel panel = new JPanel(new BorderLayout());
        // ラベル：ユーザーコメント：
        panel.add(new JLabel(app.ui.property.Resources.getViewResources().getString("ui.send_error_stacktrace_dialog.ask_user_comment.label")), BorderLayout.NORTH);
        //ラベル：ユーザーコメント：end

        commentArea = new RtfTextArea();
        commentArea.setEditable(true);
        commentArea.setAutoscrolls(true);
        commentArea.setLineWrap(true);
        commentArea.setWrapStyleWord(true);
        commentArea.setRows(3);
        JScrollPane scrollPane = new JScrollPane(commentArea);
        panel.add(scrollPane, BorderLayout.CENTER);
        return panel;
    }

    private JPanel createButtonPanel() {
        JPanel panel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        //大ボタン名：送信する
        sendButton = new JButton(app.ui.property.Resources.getViewResources().getString("projectview.button.sendmessage.label"));
        //大ボタン名：送信する:end
        sendButton.addActionListener(this);
        panel.add(sendButton);

        //大ボタン名：キャンセル
        cancelButton = new JButton(app.ui.property.Resources.getViewResources().getString("projectview.button.cancel.label"));
        //大ボタン名：キャンセル:end
        cancelButton.addActionListener(this);
        panel.add(cancelButton);
        return panel;
    }

    public void showDialog() {
        this.setDefaultCloseOperation(javax.swing.JDialog.DISPOSE_ON_CLOSE);
        this.setVisible(true);
    }

    /**
     * Each row is four cells: a blank spacer with weight 1.0, the label with weight 1, the
     * component with weight 30 and a closing blank spacer. The closing spacer is flagged as last,
     * which moves the layout to the next row. The component takes most of the spare width, 30 of
     * the row's total weight of 33.
     */
    private void addFormRow(JPanel panel, GridBagFormLayout layout, JComponent component, String label) {
        JLabel dummyLabel1 = new JLabel("");
        layout.addComponent(dummyLabel1, 1, 1.0, false);
        panel.add(dummyLabel1);

        JLabel formLabel = new JLabel(label);
        layout.addComponent(formLabel, 1, 1, false);
        panel.add(formLabel);

        layout.addComponent(component, 1, 30, false);
        panel.add(component);

        JLabel dummyLabel2 = new JLabel("");
        layout.addComponent(dummyLabel2, 1, 1, true);
        panel.add(dummyLabel2);
    }

    @Override
    public void actionPerformed(ActionEvent evt) {
        Object source = evt.getSource();
        // The dialog closes after Send even when the server rejects the report, since
        // sendErrorReport returns normally after showing the error. An exception from the request
        // leaves the dialog open.
        if (source == sendButton) {
            sendErrorReport();
            closeDialog();
        } else if (source == cancelButton) {
            closeDialog();
        }
    }

    private void closeDialog() {
        setVisible(false);
        dispose();
    }

    private void sendErrorReport() {
        System.out.println("start");
        // Registering JacksonFeature gives the Jersey client JSON support. The client is closed in
        // the finally block whether or not the post succeeds.
        Client client = ClientBuilder.newClient(
                new ClientConfig().register(JacksonFeature.class));
        int status;
        try {
            Response response = client
                    .target("https://bugreport.example/prod/app")
                    .path("/report-bug")
                    .request(MediaType.APPLICATION_JSON)
                    .post(Entity.json("{\"contents\":\"" + buildReportContents() + "\"}"));
            status = response.getStatus();
            System.out.println(response.readEntity(String.class));
        } finally {
            client.close();
        }
        System.out.println("end");

        // Any status outside the 2xx family, such as 404 or 500, shows an error naming the status
        // and skips the success message.
        if (Response.Status.Family.familyOf(status) != Response.Status.Family.SUCCESSFUL) {
            DialogUtil.showMessageDialog(
                    this,
                    "Failed to send the error report (HTTP " + status + ").",
                    "Error",
                    JOptionPane.ERROR_MESSAGE);
            return;
        }

        // 送信完了ダイアログ
        DialogUtil.showMessageDialog(
                this,
                app.ui.property.Resources.getMessageResources().getString("tell_error_stack_trace_send.message"),
                "Information",
                JOptionPane.INFORMATION_MESSAGE);

        //送信完了ダイアログ:end
    }

    private String buildReportContents() {
        String contents = "";
        // When anonymous is ticked the contact lines are left out entirely, even if the fields
        // hold text.
        if (!(this.anonymousCheckBox.isSelected())) {
            contents += "Name : " + nameField.getText() + lineSeparator;
            contents += "Department : " + departmentField.getText() + lineSeparator;
            contents += "Mail : " + mailField.getText() + lineSeparator;
        }

        String comment = commentArea.getText();
        // The comment section with its banner lines is added only for a non-empty comment.
        if (!comment.isEmpty()) {
            contents += "===========================================================" + lineSeparator;
            contents += "User Comment" + lineSeparator;
            contents += "===========================================================" + lineSeparator;
            contents += comment + lineSeparator;
        }

        // The log is read again at send time rather than taken from the text area, so it includes
        // anything written since the dialog opened.
        contents += readFileText(ErrorLogUtil.getErrorLogPath());
        return org.apache.commons.lang3.StringEscapeUtils.escapeJson(contents);
    }

    class GridBagFormLayout extends GridBagLayout {

        /**
         * A single constraints object is reused for every cell. GridBagLayout.setConstraints
         * stores a copy, so changing it for the next cell leaves earlier cells as they were.
         */
        private GridBagConstraints constraints = null;
        private int gridX;
        private int gridY;

        public GridBagFormLayout() {
            super();
            constraints = new GridBagConstraints();
            constraints.gridheight = 1;
            constraints.fill = GridBagConstraints.BOTH;
            gridX = 0;
            gridY = 0;
        }

        /**
         * Places the component at the current column and row, then advances the column by the
         * given width. When isLastComponent is set, it goes to column 0 of the next row. For
         * example, a form row fills columns 0 to 3 of row 0 and the next row starts at (0, 1).
         */
        public void addComponent(JComponent component, int width, double weight, boolean isLastComponent) {
            constraints.gridwidth = width;
            constraints.gridx = gridX;
            constraints.gridy = gridY;
            constraints.weightx = weight;

            setConstraints(component, constraints);
            gridX += width;
            if (isLastComponent) {
                gridY++;
                gridX = 0;
            }
        }
    }

    private class KeyUpdateListener implements KeyListener {
    	@Override
        public void keyPressed(KeyEvent e) {
        }

        @Override
        public void keyReleased(KeyEvent e) {
            updateSendButton();
        }

        @Override
        public void keyTyped(KeyEvent e) {
        }
    }

    /**
     * Anonymous sending needs no contact details; otherwise name, department and mail must all be
     * non-empty for Send to be enabled.
     */
    private void updateSendButton() {

        if (this.anonymousCheckBox.isSelected()) {
            this.sendButton.setEnabled(true);
        } else {
            this.sendButton.setEnabled(
                    !nameField.getText().isEmpty()
                    && !departmentField.getText().isEmpty()
                    && !mailField.getText().isEmpty());
        }
    }

    /**
     * Registered only as an action listener, so only actionPerformed runs and the mouse methods
     * stay empty.
     */
    private class AnonymousToggleListener implements MouseListener, ActionListener {

        @Override
        public void mouseClicked(MouseEvent e) {
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            // Ticking anonymous disables the three contact fields and clearing it enables them
            // again, then Send's state is re-evaluated.
            nameField.setEnabled(!anonymousCheckBox.isSelected());
            departmentField.setEnabled(!anonymousCheckBox.isSelected());
            mailField.setEnabled(!anonymousCheckBox.isSelected());
            updateSendButton();
        }

        @Override
        public void mousePressed(MouseEvent e) {
        }

        @Override
        public void mouseReleased(MouseEvent e) {
        }

        @Override
        public void mouseEntered(MouseEvent e) {
        }

        @Override
        public void mouseExited(MouseEvent e) {
        }
    }
}
