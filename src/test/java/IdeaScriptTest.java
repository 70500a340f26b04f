/*
 * Each test runs the script, mostly through IdeaScriptMain.runScript in a JUnit temporary
 * directory, then inspects the project. The tests cover the idea plugin with its extension and
 * tasks, the module's javadoc and sources flags, and the origin identifier each script class
 * reports. They also check that a missing service reaches the caller as its own exception, and
 * that clearing each class's cached callSiteArray does not break a later run.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.lang.ref.SoftReference;
import java.lang.reflect.Field;

import org.gradle.api.Project;
import org.gradle.api.internal.project.ProjectInternal;
import org.gradle.internal.scripts.ScriptOriginUtil;
import org.gradle.internal.service.UnknownServiceException;
import org.gradle.plugins.ide.idea.model.IdeaModel;
import org.gradle.plugins.ide.idea.model.IdeaModule;
import org.gradle.testfixtures.ProjectBuilder;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class IdeaScriptTest {

    /**
     * JUnit supplies a fresh directory for each test, so every project starts from an empty
     * directory.
     */
    @TempDir
    File dir;

    @Test
    void appliesIdeaPlugin() {
        Project project = IdeaScriptMain.runScript(dir);
        assertTrue(project.getPluginManager().hasPlugin("idea"));
        assertTrue(project.getExtensions().getByName("idea") instanceof IdeaModel);
        // The task name is passed as the assertion message, so a failure shows which task is
        // missing.
        for (String task : new String[]{"idea", "ideaModule", "ideaProject", "ideaWorkspace"}) {
            assertNotNull(project.getTasks().findByName(task), task);
        }
    }

    @Test
    void setsModuleToDownloadJavadocAndSources() {
        assertModuleDownloads(IdeaScriptMain.runScript(dir));
    }

    @Test
    void eachClassTellsItsOrigin() {
        IdeaScript script = new IdeaScript();
        IdeaScriptRunClosure1 closure1 = new IdeaScriptRunClosure1(script, script);
        // The identifiers are compared verbatim, so any change in how these classes report their
        // origin must update these strings.
        assertEquals("_BuildScript__6b7dd78d324e9300d1e38c7fb348360c",
                ScriptOriginUtil.getOriginClassIdentifier(script));
        assertEquals("_BuildScript_$_run_closure1_a2d4a831299ab35ad6bdf5ad27e49468",
                ScriptOriginUtil.getOriginClassIdentifier(closure1));
        assertEquals("_BuildScript_$_run_closure1$_closure2_22eabe45e5a9ba1633e6427669c98f2c",
                ScriptOriginUtil.getOriginClassIdentifier(new IdeaScriptRunClosure1Closure2(closure1, script)));
    }

    @Test
    void failureInScriptReachesCallerUnwrapped() {
        // The project's own registry is passed without the ClassLoaderScope entry that runScript
        // adds, so the script's lookup fails. The test expects that exact exception from run, not
        // a wrapper around it.
        ProjectInternal project = (ProjectInternal) ProjectBuilder.builder().withProjectDir(dir).build();
        IdeaScript script = new IdeaScript();
        script.init(project, project.getServices());
        assertThrows(UnknownServiceException.class, script::run);
    }

    @Test
    void clearedCallSiteArraysAreRebuilt() throws Exception {
        // Each run uses its own subdirectory, so the second run, made after the caches are
        // cleared, gets a fresh project.
        IdeaScriptMain.runScript(new File(dir, "first"));
        for (Class<?> type : new Class<?>[]{IdeaScript.class, IdeaScriptRunClosure1.class, IdeaScriptRunClosure1Closure2.class}) {
            Field field = type.getDeclaredField("callSiteArray");
            field.setAccessible(true);
            ((SoftReference<?>) field.get(null)).clear();
        }
        assertModuleDownloads(IdeaScriptMain.runScript(new File(dir, "second")));
    }

    /**
     * This is a shared check: after the script has run, both idea.module download flags must be
     * true.
     */
    private static void assertModuleDownloads(Project project) {
        IdeaModule module = project.getExtensions().getByType(IdeaModel.class).getModule();
        assertTrue(module.isDownloadJavadoc());
        assertTrue(module.isDownloadSources());
    }
}
