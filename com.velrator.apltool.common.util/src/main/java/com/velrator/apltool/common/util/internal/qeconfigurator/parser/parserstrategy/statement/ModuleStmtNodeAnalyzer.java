/*
 * Turns a module statement node into a ModuleAction. The node's own token supplies the module
 * name, the sibling chain under child 0 supplies the parameter names, and child 1 is expanded into
 * the nested actions. matchType accepts only ModuleK, which is how this analyzer is chosen for a
 * node.
 */
package com.velrator.apltool.common.util.internal.qeconfigurator.parser.parserstrategy.statement;

import com.velrator.apltool.common.util.internal.qeconfigurator.parser.action.Action;
import com.velrator.apltool.common.util.internal.qeconfigurator.parser.action.ModuleAction;
import com.velrator.apltool.common.util.internal.qeconfigurator.parser.expression.IdExpression;
import com.velrator.apltool.common.util.internal.qeconfigurator.parser.parserstrategy.ActionBuilder;
import com.velrator.apltool.common.util.internal.qeconfigurator.parser.parserstrategy.StmtKind;
import com.velrator.apltool.common.util.internal.qeconfigurator.parser.parserstrategy.SyntaxTreeNode;

import java.util.LinkedList;
import java.util.List;

public class ModuleStmtNodeAnalyzer extends SyntaxTreeStmtAnalyzer {

    public ModuleStmtNodeAnalyzer(ActionBuilder builder) {
        super(builder);
    }

    @Override
    public Action buildAction(SyntaxTreeNode tree) {
        // get arguments
        List<String> idNameList = null;
        // Child 0 heads a linked chain of id nodes. When it is absent, the name list stays null
        // rather than empty, and ModuleAction receives null.
        SyntaxTreeNode idNode = tree.getChild(0);
        if (idNode != null) {
            idNameList = new LinkedList<String>();
            for (; idNode != null; idNode = idNode.get_sibling()) {
                // Each node must convert to an IdExpression or the cast throws ClassCastException.
                // Names are appended in chain order, so a chain of three id nodes gives a
                // three-element list in that order.
                IdExpression v = (IdExpression) genExp(idNode);
                idNameList.add(v.getName());
            }
        }

        // generate module action
        List<Action> subActions = gen(tree.getChild(1));
        return new ModuleAction(getTemplate(), tree.get_token().getValue(), idNameList, subActions);
    }

    @Override
    public boolean matchType(StmtKind type) {
        if (type == StmtKind.ModuleK) {
            return true;
        } else {
            return false;
        }
    }

}
