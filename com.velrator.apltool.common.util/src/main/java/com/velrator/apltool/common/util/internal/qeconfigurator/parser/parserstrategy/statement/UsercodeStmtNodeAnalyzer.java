/*
 * Turns a usercode statement node into a UsercodeAction carrying the template and the value
 * expression generated from child 0. matchType accepts only UsercodeK.
 */
package com.velrator.apltool.common.util.internal.qeconfigurator.parser.parserstrategy.statement;

import com.velrator.apltool.common.util.internal.qeconfigurator.parser.action.Action;
import com.velrator.apltool.common.util.internal.qeconfigurator.parser.action.UsercodeAction;
import com.velrator.apltool.common.util.internal.qeconfigurator.parser.expression.ValueExpression;
import com.velrator.apltool.common.util.internal.qeconfigurator.parser.parserstrategy.ActionBuilder;
import com.velrator.apltool.common.util.internal.qeconfigurator.parser.parserstrategy.StmtKind;
import com.velrator.apltool.common.util.internal.qeconfigurator.parser.parserstrategy.SyntaxTreeNode;

public class UsercodeStmtNodeAnalyzer extends SyntaxTreeStmtAnalyzer {

	public UsercodeStmtNodeAnalyzer(ActionBuilder builder) {
		super(builder);
	}

	@Override
    public Action buildAction(SyntaxTreeNode tree) {
		// Only child 0 is read, as in the tag-replacement analyzer. It must convert to a
		// ValueExpression or the cast throws ClassCastException.
		return new UsercodeAction(getTemplate(),
			(ValueExpression) genExp(tree.getChild(0))
		);
	}
	
	@Override
	public boolean matchType(StmtKind type) {
		if (type == StmtKind.UsercodeK) {
			return true;
		} else {
			return false;
		}
	}
}
