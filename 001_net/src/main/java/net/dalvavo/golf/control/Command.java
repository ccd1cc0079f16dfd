package net.dalvavo.golf.control;

import java.awt.event.ActionEvent;

/**
 * Root of every command the CommandManager runs. A command does its work in execute(); start()
 * runs it and records whether it finished. The status is 0 on success and non-zero (normally 1)
 * on failure.
 *
 * A command can take one text argument, the part after '%' in an action name such as
 * "SetProjectProperty%set". It arrives through setArgument, which hands it on to each of the
 * argument hooks below; a command overrides the one whose name suits it.
 */
public abstract class Command {
    private int status = 0;
    private boolean executed = false;
    private String argument;
    private String commandName;

    /**
     * The component or object the triggering event came from, or null.
     */
    protected Object source;

    /**
     * The action event that triggered the command, or null when it was started directly.
     */
    protected ActionEvent actionEvent;

    public abstract void execute();

    /**
     * Runs the command once. It counts as executed when execute() returns with status 0.
     */
    public void start() {
        executed = false;
        execute();
        executed = (status == 0);
    }

    public boolean isExecuted() {
        return executed;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    /**
     * Another name for the status.
     */
    public int getResult() {
        return status;
    }

    public void setResult(int result) {
        this.status = result;
    }

    /**
     * Runs another command at once, between this command's own steps.
     */
    public void addCommand(Command command) {
        CommandManager.getInstance().run(command);
    }

    public Object getSource() {
        return source;
    }

    public void setSource(Object source) {
        this.source = source;
    }

    public ActionEvent getActionEvent() {
        return actionEvent;
    }

    public void setActionEvent(ActionEvent actionEvent) {
        this.actionEvent = actionEvent;
        this.source = actionEvent != null ? actionEvent.getSource() : null;
    }

    /**
     * The name the command was started under, such as "SetColor"; null when it was created
     * directly.
     */
    protected String getCommandName() {
        return commandName;
    }

    public void setCommandName(String commandName) {
        this.commandName = commandName;
    }

    public String getArgument() {
        return argument;
    }

    /**
     * Stores the argument and passes it to every argument hook.
     */
    public void setArgument(String argument) {
        this.argument = argument;
        setParameter(argument);
        applyParameter(argument);
        setOption(argument);
        applyOption(argument);
        applyKey(argument);
        applyFlag(argument);
        setAlignment(argument);
        setDirection(argument);
        setDepthMode(argument);
        setType(argument);
        setValue(argument);
        ignoreName(argument);
        setUri(argument);
        setFormatIds(argument);
        setStyleValue(argument);
        setProjectMode(argument);
    }

    public void setParameter(String parameter) {
    }

    public void applyParameter(String parameter) {
    }

    public void setOption(String option) {
    }

    public void applyOption(String option) {
    }

    public void applyKey(String key) {
    }

    public void applyFlag(String flag) {
    }

    public void setAlignment(String alignment) {
    }

    public void setDirection(String direction) {
    }

    public void setDepthMode(String mode) {
    }

    public void setType(String type) {
    }

    public void setValue(String value) {
    }

    public void ignoreName(String name) {
    }

    public void setUri(String uri) {
    }

    public void setFormatIds(String ids) {
    }

    public void setStyleValue(String value) {
    }

    public void setProjectMode(String mode) {
    }
}
