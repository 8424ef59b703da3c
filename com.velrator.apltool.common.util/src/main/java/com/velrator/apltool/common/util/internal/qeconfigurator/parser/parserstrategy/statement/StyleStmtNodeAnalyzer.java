/*
 * Turns a style statement node into a StyleAction. The role is the node's own token text, and the
 * nested actions come from expanding child 0. matchType accepts only StyleK, so a caller testing
 * each analyzer picks this one just for style nodes.
 */
package com.velrator.apltool.common.util.internal.qeconfigurator.parser.parserstrategy.statement;

import com.velrator.apltool.common.util.internal.qeconfigurator.parser.action.Action;
import com.velrator.apltool.common.util.internal.qeconfigurator.parser.action.StyleAction;
import com.velrator.apltool.common.util.internal.qeconfigurator.parser.parserstrategy.ActionBuilder;
import com.velrator.apltool.common.util.internal.qeconfigurator.parser.parserstrategy.StmtKind;
import com.velrator.apltool.common.util.internal.qeconfigurator.parser.parserstrategy.SyntaxTreeNode;

import java.util.List;

/**
 * generate style action
 * 
 */
public class StyleStmtNodeAnalyzer extends SyntaxTreeStmtAnalyzer {
	public StyleStmtNodeAnalyzer(ActionBuilder builder) {
		super(builder);
	}

	@Override
    public Action buildAction(SyntaxTreeNode tree) {
		// get sub actions from child
		List<Action> subActions = gen(tree.getChild(0));
		// get role name
		String role = tree.get_token().getValue();
		// construct style action
		return new StyleAction(getTemplate(), role, subActions);
	}

	@Override
	public boolean matchType(StmtKind type) {
		// Every kind other than StyleK returns false, leaving the node to another analyzer.
		if (type == StmtKind.StyleK) {
			return true;
		} else {
			return false;
		}
	}

}
