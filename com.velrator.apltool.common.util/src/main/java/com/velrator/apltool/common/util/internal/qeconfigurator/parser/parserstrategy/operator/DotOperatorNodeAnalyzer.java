/*
 * Builds member-access paths from Dot nodes as a DereferenceValueExpression over the current
 * symbol table. The right child must be an identifier and is turned into a literal name. A left
 * side that is already a dereference gets that name appended, so a left-nested a.b.c becomes one
 * expression over [a, b, c] rather than a nested one.
 */
package com.velrator.apltool.common.util.internal.qeconfigurator.parser.parserstrategy.operator;

import com.velrator.apltool.common.util.internal.qeconfigurator.parser.expression.CompositeValueExpression;
import com.velrator.apltool.common.util.internal.qeconfigurator.parser.expression.DereferenceValueExpression;
import com.velrator.apltool.common.util.internal.qeconfigurator.parser.expression.Expression;
import com.velrator.apltool.common.util.internal.qeconfigurator.parser.expression.IdExpression;
import com.velrator.apltool.common.util.internal.qeconfigurator.parser.expression.LiteralExpression;
import com.velrator.apltool.common.util.internal.qeconfigurator.parser.expression.ValueExpression;
import com.velrator.apltool.common.util.internal.qeconfigurator.parser.parserstrategy.ActionBuilder;
import com.velrator.apltool.common.util.internal.qeconfigurator.parser.parserstrategy.ErrorReporter;
import com.velrator.apltool.common.util.internal.qeconfigurator.parser.parserstrategy.SyntaxTreeNode;
import com.velrator.apltool.common.util.internal.qeconfigurator.parser.tokenstrategy.TokenType;

import java.util.LinkedList;
import java.util.List;

public class DotOperatorNodeAnalyzer extends SyntaxTreeOperatorAnalyzer{
	// a.b.c
	//  ._name
	//  |   |_name
	//  |   |_name
	//  ._name
	//      |_name
	public DotOperatorNodeAnalyzer(ActionBuilder builder) {
		super(builder);
	}

	@Override
	public Expression buildExp(SyntaxTreeNode tree) {
		ValueExpression leftChild = ( ValueExpression)genExp(tree.getChild(0));
		ValueExpression rightChild = ( ValueExpression)genExp(tree.getChild(1));
		if (rightChild instanceof IdExpression){
			rightChild = new LiteralExpression(((IdExpression)rightChild).getName());
		} else {
			// The error is only reported, and the non-identifier right operand is still used as
			// built.
			ErrorReporter.getInstance().printError("Cannot find expected id");
		}
		// The check is on DereferenceValueExpression specifically, so other composites on the
		// left, such as a concatenation, start a new path instead of being extended.
		if (leftChild instanceof DereferenceValueExpression){
			((CompositeValueExpression)leftChild).append(rightChild);
		} else {
			// Only a plain identifier on the left becomes a literal name; any other left value is
			// kept as built. Example: a.b gives Dereference[Literal a, Literal b].
			if ( leftChild instanceof IdExpression){
				leftChild = new LiteralExpression(((IdExpression)leftChild).getName());
			} 
			List<ValueExpression> values = new LinkedList<ValueExpression>(); 
			values.add(leftChild);
			values.add(rightChild);
			leftChild = new DereferenceValueExpression(getTemplate().getSymbolTable(), values);
		} 
		return leftChild;
	}
	
	@Override
	public boolean matchType(TokenType type) {
		if (type == TokenType.Dot){
			return true;
		}
		return false;
	}

}
