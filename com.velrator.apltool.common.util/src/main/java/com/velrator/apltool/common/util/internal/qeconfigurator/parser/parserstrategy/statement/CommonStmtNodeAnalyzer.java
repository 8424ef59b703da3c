/*
 * Turns a CommonK statement node into a CommonAction that holds the template and the node's own
 * token value; the node's children are not read.
 */
package com.velrator.apltool.common.util.internal.qeconfigurator.parser.parserstrategy.statement;

import com.velrator.apltool.common.util.internal.qeconfigurator.parser.action.Action;
import com.velrator.apltool.common.util.internal.qeconfigurator.parser.action.CommonAction;
import com.velrator.apltool.common.util.internal.qeconfigurator.parser.parserstrategy.ActionBuilder;
import com.velrator.apltool.common.util.internal.qeconfigurator.parser.parserstrategy.StmtKind;
import com.velrator.apltool.common.util.internal.qeconfigurator.parser.parserstrategy.SyntaxTreeNode;

public class CommonStmtNodeAnalyzer extends SyntaxTreeStmtAnalyzer {

	public CommonStmtNodeAnalyzer(ActionBuilder builder) {
		super(builder);
	}

	@Override
	public Action buildAction(SyntaxTreeNode tree) {		
		return new CommonAction(getTemplate(), tree.get_token().getValue());
	}

	@Override
	public boolean matchType(StmtKind type) {
		if (type == StmtKind.CommonK) {
			return true;
		}
		
		return false;
	}

}
