/*
 * Builds an InvokeAction named by the node's token value, then adds arguments and nested actions
 * when the node has children. Arguments are gathered by following sibling links from the first
 * child, so they form a chain under child 0 rather than separate children. Child 1, when present,
 * is built into the sub-actions.
 */
package com.velrator.apltool.common.util.internal.qeconfigurator.parser.parserstrategy.statement;

import com.velrator.apltool.common.util.internal.qeconfigurator.parser.action.Action;
import com.velrator.apltool.common.util.internal.qeconfigurator.parser.action.InvokeAction;
import com.velrator.apltool.common.util.internal.qeconfigurator.parser.expression.ValueExpression;
import com.velrator.apltool.common.util.internal.qeconfigurator.parser.parserstrategy.ActionBuilder;
import com.velrator.apltool.common.util.internal.qeconfigurator.parser.parserstrategy.StmtKind;
import com.velrator.apltool.common.util.internal.qeconfigurator.parser.parserstrategy.SyntaxTreeNode;

import java.util.LinkedList;
import java.util.List;

public class InvokeStmtNodeAnalyzer extends SyntaxTreeStmtAnalyzer {

	public InvokeStmtNodeAnalyzer(ActionBuilder builder) {
		super(builder);
	}

	@Override
	public Action buildAction(SyntaxTreeNode tree) {
		String moduleName = tree.get_token().getValue();
		InvokeAction invokeAction = new InvokeAction(getTemplate(), moduleName);
		if (tree.getChildListSize() > 0) {
			List<ValueExpression> arguments = new LinkedList<ValueExpression>();
			SyntaxTreeNode argument = tree.getChild(0);
			// Each argument is cast to a value expression, and the walk stops at the first node
			// with no sibling.
			while (argument != null) {
				arguments.add((ValueExpression)genExp(argument));
				argument = argument.get_sibling();
			}
			
			invokeAction.setArguments(arguments);
		}
		// Sub-actions are set only when there are two or more children. A node with one child gets
		// arguments, but setSubActions is never called for it.
		if (tree.getChildListSize() > 1) {
			List<Action> subActions = gen(tree.getChild(1));
			invokeAction.setSubActions(subActions);
		}
		
		return invokeAction;
	}

	@Override
	public boolean matchType(StmtKind type) {
		if (type == StmtKind.InvokeK) {
			return true;
		}
		
		return false;
	}

}
