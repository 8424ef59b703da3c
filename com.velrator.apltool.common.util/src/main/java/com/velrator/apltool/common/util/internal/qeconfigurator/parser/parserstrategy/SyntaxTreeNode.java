package com.velrator.apltool.common.util.internal.qeconfigurator.parser.parserstrategy;

import com.velrator.apltool.common.util.internal.qeconfigurator.parser.tokenstrategy.Token;

import java.util.ArrayList;
import java.util.List;

/**
 * A node of the parsed syntax tree. Children hold operands by position, and sibling links chain
 * statements or call arguments into a list.
 */
public class SyntaxTreeNode {
	public enum ExpKind {
		OpK, ConstK, IdK,CallK
	};

	public enum NodeKind {
		StmtK, ExpK
	};

	// root node child node list
	private List<SyntaxTreeNode> child ;	
	// next sibling node
	private SyntaxTreeNode sibling;

	/**
	 * @return Returns the sibling.
	 */
	public SyntaxTreeNode get_sibling() {
		return sibling;
	}

	/**
	 * @param sibling
	 *            The sibling to set.
	 */
	public void set_sibling(SyntaxTreeNode sibling) {
		this.sibling = sibling;
	}

	// current line of code
	private int lineNo;

	// token object
	private Token token;
	// Kind of the node: statement or expression, which is an enumeration type
	private NodeKind nodeKind;
	// Describes the operation, assignment statement, random list, expression,
	// etc., which is an enumeration type
	private StmtKind stmtKind;
	// Describe the operation type of the node, var, const, etc. are enumeration
	// types
	private ExpKind expKind;
	
	/**
	 * SyntaxTreeNode constructor
	 */
	public SyntaxTreeNode() {
		// The child list is always created here, so getChildListSize never sees null and returns 0
		// for a leaf.
		child = new ArrayList<SyntaxTreeNode>();
		lineNo = 0;
		token = null;
		sibling = null;
	}
	
	/**
	 * @return Returns the token.
	 */
	public Token get_token() {
		return token;
	}

	/**
	 * @param token
	 *            The token to set.
	 */
	public void set_token(Token token) {
		this.token = token;
	}

	/**
	 * Add a child node to the root node
	 * 
	 * @param t
	 *            Subnode
	 */
	public void addChild(SyntaxTreeNode t) {
		child.add(t);
	}

	
	/**
	 * @return child list size
	 */
	public int getChildListSize() {
		return child.size();
	}
	/**
	 * 
	 * @param index
	 * @return child node at indicate child list index
	 */
	public SyntaxTreeNode getChild(int index) {
		// Throws IndexOutOfBoundsException when index is not below getChildListSize; binary
		// operator analyzers rely on indexes 0 and 1 being present.
		return child.get(index);
	}

	/**
	 * @return Returns the lineNo.
	 */
	public int get_lineNo() {
		return lineNo;
	}

	/**
	 * @param lineNo
	 *            The lineNo to set.
	 */
	public void set_lineNo(int lineNo) {
		this.lineNo = lineNo;
	}

	/**
	 * @return Returns the nodeKind.
	 */
	public NodeKind get_nodeKind() {
		return nodeKind;
	}

	/**
	 * @param nodeKind
	 *            The nodeKind to set.
	 */
	public void set_nodeKind(NodeKind nodeKind) {
		this.nodeKind = nodeKind;
	}

	/**
	 * @return Returns the stmtKind.
	 */
	public StmtKind get_stmtKind() {
		return stmtKind;
	}

	/**
	 * @param stmtKind
	 *            The stmtKind to set.
	 */
	public void set_stmtKind(StmtKind stmtKind) {
		this.stmtKind = stmtKind;
	}

	/**
	 * @return Returns the expKind.
	 */
	public ExpKind get_expKind() {
		return expKind;
	}

	/**
	 * @param expKind
	 *            The expKind to set.
	 */
	public void set_expKind(ExpKind expKind) {
		this.expKind = expKind;
	}

	/**
	 * Builds a statement node; its expKind stays null, so callers should branch on nodeKind before
	 * reading the kind fields.
	 */
	public static SyntaxTreeNode newStmtNode(StmtKind kind, int lineNo) {	
		SyntaxTreeNode t = new SyntaxTreeNode();
		t.set_nodeKind(NodeKind.StmtK);
		t.set_stmtKind(kind);
		t.set_lineNo(lineNo);
		return t;
	}
	/**
	 * Builds an expression node; its stmtKind stays null, and the token must be set separately
	 * because analyzers read it.
	 */
	public static SyntaxTreeNode newExpNode(ExpKind kind, int lineNo) {	
		SyntaxTreeNode t = new SyntaxTreeNode();
		t.set_nodeKind(NodeKind.ExpK);
		t.set_expKind(kind);
		t.set_lineNo(lineNo);
		return t;
	}
}
