/*
 * Builds a syntax tree for a tag-based template language by recursive descent over tokens pulled
 * from a TokenizerStrategy. parse() resets the tokenizer and reads one token of lookahead into
 * token, tokenType and lineNo, then calls stat_list, which calls stat() repeatedly until a
 * block-ending token. Each statement method consumes its own tokens through match and getToken,
 * and block statements call stat_list again for bodies closed by EndModule, EndInvoke, EndIf,
 * EndForeach or EndStyle. Expressions descend from exp through logical, equality, unary,
 * concatenation and postfix levels down to primary_exp. Syntax errors are reported through
 * ErrorReporter and counted rather than thrown, so parsing continues and parse() reports failure
 * afterwards.
 */
package com.velrator.apltool.common.util.internal.qeconfigurator.parser.parserstrategy;

import com.velrator.apltool.common.util.internal.qeconfigurator.parser.parserstrategy.SyntaxTreeNode.ExpKind;
import com.velrator.apltool.common.util.internal.qeconfigurator.parser.tokenstrategy.Token;
import com.velrator.apltool.common.util.internal.qeconfigurator.parser.tokenstrategy.TokenType;
import com.velrator.apltool.common.util.internal.qeconfigurator.parser.tokenstrategy.TokenizerStrategy;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * One instance parses its tokenizer's input at most once; the fields below form a single mutable
 * cursor shared by every parsing method.
 */
public class ParserStrategy {
    public ParserStrategy(TokenizerStrategy tok) {
        tokenizer = tok;
    }

    /**
     * Set before parsing begins, so repeated parse() or getRootNode() calls reuse the first
     * outcome instead of re-reading the tokenizer.
     */
    private boolean parsed = false;
    private TokenizerStrategy tokenizer;
    private SyntaxTreeNode rootNode = null;
    /**
     * Current lookahead token; tokenType usually mirrors its type but is overwritten with Id after
     * a successful revertToId().
     */
    private Token token = null;
    private TokenType tokenType;
    private int lineNo;
    /**
     * Incremented only by syntaxError; any nonzero value makes parse() return false.
     */
    private int errorCount = 0;
    private Set<TokenType> tokenTypeEndBlockSet;

    /**
     * Parses lazily on first call. Returns null for input whose first token is EOF, and it still
     * returns the partial tree when errors occurred, so callers should check parse().
     */
    public SyntaxTreeNode getRootNode() {
        if (!parsed) {
            parse();
        }
        return rootNode;
    }

    /**
     * Returns true only when no syntax error was counted and the whole input was consumed up to
     * EOF.
     */
    public boolean parse() {
        if (parsed) {
            if (errorCount == 0) {
                return true;
            } else {
                return false;
            }
        }
        parsed = true;
        // Restarts the tokenizer so the parse starts from the first token.
        tokenizer.reset();
        this.getToken();
        if (this.tokenType == TokenType.EOF) {
            return true;
        }
        rootNode = stat_list();
        boolean ret = (errorCount == 0);
        // stat_list stops at any end-block token, so a stray EndIf or EndModule at top level
        // leaves tokenType short of EOF and is reported here.
        if (this.tokenType != TokenType.EOF) { // 语法树被提前结束
            syntaxError("Code ends before file");
            ret = false;
        }
        return ret;
    }

    /**
     * Built lazily on first use; callers get a read-only view of the eight tokens that end a
     * statement list.
     */
    private Set<TokenType> getTokenTypeEndBlockSet() {
        if (tokenTypeEndBlockSet == null) {
            tokenTypeEndBlockSet = new HashSet<TokenType>();
            tokenTypeEndBlockSet.addAll(Arrays.asList(TokenType.EOF, TokenType.ElseIf, TokenType.Else, TokenType.EndIf,
                    TokenType.EndForeach, TokenType.EndModule, TokenType.EndInvoke, TokenType.EndStyle));
        }
        return Collections.unmodifiableSet(tokenTypeEndBlockSet);
    }

    /**
     * Links the parsed statements into a sibling chain, with t as the head and p as the tail. Null
     * results from stat() are skipped. Example: Literal Literal EndIf returns the first literal
     * node with the second as its sibling, and EndIf stays unconsumed for the caller.
     */
    private SyntaxTreeNode stat_list() {
        SyntaxTreeNode t, p, q;
        // An empty body starts with its end token, which is left for the enclosing construct.
        t = getTokenTypeEndBlockSet().contains(this.tokenType) ? null : stat();
        p = t;
        // stat() consumes an unrecognized token through unexpectedToken, so such a token cannot
        // leave this loop on the same lookahead.
        while ((!getTokenTypeEndBlockSet().contains(this.tokenType))) {
            q = stat();
            if (q != null) {
                if (t == null) {
                    p = q;
                    t = q;
                } else { /* 现在 p 不是 NULL */
                    p.set_sibling(q);
                    p = q;
                }
            }
        }
        return t;
    }

    /**
     * Built-in function tokens are tried first, so they take precedence over every branch below.
     */
    private SyntaxTreeNode stat() {
        SyntaxTreeNode t = null;
        t = built_in_function_stat();
        if(t != null) {
            return t;
        }
        // A bare Slash followed by EndStatementTag is consumed as an empty statement and yields
        // null.
        if (this.tokenType.equals(TokenType.Slash)) {
            match(TokenType.Slash);
            match(TokenType.EndStatementTag);
        } else if (this.tokenType.equals(TokenType.Global) || this.tokenType.equals(TokenType.Local) || this.tokenType.equals(TokenType.Id)) {
            t = assignmentStat();
        } else if (this.tokenType.equals(TokenType.Module)) {
            t = moduleDefStat();
        } else if (this.tokenType.equals(TokenType.Invoke)) {
            t = callStat();
        } else if (this.tokenType.equals(TokenType.VariableTag)) {
            t = replacementStat();
        } else if (this.tokenType.equals(TokenType.If)) {
            t = selectionStat();
        } else if (this.tokenType.equals(TokenType.Foreach)) {
            t = iteration_stat();
        } else if (this.tokenType.equals(TokenType.Include)) {
            t = include_stat();
        } else if (this.tokenType.equals(TokenType.Literal)) {
            t = literalStat();
        } else if (this.tokenType.equals(TokenType.Regor)) {
            t = regorStat();
        } else if (this.tokenType.equals(TokenType.Common)) {
            t = common_stat();
        } else if (this.tokenType.equals(TokenType.Usercode)) {
            t = usercode_stat();
        } else if (this.tokenType.equals(TokenType.Subcode)) {
            t = subcode_stat();
        } else if (this.tokenType.equals(TokenType.Style)) {
            t = style_stat();
        } else {
            unexpectedToken();
        }
        return t;
    }


    /**
     * Without a Global or Local keyword, a bare Id is treated as a local assignment. Child 0 is
     * the IdK name node and child 1 is the value expression.
     */
    private SyntaxTreeNode assignmentStat() {
        SyntaxTreeNode t, c;
        if (tokenType == TokenType.Global) {
            match(TokenType.Global);
            t = SyntaxTreeNode.newStmtNode(StmtKind.GlobalK, lineNo);
        } else if (tokenType == TokenType.Local) {
            match(TokenType.Local);
            t = SyntaxTreeNode.newStmtNode(StmtKind.LocalK, lineNo);
        } else {
            t = SyntaxTreeNode.newStmtNode(StmtKind.LocalK, lineNo);
        }

        c = SyntaxTreeNode.newExpNode(ExpKind.IdK, lineNo);
        // If the token is not Id, c keeps no token and match(Id) reports the error.
        if (tokenType == TokenType.Id) {
            c.set_token(token);
            // A missing var_ prefix is counted as an error, but parsing continues normally.
            if (!token.getValue().startsWith("var_")) {
                syntaxError("%s variable should be prefixed with var_", token.getValue());
            }
        }
        match(TokenType.Id);
        t.addChild(c);

        // The Assign or ConcatAssign token is stored on the statement node itself, which is then
        // marked OpK, so no separate operator node is created.
        if (tokenType == TokenType.Assign || tokenType == TokenType.ConcatAssign) {
            t.set_expKind(ExpKind.OpK);
            t.set_token(token);
            getToken();
        } else {
            // unexpectedToken skips the bad token, so the value expression is still parsed from
            // the next one.
            unexpectedToken();
        }
        t.addChild(exp());

        match(TokenType.Slash);
        match(TokenType.EndStatementTag);
        return t;
    }

    /**
     * Children are the parameter list, or a null placeholder, followed by the body.
     */
    private SyntaxTreeNode moduleDefStat() {
        match(TokenType.Module);
        SyntaxTreeNode t = SyntaxTreeNode.newStmtNode(StmtKind.ModuleK, lineNo);
        // When revertToId() succeeds, tokenType is forced to Id so the following match(Id) accepts
        // this token as the module name.
        if (token.revertToId()) {
            this.tokenType = TokenType.Id;
        }

        t.set_token(token);
        match(TokenType.Id);
        if(tokenType == TokenType.LeftParen) {
            match(TokenType.LeftParen);
            t.addChild(paraList());
            match(TokenType.RightParen);
        } else {
            // The null placeholder keeps the body at child index 1 whether or not parentheses were
            // written.
            t.addChild(null);
        }
        match(TokenType.EndStatementTag);
        t.addChild(stat_list());
        match(TokenType.EndModule);
        return t;
    }

    /**
     * Returns the head of a sibling chain of IdK nodes. Example: (var_a, var_b) gives var_a with
     * var_b as its sibling.
     */
    private SyntaxTreeNode paraList()  {
        // "()" or a leading comma gives an empty parameter list; a comma is left for the caller's
        // RightParen match to report.
        if (tokenType == TokenType.Comma || tokenType == TokenType.RightParen) {
            return null;
        }
        SyntaxTreeNode t, s, head;
        t = SyntaxTreeNode.newExpNode(ExpKind.IdK, lineNo);
        t.set_token(token);
        if(!token.getValue().startsWith("var_")) {
            syntaxError("parameter %s should be prefixed with var_", token.getValue());
        }
        match(TokenType.Id);
        head = t;
        // After each comma the next token is recorded even when it is not Id; match(Id) then
        // reports the mismatch.
        while (tokenType == TokenType.Comma)
        {
            getToken();
            s = SyntaxTreeNode.newExpNode(ExpKind.IdK, lineNo);
            s.set_token(token);
            if(!token.getValue().startsWith("var_")) {
                syntaxError("parameter %s should be prefixed with var_", token.getValue());
            }
            match(TokenType.Id);
            t.set_sibling(s);
            t = s;
        }
        return head;
    }

    /**
     * Has two forms. The self-closing form ends in Slash EndStatementTag and has only the argument
     * child. The block form adds a body child closed by EndInvoke.
     */
    private SyntaxTreeNode callStat() {
        match(TokenType.Invoke);
        SyntaxTreeNode t = SyntaxTreeNode.newStmtNode(StmtKind.InvokeK, lineNo);
        if (tokenType == TokenType.Id) {
            t.set_token(token);
        }
        match(TokenType.Id);
        if(tokenType == TokenType.LeftParen) {
            match(TokenType.LeftParen);
            t.addChild(argument_list());
            match(TokenType.RightParen);
        } else {
            t.addChild(null);
        }
        if (tokenType == TokenType.Slash) {
            match(TokenType.Slash);
            match(TokenType.EndStatementTag);
        } else {
            match(TokenType.EndStatementTag);
            t.addChild(stat_list());
            match(TokenType.EndInvoke);
        }
        return t;
    }

    /**
     * An empty tag, where VariableTag is directly followed by EndVariableTag, yields null, and
     * stat_list drops it.
     */
    private SyntaxTreeNode replacementStat() {
        match(TokenType.VariableTag);
        SyntaxTreeNode t = null;
        if (tokenType != TokenType.EndVariableTag) {
            t = SyntaxTreeNode.newStmtNode(StmtKind.TagReplacementK, lineNo);
            t.addChild(postfix_exp());
        }
        match(TokenType.EndVariableTag);
        return t;
    }

    /**
     * Children alternate condition and body. Example: If c1, ElseIf c2, Else, EndIf gives [c1, b1,
     * c2, b2, b3], so an odd child count means a trailing else body.
     */
    private SyntaxTreeNode selectionStat() {
        SyntaxTreeNode t = SyntaxTreeNode.newStmtNode(StmtKind.IfK, lineNo);
        match(TokenType.If);
        t.addChild(exp());
        // The If header ends directly with EndStatementTag, while the ElseIf and Else headers
        // below need Slash before it.
        match(TokenType.EndStatementTag);
        t.addChild(stat_list());
        while (tokenType == TokenType.ElseIf) 
        {
            match(TokenType.ElseIf);
            t.addChild(exp());
            match(TokenType.Slash);
            match(TokenType.EndStatementTag);
            t.addChild(stat_list());
        }
        if (tokenType == TokenType.Else) {
            match(TokenType.Else);
            match(TokenType.Slash);
            match(TokenType.EndStatementTag);
            t.addChild(stat_list());
        }
        match(TokenType.EndIf);
        return t;
    }

    /**
     * The node's token is the loop variable. Child 0 is the collection, parsed as a postfix
     * expression without concatenation, and child 1 is the body.
     */
    private SyntaxTreeNode iteration_stat() {
        match(TokenType.Foreach);
        SyntaxTreeNode t = SyntaxTreeNode.newStmtNode(StmtKind.ForeachK, lineNo);
        if (tokenType == TokenType.Id) {
            t.set_token(token);
        }
        // The prefix check reads whatever token is current, even when it is not Id.
        if (!token.getValue().startsWith("var_")) {
            syntaxError("%s variable in for statement should be prefixed with var_", token.getValue());
        }
        match(TokenType.Id);
        match(TokenType.In);
        t.addChild(postfix_exp());
        match(TokenType.EndStatementTag);
        t.addChild(stat_list());
        match(TokenType.EndForeach);
        return t;
    }

    /**
     * Produces either a node that carries the path token and has no children, or a node with no
     * token and a single concatenation-expression child.
     */
    private SyntaxTreeNode include_stat() {
        match(TokenType.Include);
        SyntaxTreeNode t = SyntaxTreeNode.newStmtNode(StmtKind.IncludeK, lineNo);
        if (tokenType == TokenType.CompilerTemplatePath) {
            t.set_token(token);
            match(TokenType.CompilerTemplatePath);
        } else {
            t.addChild(simpleConcatenationExp());
        }
        match(TokenType.Slash);
        match(TokenType.EndStatementTag);
        return t;
    }

    private SyntaxTreeNode literalStat() {
        SyntaxTreeNode t = SyntaxTreeNode.newStmtNode(StmtKind.LiteralK, lineNo);
        t.set_token(token);
        match(TokenType.Literal);
        return t;
    }

    /**
     * The argument list is parsed only when it starts with Id; otherwise the node has no children.
     */
    private SyntaxTreeNode regorStat() {
        match(TokenType.Regor);
        SyntaxTreeNode t = SyntaxTreeNode.newStmtNode(StmtKind.RegorK, lineNo);
        if (this.tokenType == TokenType.Id) {
            t.addChild(argument_list());
        }
        match(TokenType.Slash);
        match(TokenType.EndStatementTag);
        return t;
    }

    private SyntaxTreeNode common_stat() {
        match(TokenType.Common);
        SyntaxTreeNode t = SyntaxTreeNode.newStmtNode(StmtKind.CommonK, lineNo);
        // revertToId() lets this token serve as the name, as in moduleDefStat; subcode_stat does
        // not apply it.
        if(token.revertToId()) {
            this.tokenType = TokenType.Id;
        }
        if (this.tokenType == TokenType.Id) {
            t.set_token(token);
        }
        match(TokenType.Id);
        match(TokenType.Slash);
        match(TokenType.EndStatementTag);
        return t;
    }

    private SyntaxTreeNode usercode_stat() {
        match(TokenType.Usercode);
        SyntaxTreeNode t = SyntaxTreeNode.newStmtNode(StmtKind.UsercodeK, lineNo);
        t.addChild(simpleConcatenationExp());
        match(TokenType.Slash);
        match(TokenType.EndStatementTag);
        return t;
    }

    private SyntaxTreeNode subcode_stat() {
        match(TokenType.Subcode);
        SyntaxTreeNode t = SyntaxTreeNode.newStmtNode(StmtKind.SubcodeK, lineNo);
        if (tokenType == TokenType.Id) {
            t.set_token(token);
        }
        match(TokenType.Id);
        match(TokenType.Slash);
        match(TokenType.EndStatementTag);
        return t;
    }

    /**
     * Works like a module definition without parameters: the name, then EndStatementTag with no
     * Slash, then a body closed by EndStyle.
     */
    private SyntaxTreeNode style_stat() {
        match(TokenType.Style);
        SyntaxTreeNode t = SyntaxTreeNode.newStmtNode(StmtKind.StyleK, lineNo);
        if(token.revertToId()) {
            this.tokenType = TokenType.Id;
        }
        t.set_token(token);
        match(TokenType.Id);
        match(TokenType.EndStatementTag);
        t.addChild(stat_list());
        match(TokenType.EndStyle);
        return t;
    }

    /**
     * A leading Not or Exist goes through the logical_or_exp chain. Otherwise the levels are
     * unrolled inline: assignment, concatenation, one comparison, then And and Or. Example: a
     * Concat b Equal c And d Or e gives Or(And(Equal(Concat(a,b), c), d), e).
     */
    private SyntaxTreeNode exp() {
        SyntaxTreeNode t, p;
        if ((tokenType == TokenType.Not) || (tokenType == TokenType.Exist)) 
        {
            return logical_or_exp();
        }
        t = postfix_exp();
        // Assignment is right-associative and returns at once. Example: a Assign b Assign c gives
        // Assign(a, Assign(b, c)), and a Assign b Or c gives Assign(a, Or(b, c)).
        if ((tokenType == TokenType.Assign) || (tokenType == TokenType.ConcatAssign)) {
            p = SyntaxTreeNode.newExpNode(ExpKind.OpK, lineNo);
            p.set_token(token);
            getToken();
            p.addChild(t);
            p.addChild(exp());
            return p;
        }
        while (tokenType == TokenType.Concat) {
            p = SyntaxTreeNode.newExpNode(ExpKind.OpK, lineNo);
            p.set_token(token);
            getToken();
            p.addChild(t);
            p.addChild(postfix_exp());
            t = p;
        }
        // At most one comparison is taken; a second comparison operator is left for the caller.
        if (tokenType == TokenType.Equal || tokenType == TokenType.NotEqual || tokenType.equals(TokenType.Larger) || tokenType.equals(TokenType.Smaller)) {
            p = SyntaxTreeNode.newExpNode(ExpKind.OpK, lineNo);
            p.set_token(token);
            getToken();
            p.addChild(t);
            p.addChild(simpleConcatenationExp());
            t = p;
        }
        
        while (tokenType == TokenType.And) {
            p = SyntaxTreeNode.newExpNode(ExpKind.OpK, lineNo);
            p.set_token(token);
            getToken();
            p.addChild(t);
            p.addChild(equality_exp());
            t = p;
        }

        while (tokenType == TokenType.Or) {
            p = SyntaxTreeNode.newExpNode(ExpKind.OpK, lineNo);
            p.set_token(token);
            getToken();
            p.addChild(t);
            // Or operands come from logical_and_exp, so And binds tighter than Or.
            p.addChild(logical_and_exp());
            t = p;
        }

        return t;
    }

    /**
     * Left-associative: a Or b Or c gives Or(Or(a,b), c).
     */
    private SyntaxTreeNode logical_or_exp() {
        SyntaxTreeNode t = logical_and_exp();
        SyntaxTreeNode p;
        while (tokenType == TokenType.Or) {
            p = SyntaxTreeNode.newExpNode(ExpKind.OpK, lineNo);
            p.set_token(token);
            getToken();
            p.addChild(t);
            p.addChild(logical_and_exp());
            t = p;
        }
        return t;
    }

    private SyntaxTreeNode logical_and_exp() {
        SyntaxTreeNode t = equality_exp();
        SyntaxTreeNode p;
        while (tokenType == TokenType.And) {
            p = SyntaxTreeNode.newExpNode(ExpKind.OpK, lineNo);
            p.set_token(token);
            getToken();
            p.addChild(t);
            p.addChild(equality_exp());
            t = p;
        }
        return t;
    }

    /**
     * An operand starting with Not or Exist returns straight from unary_exp, so no concatenation
     * or comparison is applied to it at this level.
     */
    private SyntaxTreeNode equality_exp() {
        SyntaxTreeNode t, p;
        if ((tokenType == TokenType.Not) || (tokenType == TokenType.Exist)) {
            return unary_exp();
        }
        t = postfix_exp();
        while (tokenType == TokenType.Concat) {
            p = SyntaxTreeNode.newExpNode(ExpKind.OpK, lineNo);
            p.set_token(token);
            getToken();
            p.addChild(t);
            p.addChild(postfix_exp());
            t = p;
        }

        if (tokenType == TokenType.Equal || tokenType == TokenType.NotEqual || tokenType.equals(TokenType.Larger) || tokenType.equals(TokenType.Smaller)) {
            p = SyntaxTreeNode.newExpNode(ExpKind.OpK, lineNo);
            p.set_token(token);
            getToken();
            p.addChild(t);
            p.addChild(simpleConcatenationExp());
            t = p;
        }

        return t;
    }

    /**
     * Builds Exist(x) for Exist x, Not(x) for Not x, and Not(Exist(x)) for Not Exist x; any other
     * operand falls through to postfix_exp.
     */
    private SyntaxTreeNode unary_exp() {
        SyntaxTreeNode t, c;
        if (tokenType == TokenType.Exist) {
            t = SyntaxTreeNode.newExpNode(ExpKind.OpK, lineNo);
            t.set_token(token);
            getToken();
            t.addChild(postfix_exp());
        }
        else if (tokenType == TokenType.Not) {
            t = SyntaxTreeNode.newExpNode(ExpKind.OpK, lineNo);
            t.set_token(token);
            getToken();
            // keep the Not node as the result when it wraps an Exist node
            SyntaxTreeNode notNode = t;
            if ((tokenType == TokenType.Exist)) {
                c = SyntaxTreeNode.newExpNode(ExpKind.OpK, lineNo);
                c.set_token(token);
                getToken();
                t.addChild(c);
                t = c;
            }
            // The operand attaches to the innermost node: Exist when present, otherwise Not.
            t.addChild(postfix_exp());
            t = notNode;
        } else {
            t = postfix_exp();
        }
        return t;
    }

    /**
     * Left-associative: a Concat b Concat c gives Concat(Concat(a,b), c).
     */
    private SyntaxTreeNode simpleConcatenationExp() {
        SyntaxTreeNode t = postfix_exp();
        SyntaxTreeNode p;
        while (tokenType == TokenType.Concat) {
            p = SyntaxTreeNode.newExpNode(ExpKind.OpK, lineNo);
            p.set_token(token);
            getToken();
            p.addChild(t);
            p.addChild(postfix_exp());
            t = p;
        }

        return t;
    }

    /**
     * Applies index, member and call suffixes in any order, left to right. Example: a Dot b
     * LeftBracket i RightBracket gives LeftBracket(Dot(a,b), i).
     */
    private SyntaxTreeNode postfix_exp() {
        SyntaxTreeNode t = primary_exp();
        SyntaxTreeNode p;
        while (true) {
            if (tokenType == TokenType.LeftBracket) {
                p = SyntaxTreeNode.newExpNode(ExpKind.OpK, lineNo);
                p.set_token(token);
                getToken();
                p.addChild(t);
                p.addChild(simpleConcatenationExp());
                match(TokenType.RightBracket);
                t = p;

            } else if (tokenType == TokenType.Dot) {
                p = SyntaxTreeNode.newExpNode(ExpKind.OpK, lineNo);
                p.set_token(token);
                getToken();
                p.addChild(t);
                // If no Id follows the Dot, the Dot node keeps a single child and match(Id)
                // reports the error.
                if (tokenType == TokenType.Id) {
                    t = SyntaxTreeNode.newExpNode(ExpKind.IdK, lineNo);
                    t.set_token(token);
                    p.addChild(t);
                }
                match(TokenType.Id);
                t = p;
            }else if (tokenType == TokenType.LeftParen) {
                // A call node has the callee as child 0, plus the head of the argument sibling
                // chain only when arguments exist.
                p = SyntaxTreeNode.newExpNode(ExpKind.CallK, lineNo);
                p.set_token(token);
                getToken();
                p.addChild(t);
                SyntaxTreeNode arg = argument_list();
                if(arg != null) {
                    p.addChild(arg);
                }
                match(TokenType.RightParen);
                t = p;
            } else {
                break;
            }
        }
        return t;
    }

    private SyntaxTreeNode primary_exp() {
        SyntaxTreeNode t;

        if (tokenType == TokenType.Id) {
            t = SyntaxTreeNode.newExpNode(ExpKind.IdK, lineNo);
            t.set_token(token);
            getToken();
        } else if (tokenType == TokenType.Num || tokenType == TokenType.String) {
            t = SyntaxTreeNode.newExpNode(ExpKind.ConstK, lineNo);
            t.set_token(token);
            getToken();
        } else if (tokenType == TokenType.LeftParen) {
            // Parentheses become an OpK node that holds the LeftParen token, with the inner
            // expression as its child.
            t = SyntaxTreeNode.newExpNode(ExpKind.OpK, lineNo);
            t.set_token(token);
            getToken();
            t.addChild(exp());
            match(TokenType.RightParen);
        } else {
            // On an unexpected token, a ConstK placeholder carrying that token is returned and the
            // token is skipped, so callers always get a non-null node.
            t = SyntaxTreeNode.newExpNode(ExpKind.ConstK, lineNo);
            t.set_token(token);
            unexpectedToken();
        }
        return t;
    }

    /**
     * Returns null for an empty list; otherwise returns the head of a sibling chain of
     * concatenation expressions.
     */
    private SyntaxTreeNode argument_list() {
        if (tokenType == TokenType.RightParen) {
            return null;
        }
        SyntaxTreeNode t, s, head;
        t = simpleConcatenationExp();
        head = t;
        while (tokenType == TokenType.Comma) {
            getToken();
            s = simpleConcatenationExp();
            t.set_sibling(s);
            t = s;
        }
        return head;
    }

    /**
     * The line is that of the current lookahead token, and the position is read from the tokenizer
     * at report time.
     */
    private void syntaxError(String format, Object... args) {
        String message = String.format(format, args);
        ErrorReporter.getInstance().printError("Syntax error at line %d, pos %d: %s", lineNo, tokenizer.getLinePos(), message);
        errorCount++;
    }

    /**
     * Unlike match, this consumes the offending token so parsing can move past it.
     */
    private void unexpectedToken() {
        syntaxError("Unexpected token -> %s", token.getType().toString());
        getToken();
    }

    /**
     * The only place the lookahead advances; it updates token, tokenType and lineNo together.
     */
    private void getToken() {
        token = tokenizer.getToken();
        tokenType = token.getType();
        lineNo = tokenizer.getLineNo();
    }

    /**
     * On a mismatch the token is not consumed; the error is counted and parsing continues with the
     * same lookahead.
     */
    private void match(TokenType expected) {
        if (tokenType == expected) {
            getToken();
        } else {
            syntaxError("unexpected token -> %s", token.getType().toString());
        }
    }
    
    /**
     * The statement kind is taken from Token.getBuiltInFunctionToken() for the current token type.
     * revertToId() then lets postfix_exp read that token as an Id. Example: a built-in token
     * followed by LeftParen x RightParen Slash EndStatementTag gives a statement whose child is
     * CallK(IdK(name), x).
     */
    private SyntaxTreeNode built_in_function_stat() {
        SyntaxTreeNode t = null;
        if (!Token.getBuiltInFunctionToken().containsKey(tokenType)) {
            return t;
        }
        t = SyntaxTreeNode.newStmtNode(Token.getBuiltInFunctionToken().get(tokenType), lineNo);
        if (token.revertToId()) {
            this.tokenType = TokenType.Id;
        }

        t.addChild(postfix_exp());
        match(TokenType.Slash);
        match(TokenType.EndStatementTag);
        return t;
    }
}
