/*
 * Turns a parsed template's syntax tree into a list of Action objects. It walks sibling statement
 * nodes and hands each one to the first registered analyzer whose kind matches. The constructor
 * builds three ordered analyzer lists, one each for statements, expressions and operators, and
 * gives every analyzer this builder. Include statements are expanded in place by parsing the
 * referenced template and generating its actions with this same builder. gen() is the entry point:
 * it starts at the parser's root node, then lets the template extract modules from the finished
 * list.
 */
package com.velrator.apltool.common.util.internal.qeconfigurator.parser.parserstrategy;

import com.velrator.apltool.common.util.internal.qeconfigurator.parser.action.Action;
import com.velrator.apltool.common.util.internal.qeconfigurator.parser.expression.BooleanExpression;
import com.velrator.apltool.common.util.internal.qeconfigurator.parser.expression.ExistExpression;
import com.velrator.apltool.common.util.internal.qeconfigurator.parser.expression.Expression;
import com.velrator.apltool.common.util.internal.qeconfigurator.parser.expression.ValueExpression;
import com.velrator.apltool.common.util.internal.qeconfigurator.parser.parserstrategy.expression.CallExprNodeAnalyzer;
import com.velrator.apltool.common.util.internal.qeconfigurator.parser.parserstrategy.expression.ConstExprNodeAnalyzer;
import com.velrator.apltool.common.util.internal.qeconfigurator.parser.parserstrategy.expression.IdExprNodeAnalyzer;
import com.velrator.apltool.common.util.internal.qeconfigurator.parser.parserstrategy.expression.SyntaxTreeExprAnalyzer;
import com.velrator.apltool.common.util.internal.qeconfigurator.parser.parserstrategy.operator.AndOperatorNodeAnalyzer;
import com.velrator.apltool.common.util.internal.qeconfigurator.parser.parserstrategy.operator.AssignOperatorNodeAnalyzer;
import com.velrator.apltool.common.util.internal.qeconfigurator.parser.parserstrategy.operator.ConcatAssignOperatorNodeAnalyzer;
import com.velrator.apltool.common.util.internal.qeconfigurator.parser.parserstrategy.operator.ConcatOperatorNodeAnalyzer;
import com.velrator.apltool.common.util.internal.qeconfigurator.parser.parserstrategy.operator.DotOperatorNodeAnalyzer;
import com.velrator.apltool.common.util.internal.qeconfigurator.parser.parserstrategy.operator.EqualOperatorNodeAnalyzer;
import com.velrator.apltool.common.util.internal.qeconfigurator.parser.parserstrategy.operator.ExistOperatorNodeAnalyzer;
import com.velrator.apltool.common.util.internal.qeconfigurator.parser.parserstrategy.operator.LargerOperatorNodeAnalyzer;
import com.velrator.apltool.common.util.internal.qeconfigurator.parser.parserstrategy.operator.LeftBracketOperatorNodeAnalyzer;
import com.velrator.apltool.common.util.internal.qeconfigurator.parser.parserstrategy.operator.LeftParenOperatorNodeAnalyzer;
import com.velrator.apltool.common.util.internal.qeconfigurator.parser.parserstrategy.operator.NotEqualOperatorNodeAnalyzer;
import com.velrator.apltool.common.util.internal.qeconfigurator.parser.parserstrategy.operator.NotOperatorNodeAnalyzer;
import com.velrator.apltool.common.util.internal.qeconfigurator.parser.parserstrategy.operator.OrOperatorNodeAnalyzer;
import com.velrator.apltool.common.util.internal.qeconfigurator.parser.parserstrategy.operator.SmallerOperatorNodeAnalyzer;
import com.velrator.apltool.common.util.internal.qeconfigurator.parser.parserstrategy.operator.SyntaxTreeOperatorAnalyzer;
import com.velrator.apltool.common.util.internal.qeconfigurator.parser.parserstrategy.statement.BuiltInFunctionStmtNodeAnalyzer;
import com.velrator.apltool.common.util.internal.qeconfigurator.parser.parserstrategy.statement.CommonStmtNodeAnalyzer;
import com.velrator.apltool.common.util.internal.qeconfigurator.parser.parserstrategy.statement.ForeachStmtNodeAnalyzer;
import com.velrator.apltool.common.util.internal.qeconfigurator.parser.parserstrategy.statement.GlobalStmtNodeAnalyzer;
import com.velrator.apltool.common.util.internal.qeconfigurator.parser.parserstrategy.statement.IfStmtNodeAnalyzer;
import com.velrator.apltool.common.util.internal.qeconfigurator.parser.parserstrategy.statement.InvokeStmtNodeAnalyzer;
import com.velrator.apltool.common.util.internal.qeconfigurator.parser.parserstrategy.statement.LiteralStmtNodeAnalyzer;
import com.velrator.apltool.common.util.internal.qeconfigurator.parser.parserstrategy.statement.LocalStmtNodeAnalyzer;
import com.velrator.apltool.common.util.internal.qeconfigurator.parser.parserstrategy.statement.ModuleStmtNodeAnalyzer;
import com.velrator.apltool.common.util.internal.qeconfigurator.parser.parserstrategy.statement.RegorStmtNodeAnalyzer;
import com.velrator.apltool.common.util.internal.qeconfigurator.parser.parserstrategy.statement.StyleStmtNodeAnalyzer;
import com.velrator.apltool.common.util.internal.qeconfigurator.parser.parserstrategy.statement.SyntaxTreeStmtAnalyzer;
import com.velrator.apltool.common.util.internal.qeconfigurator.parser.parserstrategy.statement.TagReplacementStmtNodeAnalyzer;
import com.velrator.apltool.common.util.internal.qeconfigurator.parser.parserstrategy.statement.UsercodeStmtNodeAnalyzer;
import com.velrator.apltool.common.util.internal.qeconfigurator.parser.template.Template;
import com.velrator.apltool.common.util.internal.qeconfigurator.parser.template.TemplateService;

import java.io.InputStream;
import java.util.LinkedList;
import java.util.List;

/**
 * ActionBuilderクラス
 * <p>
 * Actionの生成を担当する
 */
public class ActionBuilder {
    /** テンプレート */
    private Template template;
    Template getTemplate(){
        return template;
    }
    
    /** テンプレートファイルのSyntaxTreeを生成するParserStrategy */
    private ParserStrategy ps;
    /** 文のアナライザリスト */
    private List<SyntaxTreeStmtAnalyzer> stmtAnalyzerList;
    /** 式のアナライザリスト */
    private List<SyntaxTreeExprAnalyzer> exprAnalyzerList;
    /** 演算子のアナライザリスト */
    private List<SyntaxTreeOperatorAnalyzer> opAnalyzerList;
    
    /**
     * ActionBuilderコンストラクタ
     * @param tpl アクションを生成したいテンプレート
     */
    public ActionBuilder(Template tpl){
        // The template supplies the project used to resolve include paths and receives the final
        // extractModules call. Its parser supplies the root node that gen() starts from.
        template = tpl;
        
        // アナライザを全て初期化する
        ps = tpl.getParser();
        
        // 文のアナライザ
        stmtAnalyzerList = new LinkedList<SyntaxTreeStmtAnalyzer>();
        // Order matters in all three lists. genStmt and genExp return the result of the first
        // analyzer whose matchType accepts the node, so a later analyzer that accepts the same
        // kind is never reached.
        stmtAnalyzerList.add(new ForeachStmtNodeAnalyzer(this));
        stmtAnalyzerList.add(new GlobalStmtNodeAnalyzer(this));
        stmtAnalyzerList.add(new LocalStmtNodeAnalyzer(this));
        stmtAnalyzerList.add(new IfStmtNodeAnalyzer(this));
        stmtAnalyzerList.add(new InvokeStmtNodeAnalyzer(this));
        stmtAnalyzerList.add(new LiteralStmtNodeAnalyzer(this));
        stmtAnalyzerList.add(new ModuleStmtNodeAnalyzer(this));
        stmtAnalyzerList.add(new TagReplacementStmtNodeAnalyzer(this));
        stmtAnalyzerList.add(new BuiltInFunctionStmtNodeAnalyzer(this));
        stmtAnalyzerList.add(new CommonStmtNodeAnalyzer(this));
        stmtAnalyzerList.add(new UsercodeStmtNodeAnalyzer(this));
        stmtAnalyzerList.add(new RegorStmtNodeAnalyzer(this));
        stmtAnalyzerList.add(new StyleStmtNodeAnalyzer(this));
        
        // 式のアナライザ
        exprAnalyzerList = new LinkedList<SyntaxTreeExprAnalyzer>();
        // Expression analyzers are consulted only for nodes that are not OpK, and they match on
        // the node's expression kind.
        exprAnalyzerList.add(new CallExprNodeAnalyzer(this));
        exprAnalyzerList.add(new ConstExprNodeAnalyzer(this));
        exprAnalyzerList.add(new IdExprNodeAnalyzer(this));
        
        // 演算子のアナライザ
        opAnalyzerList = new LinkedList<SyntaxTreeOperatorAnalyzer>();
        // Operator analyzers match on the token type of an OpK node rather than on a node kind, so
        // the single OpK kind fans out to these fourteen analyzers.
        opAnalyzerList.add(new AndOperatorNodeAnalyzer(this));
        opAnalyzerList.add(new AssignOperatorNodeAnalyzer(this));
        opAnalyzerList.add(new ConcatAssignOperatorNodeAnalyzer(this));
        opAnalyzerList.add(new ConcatOperatorNodeAnalyzer(this));
        opAnalyzerList.add(new DotOperatorNodeAnalyzer(this));
        opAnalyzerList.add(new EqualOperatorNodeAnalyzer(this));
        opAnalyzerList.add(new ExistOperatorNodeAnalyzer(this));
        opAnalyzerList.add(new LargerOperatorNodeAnalyzer(this));
        opAnalyzerList.add(new SmallerOperatorNodeAnalyzer(this));
        opAnalyzerList.add(new LeftBracketOperatorNodeAnalyzer(this));
        opAnalyzerList.add(new LeftParenOperatorNodeAnalyzer(this));
        opAnalyzerList.add(new NotEqualOperatorNodeAnalyzer(this));
        opAnalyzerList.add(new NotOperatorNodeAnalyzer(this));
        opAnalyzerList.add(new OrOperatorNodeAnalyzer(this));
    }
    
    /**
     * 全てのActionを生成して引き渡す
     * @return アクションリスト
     */
    public List<Action> gen(){
        // Starts from this template's own root. Included templates are spliced into the same list
        // by the recursive gen call.
        List<Action> actionList = gen(ps.getRootNode());
        // Module extraction runs once on the complete list, so actions that came from included
        // templates are part of what it sees.
        template.extractModules(actionList);
        return actionList;
    }
    
    /**
     * SyntaxTreeからAction群を生成する
     * @param tree SyntaxTreeのノード
     * @return Actionのリスト
     */
    List<Action> gen(SyntaxTreeNode tree){
        // Walks one level of the tree: the given node and its siblings in order, not their
        // children. Nested bodies are left to the analyzers.
        List<Action> actionList = new LinkedList<Action>();
        while(tree != null){
            Action action = null;
            // Only statement nodes produce actions here. An expression node is reported as an
            // error and skipped, and a node of any other kind is skipped without a report.
            SyntaxTreeNode.NodeKind kind = tree.get_nodeKind();
            if(kind == SyntaxTreeNode.NodeKind.StmtK){
                // Include statements add their actions straight into actionList, so action stays
                // null for them and nothing further is added below.
                if(tree.get_stmtKind() == StmtKind.IncludeK)
                    genIncludeStmt(tree, actionList);
                else
                    action = genStmt(tree);
            }
            else if(kind == SyntaxTreeNode.NodeKind.ExpK){
                // 式ノードはトップレベルの子ノードにはならない
                ErrorReporter.getInstance().printError("Expression should not appear in the topmost nodes");
            }
            // A null action is dropped, so the list holds only built actions. It can come from an
            // include, from an unmatched statement, or from an analyzer that returned null.
            if(action != null){
                actionList.add(action);
            }
            // A null starting node skips the loop and yields an empty list.
            tree=tree.get_sibling();
        }
        return actionList;
    }
    
    /**
     * IncludeステートメントからAction群を生成する
     * @param tree SyntaxTreeのノード
     * @param[in/out] actionList 生成したActionの追加先リスト
     */
    void genIncludeStmt(SyntaxTreeNode tree, List<Action> actionList) {
        // If the template has no project, or the stream lookup returns null, included stays null.
        // The include then adds nothing, and no error is reported.
        InputStream included = null;
        // The path comes from the include node's own token when it has one, otherwise from the
        // token of its first child.
        if(tree.get_token() != null){ // constant string
            String path = tree.get_token().getValue();
            if (template.getProject() != null) included = TemplateService.getTemplateStream(path, template.getProject());
        }else{                        // expression
            String path = tree.getChild(0).get_token().getValue();
            if (template.getProject() != null) included = TemplateService.getTemplateStream(path, template.getProject());
        }
        if(included != null){
            // The included source is parsed as a separate Template under the same project, but its
            // actions are built by this builder's analyzers.
            Template tmpTemplate = new Template(included, template.getProject());
            // Recursing through gen also expands any includes inside the included template. addAll
            // appends the results at the current end of actionList, which is exactly the include's
            // position in the outer sequence.
            List<Action> preActionList = gen(tmpTemplate.getParser().getRootNode());
            actionList.addAll(preActionList);
        }
    }
    
    /**
     * ステートメントを解析してActionを生成する
     * @param tree SyntaxTreeのノード
     * @return Actionインスタンス
     */
    Action genStmt(SyntaxTreeNode tree){
        // Each analyzer is asked in list order. The first one that accepts the statement kind ends
        // the search, and its buildAction result is returned unchanged, even if that result is
        // null.
        for(SyntaxTreeStmtAnalyzer analyzer:stmtAnalyzerList){
            if(!analyzer.matchType(tree.get_stmtKind())) continue;
            return analyzer.buildAction(tree);
        }
        // Reached only when no analyzer matched. The error is counted by ErrorReporter, and gen
        // drops the null result.
        ErrorReporter.getInstance().printError("Unrecognized statement");
        return null;
    }
    
    /**
     * 式を解析してExpressionを生成する
     * @param tree SyntaxTreeのノード
     * @return Expressionインスタンス
     */
    Expression genExp(SyntaxTreeNode tree){
        // Operator nodes are dispatched on their token type; every other expression node is
        // dispatched on its expression kind.
        if(tree.get_expKind() == SyntaxTreeNode.ExpKind.OpK){ // 演算子の場合は更に詳細解析を行う
            for(SyntaxTreeOperatorAnalyzer analyzer:opAnalyzerList){
                if(!analyzer.matchType(tree.get_token().getType())) continue;
                return analyzer.buildExp(tree);
            }
        }
        else{
            for(SyntaxTreeExprAnalyzer analyzer:exprAnalyzerList){
                if(!analyzer.matchType(tree.get_expKind())) continue;
                return analyzer.buildExp(tree);
            }
        }
        // Unlike genStmt, an unmatched expression returns null without reporting an error, so
        // callers have to handle null themselves.
        return null;
    }
    
    /**
     * 式をBooleanExpressionに変換する
     * @param exp 式（Expressionインスタンス）
     * @return 変換後のBooleanExpressionインスタンス
     */
    BooleanExpression convertToBooleanExpression(Expression exp){
        // An expression that is already boolean is returned as it is.
        if(exp instanceof BooleanExpression) return (BooleanExpression)exp;
        
        // A plain value is wrapped in an ExistExpression so that it can stand where a condition is
        // expected.
        if(exp instanceof ValueExpression)
            return new ExistExpression((ValueExpression)exp);
        
        // Any other expression type, and a null argument (instanceof is false for null), gives
        // null.
        return null;
    }
}
