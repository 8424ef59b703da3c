/*
 * Turns a tag-replacement statement node into a TagReplacementAction built from the template and
 * the expression generated from child 0. matchType accepts only TagReplacementK.
 */
package com.velrator.apltool.common.util.internal.qeconfigurator.parser.parserstrategy.statement;

import com.velrator.apltool.common.util.internal.qeconfigurator.parser.action.Action;
import com.velrator.apltool.common.util.internal.qeconfigurator.parser.action.TagReplacementAction;
import com.velrator.apltool.common.util.internal.qeconfigurator.parser.expression.ValueExpression;
import com.velrator.apltool.common.util.internal.qeconfigurator.parser.parserstrategy.ActionBuilder;
import com.velrator.apltool.common.util.internal.qeconfigurator.parser.parserstrategy.StmtKind;
import com.velrator.apltool.common.util.internal.qeconfigurator.parser.parserstrategy.SyntaxTreeNode;

/**
 * Build a tag replacement action
 * 
 */
public class TagReplacementStmtNodeAnalyzer extends SyntaxTreeStmtAnalyzer {

	public TagReplacementStmtNodeAnalyzer(ActionBuilder builder) {
		super(builder);
	}

	@Override
    public Action buildAction(SyntaxTreeNode tree) {
	    // The expression generated from child 0 must be a ValueExpression, otherwise the cast
	    // throws ClassCastException. Any further children of the node are not read.
	    return new TagReplacementAction(
	    		getTemplate(),
	    	    (ValueExpression) genExp(tree.getChild(0))
	    );
	}

	@Override
	public boolean matchType(StmtKind type) {
		if (type == StmtKind.TagReplacementK) {
			return true;
		} else {
			return false;
		}
	}

}
