/*
 * Builds one ConditionAction from an IfK node whose children alternate condition and body, with an
 * optional trailing body for else. Each condition and body pair becomes an IfAction, and the
 * trailing body becomes an ElseAction. All of them are kept in source order.
 */
package com.velrator.apltool.common.util.internal.qeconfigurator.parser.parserstrategy.statement;

import com.velrator.apltool.common.util.internal.qeconfigurator.parser.action.Action;
import com.velrator.apltool.common.util.internal.qeconfigurator.parser.action.ConditionAction;
import com.velrator.apltool.common.util.internal.qeconfigurator.parser.action.ElseAction;
import com.velrator.apltool.common.util.internal.qeconfigurator.parser.action.IfAction;
import com.velrator.apltool.common.util.internal.qeconfigurator.parser.action.SelectionAction;
import com.velrator.apltool.common.util.internal.qeconfigurator.parser.expression.BooleanExpression;
import com.velrator.apltool.common.util.internal.qeconfigurator.parser.parserstrategy.ActionBuilder;
import com.velrator.apltool.common.util.internal.qeconfigurator.parser.parserstrategy.StmtKind;
import com.velrator.apltool.common.util.internal.qeconfigurator.parser.parserstrategy.SyntaxTreeNode;

import java.util.LinkedList;
import java.util.List;

public class IfStmtNodeAnalyzer extends SyntaxTreeStmtAnalyzer {

	public IfStmtNodeAnalyzer(ActionBuilder builder) {
		super(builder);
	}

	@Override
	public Action buildAction(SyntaxTreeNode tree) {
		int size = tree.getChildListSize();
		List<SelectionAction> selectionActions = new LinkedList<SelectionAction>();
		int i = 0;
		List<Action> subActions = null;
		// Example with five children: at i=0 it reads condition 0 and body 1, and i becomes 2. It
		// then reads condition 2 and body 3, and i becomes 4. That equals size-1, so child 4 is
		// the else body, i becomes 5, and the loop ends.
		while (i < size) {
			BooleanExpression exp = convertToBooleanExpression(genExp(tree.getChild(i)));
			subActions = gen(tree.getChild(++i));
			selectionActions.add(new IfAction(getTemplate(), exp, subActions));
			i++;
			
			// With an even child count, i never lands on size-1, so no else action is added.
			if (i == size - 1) {//else node
				subActions = gen(tree.getChild(i));
				ElseAction elseAction = new ElseAction(getTemplate(), subActions);
				selectionActions.add(elseAction);
				i++;
			}			
		}	
		
		return new ConditionAction(getTemplate(), selectionActions);
	}

	@Override
	public boolean matchType(StmtKind type) {
		if (type == StmtKind.IfK) {
			return true;
		}
		
		return false;
	}

}
