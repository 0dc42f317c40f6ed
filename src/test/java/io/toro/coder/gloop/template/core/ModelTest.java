/*
 * Builds observable models over templates read through CoderTemplateResolver and checks both
 * reading and writing. "page.Main" holds three steps. The first is a p tag with two attributes,
 * two-line content and two lines. The second invokes "part.Footer" with an hr child, and the third
 * invokes "part.Nope", which does not exist, with a br child. "part.Footer" declares two inputs
 * and an output. The tests check that the model mirrors the template and that model edits reach
 * the underlying steps. They also check the property-change events those edits fire, a tag's map
 * adapter, TagStepBuilder, and the conversion of cached metadata into an invoke step.
 */
package io.toro.coder.gloop.template.core;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;

import coderhost.CoderHost;

import io.toro.coder.gloop.core.model.AbstractContextEditingStepObservable;
import io.toro.coder.gloop.core.model.MapStepObservable;
import io.toro.coder.gloop.core.model.StepObservable;
import io.toro.coder.gloop.core.model.builder.step.MaplineStepBuilder;
import io.toro.coder.gloop.core.model.builder.step.SetStepBuilder;
import io.toro.coder.gloop.template.core.model.ContainerTagStepObservable;
import io.toro.coder.gloop.template.core.model.ContainerTagStepObservable.ContainerTagStepContentLine;
import io.toro.coder.gloop.template.core.model.GloopTemplateObservable;
import io.toro.coder.gloop.template.core.model.GloopTemplateObservableFactory;
import io.toro.coder.gloop.template.core.model.InvokeTemplateStepObservable;
import io.toro.coder.gloop.template.core.model.TagStepAttributeObservable;
import io.toro.coder.gloop.template.core.model.TagStepBuilder;
import io.toro.gloop.develop.model.GloopCodeServiceMetadata;
import io.toro.gloop.develop.model.GloopServiceMetadata;
import io.toro.gloop.object.property.GloopObject;
import io.toro.gloop.service.step.mapline.MaplineStep;
import io.toro.gloop.template.GloopTemplate;
import io.toro.gloop.template.tag.ContainerTagStep;
import io.toro.gloop.template.tag.InvokeTemplateStep;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class ModelTest extends PlatformTest {
	/**
	 * This is the workspace path of the main template and also the location every resolver in this
	 * class is built from.
	 */
	static final String MAIN = "/web/pkg/code/page/Main.gtpl";

	@BeforeAll
	static void open() throws Exception {
		// The text is appended inside the template object after "comments". The content
		// "Hello\n${who}" contains a real newline after JSON decoding.
		template("web", "page.Main", "Main page", ", \"steps\": ["
				+ "{ \"tag\": \"p\", \"attributes\": { \"class\": \"greeting\", \"id\": \"top\" }, \"content\": \"Hello\\n${who}\", \"evaluateContent\": true,"
				+ "  \"lines\": [ { \"from\": [\"who\"], \"to\": [\"title\"] }, { \"set\": [\"count\"], \"expression\": \"1\" } ] },"
				+ "{ \"invoke\": \"part.Footer\", \"steps\": [ { \"tag\": \"hr\" } ] },"
				+ "{ \"invoke\": \"part.Nope\", \"steps\": [ { \"tag\": \"br\" } ] } ]");
		// The first input is a plain String and the second a model with no properties; the single
		// output is a String.
		template("web", "part.Footer", "Page footer", ", \"input\": [ { \"name\": \"who\", \"type\": \"java.lang.String\" },"
				+ " { \"name\": \"address\", \"type\": \"model\", \"properties\": [] } ], \"output\": [ { \"name\": \"html\", \"type\": \"java.lang.String\" } ]");
		CoderHost.openProjects(workspace);
	}

	static GloopTemplate main() throws Exception {
		return CoderTemplateResolver.from(file(MAIN)).resolveTemplate("page.Main");
	}

	static GloopTemplateObservable model(GloopTemplate template) {
		// The resolver comes from MAIN's folder, so the "part.*" invokes are looked up in the same
		// code folder.
		return GloopTemplateObservableFactory.make(CoderTemplateResolver.from(file(MAIN)), template);
	}

	static List<String> names(List<? extends GloopObject> objects) {
		return objects.stream().map(GloopObject::getName).toList();
	}

	@Test
	void aTemplateBecomesAModel() throws Exception {
		List<StepObservable<?>> steps = model(main()).getSteps();
		ContainerTagStepObservable p = (ContainerTagStepObservable) steps.get(0);
		// Attributes come out in the order they appear in the JSON object.
		assertEquals(List.of("class=greeting", "id=top"), p.getAttributes().stream().map(a -> a.getName() + "=" + a.getValue()).toList());
		assertEquals(2, p.getLines().size());
		// The content is split at the newline, so "Hello\n${who}" yields two content lines.
		assertEquals(List.of("Hello", "${who}"), p.getContentLines().stream().map(ContainerTagStepContentLine::getLine).toList());

		InvokeTemplateStepObservable footer = (InvokeTemplateStepObservable) steps.get(1);
		// The invoke step's input model is taken from Footer's declared inputs, in declaration
		// order.
		assertEquals(List.of("who", "address"), names(footer.getStep().getInputModel(false).getGloopProperties()));
		assertEquals(List.of("html"), names(footer.getOutputModel().getGloopObject().getGloopProperties()));
		// Parameter types are short names: java.lang.String becomes "String" and a model becomes
		// "GloopModel".
		assertEquals(Map.of("who", "String", "address", "GloopModel"), footer.getParameterTypes());
		assertEquals("hr", ((ContainerTagStepObservable) footer.getSteps().get(0)).getTagName());

		InvokeTemplateStepObservable nope = (InvokeTemplateStepObservable) steps.get(2);
		// A template that cannot be resolved leaves both models without an object, yet its child
		// steps are still modeled.
		assertNull(nope.getInputModel().getGloopObject());
		assertNull(nope.getOutputModel().getGloopObject());
		assertEquals("br", ((ContainerTagStepObservable) nope.getSteps().get(0)).getTagName());
	}

	@Test
	void editsReachTheTemplate() throws Exception {
		GloopTemplate template = main();
		GloopTemplateObservable model = model(template);
		ContainerTagStepObservable p = (ContainerTagStepObservable) model.getSteps().get(0);
		InvokeTemplateStepObservable footer = (InvokeTemplateStepObservable) model.getSteps().get(1);
		List<String> fired = new ArrayList<>();
		model.addPropertyChangeListener(event -> fired.add(event.getPropertyName()));
		p.addPropertyChangeListener(event -> fired.add(event.getPropertyName()));
		// Footer's events are prefixed so that the expected list shows which listener received
		// them.
		footer.addPropertyChangeListener(event -> fired.add("footer " + event.getPropertyName()));

		StepObservable<?> hr = TagStepBuilder.newTag("hr").build();
		model.getSteps().add(1, hr);
		// Inserting into the model's list inserts the very same step object into the template at
		// the same index.
		assertSame(hr.getStep(), template.getSteps().get(1));
		model.getSteps().remove(hr);
		// After the removal, the template's first two steps are p and footer again.
		assertEquals(List.of(p.getStep(), footer.getStep()), template.getSteps().subList(0, 2));
		footer.getSteps().add(TagStepBuilder.newTag("em").build());
		// Footer now holds hr from the JSON plus the added em.
		assertEquals(2, footer.getStep().children().size());

		p.addAttribute("title", "Hi");
		// The added line is the third, after the two from the JSON.
		p.getLines().add(MaplineStepBuilder.newLine("a", "b").build());
		p.setTagName("div");
		p.setContent("one\ntwo");
		p.setPropertyValue(ContainerTagStepObservable.P_EVAL_CONTENT, false);
		// Index 0 is the "class" attribute, which gets renamed and revalued below.
		TagStepAttributeObservable attribute = p.getAttributes().get(0);
		attribute.setPropertyValue(TagStepAttributeObservable.P_NAME, "class2");
		attribute.setPropertyValue(TagStepAttributeObservable.P_VALUE, "big");

		ContainerTagStep step = p.getStep();
		// The renamed attribute keeps its place and the added one goes last.
		assertEquals(List.of("class2=big", "id=top", "title=Hi"), step.getAttributes().stream().map(a -> a.getName() + "=" + a.getValue()).toList());
		assertEquals(3, step.getLines().size());
		// A line added through the model's list gets p as its parent.
		assertSame(p, p.getLines().get(2).getParent());
		assertEquals(List.of("div", "one\ntwo", false), List.of(step.getTagName(), step.getContent(), step.isEvaluateContent()));
		// The content lines are recomputed from the new content.
		assertEquals(List.of("one", "two"), p.getContentLines().stream().map(ContainerTagStepContentLine::getLine).toList());
		// Each edit fires exactly one event, in the order of the edits. The attribute's name and
		// value changes are received without the footer prefix, so they reach the p or model
		// listener.
		assertEquals(List.of("children", "children", "footer children", "attributes", "lines", "tagName", "content", "evaluateContent", "name", "value"), fired);
	}

	@Test
	void aTagServesOneMapAdapterOfItsLines() throws Exception {
		ContainerTagStepObservable p = (ContainerTagStepObservable) model(main()).getSteps().get(0);
		MapStepObservable adapter = p.getAdapter(MapStepObservable.class);
		// Asking for a supertype returns the same adapter instance, so a tag serves a single
		// adapter.
		assertSame(adapter, p.getAdapter(AbstractContextEditingStepObservable.class));
		// The adapter works on the tag's own lines list, not a copy of it.
		assertSame(p.getLines(), adapter.getLines());
		// An unrelated type yields null.
		assertNull(p.getAdapter(String.class));
	}

	static String line(MaplineStep line) {
		// Renders a line as "from>to" with path segments joined by dots, or as "to=expression"
		// when it has an expression; for example from a, to b gives "a>b".
		return line.getExpression() == null ? String.join(".", line.getFrom()) + ">" + String.join(".", line.getTo()) : String.join(".", line.getTo()) + "=" + line.getExpression();
	}

	@Test
	void buildingTags() {
		// The lambda configures the builder, and attr and content return the builder so calls can
		// be chained.
		ContainerTagStep ul = TagStepBuilder.newTag("ul", b -> {
			b.attr("class", "menu").attr("id", "nav").content("Items");
			b.line("a", "b");
			// lines accepts both mapline and set builders. The from path c,d with to e renders as
			// "c.d>e".
			b.lines(MaplineStepBuilder.newLine(new String[] {"c", "d"}, new String[] {"e"}), SetStepBuilder.newSet("f", "1"));
			b.set(new String[] {"g"}, "2");
			// The child tag is configured by its own lambda and becomes the ul step's first child.
			b.newChildTag("li", li -> li.content("one"));
		}).build().getStep();
		assertEquals(List.of("class=menu", "id=nav"), ul.getAttributes().stream().map(a -> a.getName() + "=" + a.getValue()).toList());
		assertEquals("Items", ul.getContent());
		// Lines keep the order they were added in, whichever method added them.
		assertEquals(List.of("a>b", "c.d>e", "f=1", "g=2"), ul.getLines().stream().map(ModelTest::line).toList());
		ContainerTagStep li = (ContainerTagStep) ul.children().get(0);
		assertEquals(List.of("li", "one"), List.of(li.getTagName(), li.getContent()));
	}

	@Test
	void serviceMetadataBecomesAnInvokeStep() {
		GloopServiceMetadata footer = cache().getGloopTemplateMetadata(file("/web/pkg/code/part/Footer.gtpl"));
		// Converts Footer's cached metadata into a step that invokes it.
		InvokeTemplateStep step = TemplateUtil.convertToInvokeTemplateStep(footer);
		// The template name, the name of the attached template and the original comments all come
		// from the metadata.
		assertEquals(List.of("part.Footer", "part.Footer", "Page footer"), List.of(step.getTemplateName(), step.getTemplate().getName(), step.getOriginalComments()));
		// The step uses the metadata's own input and output objects, not copies.
		assertSame(footer.getInput(), step.getInputModel(false));
		assertSame(footer.getOutput(), step.getOutputModel(false));
		// Metadata over a template with no name converts to null, and so does a plain string
		// argument.
		assertNull(TemplateUtil.convertToInvokeTemplateStep(new GloopCodeServiceMetadata(new GloopTemplate())));
		assertNull(TemplateUtil.convertToInvokeTemplateStep("part.Footer"));
	}
}
