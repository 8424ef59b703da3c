package com.velrator.apltool.common.util.internal.qeconfigurator.parser.parserstrategy.statement;

import com.velrator.apltool.common.util.internal.qeconfigurator.parser.action.Action;
import com.velrator.apltool.common.util.internal.qeconfigurator.parser.parserstrategy.ActionBuilder;
import com.velrator.apltool.common.util.internal.qeconfigurator.parser.parserstrategy.StmtKind;
import com.velrator.apltool.common.util.internal.qeconfigurator.parser.parserstrategy.SyntaxTreeNode;
import com.velrator.apltool.common.util.internal.qeconfigurator.parser.parserstrategy.SyntaxTreeNodeAnalyzer;

/**
 * The abstract class for all statement node analyzer
 * 
 */
public abstract class SyntaxTreeStmtAnalyzer extends SyntaxTreeNodeAnalyzer {

	/**
	 * Constructor
	 * 
	 * @param builder
	 *            The action builder
	 */
	protected SyntaxTreeStmtAnalyzer(ActionBuilder builder) {
		super(builder);
	}

	/**
	 * build the action
	 * 
	 * @param tree
	 *            The statement node
	 * @return the action
	 */
	public abstract Action buildAction(SyntaxTreeNode tree);

	/**
	 * Is match the type of statements
	 * 
	 * @param type
	 *            The type of statement
	 * @return if matched, return true; or return false;
	 */
	public abstract boolean matchType(StmtKind type);

}
