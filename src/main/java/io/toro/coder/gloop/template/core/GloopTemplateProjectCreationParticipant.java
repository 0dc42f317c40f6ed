/*
 * Wires GloopTemplateProjectBuilder into project build specs. participate adds the builder command
 * when a project is created. update adds it to an existing project only when no command with the
 * builder's class name is present, so repeated calls leave a single entry.
 */
package io.toro.coder.gloop.template.core;

import com.google.common.base.Objects;

import io.toro.coder.filesystem.resources.CoderProjectCreationParticipant;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.resources.ICommand;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IProjectDescription;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.xtext.xbase.lib.CollectionLiterals;
import org.eclipse.xtext.xbase.lib.Conversions;
import org.eclipse.xtext.xbase.lib.Exceptions;
import org.eclipse.xtext.xbase.lib.IterableExtensions;

public class GloopTemplateProjectCreationParticipant implements CoderProjectCreationParticipant {

	@Override
	public void participate(final IProjectDescription projectDescription, final List<String> natures, final List<ICommand> commands) {
		final ICommand command = projectDescription.newCommand();
		command.setBuilderName(GloopTemplateProjectBuilder.class.getName());
		commands.add(command);
	}

	@Override
	public void update(final IProject project, final IProgressMonitor monitor) {
		try {
			final IProjectDescription projectDescription = project.getDescription();
			// The build spec is copied into a mutable list so a command can be appended.
			final ArrayList<ICommand> commands = CollectionLiterals.newArrayList(projectDescription.getBuildSpec());

			// Commands are matched by builder name, which is the builder's fully qualified class
			// name.
			final boolean hasTemplateBuilder = IterableExtensions.<ICommand>exists(commands, (it) -> {
				return Objects.equal(it.getBuilderName(), GloopTemplateProjectBuilder.class.getName());
			});

			if (!hasTemplateBuilder) {
				final ICommand command = projectDescription.newCommand();
				command.setBuilderName(GloopTemplateProjectBuilder.class.getName());
				commands.add(command);
				// The new spec only takes effect once the description is written back to the
				// project on the next line.
				projectDescription.setBuildSpec(((ICommand[])Conversions.unwrapArray(commands, ICommand.class)));
				project.setDescription(projectDescription, monitor);
			}
		} catch (Throwable e) {
			// Any failure, including a checked CoreException, is rethrown without wrapping, even
			// though the method declares no exceptions.
			throw Exceptions.sneakyThrow(e);
		}
	}
}
