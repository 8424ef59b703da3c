/*
 * Turns a regor statement node into a RegorAction. The action holds one IdExpression per token in
 * the sibling chain under child 0, each bound to the template's symbol table. matchType accepts
 * only RegorK.
 */
package com.velrator.apltool.common.util.internal.qeconfigurator.parser.parserstrategy.statement;

import com.velrator.apltool.common.util.internal.qeconfigurator.parser.action.Action;
import com.velrator.apltool.common.util.internal.qeconfigurator.parser.action.RegorAction;
import com.velrator.apltool.common.util.internal.qeconfigurator.parser.expression.IdExpression;
import com.velrator.apltool.common.util.internal.qeconfigurator.parser.parserstrategy.ActionBuilder;
import com.velrator.apltool.common.util.internal.qeconfigurator.parser.parserstrategy.StmtKind;
import com.velrator.apltool.common.util.internal.qeconfigurator.parser.parserstrategy.SyntaxTreeNode;

import java.util.LinkedList;
import java.util.List;

public class RegorStmtNodeAnalyzer extends SyntaxTreeStmtAnalyzer {

    public RegorStmtNodeAnalyzer(ActionBuilder builder) {
        super(builder);
    }

    @Override
    public Action buildAction(SyntaxTreeNode tree) {
        List<IdExpression> ids = new LinkedList<IdExpression>();
        // Unlike the module analyzer, ids are built straight from token text instead of through
        // genExp. A missing child 0 yields an empty list, never null, and a chain of three nodes
        // gives three expressions in chain order.
        for (SyntaxTreeNode child = tree.getChild(0); child != null; child =
                child.get_sibling()) {
            ids.add(new IdExpression(getTemplate().getSymbolTable(), child.get_token()
                    .getValue()));
        }
        return new RegorAction(getTemplate(), ids);
    }

    @Override
    public boolean matchType(StmtKind type) {
        if (type == StmtKind.RegorK) {
            return true;
        } else {
            return false;
        }
    }

}
