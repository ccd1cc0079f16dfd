package net.dalvavo.jomt.jview;

import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeNode;

/**
 * The tree model of the project trees. The name of the project shown is kept for all of them.
 */
public class ProjectTreeModel extends DefaultTreeModel {

    private static final long serialVersionUID = 1L;

    private static String projectName;

    public ProjectTreeModel(TreeNode root) {
        super(root);
    }

    public static String getProjectName() {
        return projectName;
    }

    public static void setProjectName(String name) {
        projectName = name;
    }
}
