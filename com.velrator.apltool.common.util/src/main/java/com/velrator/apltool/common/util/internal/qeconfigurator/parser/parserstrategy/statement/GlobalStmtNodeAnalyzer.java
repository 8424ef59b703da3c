/*
 * Builds a global assignment from a GlobalK node. The first child's token value is used as the
 * variable name, and the second child is built into the value expression.
 */
package com.velrator.apltool.common.util.internal.qeconfigurator.parser.parserstrategy.statement;

import com.velrator.apltool.common.util.internal.qeconfigurator.parser.action.Action;
import com.velrator.apltool.common.util.internal.qeconfigurator.parser.action.GlobalAssignmentAction;
import com.velrator.apltool.common.util.internal.qeconfigurator.parser.expression.ValueExpression;
import com.velrator.apltool.common.util.internal.qeconfigurator.parser.parserstrategy.ActionBuilder;
import com.velrator.apltool.common.util.internal.qeconfigurator.parser.parserstrategy.StmtKind;
import com.velrator.apltool.common.util.internal.qeconfigurator.parser.parserstrategy.SyntaxTreeNode;

public class GlobalStmtNodeAnalyzer extends SyntaxTreeStmtAnalyzer {

	public GlobalStmtNodeAnalyzer(ActionBuilder builder) {
		super(builder);
	}

	@Override
	public Action buildAction(SyntaxTreeNode tree) {
		// The name child is not passed through genExp, so its token text is used as it stands.
		String idName = tree.getChild(0).get_token().getValue();
		ValueExpression value = (ValueExpression) genExp(tree.getChild(1));		
		return new GlobalAssignmentAction(getTemplate(), idName, value);
	}

	@Override
	public boolean matchType(StmtKind type) {
		if (type == StmtKind.GlobalK) {
			return true;
		}
		
		return false;
	}

}
