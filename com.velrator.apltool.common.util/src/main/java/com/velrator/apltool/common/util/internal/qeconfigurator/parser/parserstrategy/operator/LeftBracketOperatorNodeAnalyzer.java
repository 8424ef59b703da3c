/*
 * Turns a bracket node of the syntax tree into a dereference value expression that chains its
 * operands. Both children are first built through genExp. When the left result is already a
 * dereference chain, the right result is appended to it, so a left operand that came from another
 * bracket is extended rather than wrapped.
 */
package com.velrator.apltool.common.util.internal.qeconfigurator.parser.parserstrategy.operator;

import com.velrator.apltool.common.util.internal.qeconfigurator.parser.expression.CompositeValueExpression;
import com.velrator.apltool.common.util.internal.qeconfigurator.parser.expression.DereferenceValueExpression;
import com.velrator.apltool.common.util.internal.qeconfigurator.parser.expression.Expression;
import com.velrator.apltool.common.util.internal.qeconfigurator.parser.expression.IdExpression;
import com.velrator.apltool.common.util.internal.qeconfigurator.parser.expression.LiteralExpression;
import com.velrator.apltool.common.util.internal.qeconfigurator.parser.expression.ValueExpression;
import com.velrator.apltool.common.util.internal.qeconfigurator.parser.parserstrategy.ActionBuilder;
import com.velrator.apltool.common.util.internal.qeconfigurator.parser.parserstrategy.SyntaxTreeNode;
import com.velrator.apltool.common.util.internal.qeconfigurator.parser.tokenstrategy.TokenType;

import java.util.LinkedList;
import java.util.List;

public class LeftBracketOperatorNodeAnalyzer extends SyntaxTreeOperatorAnalyzer {

	public LeftBracketOperatorNodeAnalyzer(ActionBuilder builder) {
		super(builder);
	}

	@Override
	public Expression buildExp(SyntaxTreeNode tree) {
		ValueExpression leftChild = (ValueExpression)genExp(tree.getChild(0));
		ValueExpression rightChild = (ValueExpression)genExp(tree.getChild(1));
		
		// Appending changes the left expression in place, and that same object is returned. The
		// cast assumes a dereference expression is also a composite one.
		if (leftChild instanceof DereferenceValueExpression) {
			((CompositeValueExpression) leftChild).append(rightChild);
		} else {	
			// A bare identifier on the left is kept as its name text in a literal rather than
			// looked up, so the chain starts from that name.
			if (leftChild instanceof IdExpression) {			
				leftChild = new LiteralExpression(((IdExpression)leftChild).getName());
			}	
			List<ValueExpression> values = new LinkedList<ValueExpression>();
			values.add(leftChild);
			values.add(rightChild);
			// The new chain gets the template's symbol table and the two-item list, left operand
			// first.
			leftChild = new DereferenceValueExpression(getTemplate().getSymbolTable(), values);
		}
		
		return leftChild;
	}

	@Override
	public boolean matchType(TokenType type) {
		if (type == TokenType.LeftBracket) {
			return true;
		}
	
		return false;
	}

}
