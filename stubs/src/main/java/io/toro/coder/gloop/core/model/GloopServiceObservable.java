// Stand-in for the IDE's Gloop core plug-in: the observable of a whole template.
package io.toro.coder.gloop.core.model;

import io.toro.coder.core.databind.model.PropertyObservable;
import io.toro.gloop.service.step.Step;
import io.toro.gloop.template.GloopTemplate;

import java.util.function.BiConsumer;
import java.util.function.Consumer;
import java.util.function.Function;

import lombok.Getter;

import org.eclipse.core.databinding.observable.list.IObservableList;
import org.eclipse.core.databinding.observable.list.WritableList;

public class GloopServiceObservable extends PropertyObservable implements InvokeableObservable<GloopTemplate> {
	private final GloopTemplate template;

	@Getter
	private final IObservableList<StepObservable<?>> steps = new WritableList<>();

	private GloopModelObservable inputModel;

	private GloopModelObservable outputModel;

	public GloopServiceObservable(GloopTemplate template) {
		this.template = template;
	}

	protected <O> void bindList(IObservableList<O> list, BiConsumer<Step, Integer> add, Consumer<Step> remove, Function<O, Step> toStep) {
		StepObservable.bind(list, toStep, add, (element, index) -> remove.accept(element));
	}

	public void setInputModel(GloopModelObservable inputModel) {
		GloopModelObservable oldModel = this.inputModel;
		this.inputModel = inputModel;
		template.setInput(inputModel.getGloopObject());
		firePropertyChange("inputModel", oldModel, inputModel);
	}

	public void setOutputModel(GloopModelObservable outputModel) {
		GloopModelObservable oldModel = this.outputModel;
		this.outputModel = outputModel;
		template.setOutput(outputModel.getGloopObject());
		firePropertyChange("outputModel", oldModel, outputModel);
	}
}
