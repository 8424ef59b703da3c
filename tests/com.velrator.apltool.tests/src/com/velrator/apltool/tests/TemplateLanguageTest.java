/*
 * Renders template text through Template: each case parses the text, marks it as the main
 * template, adds tags through its symbol table, then calls getCode. The cases cover replacements,
 * comments, assignments, if/elseif chains, existence tests, foreach, modules, regor, common, line
 * wrapping by style, include through contributed template resources, and a contributed built-in
 * statement. Input cut off inside an open construct must end rather than loop.
 */
package com.velrator.apltool.tests;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.velrator.apltool.common.util.QeCommonUtilPlugin;
import com.velrator.apltool.common.util.internal.qeconfigurator.parser.expression.EqualOperator;
import com.velrator.apltool.common.util.internal.qeconfigurator.parser.expression.LiteralExpression;
import com.velrator.apltool.common.util.internal.qeconfigurator.parser.expression.NotEqualOperator;
import com.velrator.apltool.common.util.internal.qeconfigurator.parser.tagstrategy.TagDictionary;
import com.velrator.apltool.common.util.internal.qeconfigurator.parser.tagstrategy.TagStrategy;
import com.velrator.apltool.common.util.internal.qeconfigurator.parser.template.Template;
import com.velrator.apltool.tests.TestSupport.LogCapture;

import java.time.Duration;
import java.time.LocalDate;
import java.util.List;
import java.util.function.Consumer;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ResourcesPlugin;
import org.junit.jupiter.api.Test;

public class TemplateLanguageTest {

	/**
	 * Tags are added after construction and before getCode, so rendering sees them. The short form
	 * passes a null project, and the include test shows that no template resource serves one then.
	 */
	private static String code(String text, IProject project, Consumer<TagStrategy> tags) {
		Template template = new Template(text.toCharArray(), project);
		template.setMainTemplate(true);
		tags.accept(template.getSymbolTable());
		return template.getCode().toString();
	}

	private static String code(String text, Consumer<TagStrategy> tags) {
		return code(text, null, tags);
	}

	/**
	 * Arguments come in pairs, key then value. An odd count makes the last key read past the array
	 * end and throw.
	 */
	private static Consumer<TagStrategy> globals(String... keysAndValues) {
		return tags -> {
			for (int i = 0; i < keysAndValues.length; i += 2) {
				tags.getGlobalTag().addTag(keysAndValues[i], keysAndValues[i + 1]);
			}
		};
	}

	@Test
	public void literalsReplacementsCommentsAndToday() {
		// ${var_name} becomes the global's value, and the <!-- --> comment produces no output.
		assertEquals("Hello World!", code("Hello ${var_name}<!-- not shown -->!", globals("var_name", "World")));
		assertEquals("made " + LocalDate.now(), code("made ${today}", globals()));
	}

	@Test
	public void globalAndLocalAssignmentWithConcatenation() {
		// var_a is "x", var_b is "x" + "y" = "xy", and var_s interpolates var_m to "R5x", which
		// gives "x-xy|R5x".
		assertEquals("x-xy|R5x", code("<#global var_a = \"x\"/><#local var_b = var_a + \"y\"/>"
				+ "<#global var_s = \"R${var_m}x\"/>${var_a}-${var_b}|${var_s}",
				globals("var_m", "5")));
	}

	@Test
	public void ifElseifElseWithComparisonsAndLogic() {
		// Inside a tag, > and < are escaped with a backslash. The branches are tried in order: "5"
		// > "3" gives big, "-1" < "0" gives negative, "3" != "2" gives three, and only "2" reaches
		// else.
		String choice = "<#if var_n == \"1\">one<#elseif var_n \\> \"3\"/>big<#elseif var_n \\< \"0\"/>negative"
				+ "<#elseif var_n != \"2\"/>three<#else/>two</#if>";
		assertEquals("one", code(choice, globals("var_n", "1")));
		assertEquals("big", code(choice, globals("var_n", "5")));
		assertEquals("negative", code(choice, globals("var_n", "-1")));
		assertEquals("three", code(choice, globals("var_n", "3")));
		assertEquals("two", code(choice, globals("var_n", "2")));

		String logic = "<#if var_a == \"1\" && var_b != \"1\">A</#if><#if var_a == \"2\" || var_b == \"2\">B</#if>"
				+ "<#if ?var_a>C</#if><#if ?var_none>-</#if><#if !?var_none>D</#if><#if !var_none>E</#if>";
		// With var_a=1 and var_b=2: A needs 1==1 and 2!=1, B holds through var_b, C because var_a
		// exists, no "-" because var_none does not, D and E because negating a missing variable is
		// true.
		assertEquals("ABCDE", code(logic, globals("var_a", "1", "var_b", "2")));

		// a dotted reference whose root is not defined is missing, not the call marker
		assertEquals("B|", code("<#if ?var_none.name>A<#else/>B</#if>|${var_none.name}", globals()));
		// An empty tag value equals the empty string literal.
		assertEquals("E", code("<#if var_a == \"\">E</#if>", globals("var_a", "")));
		// a literal without a value compares unequal instead of throwing
		assertFalse(new EqualOperator(new LiteralExpression(null), new LiteralExpression("x")).isTrue());
		assertTrue(new NotEqualOperator(new LiteralExpression(null), new LiteralExpression("x")).isTrue());
	}

	@Test
	public void emptyBodiesAndEmptyParameterLists() {
		assertEquals("x", code("<#if ?var_a></#if>x", globals()));
		assertEquals("A", code("<#if ?var_a>A<#else/></#if>", globals("var_a", "1")));
		// An empty foreach body and an empty module both add nothing, leaving only "[]".
		assertEquals("[]", code("<#foreach var_x in getSubTag()></#foreach>[<#module empty></#module><@empty/>]",
				globals()));
		assertEquals("M", code("<#module m()>M</#module><@m()/>", globals()));
	}

	@Test
	public void inputEndingInsideACommentStringPathOrTagEnds() {
		assertTimeoutPreemptively(Duration.ofSeconds(20), () -> {
			// The preemptive timeout turns an endless scan into a failure. Text before an unclosed
			// comment is kept, while the other unclosed forms give empty output.
			assertEquals("a", code("a<!-- not closed", globals()));
			assertEquals("", code("<#global var_a = \"not closed", globals()));
			assertEquals("", code("<#include <header.tpl", globals()));
			assertEquals("", code("${var_a", globals("var_a", "1")));
		});
	}

	@Test
	public void aTemplateGivesItsCodeAgainOnASecondCall() {
		Template template = new Template("<#global var_a = \"x\"/>${var_a}".toCharArray(), null);
		template.setMainTemplate(true);
		assertEquals("x", template.getCode().toString());
		assertEquals("x", template.getCode().toString());

		// The missing </#if> is a syntax error. The first getCode gives empty text, and a second
		// call gives null instead of code.
		Template broken = new Template("<#if ?var_a>x".toCharArray(), null);
		assertEquals("", broken.getCode().toString());
		assertNull(broken.getCode());
	}

	@Test
	public void foreachOverSubTags() {
		// Each sub tag is a TagDictionary stored under its name, and ${var_x.name} reads its
		// "name" entry. The expected "[A][B]" follows the order in which they were put.
		assertEquals("[A][B]", code("<#foreach var_x in getSubTag()>[${var_x.name}]</#foreach>", tags -> {
			for (String name : new String[] { "A", "B" }) {
				TagDictionary entry = new TagDictionary(name);
				entry.addTag("name", name);
				tags.getSubTag().put(name, entry);
			}
		}));
	}

	@Test
	public void modulesInvokedWithArgumentsAndWithABody() {
		// greet binds "Ann" to var_who. Within wrap, ModuleResult holds the body given between
		// <@wrap> and </@>.
		assertEquals("Hi Ann,[body]", code("<#module greet(var_who)>Hi ${var_who}</#module>"
				+ "<#module wrap>[${ModuleResult}]</#module><@greet(\"Ann\")/>,<@wrap>body</@>", globals()));
	}

	@Test
	public void regorCommonAndStyle() {
		// The defined tags A and C are joined with " | " and the undefined B is left out, with a
		// leading blank before the first value.
		assertEquals(" 1 | 3", code("<#regor A, B, C/>", globals("A", "1", "C", "3")));
		// common include writes one #include line per entry, and common init writes each entry as
		// a call indented by four spaces.
		assertEquals("#include \"r.h\"\n    R_Init();\n", code("<#common include/><#common init/>", tags -> {
			tags.getProjectTag().addTagList("include", List.of("r.h"));
			tags.getProjectTag().addTagList("init", List.of("R_Init"));
		}));

		// The line is 11 + 8 × 24 + 5 = 208 characters, well over 120, so the style must wrap it.
		String assignment = "REG.CTRL = " + "FLAG_WITH_A_LONG_NAME | ".repeat(8) + "LAST;";
		String styled = code("<#style linelength120>" + assignment + "</#style>", globals());
		for (String line : styled.split("\n")) {
			assertTrue(line.length() <= 120, line);
		}
		// With all whitespace removed the text matches the original, so wrapping only moves
		// whitespace.
		assertEquals(assignment.replaceAll("\\s", ""), styled.replaceAll("\\s", ""));
		assertTrue(styled.split("\n").length > 1);

		// blanks between words stay, and two-character operators stay whole
		String comparison = "var_f = (unsigned char)(" + "FLAG_WITH_A_LONG_NAME == 1 && ".repeat(3)
				+ "FLAG_B != 2 || FLAG_C <= 3 && FLAG_D >= 4);";
		styled = code("<#style linelength120>" + comparison + "</#style>", globals());
		for (String part : new String[] { "(unsigned char)(", " == ", " && ", " != ", " || ", " <= ", " >= " }) {
			assertTrue(styled.contains(part), part + " in " + styled);
		}
		assertEquals(comparison.replaceAll("\\s", ""), styled.replaceAll("\\s", ""));
	}

	@Test
	public void includeIsServedByTheTemplateResourceForAProject() throws Exception {
		IProject project = ResourcesPlugin.getWorkspace().getRoot().getProject("templates");
		if (!project.exists()) {
			project.create(null);
		}
		try (LogCapture log = new LogCapture()) {
			// A non-null project lets BundleTemplateResource serve header.tpl. Its banner is an
			// HTML-style comment, which the template language drops, so only the header text
			// appears.
			assertEquals("a/* header of R5 */\nb", code("a<#include <header.tpl>/>b", project, globals("var_name", "R5")));
			// the contribution whose class is missing is logged and skipped
			assertTrue(log.contains(QeCommonUtilPlugin.PLUGIN_ID, "MissingTemplateResource"));
		}
		// With no project no template resource supports the include, so it adds nothing.
		assertEquals("ab", code("a<#include <header.tpl>/>b", globals("var_name", "R5")));
	}

	@Test
	public void contributedBuiltInStatement() {
		// upper is a contributed statement. The outer < and > are plain text around its output.
		assertEquals("<ABC>", code("<<#upper(\"abc\")/>>", globals()));
	}
}
