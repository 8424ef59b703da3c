/*
 * Builds a ForeachAction from a ForeachK node. The first child must build to a call named
 * getSubTag. The second child is built into the list of actions the loop holds, and the node's
 * token value is passed along with them.
 */
package com.velrator.apltool.common.util.internal.qeconfigurator.parser.parserstrategy.statement;

import com.velrator.apltool.common.util.internal.qeconfigurator.parser.action.Action;
import com.velrator.apltool.common.util.internal.qeconfigurator.parser.action.ForeachAction;
import com.velrator.apltool.common.util.internal.qeconfigurator.parser.expression.CallExpression;
import com.velrator.apltool.common.util.internal.qeconfigurator.parser.parserstrategy.ActionBuilder;
import com.velrator.apltool.common.util.internal.qeconfigurator.parser.parserstrategy.ErrorReporter;
import com.velrator.apltool.common.util.internal.qeconfigurator.parser.parserstrategy.StmtKind;
import com.velrator.apltool.common.util.internal.qeconfigurator.parser.parserstrategy.SyntaxTreeNode;

import java.util.List;

public class ForeachStmtNodeAnalyzer extends SyntaxTreeStmtAnalyzer {

	public ForeachStmtNodeAnalyzer(ActionBuilder builder) {
		super(builder);
	}

	@Override
	public Action buildAction(SyntaxTreeNode tree) {
		CallExpression subTag = (CallExpression)genExp(tree.getChild(0));
		// The null check covers a child that built to nothing; a child that builds to a non-call
		// expression fails the cast above instead. Any other call name is reported through
		// ErrorReporter.
		if (subTag != null && "getSubTag".equals(subTag.getCallName())) {
			List<Action> subActions = gen(tree.getChild(1));
			return new ForeachAction(getTemplate(), tree.get_token().getValue(), subTag, subActions);
		} else {
			ErrorReporter.getInstance().printError("foreach must have getSubTag() after keyword in");
		}		
		
		// After the error is reported, the caller gets null rather than an action.
		return null;
	}

	@Override
	public boolean matchType(StmtKind type) {
		if (type == StmtKind.ForeachK) {
			return true;
		}
		
		return false;
	}

}
