package com.velrator.apltool.common.util.internal.qeconfigurator.parser.parserstrategy.statement;

import com.velrator.apltool.common.util.internal.qeconfigurator.parser.action.Action;
import com.velrator.apltool.common.util.internal.qeconfigurator.parser.action.LocalAssignmentAction;
import com.velrator.apltool.common.util.internal.qeconfigurator.parser.expression.ValueExpression;
import com.velrator.apltool.common.util.internal.qeconfigurator.parser.parserstrategy.ActionBuilder;
import com.velrator.apltool.common.util.internal.qeconfigurator.parser.parserstrategy.StmtKind;
import com.velrator.apltool.common.util.internal.qeconfigurator.parser.parserstrategy.SyntaxTreeNode;

/**
 * Build a local assignment action
 * 
 */
public class LocalStmtNodeAnalyzer extends SyntaxTreeStmtAnalyzer {

	public LocalStmtNodeAnalyzer(ActionBuilder builder) {
		super(builder);
	}

	/**
	 * Child 0 must be the identifier node and child 1 the value node; the value is cast to
	 * ValueExpression, so any other expression kind throws ClassCastException here.
	 */
	@Override
    public Action buildAction(SyntaxTreeNode tree) {
	    //get child & convert it to id that should be assigned
	    String idName = tree.getChild(0).get_token().getValue();
	    //get child & convert it to value that should be assigned
	    ValueExpression value = (ValueExpression)genExp(tree.getChild(1));
	    //generate action & return it
	    return new LocalAssignmentAction(getTemplate(), idName, value);
	}

	@Override
	public boolean matchType(StmtKind type) {
		// Only LocalK statements are handled by this analyzer.
		if (type == StmtKind.LocalK) {
			return true;
		} else {
			return false;
		}
	}

}
