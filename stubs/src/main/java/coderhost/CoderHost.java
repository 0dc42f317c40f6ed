// Stand-in for the host IDE: boots the Eclipse platform through Atomos over a workspace folder and does the host's
// part for the plug-in: it lists the Gloop extensions, makes or updates a project of each instance folder (serving it
// as an instance), builds the workspace and prints the template metadata cache.
package coderhost;

import io.toro.coder.core.inject.CoderServiceUtil;
import io.toro.coder.filesystem.resources.CoderProjectCreationParticipant;
import io.toro.coder.gloop.core.GloopExtension;
import io.toro.coder.integrate.api.IntegrateInstance;
import io.toro.coder.integrate.api.IntegrateInstanceStore;
import io.toro.gloop.develop.model.GloopServiceMetadata;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.apache.felix.atomos.Atomos;
import org.eclipse.core.resources.ICommand;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IProjectDescription;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IWorkspace;
import org.eclipse.core.resources.IWorkspaceDescription;
import org.eclipse.core.resources.IncrementalProjectBuilder;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.Platform;
import org.osgi.framework.BundleContext;
import org.osgi.framework.Constants;
import org.osgi.framework.launch.Framework;

public final class CoderHost {
	public static final String GLOOP_EXTENSIONS = "io.toro.coder.gloop.core.gloopExtensions";
	private static final String PROJECT_CREATION_PARTICIPANTS = "io.toro.coder.filesystem.projectCreationParticipants";
	private static final String METADATA_CACHE = "io.toro.coder.gloop.template.core.indexing.GloopTemplateMetadataCache";

	private static final List<InstanceServer> servers = new ArrayList<>();

	private CoderHost() {
	}

	/** Runs the host once on the workspace folder given as the setting {@code workspace}. */
	public static void main(String[] args) throws Exception {
		Path workspace = Paths.get(System.getProperty("workspace", "workspace")).toAbsolutePath();
		Framework framework = boot(workspace);
		try {
			for (GloopExtension extension : extensions(GLOOP_EXTENSIONS, GloopExtension.class)) {
				System.out.println("Gloop extension: " + extension.getId());
			}
			List<IProject> projects = openProjects(workspace);
			ResourcesPlugin.getWorkspace().build(IncrementalProjectBuilder.FULL_BUILD, null);
			for (IProject project : projects) {
				System.out.println("Templates of " + project.getName() + ":");
				for (GloopServiceMetadata metadata : metadata(framework.getBundleContext(), project.getName())) {
					System.out.println("  " + metadata.getName() + " [" + metadata.getType() + "] " + metadata.getComments());
				}
			}
		} finally {
			stop(framework);
		}
	}

	/** Starts the platform, every bundle on the class path included, with the folder as its workspace. */
	public static Framework boot(Path workspace) throws Exception {
		Map<String, String> config = new HashMap<>();
		config.put(Constants.FRAMEWORK_STORAGE, Files.createTempDirectory("coder-host").toString());
		config.put(Constants.FRAMEWORK_STORAGE_CLEAN, Constants.FRAMEWORK_STORAGE_CLEAN_ONFIRSTINIT);
		config.put("osgi.instance.area", workspace.toUri().toString());
		Framework framework = Atomos.newAtomos().newFramework(config);
		framework.start();
		// The host builds when it is asked to, not in the background.
		IWorkspace eclipseWorkspace = ResourcesPlugin.getWorkspace();
		IWorkspaceDescription description = eclipseWorkspace.getDescription();
		description.setAutoBuilding(false);
		eclipseWorkspace.setDescription(description);
		return framework;
	}

	public static void stop(Framework framework) throws Exception {
		servers.forEach(InstanceServer::close);
		servers.clear();
		framework.stop();
		framework.waitForStop(60_000);
	}

	/** New objects of the classes registered at the extension point. */
	public static <T> List<T> extensions(String extensionPoint, Class<T> type) throws Exception {
		List<T> extensions = new ArrayList<>();
		for (IConfigurationElement element : Platform.getExtensionRegistry().getConfigurationElementsFor(extensionPoint)) {
			extensions.add(type.cast(element.createExecutableExtension("class")));
		}
		return extensions;
	}

	/**
	 * Makes a project of each sub-folder of the workspace, through the participants' {@code participate} when it is new
	 * and their {@code update} when it exists, and serves each as an instance known to the instance store.
	 */
	public static List<IProject> openProjects(Path workspace) throws Exception {
		IWorkspace eclipseWorkspace = ResourcesPlugin.getWorkspace();
		List<CoderProjectCreationParticipant> participants = extensions(PROJECT_CREATION_PARTICIPANTS, CoderProjectCreationParticipant.class);
		List<Path> folders;
		try (Stream<Path> children = Files.list(workspace)) {
			folders = children.filter(Files::isDirectory).filter(folder -> !folder.getFileName().toString().startsWith(".")).sorted().collect(Collectors.toList());
		}
		List<IProject> projects = new ArrayList<>();
		for (Path folder : folders) {
			IProject project = eclipseWorkspace.getRoot().getProject(folder.getFileName().toString());
			if (project.exists()) {
				project.open(null);
				for (CoderProjectCreationParticipant participant : participants) {
					participant.update(project, null);
				}
				System.out.println("Updated project " + project.getName());
			} else {
				IProjectDescription description = eclipseWorkspace.newProjectDescription(project.getName());
				List<String> natures = new ArrayList<>();
				List<ICommand> commands = new ArrayList<>();
				for (CoderProjectCreationParticipant participant : participants) {
					participant.participate(description, natures, commands);
				}
				description.setNatureIds(natures.toArray(new String[0]));
				description.setBuildSpec(commands.toArray(new ICommand[0]));
				project.create(description, null);
				project.open(null);
				System.out.println("Created project " + project.getName());
			}
			project.refreshLocal(IResource.DEPTH_INFINITE, null);
			InstanceServer server = new InstanceServer(folder);
			servers.add(server);
			CoderServiceUtil.getBundleService(IntegrateInstanceStore.class).addInstance(new IntegrateInstance(project.getName(), server.getBaseUrl()));
			projects.add(project);
		}
		return projects;
	}

	/** The template metadata that the plug-in's cache service holds for the instance. */
	@SuppressWarnings("unchecked")
	private static List<GloopServiceMetadata> metadata(BundleContext context, String instanceName) throws Exception {
		Object cache = context.getService(context.getServiceReference(METADATA_CACHE));
		return (List<GloopServiceMetadata>) cache.getClass().getMethod("getGloopTemplateMetadata", String.class).invoke(cache, instanceName);
	}
}
