// Stand-in for the Gloop template runtime: reads a template from its file format (JSON; README.md describes it).
package io.toro.gloop.template;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import io.toro.gloop.exception.GloopException;
import io.toro.gloop.object.property.GloopModel;
import io.toro.gloop.object.property.GloopObject;
import io.toro.gloop.service.step.Step;
import io.toro.gloop.service.step.mapline.MaplineStep;
import io.toro.gloop.template.tag.AbstractTagStep.TagStepAttribute;
import io.toro.gloop.template.tag.ContainerTagStep;
import io.toro.gloop.template.tag.InvokeTemplateStep;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public final class TemplateMarshaller {
	private TemplateMarshaller() {
	}

	public static GloopTemplate unmarshall(String text) throws GloopException {
		JsonElement root = JsonParser.parseString(text);
		JsonObject json = root.isJsonObject() ? root.getAsJsonObject().getAsJsonObject("template") : null;
		if (json == null) {
			throw new GloopException("Not a Gloop template: no 'template' object");
		}
		GloopTemplate template = new GloopTemplate();
		template.setComments(string(json, "comments"));
		template.setInput(model("input", array(json, "input")));
		template.setOutput(model("output", array(json, "output")));
		template.getSteps().addAll(steps(json));
		return template;
	}

	private static List<Step> steps(JsonObject json) throws GloopException {
		List<Step> steps = new ArrayList<>();
		for (JsonElement element : array(json, "steps")) {
			steps.add(step(element.getAsJsonObject()));
		}
		return steps;
	}

	private static Step step(JsonObject json) throws GloopException {
		Step step;
		if (json.has("invoke")) {
			step = new InvokeTemplateStep(string(json, "invoke"));
		} else if (json.has("tag")) {
			ContainerTagStep tag = new ContainerTagStep();
			tag.setTagName(string(json, "tag"));
			tag.setContent(string(json, "content"));
			tag.setEvaluateContent(json.has("evaluateContent") && json.get("evaluateContent").getAsBoolean());
			if (json.has("attributes")) {
				for (Map.Entry<String, JsonElement> attribute : json.getAsJsonObject("attributes").entrySet()) {
					tag.getAttributes().add(new TagStepAttribute(attribute.getKey(), attribute.getValue().getAsString()));
				}
			}
			for (JsonElement element : array(json, "lines")) {
				JsonObject line = element.getAsJsonObject();
				tag.getLines().add(new MaplineStep(strings(line, "from"), strings(line, line.has("set") ? "set" : "to"), string(line, "expression")));
			}
			step = tag;
		} else {
			throw new GloopException("A step needs 'tag' or 'invoke': " + json);
		}
		step.setComments(string(json, "comments"));
		step.children().addAll(steps(json));
		return step;
	}

	private static GloopModel model(String name, JsonArray properties) {
		List<GloopObject> objects = new ArrayList<>();
		for (JsonElement element : properties) {
			JsonObject property = element.getAsJsonObject();
			String propertyName = string(property, "name");
			String type = string(property, "type");
			objects.add("model".equals(type) || property.has("properties")
					? model(propertyName, array(property, "properties"))
					: new GloopObject(propertyName, type));
		}
		return new GloopModel(name, objects);
	}

	private static String string(JsonObject json, String key) {
		return json.has(key) ? json.get(key).getAsString() : null;
	}

	private static JsonArray array(JsonObject json, String key) {
		return json.has(key) ? json.getAsJsonArray(key) : new JsonArray();
	}

	private static String[] strings(JsonObject json, String key) {
		if (!json.has(key)) {
			return null;
		}
		List<String> strings = new ArrayList<>();
		array(json, key).forEach(element -> strings.add(element.getAsString()));
		return strings.toArray(new String[0]);
	}
}
