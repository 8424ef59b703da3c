/*
 * Turns a LiteralK statement node into a LiteralAction that holds the template and the node's
 * token value; no child of the node is read.
 */
package com.velrator.apltool.common.util.internal.qeconfigurator.parser.parserstrategy.statement;

import com.velrator.apltool.common.util.internal.qeconfigurator.parser.action.Action;
import com.velrator.apltool.common.util.internal.qeconfigurator.parser.action.LiteralAction;
import com.velrator.apltool.common.util.internal.qeconfigurator.parser.parserstrategy.ActionBuilder;
import com.velrator.apltool.common.util.internal.qeconfigurator.parser.parserstrategy.StmtKind;
import com.velrator.apltool.common.util.internal.qeconfigurator.parser.parserstrategy.SyntaxTreeNode;

public class LiteralStmtNodeAnalyzer extends SyntaxTreeStmtAnalyzer {

	public LiteralStmtNodeAnalyzer(ActionBuilder builder) {
		super(builder);
	}

	@Override
	public Action buildAction(SyntaxTreeNode tree) {
		return new LiteralAction(getTemplate(), tree.get_token().getValue());
	}

	@Override
	public boolean matchType(StmtKind type) {
		if (type == StmtKind.LiteralK) {
			return true;
		}
		
		return false;
	}

}
