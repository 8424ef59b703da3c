/*
 * Turns a template's source into generated text. Each instance chains a buffer, a tokenizer and a
 * parser over one input, parses once on demand, caches the built actions and replays them into a
 * fresh buffer on each call. A main template can also lift its module definitions out of the
 * action list so they can be rendered alone by name. Loading the class reads the builtinstatement
 * extensions once and registers their tokens in Token's shared static maps, so every parser
 * created afterwards sees them.
 */
package com.velrator.apltool.common.util.internal.qeconfigurator.parser.template;

import com.velrator.apltool.common.util.QeCommonUtilPlugin;
import com.velrator.apltool.common.util.internal.qeconfigurator.parser.BufferStrategy;
import com.velrator.apltool.common.util.internal.qeconfigurator.parser.action.Action;
import com.velrator.apltool.common.util.internal.qeconfigurator.parser.action.ModuleAction;
import com.velrator.apltool.common.util.internal.qeconfigurator.parser.parserstrategy.ActionBuilder;
import com.velrator.apltool.common.util.internal.qeconfigurator.parser.parserstrategy.ErrorReporter;
import com.velrator.apltool.common.util.internal.qeconfigurator.parser.parserstrategy.ParserStrategy;
import com.velrator.apltool.common.util.internal.qeconfigurator.parser.parserstrategy.StmtKind;
import com.velrator.apltool.common.util.internal.qeconfigurator.parser.tagstrategy.TagStrategy;
import com.velrator.apltool.common.util.internal.qeconfigurator.parser.tokenstrategy.Token;
import com.velrator.apltool.common.util.internal.qeconfigurator.parser.tokenstrategy.TokenType;
import com.velrator.apltool.common.util.internal.qeconfigurator.parser.tokenstrategy.TokenizerStrategy;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.eclipse.core.resources.IProject;

public class Template
{

	private BufferStrategy buffer;
	private TokenizerStrategy tok;
	private ParserStrategy parser;
	private TagStrategy symbolTable;

	private IProject project;

	private boolean mainTemplate = false;
	private Map<String, ModuleAction> subModules = null;
	private StringBuilder oldCode = new StringBuilder();

	private List<Action> actions = null;
	/**
	 * Must stay above the static block: static initializers run in textual order, so moving this
	 * below it would leave the map null when the block iterates it.
	 */
	private static Map<String, BuiltInFunctionService> builtInFunctions = BuiltInFunctionService.parseExtensionPoint();

	static
	{
		for (BuiltInFunctionService statement : builtInFunctions.values())
		{
			// Each extension gets a new TokenType instance, and TokenType does not override
			// equals. The maps therefore key it by identity, so it never matches a built-in
			// constant even when the names are the same.
			TokenType tokentype = new TokenType(statement.getTokenType());
			StmtKind stmtkind = new StmtKind(statement.getStmtKind());

			Token.getReservedToken().put(statement.getTokenName(), tokentype);
			Token.getBuiltInFunctionToken().put(tokentype, stmtkind);
		}
	}

	public Template(InputStream is, IProject project)
	{
		// Each stage wraps the previous one, so all three work over the same input.
		buffer = new BufferStrategy(is);
		tok = new TokenizerStrategy(buffer);
		parser = new ParserStrategy(tok);
		symbolTable = new TagStrategy();
		this.project = project;
	}

	public Template(char[] buf, IProject project)
	{
		buffer = new BufferStrategy(buf);
		tok = new TokenizerStrategy(buffer);
		parser = new ParserStrategy(tok);
		symbolTable = new TagStrategy();
		this.project = project;
	}

	public boolean isMainTemplate()
	{
		return this.mainTemplate;
	}

	public void setMainTemplate(boolean mainTemplate)
	{
		this.mainTemplate = mainTemplate;
	}

	public TagStrategy getSymbolTable()
	{
		return symbolTable;
	}

	public Map<String, BuiltInFunctionService> getStatementExtension()
	{
		return builtInFunctions;
	}

	public ParserStrategy getParser()
	{
		return parser;
	}

	public IProject getProject()
	{
		return project;
	}

	public Template ReadFromStream(InputStream stream)
	{
		// The new template keeps only the project. It gets its own parser and symbol table and is
		// not a main template.
		return new Template(stream, project);
	}

	public void executeActions(List<Action> actions, StringBuilder resultBuffer)
	{
		// Actions append to the one shared buffer in list order.
		for (Action action : actions)
		{
			action.generateCode(resultBuffer);
		}
	}

	public StringBuilder getOldCode()
	{
		return oldCode;
	}

	public StringBuilder getCode()
	{
		StringBuilder resultBuffer = new StringBuilder();
		// Parse and build the actions only once; later calls reuse the cached actions.
		if (actions == null)
		{
			
			ActionBuilder actionBuilder = new ActionBuilder(this);
			
			// Parsing consumes the tokenizer's input, so this runs only while no actions are
			// cached. The ActionBuilder created just before produces the action list from the
			// parse.
			boolean parsed = parser.parse();
			
			/* Parse succeeded */
			if (parsed) 
			{
				actions = actionBuilder.gen();
			}
			/* Report parse errors */
			else
			{
				// ErrorReporter is a shared singleton, so it is reset after logging to keep these
				// errors from counting against the next template. A failure with recorded errors
				// returns an empty builder, and one without returns null. In both cases actions
				// stays null, so the next call parses again.
				if (ErrorReporter.getInstance().getErrorCount() > 0)
				{
					QeCommonUtilPlugin.logMessage(String.format(Locale.ENGLISH, "%n=== Totol errors: %d ===%n", ErrorReporter
							.getInstance().getErrorCount()));
					ErrorReporter.getInstance().reset();
					return new StringBuilder();
				}
				return null;
			}
		}

		executeActions(actions, resultBuffer);

		
		if (resultBuffer != null)
		{
			/* normalize line breaks to the platform line separator */
			String resultBufferStr = resultBuffer.toString().replaceAll("\\R", System.lineSeparator());
			// \R matches \r\n, \n or \r, so on a platform whose separator is \n, "a\r\nb\rc"
			// becomes "a\nb\nc"; the builder is rewritten in place.
			resultBuffer.replace(0, resultBuffer.length(), resultBufferStr);
		}
		
		return resultBuffer;
	}

	public StringBuilder getModuleCode(String moduleName, List<String> arguments)
	{
		// Precondition: subModules is filled only by extractModules on a main template, and until
		// that has run the lookup below throws NullPointerException. An unknown module name
		// returns null.
		parser.parse();

		StringBuilder builderBuffer = null;
		ModuleAction action = subModules.get(moduleName);
		if (action != null)
		{
			action.setArguments(arguments);
			builderBuffer = new StringBuilder();
			action.generateCodeWithoutCheckName(builderBuffer);
		}

		return builderBuffer;
	}

	public StringBuilder getModuleCode(String moduleName)
	{
		// The module gets null arguments.
		return getModuleCode(moduleName, null);
	}

	public ModuleAction getModule(String moduleName)
	{
		return subModules.get(moduleName);
	}
	
	/** move module definitions out of the main template's actions into subModules **/
	public void extractModules(List<Action> actions)
	{
		// Runs at most once and only for a main template; later calls leave the first map
		// unchanged.
		if (this.mainTemplate && subModules == null)
		{
			subModules = new HashMap<String, ModuleAction>();
			for (Iterator<Action> itor = actions.iterator(); itor.hasNext();)
			{
				Action action = itor.next();
				if (action instanceof ModuleAction)
				{
					ModuleAction module = (ModuleAction) action;
					if (subModules.containsKey(module.getModuleName()))
					{
						// The later module with the same name replaces the earlier one right after
						// this log line.
						QeCommonUtilPlugin.logMessage(String.format(Locale.ENGLISH,
								"Duplicate module name %s", module.getModuleName()));
					}

					subModules.put(module.getModuleName(), module);
					// Removing through the iterator avoids ConcurrentModificationException. The
					// caller's list loses its modules, so they are no longer generated inline.
					itor.remove();
				}
			}
		}
	}
}
