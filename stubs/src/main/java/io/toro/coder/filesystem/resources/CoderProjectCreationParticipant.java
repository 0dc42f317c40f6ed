// Stand-in for the IDE's file system plug-in: what the host asks when it makes or updates a project.
package io.toro.coder.filesystem.resources;

import java.util.List;

import org.eclipse.core.resources.ICommand;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IProjectDescription;
import org.eclipse.core.runtime.IProgressMonitor;

public interface CoderProjectCreationParticipant {
	void participate(IProjectDescription projectDescription, List<String> natures, List<ICommand> commands);

	void update(IProject project, IProgressMonitor monitor);
}
