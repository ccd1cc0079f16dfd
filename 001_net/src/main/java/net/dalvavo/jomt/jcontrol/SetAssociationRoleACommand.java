package net.dalvavo.jomt.jcontrol;

import app.menu.handlers.AssociationEndUtil;

import net.dalvavo.golf.geom2D.Point2D2;

import org.eclipse.uml2.uml.Association;
import org.eclipse.uml2.uml.Property;

public class SetAssociationRoleACommand extends SetAssociationRoleCommand {

    /**
     * [protected] 関連ロールを返す。
     *
     * @param association
     *            【Association】 関連
     * @param location
     *            【Point2D2】 関連ロールの表示位置（未使用）
     * @param endPoints
     *            【Point2D2[]】 関連の端点（未使用）
     * @return 【Property】 関連ロール
     */
    @Override
    protected Property createRoleProperty(Association association,
            Point2D2 location, Point2D2[] endPoints) {
        // Role A takes the end that AssociationEndUtil returns for index 1, and role B uses index
        // 0. The location and end points are ignored.
        Property roleProperty = AssociationEndUtil.getEnd(association, 1);

        return roleProperty;
    }
}
