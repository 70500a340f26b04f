/*
 * Builds a Gradle test-fixture project in a given directory, gives it the service registry the
 * script needs, and runs IdeaScript against it. runScript is the shared entry point, also used by
 * the tests, and returns the configured project. main calls it and then prints whether the idea
 * plugin is applied, the task names and the idea.module download flags.
 */
import java.io.File;

import org.gradle.api.Project;
import org.gradle.api.internal.initialization.ClassLoaderScope;
import org.gradle.api.internal.project.ProjectInternal;
import org.gradle.internal.service.DefaultServiceRegistry;
import org.gradle.plugins.ide.idea.model.IdeaModel;
import org.gradle.plugins.ide.idea.model.IdeaModule;
import org.gradle.testfixtures.ProjectBuilder;

/**
 * Does the host's part that Gradle does for a build script: makes a project in a directory and
 * runs {@link IdeaScript} on it.
 */
public class IdeaScriptMain {

    public static Project runScript(File dir) {
        ProjectInternal project = (ProjectInternal) ProjectBuilder.builder().withProjectDir(dir).build();
        // A child registry is layered over the project's own services, so the extra entry is added
        // without touching the project's registry.
        DefaultServiceRegistry services = new DefaultServiceRegistry(project.getServices());
        // The script needs the ClassLoaderScope service; without this entry, run fails with
        // UnknownServiceException, as the test of that case shows.
        services.add(ClassLoaderScope.class, project.getClassLoaderScope());
        IdeaScript script = new IdeaScript();
        // The project and registry go in through init before run is called, the same order the
        // tests use.
        script.init(project, services);
        script.run();
        return project;
    }

    public static void main(String[] args) {
        // With no argument the current directory is used; either way the path is made absolute
        // before the project is built.
        Project project = runScript(new File(args.length > 0 ? args[0] : ".").getAbsoluteFile());
        IdeaModule module = project.getExtensions().getByType(IdeaModel.class).getModule();
        System.out.println("project: " + project.getProjectDir());
        System.out.println("plugin idea applied: " + project.getPluginManager().hasPlugin("idea"));
        System.out.println("tasks: " + project.getTasks().getNames());
        System.out.println("idea.module.downloadJavadoc: " + module.isDownloadJavadoc());
        System.out.println("idea.module.downloadSources: " + module.isDownloadSources());
    }
}
